/*
 * Runs a screen where a seller fills in a product listing and publishes it to the server. Choosing
 * a category fetches that category's attribute and spec definitions. Sub-screens return spec
 * combinations, pictures and a picture-and-text description through onActivityResult, keyed by
 * request codes 1, 10000, 20000, 30000, CAMERA and CROPIMAGE. These results fill shared fields
 * such as categoryid, attrEntities, specEntities, uploadingSpecs, photos and describlearry.
 * Publishing first validates the inputs in GetParams, then posts the product with stock and spec
 * text files written to the SD path. When the server answers res == 1, a second post uploads the
 * pictures under the returned toid, and on success the screen finishes with RESULT_OK.
 */
package com.prisatix.car;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.ReleaseAttrAdapter;
import com.prisatix.car.entity.AttrEntity;
import com.prisatix.car.entity.ChooseSpecEntity;
import com.prisatix.car.entity.OptionsEntity;
import com.prisatix.car.entity.Photo;
import com.prisatix.car.entity.UploadingSpec;
import com.prisatix.car.fragment.IsGoBackFragment;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.PictureUtil;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家发布商品
 * 
 */
public class ReleaseGoods extends FragmentActivity implements
		IsGoBackFragment.CallbackdataListener {

	/**
	 * Stream reopened by each SaveTetData call to write the stock text, and closed in that
	 * method's finally block.
	 */
	private PrintStream out;

	/**
	 * Stream reopened by each SaveSpecData call to write the spec text, and closed in that
	 * method's finally block.
	 */
	private PrintStream specout;

	@ViewInject(R.id.ll_freight)
	private LinearLayout ll_freight;

	@ViewInject(R.id.edt_freight)
	private EditText edt_freight;

	/**
	 * Trimmed freight text captured by GetParams; HttpRelease sends "0" when it is empty.
	 */
	private String str_freight;

	/**
	 * Shop id taken from the launching intent and forwarded to AddReleaseSpec.
	 */
	private String shopid;

	@ViewInject(R.id.category)
	private TextView category = null;

	// 获取属性
	private String mouldurl = StaticData.SERVER_ADDRESS + "/json/mould/detail.aspx";

	/**
	 * Attributes parsed from the "attr" field of the category response; null until the first
	 * successful GetMould. GetParams and getattribute both read this list.
	 */
	private ArrayList<AttrEntity> attrEntities;

	/**
	 * Spec definitions from GetMould, later replaced by what AddReleaseSpec returns; while null,
	 * the spec button only shows a toast.
	 */
	private ArrayList<ChooseSpecEntity> specEntities;

	/**
	 * Null until a category is picked; a different id discards the previously edited spec rows.
	 */
	private String categoryid;

	@ViewInject(R.id.listview)
	private MyListView listview = null;

	private Dialog dialog;

	/**
	 * Set by selectedpictures before the camera starts, then read by the CAMERA and CROPIMAGE
	 * results and by AdduploadImg.
	 */
	private Uri imageUri;

	private Button gallery, pictures, cancel;
	/**
	 * Request codes for the camera and the crop screen; the other request codes are the literals
	 * 1, 10000, 20000 and 30000.
	 */
	private static final int CAMERA = 10;
	private static final int CROPIMAGE = 30;
	/**
	 * File the camera is asked to write the captured image into.
	 */
	private File picture;
	// 上传描述内容(图文描述)
	private String Sendurl = StaticData.SERVER_ADDRESS + "/json/pic/add.aspx";

	@ViewInject(R.id.areimg)
	private RelativeLayout areimg = null;

	@ViewInject(R.id.showarebmap)
	private ImageView showarebmap = null;

	/**
	 * Area pictures; the first is previewed, and each is uploaded as a part named file0, file1 and
	 * so on.
	 */
	private ArrayList<Photo> photos = new ArrayList<Photo>();

	@ViewInject(R.id.number)
	private TextView number = null;

	/**
	 * Timestamp base name of the last camera picture, reused as the title when the picture is
	 * inserted into the media store.
	 */
	private String priname;

	@ViewInject(R.id.iseditor)
	private TextView iseditor = null;

	@ViewInject(R.id.title)
	private EditText title = null;

	@ViewInject(R.id.price)
	private EditText price = null;

	@ViewInject(R.id.stock)
	private EditText stock = null;

	private String title_value;

	private String price_value;

	private String stock_value;

	private String sendurl = StaticData.SERVER_ADDRESS
			+ "/json/product/add.aspx";

	// 描述
	private ArrayList<Photo> describlearry = new ArrayList<Photo>();

	@ViewInject(R.id.pricecontainer)
	private LinearLayout pricecontainer;

	@ViewInject(R.id.stockcontainer)
	private LinearLayout stockcontainer;

	@ViewInject(R.id.iseditor_grahic)
	private TextView iseditor_grahic = null;

	/**
	 * Description text returned by GraphicDescribe; sent as "description", or "" when null.
	 */
	private String describecont;

	@ViewInject(R.id.v_originalprice)
	private EditText v_originalprice = null;

	private String str_originalprice;

	/**
	 * Per-combination rows with price and stock, returned by AddReleaseSpec; reset to null when
	 * the category changes.
	 */
	private ArrayList<UploadingSpec> uploadingSpecs;

	// 方法入口(相应的点击事件)
	@OnClick({ R.id.goback, R.id.addimg, R.id.release, R.id.category_button,
			R.id.spec_button, R.id.are_button, R.id.describe })
	private void OnClicks(View v) {
		// Both addimg and are_button open the same picture-source dialog.
		switch (v.getId()) {
		case R.id.goback:
			HintBack();
			break;
		// 添加图片
		case R.id.addimg:
			showDialog();
			break;
		case R.id.release:
			HttpRelease();
			break;

		case R.id.category_button:
			Intent intent = new Intent();
			intent.setClass(ReleaseGoods.this, ReleaseCategory.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.spec_button:

			// This check comes before the category check, so with no spec list loaded the toast
			// about missing specs wins even when no category is chosen.
			if (specEntities == null) {
				StaticData.Settoast(this, "不存在规格");
				return;
			}

			if (categoryid != null) {
				Intent specintent = new Intent();
				Bundle mBundle = new Bundle();
				// Passes the current definitions and any earlier rows so the spec screen can start
				// from them; the result comes back under request code 20000.
				mBundle.putSerializable("SER_KEY", specEntities);
				mBundle.putSerializable("Spec", uploadingSpecs);
				specintent.putExtras(mBundle);
				specintent.setClass(ReleaseGoods.this, AddReleaseSpec.class);
				specintent.putExtra("shopid", shopid);
				startActivityForResult(specintent, 20000);
			} else {
				StaticData.Settoast(this, "请选择类目");
			}
			break;
		case R.id.describe:
			// 图文描述
			Intent describeintent = new Intent();
			describeintent.setClass(ReleaseGoods.this, GraphicDescribe.class);
			// Passes the current text and pictures so editing resumes from them; the result comes
			// back under request code 30000.
			describeintent.putExtra("describecont", describecont);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", describlearry);
			describeintent.putExtras(mBundle);
			startActivityForResult(describeintent, 30000);
			break;
		// 区域图
		case R.id.are_button:
			showDialog();
			break;
		default:
			break;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.releasegoods);
		// Fills every @ViewInject field and binds the @OnClick handler; views used before this
		// call would still be null.
		ViewUtils.inject(this);
		// Registers with the app's activity manager; onDestroy removes it again.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		SetState.setTranslucentStatus(this);
		ll_freight.setVisibility(View.VISIBLE);
		edt_freight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Clears the field whenever its first character is '0', so typing "0" or "05"
				// leaves it empty and freight can never start with zero. The setText("") call
				// fires this callback again with empty text, which the isEmpty test stops.
				if (!TextUtils.isEmpty(s.toString())
						&& TextUtils.equals("0", String.valueOf(s.charAt(0)))) {
					edt_freight.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		shopid = getIntent().getStringExtra("shopid");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Dispatches on the request code only; for most codes resultCode is ignored and data is
		// null-checked instead.
		switch (requestCode) {
		case 1:
			// 商品类目
			if (data != null) {
				String id = data.getStringExtra("id");
				// TextUtils.equals accepts null, so the first pick (categoryid still null) also
				// resets. The reset shows the price and stock inputs again, which
				// SetStockviewNumber may have hidden.
				if (!TextUtils.equals(id, categoryid)) {
					uploadingSpecs = null;
					iseditor.setText("");
					stockcontainer.setVisibility(View.VISIBLE);
					pricecontainer.setVisibility(View.VISIBLE);
				}
				categoryid = id;
				String name = data.getStringExtra("name");
				category.setText(name);
				// Reloads attributes and specs on every returned pick, even when the id is
				// unchanged.
				GetMould();// 获取属性
			}
			break;
		case CAMERA:
			// 拍照
			if (new File(imageUri.getPath()).exists()) {
				AdduploadImg();
			}
			break;
		case CROPIMAGE:
			// 图片裁剪
			AdduploadImg();
			break;
		case 10000:
			// 返回值是批量选择(区域图添加)
			if (data != null) {
				// The selection replaces the whole area list. The local variable shadows the
				// field, so the field must be reached through this.photos.
				photos.clear();
				ArrayList<Photo> photos = (ArrayList<Photo>) data
						.getSerializableExtra("SER_KEY");
				this.photos.addAll(photos);
				// 显示第一张
				BitmapUtils bmap = new BitmapUtils(this);
				// Previews the first returned picture and shows the count; for example, three
				// selected pictures give a label with 3.
				bmap.display(showarebmap, photos.get(0).getPhotoPath());
				areimg.setVisibility(View.VISIBLE);
				number.setText("已选择" + photos.size() + "张");
			}
			break;
		case 20000:
			// 商品规格

			if (resultCode == 1000) {
				specEntities = (ArrayList<ChooseSpecEntity>) data
						.getSerializableExtra("SPECETY");
			} else if (resultCode == 1001) {
				if (data != null) {
					specEntities = (ArrayList<ChooseSpecEntity>) data
							.getSerializableExtra("SPECETY");

					uploadingSpecs = (ArrayList<UploadingSpec>) data
							.getSerializableExtra("SER_KEY");

					if (uploadingSpecs != null && uploadingSpecs.size() > 0) {
						iseditor.setText("已编辑");
						SetStockviewNumber();
					} else {
						iseditor.setText("");
					}

				}
			}

			break;

		case 30000:
			// Replaces both the description pictures and the text. The edited label appears only
			// when at least one picture exists, which GetParams requires.
			if (data != null) {
				ArrayList<Photo> arrayList = (ArrayList<Photo>) data
						.getSerializableExtra("SER_KEY");
				describlearry.clear();
				describlearry.addAll(arrayList);
				describecont = data.getStringExtra("describecont");
				if (describlearry.size() > 0) {
					iseditor_grahic.setText("已编辑");
				} else {
					iseditor_grahic.setText("");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据规格填写
	 */
	private void SetStockviewNumber() {
		// Expects uploadingSpecs to be non-null with parseable stock values. With one row, the
		// price and stock inputs are hidden and the row's price is copied into price, so GetParams
		// still finds a price.
		if (uploadingSpecs.size() == 1) {
			stockcontainer.setVisibility(View.GONE);
			pricecontainer.setVisibility(View.GONE);
			price.setText(uploadingSpecs.get(0).getPrice());
		} else {
			stockcontainer.setVisibility(View.VISIBLE);
			pricecontainer.setVisibility(View.VISIBLE);
		}

		// The stock field always becomes the sum of all row stocks; for example, rows with stock
		// "5", "7" and "0" give 12.
		BigDecimal bigDecimal = new BigDecimal(0);
		for (int i = 0; i < uploadingSpecs.size(); i++) {
			BigDecimal stocknumber = new BigDecimal(Integer.parseInt(uploadingSpecs.get(i).getStock()));
			bigDecimal = bigDecimal.add(stocknumber);
		}
		stock.setText(bigDecimal.toString().trim());
	}

	// 根据类目Id获取属性和规格(或者商品类目改变时)
	private void GetMould() {
		// Sends the category id as a query parameter. The response's "attr" and "spec" fields each
		// hold JSON array text.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", categoryid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, mouldurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The loading dialog opens here and is dismissed in both outcomes. A
						// JSONException is only printed, so earlier attributes and specs stay in
						// place.
						StaticData.ShowDialog(ReleaseGoods.this, "正在加载数据");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseGoods.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("====", arg0.result);
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String attr = json.getString("attr");
							String spec = json.getString("spec");
							SetAttrAndSpec(attr, spec);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Parses both arrays with Gson. The attribute list is bound to the list view, and the adapter
	 * receives the same list object that GetParams and getattribute later read.
	 */
	private void SetAttrAndSpec(String attr, String spec) {
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();

		JsonArray provincesArray = (JsonArray) parser.parse(attr);
		attrEntities = gson.fromJson(provincesArray,
				new TypeToken<List<AttrEntity>>() {
				}.getType());

		JsonArray provincesArray1 = (JsonArray) parser.parse(spec);
		ReleaseAttrAdapter attradapter = new ReleaseAttrAdapter(this,
				attrEntities);
		listview.setAdapter(attradapter);

		specEntities = gson.fromJson(provincesArray1,
				new TypeToken<List<ChooseSpecEntity>>() {
				}.getType());
	}

	// 显示Dialog对话框(相机弹窗和拍照)
	private void showDialog() {
		// Builds a new dialog on every call. The three button fields are reassigned to the new
		// views before initclick binds them.
		View view = this.getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);
		initclick();
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		// The vertical offset is set to the display height, with full width and wrapped height.
		wl.x = 0;
		wl.y = this.getWindowManager()
				.getDefaultDisplay().getHeight(); // 设置显示位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void initclick() {
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Passes the current pictures only when some exist, so the chooser can start from
				// them; its result replaces the whole list.
				if (photos.size() > 0) {
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("SER_KEY", photos);
					intent.putExtras(mBundle);
				}
				intent.setClass(ReleaseGoods.this, ChooseGoodsImg.class);
				startActivityForResult(intent, 10000);
				dialog.dismiss();
			}
		});
		pictures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedpictures();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 相机拍照并动态保持图片
	private void selectedpictures() {
		// The file name is a timestamp down to the second. The name is kept in priname for the
		// gallery title.
		priname = DateFormat.format("yyyyMMddkkmmss",
				Calendar.getInstance(Locale.CHINA)).toString();
		picture = new File(SDPath.getSDPath(this), priname + ".jpg");
		imageUri = Uri.fromFile(picture);

		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file, which is why the CAMERA
		// result checks the file and ignores data.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}

	/**
	 * Asks the system crop activity for a 480x320 JPEG at a 3:2 aspect, written to output rather
	 * than returned inline; the result arrives as CROPIMAGE.
	 */
	private void cropImageUri(Uri uri, Uri output) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", true);

		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 320);

		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("scale", true);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROPIMAGE);
	}

	// 拍照之后动态保持图片
	private void AdduploadImg() {
		// Appends the picture instead of replacing the list, unlike the gallery result.
		Photo photo = new Photo();
		photo.setPhotoPath(imageUri.getPath());
		photos.add(photo);
		// If the media store insert throws FileNotFoundException, the exception is only printed
		// and the picture stays in the list.
		try {
			// 保存到系统相册
			MediaStore.Images.Media.insertImage(getContentResolver(),
					imageUri.getPath(), priname, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Asks the media scanner to index the new file.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				imageUri));

		// 显示第一张
		BitmapUtils bmap = new BitmapUtils(this);
		bmap.display(showarebmap, photos.get(0).getPhotoPath());
		areimg.setVisibility(View.VISIBLE);
		number.setText("已选择" + photos.size() + "张");
	}

	// 请求发布商品
	private void HttpRelease() {
		// Nothing is sent unless GetParams passes; GetParams also fills the value fields used
		// below.
		if (GetParams()) {

			RequestParams params = new RequestParams();
			params.addBodyParameter("memberid", StaticData.memberid);

			params.addBodyParameter("cateid", categoryid);// 商品类目ID
			params.addBodyParameter("name", title_value);// 商品名称
			params.addBodyParameter("price", price_value);// 商品价格
			params.addBodyParameter("originalprice", str_originalprice);// 商品原价
			params.addBodyParameter("description",
					describecont == null ? "" : describecont);// 图文描述
			params.addBodyParameter("type", "1");// 商品类型(默认1)
			// The attribute JSON and the comma-joined valids are built from the current attribute
			// and spec lists.
			params.addBodyParameter("attribute", getattribute());// 商品属性
			params.addBodyParameter(
					"freight",
					TextUtils.isEmpty(str_freight) ? "0" : str_freight);
			params.addBodyParameter("valids", Getvalids());
			try {

				// Stock and spec go up as stream parts read from freshly written text files. If
				// opening either file throws, both stream parts are skipped but the request is
				// still sent.
				File createTetfile = CreateTetfile();
				File createSpecFile = CreateSpecFile();

				params.addBodyParameter("stock",
						new FileInputStream(createTetfile),
						createTetfile.length(), "stock");

				params.addBodyParameter("spec",
						new FileInputStream(createSpecFile),
						createSpecFile.length(), "spec");

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// When spec rows exist, this is the summed stock that SetStockviewNumber wrote.
			params.addBodyParameter("productstock", stock.getText().toString()
					.trim());// 库存

			// 上传图片(区域图)
			for (int i = 0; i < photos.size(); i++) {
				try {
					File f = new File(photos.get(i).getPhotoPath());
					Bitmap bm = PictureUtil.getSmallBitmap(photos.get(i)
							.getPhotoPath());
					File file = new File(SDPath.getSDPath(this), "small_"
							+ f.getName());
					FileOutputStream fos = new FileOutputStream(file);
					boolean compress = bm.compress(Bitmap.CompressFormat.JPEG,
							90, fos);
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (compress) {
						params.addBodyParameter("file" + i, file);
					} else {
						params.addBodyParameter("file" + i, new File(photos
								.get(i).getPhotoPath()));
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			// The loading dialog opened by this request stays up through SendDescribe when
			// publishing succeeds.
			SendRequest(params);
		}
	}

	/**
	 * Joins every non-empty valids value across all spec options with commas; for example, "3", ""
	 * and "5" give "3,5". A spec whose option list is null makes the whole result "", even if
	 * values were already collected.
	 */
	private String Getvalids() {

		StringBuilder builder = new StringBuilder();
		if (specEntities != null) {

			for (int i = 0; i < specEntities.size(); i++) {
				ArrayList<OptionsEntity> specvalue = specEntities.get(i)
						.getSpecvalue();
				if (specvalue == null) {
					return "";
				}
				for (OptionsEntity optionsEntity : specvalue) {
					String valids = optionsEntity.getValids();
					if (!TextUtils.isEmpty(valids)) {
						// The first value goes in without a separator, so the result never starts
						// with a comma.
						if (TextUtils.isEmpty(builder.toString())) {
							builder.append(valids);
						} else {
							builder.append(",").append(valids);
						}
					}
				}

			}
			return builder.toString();
		} else
			return "";
	}

	/**
	 * Names the file from a timestamp plus "spec.txt". Content is written only when the file is
	 * newly created, so an existing file with the same name is returned with its old content.
	 */
	private File CreateSpecFile() {
		File specfile = null;
		String priname = DateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA)).toString();
		specfile = new File(SDPath.getSDPath(this), priname + "spec" + ".txt");
		if (!specfile.exists()) {

			try {
				specfile.createNewFile();
				SaveSpecData(specfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return specfile;
	}

	/**
	 * Overwrites the file with the JSON from getSpec.
	 */
	private void SaveSpecData(File file) {

		try {
			specout = new PrintStream(new FileOutputStream(file));
			specout.print(getSpec());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (specout != null) {
				specout.close();
			}

		}

	}

	/**
	 * Same scheme as CreateSpecFile, with "stock.txt" and content from getStock.
	 */
	private File CreateTetfile() {
		File stockfile = null;
		String priname = DateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA)).toString();
		stockfile = new File(SDPath.getSDPath(this), priname + "stock" + ".txt");
		if (!stockfile.exists()) {

			try {
				stockfile.createNewFile();
				SaveTetData(stockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stockfile;
	}

	/**
	 * Overwrites the file with the text from getStock.
	 */
	private void SaveTetData(File stockfile) {

		try {
			out = new PrintStream(new FileOutputStream(stockfile));
			out.print(getStock());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}

		}

	}

	// 发送请求
	private void SendRequest(RequestParams params) {
		// First of the two posts. Only res == 1 keeps the dialog open, leaving SendDescribe to
		// dismiss it; every other outcome dismisses it here.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, sendurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(ReleaseGoods.this, "正在发布商品");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseGoods.this, "发布失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						
						Log.e("发布商品", arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							if (json.getInt("res") == 1) {
								// toid identifies the newly created product and ties the picture
								// upload to it.
								String toid = json.getString("toid");
								SendDescribe(toid);// 上传描述内容(图文描述)
							} else {
								StaticData.DissDialog();
							Toast.makeText(ReleaseGoods.this, "发布异常,请重试!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							StaticData.DissDialog();
							e.printStackTrace();
						}
					}

				});
	}

	// 上传描述内容(图文描述)
	private void SendDescribe(String toid) {

		// Sends toid and type "3" as query parameters, then the area pictures again as file0 to
		// file(n-1). Re-encoding writes to the same small_ names used in HttpRelease.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("toid", toid);
		params.addQueryStringParameter("type", "3");
		for (int i = 0; i < photos.size(); i++) {
			try {
				File f = new File(photos.get(i).getPhotoPath());
				Bitmap bm = PictureUtil.getSmallBitmap(photos.get(i)
						.getPhotoPath());
				File file = new File(SDPath.getSDPath(this), "small_"
						+ f.getName());
				FileOutputStream fos = new FileOutputStream(file);
				boolean compress = bm.compress(Bitmap.CompressFormat.JPEG, 90,
						fos);
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (compress) {
					params.addBodyParameter("file" + i, file);
				} else {
					params.addBodyParameter("file" + i, new File(photos.get(i)
							.getPhotoPath()));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Description pictures continue the numbering after the area pictures; for example, 2 area
		// and 3 description pictures give file0 and file1, then file2 to file4.
		for (int i = 0; i < describlearry.size(); i++) {
			try {
				File f = new File(describlearry.get(i).getPhotoPath());
				Bitmap bm = PictureUtil.getSmallBitmap(describlearry.get(i)
						.getPhotoPath());
				File file = new File(SDPath.getSDPath(this), "small_"
						+ f.getName());
				FileOutputStream fos = new FileOutputStream(file);
				boolean compress = bm.compress(Bitmap.CompressFormat.JPEG, 90,
						fos);
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (compress) {
					params.addBodyParameter("file" + (photos.size() + i), file);
				} else {
					params.addBodyParameter("file" + (photos.size() + i), new File(describlearry
							.get(i).getPhotoPath()));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Log.e("描述图片路径", describlearry.get(i).getPhotoPath());
		}

		// There is no onStart here, so the dialog from SendRequest stays visible until one of
		// these callbacks dismisses it.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Sendurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseGoods.this, "图片上传失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("====", arg0.result);
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);
							// res == 1 returns RESULT_OK and finishes. The server's msg is shown
							// whatever res is.
							if (json.getInt("res") == 1) {
								setResult(RESULT_OK, new Intent());
								finish();
							}
							String msg = json.getString("msg");
							StaticData.Settoast(ReleaseGoods.this, msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 保存规格
	private String getSpec() {
		// Collects the distinct values of each spec name across all rows. Every name in a row must
		// be one of specEntities' names, and specEntities must be non-null whenever rows exist.
		if (uploadingSpecs != null && uploadingSpecs.size() > 0) {

			LinkedHashMap<String, ArrayList<String>> hashMap = new LinkedHashMap<String, ArrayList<String>>();

			// Seeding the LinkedHashMap first fixes the output order to the definition order, and
			// keeps names with no chosen value as an empty value.
			for (int i = 0; i < specEntities.size(); i++) {
				hashMap.put(specEntities.get(i).getName(),
						new ArrayList<String>());
			}

			for (int i = 0; i < uploadingSpecs.size(); i++) {
				for (int j = 0; j < uploadingSpecs.get(i).getSpecification()
						.size(); j++) {
					String name = uploadingSpecs.get(i)
							.getSpecification().get(j).getName();
					ArrayList<String> arrayList = hashMap.get(name);
					if (!arrayList.contains(uploadingSpecs
							.get(i).getSpecification().get(j).getValue()))
						arrayList.add(uploadingSpecs
								.get(i).getSpecification().get(j).getValue());
				}
			}

			JSONArray array = new JSONArray();
			for (Iterator<Map.Entry<String, ArrayList<String>>> iter = hashMap
					.entrySet().iterator(); iter.hasNext();) {
				JSONObject jo = new JSONObject();
				Map.Entry<String, ArrayList<String>> entry = iter.next();
				String key = entry.getKey();
				ArrayList<String> value = entry.getValue();
				try {
					jo.put("name", key);
					// The list prints as "[L, M]"; stripping brackets and spaces gives "L,M".
					// Spaces inside a value are removed too.
					jo.put("value", value.toString()
							.replace("[", "").replace("]", "").replace(" ", ""));
					array.put(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			Log.e("=规格==", array.toString());
			return array.toString();
		} else {
			return "[]";
		}
	}

	// 商品属性(格式: [{"name":"","value":""},..])
	private String getattribute() {
		// Each value is whatever getOptions holds; without loaded attributes the result is "[]".
		if (attrEntities != null) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < attrEntities.size(); i++) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("name", attrEntities.get(i).getName());
					jo.put("value", attrEntities.get(i).getOptions());
					array.put(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.e("属性", array.toString().trim());
			return array.toString().trim();
		} else {
			return "[]";
		}
	}

	// 商品库存格式:(规格json;价格;库存|规格json;价格;库存)bean中UploadingSpec中取值
	private String getStock() {
		// Each row becomes its name/value JSON objects joined by commas, then ";price;stock", and
		// rows are joined by "|". For example, a row with color red, size L, price 10 and stock 5
		// gives {"name":"color","value":"red"},{"name":"size","value":"L"};10;5.
		if (uploadingSpecs != null && uploadingSpecs.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < uploadingSpecs.size(); i++) {
				// list always holds a single entry; printing it adds brackets, which are then
				// stripped along with spaces.
				ArrayList<String> list = new ArrayList<String>();
				ArrayList<String> arrayList = new ArrayList<String>();
				for (int j = 0; j < uploadingSpecs.get(i).getSpecification()
						.size(); j++) {
					try {
						JSONObject json = new JSONObject();
						json.put("name", uploadingSpecs
								.get(i).getSpecification().get(j).getName());
						json.put("value", uploadingSpecs
								.get(i).getSpecification().get(j).getValue());
						arrayList.add(json.toString().trim());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				list.add(arrayList.toString().trim().replace("[", "")
						.replace("]", "")
						+ ";"
						+ uploadingSpecs.get(i).getPrice()
						+ ";"
						+ uploadingSpecs.get(i).getStock());
				// The separator goes only between rows, never after the last one.
				if (i == uploadingSpecs.size() - 1) {
					sb.append(list.toString().trim().replace("[", "")
							.replace("]", "").replace(" ", ""));
				} else {
					sb.append(list.toString().trim().replace("[", "")
							.replace("]", "").replace(" ", "")).append("|");
				}
			}
			Log.e("==库存=", sb.toString().trim());
			// Removes the backslashes that org.json adds when escaping, so "\/" becomes "/".
			return sb.toString().trim().replace("\\", "");
		} else {
			return "";
		}
	}

	// 效验发布的参数
	private boolean GetParams() {
		// Copies all inputs into fields first, then checks them in order, and the first failure
		// shows its toast and returns false. Freight is never checked.
		str_freight = edt_freight.getText().toString().trim();
		title_value = title.getText().toString().trim();
		price_value = price.getText().toString().trim();
		stock_value = stock.getText().toString().trim();
		str_originalprice = v_originalprice.getText().toString().trim();

		if ("".equals(title_value) || TextUtils.isEmpty(price_value)) {
			StaticData.Settoast(this, "请完善发布的数据");
			return false;
		}
		if (categoryid == null) {
			StaticData.Settoast(this, "请选择产品的类目");
			return false;
		}
		if (attrEntities != null) {
			ArrayList<Boolean> booleans = new ArrayList<Boolean>();
			for (int i = 0; i < attrEntities.size(); i++) {
				// Only an empty string counts as missing here; a null options value passes this
				// check.
				if ("".equals(attrEntities.get(i).getOptions())) {
					booleans.add(false);
				}
			}
			if (booleans.contains(false)) {
				StaticData.Settoast(this, "请完善商品的属性");
				return false;
			}
		}
		if ("".equals(stock_value)) {
			StaticData.Settoast(this, "请填写库存");
			return false;
		}

		if (TextUtils.isEmpty(str_originalprice)) {
			Toast.makeText(this, "请输入原价", Toast.LENGTH_LONG).show();
			return false;
		}

		// 图文描述(必选)
		if (describlearry.size() <= 0) {
			StaticData.Settoast(this, "请选择图文描述");
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// The system back key and the goback button both open the same confirmation fragment
		// instead of leaving at once.
		HintBack();
	}

	private void HintBack() {
		IsGoBackFragment goBackFragment = new IsGoBackFragment();
		// Registers this activity so the fragment reports the user's choice through SetBack.
		goBackFragment.Setistener(this);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		goBackFragment.show(ft, "df");
	}

	@Override
	public void SetBack(int type) {
		// Only type 1 closes the screen; any other value keeps it open with its inputs intact.
		if (type == 1) {
			finish();
		}
	}

	protected void onDestroy() {
		// Removes the activity from the app's manager, matching the push in onCreate.
		super.onDestroy();
		APPCont.getInstance().getActivityManager()
				.popActivity(ReleaseGoods.this);
	}

}
