/*
 * Collects a service listing and publishes it in two uploads. Choosing a category loads a template
 * of attributes and specifications, and the spec editor's result sets the price and stock fields.
 * Pressing release runs GetParams, then HttpRelease builds a multipart request: stock and spec
 * data go in as text files written to the SD path, and each image is recompressed. SendRequest
 * posts the product. On success its returned toid is passed to SendDescribe, which uploads the
 * description images, and only that second success finishes the activity. Fields filled by
 * onActivityResult are read at release time, and imageUri and priname are shared between camera
 * capture and AdduploadImg.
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
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.prisatix.car.utils.CompressionMap;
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
 * 发布服务
 * **/
public class ReleaseService extends FragmentActivity implements IsGoBackFragment.CallbackdataListener {

	@ViewInject(R.id.activity_title)
	private TextView activity_title;
	private static final int CAMERA = 10;// 表示打开相机的请求码

	@ViewInject(R.id.category)
	private TextView category = null;

	/**
	 * Attribute templates from the category template response; null until a template with res
	 * other than 0 arrives, and while null GetParams skips attribute checks and getattribute sends
	 * "[]".
	 */
	private ArrayList<AttrEntity> attrEntities;

	/**
	 * Set only by the category picker result; while null the spec editor and release are blocked.
	 */
	private String categoryid;
	/**
	 * Template endpoint, posted by GetMould with the category id as a query parameter.
	 */
	private String mouldurl = StaticData.SERVER_ADDRESS + "/json/mould/detail.aspx";

	@ViewInject(R.id.listview)
	private MyListView listview = null;
	/**
	 * Target of the camera capture, read again by AdduploadImg; HttpRelease overwrites it for each
	 * compressed product image.
	 */
	private Uri imageUri;
	private Dialog dialog;
	private Button gallery;
	private Button pictures;
	private Button cancel;

	/**
	 * Endpoint for description images, used only by SendDescribe after the product itself is
	 * created; it differs from sendurl below only in case.
	 */
	private String Sendurl = StaticData.SERVER_ADDRESS + "/json/pic/add.aspx";

	@ViewInject(R.id.areimg)
	private RelativeLayout areimg = null;

	@ViewInject(R.id.showarebmap)
	private ImageView showarebmap = null;

	/**
	 * Replaced as a whole by the gallery chooser result and appended to by camera captures; the
	 * first entry is previewed, and each is uploaded as file0, file1 and so on.
	 */
	private ArrayList<Photo> photos = new ArrayList<Photo>(); // 图片数据集合
	@ViewInject(R.id.number)
	private TextView number = null;

	private File picture;
	/**
	 * Timestamp name of the last camera file, reused as the title when the shot is inserted into
	 * MediaStore.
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
	@ViewInject(R.id.picprompttitle)
	private TextView picprompttitle;

	/**
	 * Must be non-empty to release; SendDescribe swaps its paths for the compressed copies it
	 * writes.
	 */
	private ArrayList<Photo> describlearry = new ArrayList<Photo>();// 选中的图文描述

	@ViewInject(R.id.iseditor_grahic)
	private TextView iseditor_grahic = null;
	/**
	 * Request code for the crop screen; its result goes through AdduploadImg the same way as a
	 * camera shot.
	 */
	private static final int CROPIMAGE = 30;

	private String title_value;
	private String price_value;
	private String stock_value;
	@ViewInject(R.id.v_originalprice)
	private EditText v_originalprice;
	private String str_originalprice;
	/**
	 * Specification templates from the server, which the spec editor may replace; null makes the
	 * spec button show a toast instead of opening the editor.
	 */
	private ArrayList<ChooseSpecEntity> specEntities;
	private String describecont;

	private String sendurl = StaticData.SERVER_ADDRESS + "/json/product/add.aspx";
	/**
	 * Priced and stocked combinations returned by the spec editor; cleared when a different
	 * category is picked.
	 */
	private ArrayList<UploadingSpec> uploadingSpecs;
	@ViewInject(R.id.pricecontainer)
	private LinearLayout pricecontainer;
	@ViewInject(R.id.stockcontainer)
	private LinearLayout stockcontainer;
	/**
	 * Taken from the launching intent and only forwarded to the spec editor.
	 */
	private String shopid;

