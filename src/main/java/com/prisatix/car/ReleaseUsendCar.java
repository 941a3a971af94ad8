/*
 * Collects a used-car listing (category, brand, series and year, text fields and photos) and posts
 * it to the server's car add endpoint. Annotated clicks go through OnClicks, which either opens a
 * picker activity under a request code or fetches the category list into a bottom popup. Each
 * picker answers through onActivityResult, which writes the chosen text into a view and keeps
 * brand, series and year ids in fields. Photos come from a gallery picker, from an editor of the
 * current set, or from a camera shot that is then cropped. Category must be chosen before brand,
 * and brand before series; validation reads everything back before sending.
 */
package com.prisatix.car;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.ReleasehiringAdapter;
import com.prisatix.car.entity.Brand;
import com.prisatix.car.entity.Photo;
import com.prisatix.car.fragment.IsGoBackFragment;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseUsendCar extends FragmentActivity implements OnClickListener,OnItemClickListener,IsGoBackFragment.CallbackdataListener {
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, so each must
	 * stay distinct from CAMERA, CROPIMAGE, SERIESYEAR and the literal 10000 used for photo lists.
	 */
	private static final int BRAND = 0;
	private static final int CARCOLOR = 1;
	private static final int TRANSMISSION = 3;
	private static final int CARDDATE = 4;
	private static final int SOURCE = 5;
	private static final int SERIESYEAR =20000;
	@ViewInject(R.id.brand_button)
	private TextView brand_button = null;// 品牌
	@ViewInject(R.id.CarColor)
	private TextView CarColor = null;// 车身颜色
	@ViewInject(R.id.transmission)
	private TextView transmission = null;// 变速箱
	@ViewInject(R.id.descripition_count)
	private TextView descripition_count = null;
	@ViewInject(R.id.carddate)
	private TextView carddate = null;
	@ViewInject(R.id.source)
	private TextView source = null;// 车源
	@ViewInject(R.id.displacement)
	private EditText displacement = null;// 排量
	@ViewInject(R.id.mileage)
	private EditText mileage = null;// 里程
	@ViewInject(R.id.price)
	private EditText price = null;// 价格
	@ViewInject(R.id.contactname)
	private EditText contactname = null;// 联系人
	@ViewInject(R.id.addess)
	private EditText addess = null;// 地址
	@ViewInject(R.id.mobile)
	private EditText mobile = null;// 手机
	@ViewInject(R.id.description)
	private EditText description = null;// 描述
	@ViewInject(R.id.checkbox)
	private CheckBox box;//协议  
	/**
	 * Filled from the views by validation each time release is tapped; InitParame reads them only
	 * after that call.
	 */
	private String brand_value;//品牌
	private String carColor_value;//颜色
	private String transmission_value;//变速箱
	private String displacement_value;//排量
	private String carddate_value;//上牌时间
	private String mileage_value;//里程
	private String price_value;//价格
	private String contactname_value;//联系人
	private String address_value;//地址
	private String mobile_value;//手机
	private String source_value;//车源
	private String description_value;//描述
	/**
	 * The activity's own window attributes, captured in onCreate. The popup dims the screen by
	 * setting alpha to 0.5, and the dismiss listener puts it back to 1.
	 */
	private WindowManager.LayoutParams lp;
	private View contentView;
	private String url = StaticData.SERVER_ADDRESS + "/json/car/add.aspx";
	private String modelurl = StaticData.SERVER_ADDRESS +  "/json/cate/list.aspx";
	/**
	 * Id of the chosen category. It stays empty until a grid item in the category popup is tapped,
	 * and the brand picker will not open while it is empty.
	 */
	private String cateid ="";
	@ViewInject(R.id.cate_button)
	private TextView cate_button = null;// 车型
	private String cate_value;//车型
	private PopupWindow popwindow;
	private GridView lv;
	private TextView title;
	/**
	 * Category list from the last GetModelData response. onItemClick indexes it by grid position,
	 * so it must stay in the same order as the names handed to the adapter.
	 */
	private ArrayList<Brand> brands;
	private String caragen_value;//车龄
	@ViewInject(R.id.carage)
	private EditText carage  = null;//车龄
	private File picture;
	private static final int CAMERA = 10;//相机
	/**
	 * Photos to upload. In InitParame each Photo's path becomes a file part named file0, file1 and
	 * so on.
	 */
	private ArrayList<Photo> photos = new ArrayList<Photo>();
	@ViewInject(R.id.picturenumber)
	private TextView picturenumber = null;//显示照片张数
	/**
	 * File URI of the current camera shot. The capture, the crop that writes back to it, and
	 * AdduploadImg all use it, in that order.
	 */
	private Uri imageUri; 
	private Button cancel ,gallery,pictures;
	private Dialog dialog;
	private static final int CROPIMAGE = 30;
	private String priname;
	/**
	 * Set together with caryearid by the series and year picker, and cleared when a different
	 * brand is picked. validation requires both.
	 */
	private String carmodelid;
	private String caryearid;
	@ViewInject(R.id.seriesbutton)
	private TextView seriesbutton;
	/**
	 * Id of the chosen brand. It is null until the brand picker first returns data.
	 */
	private String brandid;
	/**
	 * Pickers for source, colour, transmission and card date all open UserCarParameChoose and
	 * differ by the id extra ("4", "1", "2", "3"). The request code then tells onActivityResult
	 * which view gets the returned typename.
	 */
	@OnClick({ R.id.goback, R.id.release , R.id.source,R.id.notice, R.id.selectionimages, R.id.cate_button,R.id.brand_button,R.id.seriesbutton,
	  R.id.CarColor, R.id.transmission, R.id.carddate })
	private void OnClicks(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goback:
			HintBack();
			break;
		case R.id.release:
			InitParame();
			break;
		case R.id.source:
			intent.setClass(this, UserCarParameChoose.class);
			intent.putExtra("id", "4");
			startActivityForResult(intent, SOURCE);
			break;
		case R.id.notice:
			intent.setClass(this, ReleaseNotes.class);
			startActivity(intent);
			break;
		case R.id.selectionimages://跳转至选择图片界面
			// If photos are already chosen, the list goes to the editor under 10000 and the list
			// it returns replaces the current one. If there are none, the dialog offers gallery or
			// camera.
			if (photos.size() > 0) {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("SER_KEY", photos);
				intent.setClass(this, PictureEditor.class);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 10000);
			} else
				showDialog();
			break;
		case R.id.cate_button:
			GetModelData();
			break;
		case R.id.brand_button:
			// Brand choices depend on the category, so the category id goes to the brand picker.
			if(!"".equals(cateid)){
				intent.setClass(this, BrandChoose.class);
				intent.putExtra("cateid", cateid);
				startActivityForResult(intent, BRAND);
			}else{
				Toast.makeText(ReleaseUsendCar.this, "请选择车型", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.seriesbutton:
			ChooseSeries();
			break;
		case R.id.CarColor:
			intent.setClass(this, UserCarParameChoose.class);
			intent.putExtra("id", "1");
			startActivityForResult(intent, CARCOLOR);
			break;
		case R.id.transmission:
			intent.setClass(this, UserCarParameChoose.class);
			intent.putExtra("id", "2");
			startActivityForResult(intent, TRANSMISSION);
			break;
		case R.id.carddate:
			intent.setClass(this, UserCarParameChoose.class);
			intent.putExtra("id", "3");
			startActivityForResult(intent, CARDDATE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.releaseusendcar);
		// Binds the @ViewInject fields and the @OnClick handler. Until this runs every annotated
		// view is null, so Initpopview and Initview must come after it.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this,3);

		lp = getWindow().getAttributes();
		// Registers with the app's activity stack. onDestroy pops it, so the two calls stay
		// paired.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		Initpopview();
		Initview();
	}

	private void Initview() {
		// photos is still empty when onCreate calls this, so the count label starts hidden.
		// onActivityResult shows it once photos arrive.
		if (photos.size() > 0) {
			picturenumber.setText("您已选择" + photos.size() + "张图片");
		} else {
			picturenumber.setVisibility(View.GONE);
		}
		description.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the typed length over 50: 12 characters gives "12/50". The count is only
				// displayed; nothing here stops longer text.
				descripition_count.setText( String.format("%s/50", s.length()));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * Sends only if validation passes. validation also refreshes the *_value fields read below, so
	 * it must run first.
	 */
	private void InitParame() {
		if (validation()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("memberid", StaticData.memberid);
			// Composite listing name. Brand "X", colour "Red", displacement "1.6" and transmission
			// "Auto" give "X Red 1.6LAuto".
			params.addQueryStringParameter("name", brand_value+" "+carColor_value+" "+displacement_value+"L"+transmission_value);
			params.addQueryStringParameter("cateid", cateid);
			params.addQueryStringParameter("brandid", brandid);
			params.addQueryStringParameter("price", price_value);
			params.addQueryStringParameter("source", source_value);
			params.addQueryStringParameter("carage", caragen_value);
			params.addQueryStringParameter("mileage", mileage_value);
			params.addQueryStringParameter("carddate", carddate_value);
			params.addQueryStringParameter("displacement", displacement_value);
			params.addQueryStringParameter("transmission",transmission_value);
			params.addQueryStringParameter("color", carColor_value);
			params.addQueryStringParameter("address", address_value);
			params.addQueryStringParameter("description", description_value);
			params.addQueryStringParameter("contactname", contactname_value);
			params.addQueryStringParameter("mobile", mobile_value);	
			//车型年份
			params.addQueryStringParameter("carmodelid", carmodelid);
			params.addQueryStringParameter("caryearid", caryearid);
			// Each photo path is attached as a body part keyed by its index. The other fields stay
			// in the query string.
			for (int i = 0; i < photos.size(); i++) {
				params.addBodyParameter("file" + i,
						new File(photos.get(i).getPhotoPath()));
			}
			HttpRelease(params);
		}
	}

	/**
	 * Posts the listing, with a progress dialog from onStart until either callback. Only res == 1
	 * closes the activity; any other res just toasts the server's msg and leaves the form filled
	 * for another try.
	 */
	private void HttpRelease(RequestParams params) {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(ReleaseUsendCar.this, "正在发布数据");
					}

					
					@Override
					public void onFailure(HttpException exception, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseUsendCar.this, "发布失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> json) {
						StaticData.DissDialog();
						try {
							// A body that is not a JSON object, or that lacks res or msg, throws
							// JSONException and is reported as a failed release.
							JSONObject js = new JSONObject(json.result);
							int res = js.getInt("res");
							String msg = js.getString("msg");
							Toast.makeText(ReleaseUsendCar.this, msg,Toast.LENGTH_SHORT).show();
							if (res == 1) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(ReleaseUsendCar.this, "发布失败");
						}
					}
				});
	}

	/**
	 * Copies every input into the *_value fields, then checks in this order: empty text, no
	 * photos, agreement unchecked, series or year missing. Only the first failing check is
	 * toasted, and true comes back only when none fails. Text is not trimmed, so whitespace counts
	 * as filled.
	 */
	private boolean validation() {
		boolean flag = false;
		cate_value =cate_button.getText().toString();
		brand_value = brand_button.getText().toString();
		carColor_value = CarColor.getText().toString();
		transmission_value = transmission.getText().toString();
		displacement_value = displacement.getText().toString();
		carddate_value = carddate.getText().toString();
		mileage_value = mileage.getText().toString();
		price_value = price.getText().toString();
		contactname_value = contactname.getText().toString();
		address_value = addess.getText().toString();
		mobile_value = mobile.getText().toString();
		source_value = source.getText().toString();
		description_value = description.getText().toString();
		caragen_value = carage.getText().toString();
		
		if("".equals(brand_value)||"".equals(carColor_value)||"".equals(transmission_value)||"".equals(displacement_value)
				||"".equals(carddate_value)||"".equals(mileage_value)||"".equals(price_value)||"".equals(contactname_value)
				||"".equals(address_value)||"".equals(mobile_value)||"".equals(source_value)||"".equals(description_value)
				||"".equals(caragen_value)||"".equals(cate_value)){
			Toast.makeText(ReleaseUsendCar.this,"请填写完整",Toast.LENGTH_SHORT).show();
		}else if (photos == null || photos.size() == 0) {
			StaticData.Settoast(ReleaseUsendCar.this, "请选择图片");
		}else if(!box.isChecked()){
			StaticData.Settoast(ReleaseUsendCar.this, "是否同意用户协议");
		}else if(TextUtils.isEmpty(carmodelid)||TextUtils.isEmpty(caryearid)){
			Toast.makeText(ReleaseUsendCar.this, "请选择车型年份", Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		return flag;
	}
	/**
	 * Fetches the category list with fixed sign and level query values. On success it stores the
	 * list in brands and opens the popup. Each tap on the category button fetches it again.
	 */
	private void GetModelData(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sign","3");
		params.addQueryStringParameter("level","1");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, modelurl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(ReleaseUsendCar.this,"正在拼命加载");
					}
					
					@Override
					public void onFailure(HttpException exception, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseUsendCar.this, "请求失败");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject js  = new JSONObject(arg0.result);
							// getString returns the elements array as JSON text. Gson's parser
							// then reads it back and maps it to a list of Brand.
							String elements = js.getString("elements");
							Gson gs  = new  Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);
							brands = gs.fromJson(provincesArray, new TypeToken<List<Brand>>(){}.getType());
							initmodel();
						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(ReleaseUsendCar.this, "请求失败");
						}
					}
				});
	}
	
	//车型列表
	private void Initpopview(){
		contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_release_releasehiring, null);
		popwindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,ScreenSize.dip2px(this, 240), true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.popWindow_animation);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.setOnDismissListener(new OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		InitOnClickview();
	}
	/**
	 * The activity itself listens for grid taps (onItemClick) and the complete button (onClick).
	 * Both close the popup; a grid tap also records the category.
	 */
	private void InitOnClickview() {
		title = (TextView) contentView.findViewById(R.id.title);
		lv = (GridView) contentView.findViewById(R.id.listview);
		TextView complete = (TextView) contentView.findViewById(R.id.complete);
		lv.setOnItemClickListener(this);
		complete.setOnClickListener(this);
	}
	/**
	 * Fills the grid with category names in the same order as brands, so a grid position equals a
	 * list index. The window is dimmed to half opacity before the popup shows.
	 */
	private void initmodel(){
		String[] brandvalue = new String[brands.size()];
		for (int i = 0; i < brands.size(); i++) {
			brandvalue[i] = brands.get(i).getName();
		}
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0,0);
		title.setText("选择车型");
		lv.setNumColumns( 1);
		ReleasehiringAdapter adapter= new ReleasehiringAdapter(ReleaseUsendCar.this, brandvalue);
		lv.setAdapter(adapter);
	}

	/**
	 * Picker branches check only that data is non-null, not resultCode, so a picker that returns
	 * no intent changes nothing. The camera and crop branches check RESULT_OK instead, because
	 * their image comes back through the file rather than through data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case BRAND:
			if (null != data) {
				String name = data.getStringExtra("name");
				brand_button.setText(name);
				String id = data.getStringExtra("id");
				// A different brand makes the series and year invalid, so both ids and the label
				// are cleared. Picking the same brand again keeps them.
				if (!TextUtils.equals(id, brandid)) {
					carmodelid = null;
					caryearid = null;
					seriesbutton.setText("");
				}
				brandid = id;
			}
			break;
		case CARCOLOR:
			if (null != data) {
				CarColor.setText(data.getStringExtra("typename"));
			}
			break;
		case TRANSMISSION:
			if (null != data) {
				transmission.setText(data.getStringExtra("typename"));
			}
			break;
		case CARDDATE:
			if (null != data) {
				carddate.setText(data.getStringExtra("typename"));
			}
			break;
		case SOURCE:
			if (null != data) {
				source.setText(data.getStringExtra("typename"));
			}
			break;
		case CAMERA:
			if (resultCode == RESULT_OK) {
				// Crops in place: the same URI is input and output, so the cropped image
				// overwrites the camera file.
				cropImageUri(imageUri, imageUri);
			}
			break;
			case CROPIMAGE:
				if (resultCode == RESULT_OK) {
					AdduploadImg();
				}
				break;
		// The photo editor and the gallery picker both use 10000. Either way the returned list
		// replaces photos rather than adding to it.
		case 10000:
			if (null != data) {
				photos.clear();
				ArrayList<Photo> photo = (ArrayList<Photo>) data
						.getSerializableExtra("SER_KEY");
				photos.addAll(photo);
				picturenumber.setVisibility(View.VISIBLE);
				picturenumber.setText("您已选择" + photo.size() + "张图片");
			}
			break;
		case SERIESYEAR:
			if(data != null){
				carmodelid =  data.getStringExtra("carmodelid");
				caryearid =  data.getStringExtra("caryearid");
				String name = data.getStringExtra("name");
				seriesbutton.setText( name);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Appends the cropped camera file to photos and updates the count. It then copies the file
	 * into the media store under priname and asks the media scanner to index it. A
	 * FileNotFoundException from insertImage is only logged, and the photo stays in the upload
	 * list.
	 */
	private void AdduploadImg() {
		Photo photo = new Photo();
		photo.setPhotoPath(imageUri.getPath());
		photos.add(photo);

		picturenumber.setVisibility(View.VISIBLE);
		picturenumber.setText("您已选择" + photos.size() + "张图片");
		try {
			MediaStore.Images.Media.insertImage(getContentResolver(), imageUri.getPath(),priname, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,imageUri));
	}


	/**
	 * In the shown code only the popup's complete button is wired to this listener, and it just
	 * closes the popup.
	 */
	@Override
	public void onClick(View arg0) {
		popwindow.dismiss();
	}

	/**
	 * Builds a new dialog on each call, with gallery, camera and cancel buttons, shown full width
	 * at the bottom of the screen.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);
		initclick();
		// 创建Dialog并设置样式主题
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the dialog to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Each button closes the dialog after acting. The gallery picker answers under 10000, like the
	 * photo editor, and the camera button starts the capture, crop and add chain.
	 */
	private void initclick() {
		gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ReleaseUsendCar.this, PictureSelectActivity.class);
				startActivityForResult(intent, 10000);
				dialog.dismiss();
			}
		});
		pictures.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedpictures();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * The file name is the time in 14 digits (yyyyMMddkkmmss), reused as priname for the gallery
	 * title.
	 */
	private void selectedpictures() {
		priname = (String) DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA));
		// The file sits under the folder SDPath returns. Its URI is kept in imageUri for the crop
		// and add steps.
		picture = new File(SDPath.getSDPath(this), priname + ".jpg");
		imageUri = Uri.fromFile(picture);
		Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
		// EXTRA_OUTPUT has the camera write the full image to that file; the result intent's data
		// is never read.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}
	/**
	 * Requests a 3:2 crop scaled to 480 by 320 and saved as JPEG. return-data false keeps the
	 * bitmap out of the result intent, so the image is read from mUri.
	 */
	private void cropImageUri(Uri uri,Uri mUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 320);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROPIMAGE);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		Brand branditem = brands.get(position);
		cateid = branditem.getId();
		cate_button.setText(branditem.getName());
		popwindow.dismiss();
	}	
	/**
	 * Opens the series and year picker for the chosen brand. Only a null brandid stops it; an
	 * empty id would still be passed on.
	 */
	private void ChooseSeries(){
		if(brandid == null && TextUtils.isEmpty(brandid)){
			Toast.makeText(ReleaseUsendCar.this, "先选择品牌", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			intent.setClass(this, SeriesAndYear.class);
			intent.putExtra("brandid", brandid);
			startActivityForResult(intent, SERIESYEAR);
		}
	}
	@Override
	public void onBackPressed() {
		HintBack();
	}
	/**
	 * Shows the confirmation fragment with this activity as its listener, and the answer comes
	 * back through SetBack.
	 */
	private void HintBack(){
		IsGoBackFragment  goBackFragment = new IsGoBackFragment();
		goBackFragment.Setistener(this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		goBackFragment.show(ft, "df");
	}
	@Override
	public void SetBack(int type) {
		if(type ==1){
			finish();
		}		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