	/**
	 * Both image buttons open the same source chooser. Child screens use separate request codes
	 * that onActivityResult switches on: 1 category, 20000 specs, 30000 description, 10000
	 * gallery.
	 */
	@OnClick({ R.id.goback, R.id.addimg, R.id.release, R.id.category_button,
			R.id.spec_button, R.id.describe, R.id.are_button })
	private void OnClicks(View view) {
		switch (view.getId()) {
		case R.id.goback:
			HintBack();
			break;
		case R.id.addimg:// 产品图片
			showDialog();
			break;
		case R.id.release:// 发布
			HttpRelease();
			break;
		case R.id.category_button: {// 新的分类拾取
			Intent intent = new Intent();
			intent.putExtra("type", "service");
			intent.setClass(this, ReleaseCategory.class);
			startActivityForResult(intent, 1);

		}
			break;

		case R.id.spec_button: // 产品规格
			// A loaded template is required first, so a category whose template returned res 0 can
			// never open the spec editor.
			if (specEntities == null) {
				StaticData.Settoast(this, "无规格参数");
				return;
			}
			if (categoryid != null) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				// The current templates and earlier combinations are both passed, so the editor
				// can start from the previous choices.
				mBundle.putSerializable("SER_KEY", specEntities);
				mBundle.putSerializable("Spec", uploadingSpecs);
				intent.putExtras(mBundle);
				intent.putExtra("shopid", shopid);
				intent.setClass(this, AddReleaseSpec.class);
				startActivityForResult(intent, 20000);
			} else {
				StaticData.Settoast(this, "请选择类目");
			}
			break;

		case R.id.describe: {// 图文描述
			Intent intent = new Intent();
			intent.setClass(this, GraphicDescribe.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", describlearry);
			intent.putExtras(mBundle);
			intent.putExtra("describecont", describecont);
			startActivityForResult(intent, 30000);
		}
			break;

		case R.id.are_button:// 上传图片
			showDialog();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.releasegoods);
		// Injection must follow setContentView so the annotated views exist; the activity manager
		// registration is undone in onDestroy.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		activity_title.setText("发布服务");
		picprompttitle.setText("添加服务图片");
		shopid = getIntent().getStringExtra("shopid");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is checked only for request 20000; the other branches rely on a null data
		// check or on the file existing.
		switch (requestCode) {
		case 1: {// 新分类名拾取

			if (data != null) {
				String id = data.getStringExtra("id");// 类目主键存储
				// A different category discards edited combinations and shows the price and stock
				// fields again, because they belong to the old template; picking the same category
				// keeps them but still reloads the template.
				if (!TextUtils.equals(id, categoryid)) {
					uploadingSpecs = null;
					iseditor.setText("");
					stockcontainer.setVisibility(View.VISIBLE);
					pricecontainer.setVisibility(View.VISIBLE);
				}
				categoryid = id;
				String name = data.getStringExtra("name");
				category.setText(name);
				GetMould();// 获取参数和规格模板
			}

		}
			break;

		case CAMERA:
			// The camera writes to the path chosen in selectedpictures, and the result intent is
			// not read, so the file's existence is the sign of a finished capture.
			if (new File(imageUri.getPath()).exists()) {
				AdduploadImg();

			}
			break;
		case CROPIMAGE:// 裁剪图片后
			AdduploadImg();
			break;
		case 10000:
			if (data == null) {
				return;
			}
			// The chooser returns the full selection, including images passed in, so the list is
			// replaced rather than appended.
			photos.clear();
			@SuppressWarnings("unchecked")
			ArrayList<Photo> pzpts = (ArrayList<Photo>) data.getSerializableExtra("SER_KEY");
			photos.addAll(pzpts);
			BitmapUtils bt_util = new BitmapUtils(this);
			bt_util.display(showarebmap, photos.get(0).getPhotoPath());
			areimg.setVisibility(View.VISIBLE);
			number.setText("已选择" + photos.size() + "张");
			break;
		case 20000:
			// 1000 returns only updated templates, while 1001 also carries the edited
			// combinations.
			if (resultCode == 1000) {

				specEntities = (ArrayList<ChooseSpecEntity>) data
						.getSerializableExtra("SPECETY");

			} else if (resultCode == 1001) {
				if (data == null) {
					return;
				}
				specEntities = (ArrayList<ChooseSpecEntity>) data
						.getSerializableExtra("SPECETY");
				uploadingSpecs = (ArrayList<UploadingSpec>) data
						.getSerializableExtra("SER_KEY");

				// A non-empty combination list is marked as edited and pushed into the price and
				// stock fields.
				if (uploadingSpecs != null && uploadingSpecs.size() > 0) {
					iseditor.setText("已编辑");
					SetStockviewNumber();
				} else {
					iseditor.setText("");
				}

			}
			break;
		case 30000:
			if (data == null) {
				return;
			}
			@SuppressWarnings("unchecked")
			ArrayList<Photo> grapjic = (ArrayList<Photo>) data.getSerializableExtra("SER_KEY");
			// Replaced rather than merged, matching the full list GraphicDescribe receives under
			// SER_KEY.
			describlearry.clear();
			describlearry.addAll(grapjic);
			describecont = data.getStringExtra("describecont");
			if (describlearry.size() > 0) {
				iseditor_grahic.setText("已编辑");
			} else {
				iseditor_grahic.setText("");
			}
			break;
		default:
			break;
		}
	}

	/** 输入框填充数据 **/
	private void SetStockviewNumber() {

		// With exactly one combination, the price and stock inputs are hidden and the price is
		// copied from it. The stock box always gets the sum of all combination stocks, for example
		// "3", "5" and "2" give 10. Each stock string must parse as an int, or parseInt throws.
		if (uploadingSpecs.size() == 1) {
			stockcontainer.setVisibility(View.GONE);
			pricecontainer.setVisibility(View.GONE);
			price.setText(uploadingSpecs.get(0).getPrice());
		} else {
			stockcontainer.setVisibility(View.VISIBLE);
			pricecontainer.setVisibility(View.VISIBLE);
		}

		BigDecimal sum = new BigDecimal(0);
		for (int i = 0; i < uploadingSpecs.size(); i++) {
			BigDecimal stock = new BigDecimal(
					Integer.parseInt(uploadingSpecs.get(i).getStock()));
			sum = sum.add(stock);
		}
		// This total is what HttpRelease sends as productstock, even when the field is hidden.
		stock.setText(sum.toString().trim());
	}

	/** 获取模板 **/
	private void GetMould() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", categoryid);
		HttpUtils htp = new HttpUtils();
		htp.send(HttpRequest.HttpMethod.POST, mouldurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(ReleaseService.this, "正在加载数据");
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseService.this, "请求失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("====", responseInfo.result);
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							int res = json.getInt("res");
							// res 0 means the category has no template, so specs, attributes and
							// the attribute list are all cleared, which disables the spec button
							// and the attribute checks.
							if (res == 0) {
								specEntities = null;// 规格清零
								attrEntities = null;
								listview.setAdapter(null);
								return;
							}
							// Both values are JSON array strings, decoded in SetAttrAndSpec.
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
	 * Each string must parse to a JSON array, or the JsonArray cast fails. The adapter gets the
	 * same attrEntities list that GetParams and getattribute read at release time. uploadingSpecs
	 * is not touched here.
	 */
	private void SetAttrAndSpec(String attr, String spec) {
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonArray Jarray = (JsonArray) parser.parse(attr);

		attrEntities = gson.fromJson(Jarray,
				new TypeToken<List<AttrEntity>>() {
				}.getType());

		JsonArray Jarray2 = (JsonArray) parser.parse(spec);

		ReleaseAttrAdapter attradapter = new ReleaseAttrAdapter(this,
				attrEntities);
		listview.setAdapter(attradapter);

		specEntities = gson.fromJson(Jarray2,
				new TypeToken<List<ChooseSpecEntity>>() {
				}.getType());

	}

	/**
	 * Setting y to the display height anchors the dialog at the bottom at full width. The three
	 * buttons are looked up and bound again on every call, since each call inflates a new view.
	 */
	private void showDialog() {
		LayoutInflater mif = getLayoutInflater();
		View view = mif.inflate(R.layout.photo_choose_dialog, null);
		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);
		initclick();
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	private void initclick() {

		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Current photos go to the chooser only when there are some, so it starts from the
				// existing selection.
				if (photos.size() > 0) {
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("SER_KEY", photos);
					intent.putExtras(mBundle);
				}
				intent.setClass(ReleaseService.this, ChooseGoodsImg.class);
				startActivityForResult(intent, 10000);
				dialog.dismiss();

			}
		});

		pictures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedpictures();// 拍照
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	private void selectedpictures() {

		// The kk pattern gives a 24-hour name to the second, so two shots in the same second share
		// one file.
		priname = (String) DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA));
		picture = new File(SDPath.getSDPath(this), priname + ".jpg");
		imageUri = Uri.fromFile(picture);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}

	/**
	 * Requests a 3:2 crop scaled to 480 by 320, written to outputUri rather than returned as data;
	 * the result arrives under CROPIMAGE.
	 */
	private void cropImageUri(Uri inputUri, Uri outputUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		intent.putExtra("crop", true);

		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 320);

		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);

		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROPIMAGE);

	}

	/**
	 * Appends the file at imageUri, adds it to the MediaStore image collection under priname, and
	 * broadcasts a media scan for it. The preview always shows the first photo, not the new one.
	 */
	private void AdduploadImg() {

		Photo photo = new Photo();
		photo.setPhotoPath(imageUri.getPath());
		photos.add(photo);

		try {
			MediaStore.Images.Media.insertImage(getContentResolver(), imageUri.getPath(), priname, null);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));

		BitmapUtils bt_util = new BitmapUtils(this);
		bt_util.display(showarebmap, photos.get(0).getPhotoPath());
		areimg.setVisibility(View.VISIBLE);
		number.setText("已选择" + photos.size() + "张");

	}

	/**
	 * Validation must pass before anything is built. The stock and spec text files are written,
	 * and the images compressed, before the request is sent.
	 */
	private void HttpRelease() {
		if (!GetParams()) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberid", StaticData.memberid);// 用户id
		params.addBodyParameter("cateid", categoryid);// 类目
		params.addBodyParameter("name", title_value);// 标题
		params.addBodyParameter("price", price_value);// 价格
		params.addBodyParameter("originalprice", str_originalprice);// 原价

		params.addBodyParameter("type", "2");// 2表示服务
		params.addBodyParameter("freight", "0");// 运费
		// Comma-joined option validity values from Getvalids.
		params.addBodyParameter("valids", Getvalids());// 规格选项有效性

		// Unlike the other fields, attributes go in the query string rather than the body.
		params.addQueryStringParameter("attribute", getattribute());// 属性
		params.addBodyParameter("description", describecont == null ? "" : describecont);// 描述
		try {
			// Both files are written from uploadingSpecs just before being streamed as the stock
			// and spec parts.
			File file = CreateTetfile();
			File file2 = CreateSpecFile();
			params.addBodyParameter("stock", new FileInputStream(file),
					file.length(), "stock");
			params.addBodyParameter("spec", new FileInputStream(file2),
					file2.length(), "spec");

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		params.addBodyParameter("productstock", stock.getText().toString().trim());// 总库存

		// Each image is recompressed at quality 80 into a new file named by timestamp and index;
		// its stored path is switched only when compression reports success, otherwise the
		// original file is sent.
		for (int i = 0; i < photos.size(); i++) {
			priname = (String) DateFormat.format("yyyyMMddhhmmss",
					Calendar.getInstance(Locale.CHINA));
			picture = new File(SDPath.getSDPath(this), priname + "_" + i + ".png");
			imageUri = Uri.fromFile(picture);
			boolean iscompress = CompressionMap.writeCompressImage2File(photos
					.get(i).getPhotoPath(), imageUri.getPath(), 80);
			if (iscompress) {
				photos.get(i).setPhotoPath(imageUri.getPath());
			}

			params.addBodyParameter("file" + i, new File(photos.get(i)
					.getPhotoPath()));
		}

		SendRequest(params);

	}

	/**
	 * On success the progress dialog stays open, because SendDescribe continues the upload and
	 * dismisses it.
	 */
	private void SendRequest(RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, sendurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(ReleaseService.this, "正在发布服务");
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.e("===", msg);
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseService.this, "发布失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						Log.e("===", res.result);
						try {
							JSONObject json = new JSONObject(res.result);
							int res_int = json.getInt("res");
							if (res_int == 1) {
								String toid = json.getString("toid");
								SendDescribe(toid);
							} else {
								String msgstr = json.getString("msg");
								Toast.makeText(ReleaseService.this, msgstr,
										Toast.LENGTH_SHORT).show();
								StaticData.DissDialog();
							}
						} catch (JSONException e) {
							StaticData.DissDialog();
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Joins the non-empty valids of every option of every spec with commas, for example "a", ""
	 * and "b" give "a,b". A spec whose specvalue is null makes the whole result "", even if values
	 * were already collected.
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
						if (TextUtils.isEmpty(builder.toString())) {
							builder.append(valids);
						} else {
							builder.append(",").append(valids);
						}
					}
				}
			}
			return builder.toString();
		} else {
			return "";
		}

	}

	/**
	 * Named to the second; if such a file already exists, it is returned as is and not rewritten.
	 */
	private File CreateSpecFile() {
		String priname = (String) DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA));
		File spectetfile = new File(SDPath.getSDPath(this), priname + "spec" + ".txt");
		if (!spectetfile.exists()) {
			try {
				spectetfile.createNewFile();
				SaveSpecData(spectetfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return spectetfile;
	}

	private PrintStream specout;

	/**
	 * Writes getSpec's JSON array into the file, closing the stream in finally even when opening
	 * it fails.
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
	 * Same naming rule as CreateSpecFile, with a "stock" suffix; an existing file keeps its old
	 * content.
	 */
	private File CreateTetfile() {
		String priname = (String) DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA));
		File tetfile = new File(SDPath.getSDPath(this), priname + "stock" + ".txt");
		if (!tetfile.exists()) {
			try {
				tetfile.createNewFile();
				SaveTetData(tetfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tetfile;
	}

	private PrintStream out;

	/**
	 * Writes getStock's encoded combinations, closing the stream in finally.
	 */
	private void SaveTetData(File tetf) {
		try {
			out = new PrintStream(new FileOutputStream(tetf));
			out.print(getStock());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}

	}

	/**
	 * Each description image is shrunk by PictureUtil and saved as a JPEG at quality 90 with a
	 * "small_" prefix. The copy is sent as file_i when compression succeeds, otherwise the
	 * original is. Type 3 ties these images to the new product id.
	 */
	private void SendDescribe(String toid) {
		RequestParams delparams = new RequestParams();
		delparams.addBodyParameter("toid", toid);// 新发布的产品标识
		delparams.addBodyParameter("type", "3");// 图文描述图片
		for (int i = 0; i < describlearry.size(); i++) {
			try {
				String photoPath = describlearry.get(i).getPhotoPath();
				File f = new File(photoPath);
				Bitmap bm = PictureUtil.getSmallBitmap(f.getPath());
				File b = new File(SDPath.getSDPath(this), "small_"+f.getName());
				FileOutputStream stream_tw = new FileOutputStream(b);
				boolean iscompress_tw = bm.compress(Bitmap.CompressFormat.JPEG, 90, stream_tw);
				try {
					stream_tw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (iscompress_tw) {
					describlearry.get(i).setPhotoPath(b.getPath());
					delparams.addBodyParameter("file_" + i, b);
				} else {
					delparams.addBodyParameter("file_" + i, f);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			Log.e("描述图片路径", describlearry.get(i).getPhotoPath());
		}
		HttpUtils httpUtils2 = new HttpUtils();
		httpUtils2.send(HttpRequest.HttpMethod.POST, Sendurl, delparams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseService.this, "图片上传失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						Log.e("====", res.result);
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(res.result);
							int res_int = json.getInt("res");
							// Only res 1 finishes with RESULT_OK; on every outcome the server
							// message is still shown as a toast.
							if (res_int == 1) {
								setResult(RESULT_OK, new Intent());
								finish();
							}
							String msgstr = json.getString("msg");
							StaticData.Settoast(ReleaseService.this, msgstr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Collects the distinct values of each spec name, keyed in template order. For example,
	 * combinations red/L and red/M give
	 * [{"name":"color","value":"red"},{"name":"size","value":"L,M"}]. Every combination name must
	 * appear in specEntities, or the map lookup returns null. Spaces inside values are stripped.
	 */
	private String getSpec() {
		if (uploadingSpecs != null && uploadingSpecs.size() > 0) {
			// 拿到规格名字一致的Value值
			LinkedHashMap<String, ArrayList<String>> specificationMap = new LinkedHashMap<String, ArrayList<String>>();

			for (int position = 0; position < specEntities.size(); position++) {
				specificationMap.put(specEntities.get(position).getName(),
						new ArrayList<String>());
			}

			for (int position = 0; position < uploadingSpecs.size(); position++) {
				for (int i = 0; i < uploadingSpecs.get(position)
						.getSpecification().size(); i++) {
					String specificationName = uploadingSpecs.get(position)
							.getSpecification().get(i).getName();
					ArrayList<String> values = specificationMap
							.get(specificationName);
					if (!values.contains(uploadingSpecs.get(position)
							.getSpecification().get(i).getValue())) {
						values.add(uploadingSpecs.get(position)
								.getSpecification().get(i).getValue());
					}
				}
			}
			JSONArray array = new JSONArray();
			Iterator<Map.Entry<String, ArrayList<String>>> iter = specificationMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				JSONObject jo = new JSONObject();
				Map.Entry<String, ArrayList<String>> entry = iter.next();
				String keys = entry.getKey();
				ArrayList<String> vals = entry.getValue();
				try {
					jo.put("name", keys);
					jo.put("value",
							vals.toString().replace("[", "").replace("]", "")
									.replace(" ", ""));
					array.put(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.e("=规格==", array.toString());
			return array.toString();
		} else {
			Log.e("=规格==", "[]");
			return "[]";
		}
	}

	/**
	 * One name/options pair per attribute, or "[]" when no template has been loaded.
	 */
	private String getattribute() {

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

	/**
	 * Each combination becomes its name/value JSON objects joined by commas, then ";price;stock",
	 * and combinations are joined with "|". For example, one red/L combination at price 99 with
	 * stock 5 gives {"name":"color","value":"red"},{"name":"size","value":"L"};99;5. Square
	 * brackets and spaces in values are removed, and any "//" is dropped from the result.
	 */
	private String getStock() {
		if (uploadingSpecs != null) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < uploadingSpecs.size(); i++) {
				ArrayList<String> string = new ArrayList<String>();
				ArrayList<String> ObjStr = new ArrayList<String>();
				for (int j = 0; j < uploadingSpecs.get(i).getSpecification()
						.size(); j++) {
					JSONObject json;
					try {
						json = new JSONObject();
						json.put(
								"name",
								uploadingSpecs.get(i).getSpecification().get(j)
										.getName());
						json.put(
								"value",
								uploadingSpecs.get(i).getSpecification().get(j)
										.getValue());
						ObjStr.add(json.toString().trim());

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				String mingcen = ObjStr.toString().trim().replace("[", "")
						.replace("]", "");
				string.add(mingcen + ";" + uploadingSpecs.get(i).getPrice()
						+ ";" + uploadingSpecs.get(i).getStock());

				if (i == (uploadingSpecs.size() - 1)) {
					builder.append(string.toString().trim().replace("[", "")
							.replace("]", "").replace(" ", ""));
				} else {
					builder.append(string.toString().trim().replace("[", "")
							.replace("]", "").replace(" ", "")).append("|");
				}
			}

			Log.e("==库存=", builder.toString().trim());
			return builder.toString().replace("//", "").trim();
		} else {
			return "";
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its toast and stops: title and
	 * price, category, every attribute option non-empty, stock, original price, then at least one
	 * description image. Product images are not required.
	 */
	private boolean GetParams() {

		title_value = title.getText().toString().trim();
		price_value = price.getText().toString().trim();
		stock_value = stock.getText().toString().trim();
		str_originalprice = v_originalprice.getText().toString().trim();
		if ("".equals(title_value) || "".equals(price_value)) {
			StaticData.Settoast(this, "请完善发布的");

			return false;
		}

		if (categoryid == null) {
			StaticData.Settoast(this, "请选择产品的类目");
			return false;
		}

		if (attrEntities != null) {
			ArrayList<Boolean> booleans = new ArrayList<Boolean>();
			for (int i = 0; i < attrEntities.size(); i++) {
				if ("".equals(attrEntities.get(i).getOptions())) {
					booleans.add(false);
				}
			}
			if (booleans.contains(false)) {
				StaticData.Settoast(this, "请完善商品的属性");
				return false;
			}
		}

		if (TextUtils.isEmpty(stock_value)) {
			StaticData.Settoast(this, "请填写库存");
			return false;
		}

		if (TextUtils.isEmpty(str_originalprice)) {
			Toast.makeText(this, "请输入原价", Toast.LENGTH_LONG).show();
			return false;
		}

		// 图片描述
		if (describlearry.size() <= 0) {
			StaticData.Settoast(this, "请选择图文描述");
			return false;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		HintBack();
	}

	/**
	 * Both the back key and the back button show the confirmation fragment; it reports the choice
	 * through SetBack.
	 */
	private void HintBack() {
		IsGoBackFragment fragment = new IsGoBackFragment();
		fragment.Setistener(this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragment.show(ft, "df");
	}

	@Override
	public void SetBack(int type) {
		if (type == 1) {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
