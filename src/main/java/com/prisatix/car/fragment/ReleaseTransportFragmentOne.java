/*
 * Shows a form for posting a less-than-truckload transport request and submits it, with at least
 * one photo, to the server as a multipart POST. Bottom popups with one shared GridView are reused
 * for picking the loading date and the vehicle model, and CURRENT records which list is open so
 * onItemClick knows which field to fill. Origin and destination are picked in SwitchCity, and the
 * choice is read back from StaticData in onResume. Photos come from the gallery or the camera and
 * are shown as thumbnails, with their paths kept in imgpath. On submit, inspectiondata checks
 * every field before Getparameter builds the request and HttpRelease sends it.
 */
package com.prisatix.car.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.BrandChoose;
import com.prisatix.car.SwitchCity;
import com.prisatix.car.adapter.ReleasehiringAdapter;
import com.prisatix.car.entity.Brand;
import com.prisatix.car.entity.TonnagelistEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.GetDate;
import com.prisatix.car.utils.PictureUtil;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 用车发布 零担
 */
public class ReleaseTransportFragmentOne extends Fragment implements
		OnClickListener, OnItemClickListener {

	private View viewFragment;
	private ImageView addimg;
	private LinearLayout linearlayout_container;
	private static final int CROPIMAGE = 3;
	private String[] conductor = { "3米", "3.8米", "4米", "4.2米", "4.3米", "4.6米",
			"5米", "5.7米", "6.2米", "6.8米", "7.2米", "7.6米", "8米", "8.6米", "9.6米",
			"12米", "12.5米", "13米", "13.5米", "17.5米", "18米", "20米", };
	private String[] weightarry = { "2吨", "4吨", "6吨", "8吨", "10吨", "12吨", "14吨",
			"16吨", "18吨", "20吨" };
	private LinearLayout.LayoutParams imglayoutParams;
	private int imgsize;
	// 判断是那个TEXTVIEW值发生了变化
	private int CURRENT;
	/**
	 * Which place field the next city choice fills: 1 means origin, and any other value (2 is
	 * used) means destination.
	 */
	private int PLACE;
	/**
	 * Dates from GetDate.getdata(), read by onItemClick; position uploaddates.length in the list
	 * is the extra "长久" row rather than a date.
	 */
	private String[] uploaddates;
	/**
	 * Labels shown in the date popup; the first three and the last slots are replaced by words,
	 * and the rest come from uploaddates.
	 */
	private String[] showdates;
	/**
	 * Paths of the chosen photos, in the order added; each path has one thumbnail, and both are
	 * removed together on long-press.
	 */
	private ArrayList<String> imgpath = new ArrayList<String>();
	/**
	 * Output file the camera writes to; it is saved across recreation so the CAMERA result can
	 * still find the file.
	 */
	private Uri imageUri;
	private static final int CAMERA = 1;
	private static final int REQUEST_ALBUM = 0;
	private Dialog dialog;
	private Button gallery, pictures, cancel;
	// 装车时间
	private TextView usetime;
	// 起点
	private TextView origin;
	// 终点
	private TextView destination;
	// 车型
	private TextView model;
	// 车长
	private EditText edt_conductor;
	// 吨位
	private EditText edt_weight;
	// 货名
	private EditText goods;
	// 运费
	private EditText price;
	// 简介
	private EditText Introduction;
	// 电话号码
	private EditText phonenumber;
	private Button release_button;

	private FragmentActivity activity;
	private View contentView;
	private PopupWindow popwindow;
	private TextView title;
	private GridView lv;
	/**
	 * The host window's attributes, shared by every popup: alpha is set to 0.5 to dim the screen
	 * while one shows and back to 1.0 on dismiss.
	 */
	private WindowManager.LayoutParams lp;
	/**
	 * The *_value fields are refreshed by inspectiondata just before submit; origin_value and
	 * destination_value are only set in onResume and stay null until a city is picked.
	 */
	private String usetime_value;
	private String origin_value;
	private String destination_value;
	private String model_value;
	private String conductor_value;
	private String weight_value;
	private String goods_value;
	private String price_value;
	private String Introduction_value;
	private String modelurl = StaticData.SERVER_ADDRESS
			+ "/json/usecar/modellist.aspx";
	private String url = StaticData.SERVER_ADDRESS + "/json/usecar/add.aspx";
	private TonnagelistEntity tonnagelistEntity;
	private String phonenumber_value;
	private TextView complete;
	private TextView brand;
	private EditText contacts;

	private String contacts_value;
	/**
	 * Id of the chosen vehicle model, set in onItemClick from brands; while it is empty the brand
	 * picker refuses to open.
	 */
	private String carmodelid = "";
	/**
	 * Models from the last GetModelData reply; onItemClick indexes it by list position, so it must
	 * stay in the same order as the adapter's names.
	 */
	private ArrayList<Brand> brands;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without a parent, so layout params in its root are not applied
		// from a container.
		viewFragment = inflater.inflate(R.layout.releasetransportfragmentone,
				null);
		linearlayout_container = (LinearLayout) viewFragment
				.findViewById(R.id.linearlayout_container);
		activity = getActivity();
		// Captured once here, so later alpha changes edit this same object and write it back with
		// setAttributes.
		lp = activity.getWindow().getAttributes();
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		// initview must run first because initlistener and initaddimgsize use the views it finds;
		// Initpopview creates the popup that the pickers use later.
		initview();
		initlistener();
		Initpopview();
		initaddimgsize();

		return viewFragment;
	}

	private void initlistener() {
		usetime.setOnClickListener(this);
		origin.setOnClickListener(this);
		destination.setOnClickListener(this);
		brand.setOnClickListener(this);
		model.setOnClickListener(this);
		release_button.setOnClickListener(this);
	}

	private void initview() {
		addimg = (ImageView) viewFragment.findViewById(R.id.addimg);
		usetime = (TextView) viewFragment.findViewById(R.id.usetime);
		edt_conductor = (EditText) viewFragment
				.findViewById(R.id.edt_conductor);

		// If the entry starts with a dot, a leading zero is added, so ".5" becomes "0.5"; the
		// setText call fires this watcher again, but the first character is then '0', so it stops
		// there.
		edt_conductor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					if (!TextUtils.isEmpty(s)) {
						char chatAt = s.charAt(0);
						String frist = String.valueOf(chatAt);
						if (TextUtils.equals(".", frist)) {
							edt_conductor.setText(String.format("0%s",
									s.toString()));
						}
					}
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

		origin = (TextView) viewFragment.findViewById(R.id.origin);
		edt_weight = (EditText) viewFragment.findViewById(R.id.edt_weight);
		// Same leading-zero rule as the length field: ".8" is rewritten to "0.8".
		edt_weight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					if (!TextUtils.isEmpty(s)) {
						char chatAt = s.charAt(0);
						String frist = String.valueOf(chatAt);
						if (TextUtils.equals(".", frist)) {
							edt_weight.setText(String.format("0%s",
									s.toString()));
						}
					}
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

		goods = (EditText) viewFragment.findViewById(R.id.goods);
		contacts = (EditText) viewFragment.findViewById(R.id.contacts);
		price = (EditText) viewFragment.findViewById(R.id.price);
		Introduction = (EditText) viewFragment.findViewById(R.id.Introduction);
		phonenumber = (EditText) viewFragment.findViewById(R.id.phonenumber);
		destination = (TextView) viewFragment.findViewById(R.id.destination);
		brand = (TextView) viewFragment.findViewById(R.id.brand);
		model = (TextView) viewFragment.findViewById(R.id.model);
		release_button = (Button) viewFragment
				.findViewById(R.id.release_button);
	}

	private void Initpopview() {
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.pop_release_releasehiring, null);
		// One popup, 240dp tall and focusable, serves all pickers; each picker changes only its
		// title, column count and adapter before showing it.
		popwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				ScreenSize.dip2px(activity, 240), true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.popWindow_animation);
		// Setting a background drawable lets the popup close on an outside touch or the back key,
		// which then runs the dismiss listener below.
		popwindow.setBackgroundDrawable(new BitmapDrawable());

		popwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				activity.getWindow().setAttributes(lp);
			}
		});
		InitOnClickview();
	}

	private void InitOnClickview() {
		title = (TextView) contentView.findViewById(R.id.title);
		lv = (GridView) contentView.findViewById(R.id.listview);
		complete = (TextView) contentView.findViewById(R.id.complete);
		lv.setOnItemClickListener(this);
		complete.setOnClickListener(this);
	}

	private void initaddimgsize() {
		int w = ScreenSize.getwidthsize(getActivity());
		// Screen width minus 56dp, split four ways; for example, a 1080px screen where 56dp is
		// 168px gives (1080 - 168) / 4 = 228px for each square.
		imgsize = (w - ScreenSize.dip2px(getActivity(), 56)) / 4;
		LayoutParams addimglayoutParams = addimg.getLayoutParams();
		addimglayoutParams.width = imgsize;
		addimglayoutParams.height = imgsize;
		addimg.setLayoutParams(addimglayoutParams);
		addimg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is made for every click; only the city and brand cases fill it in and use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.complete:
			popwindow.dismiss();
			break;
		case R.id.addimg:
			showDialog();
			break;
		case R.id.release_button:
			Getparameter();
			break;
		case R.id.usetime:
			// Tells onItemClick that the open list holds dates.
			CURRENT = 1;
			Setusetime();
			break;
		case R.id.origin:
			PLACE = 1;
			// citylevel is set in shared static state for SwitchCity; the picked city comes back
			// through StaticData in onResume, not through onActivityResult.
			StaticData.citylevel=3;
			intent.setClass(activity, SwitchCity.class);
			startActivity(intent);
			break;
		case R.id.destination:
			PLACE = 2;
			StaticData.citylevel=3;
			intent.setClass(activity, SwitchCity.class);
			startActivity(intent);
			break;
		case R.id.model:
			// Tells onItemClick that the open list holds models; the popup opens only after the
			// model list has loaded.
			CURRENT = 3;
			GetModelData();
			break;
		case R.id.brand:
			// Brands are listed per model, so the chosen model id goes to BrandChoose as "cateid";
			// its reply arrives under request code 10000.
			if (!"".equals(carmodelid)) {
				intent.setClass(activity, BrandChoose.class);
				intent.putExtra("cateid", carmodelid);
				startActivityForResult(intent, 10000);
			} else {
				Toast.makeText(activity, "请选择车型", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/***
	 * 获取吨位列表
	 */
	private void GetTonnagelist() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				StaticData.SERVER_ADDRESS + "/json/usecar/tonnagelist.aspx",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						StaticData.ShowDialog(getActivity(), "正在拼命加载");
					}

					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException arg0,
							String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(getActivity(), "请求失败");
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						tonnagelistEntity = new Gson().fromJson(arg0.result,
								TonnagelistEntity.class);
						if (tonnagelistEntity.getRes() == 1) {
							processdata();
						} else {
							StaticData.Settoast(getActivity(), "加载失败");
						}
					}
				});

	}

	private void processdata() {
		List<TonnagelistEntity.Tonnage> tonnages = new Gson().fromJson(
				tonnagelistEntity.getElements(),
				new TypeToken<List<TonnagelistEntity.Tonnage>>() {
				}.getType());
		weightarry = new String[tonnages.size()];
		for (int i = 0; i < tonnages.size(); i++) {
			weightarry[i] = tonnages.get(i).getName();
		}
		if (tonnages.size() > 0) {
			SetWeight();
		} else {
			Toast.makeText(getActivity(), "暂无吨位信息", Toast.LENGTH_SHORT).show();
		}
	}

	// 显示选择大小框
	private void SetWeight() {
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		title.setText("选择吨位");
		lv.setNumColumns(1);
		ReleasehiringAdapter adapter = new ReleasehiringAdapter(activity,
				weightarry);
		lv.setAdapter(adapter);
	}

	private void Getparameter() {
		// Nothing is sent unless every field is filled and at least one photo is chosen;
		// inspectiondata also stores the *_value fields used below.
		if (inspectiondata()) {
			RequestParams params = new RequestParams();
			// 登录ID
			params.addQueryStringParameter("memberid", StaticData.memberid);
			// 使用时间
			params.addQueryStringParameter("usetime", usetime_value);
			// 货名
			params.addQueryStringParameter("goods", goods_value);
			// 装车城市起点
			params.addQueryStringParameter("setout", origin_value);
			// 装车城市终点
			params.addQueryStringParameter("destination", destination_value);
			// 途经城市零担为""
			params.addQueryStringParameter("waycity", "");
			// 车型
			params.addQueryStringParameter("carmodel", model_value);
			// 车长
			params.addQueryStringParameter("carlength", conductor_value);
			// 载重
			params.addQueryStringParameter("cartonnage", weight_value);
			// 车牌
			params.addQueryStringParameter("carplate", "");
			// 运费
			params.addQueryStringParameter("price", price_value);
			// 联系人
			params.addQueryStringParameter("contactname", contacts_value);
			// 联系电话
			params.addQueryStringParameter("mobile", phonenumber_value);
			// 简介
			params.addQueryStringParameter("description", Introduction_value);
			// Each photo is sent as a body part named by its index ("0", "1", ...), which makes
			// the request multipart. A smaller JPEG copy at quality 90, named "small_" plus the
			// original name, is written to the SDPath folder and sent in place of the original. If
			// compress returns false or an IOException occurs, the original file is sent instead.
			for (int i = 0; i < imgpath.size(); i++) {
				try {
					File f = new File(imgpath.get(i));
					Bitmap bm = PictureUtil.getSmallBitmap(imgpath.get(i));
					File file = new File(SDPath.getSDPath(getActivity()),
							"small_" + f.getName());
					FileOutputStream fos = new FileOutputStream(file);
					boolean compressed = bm.compress(CompressFormat.JPEG, 90, fos);
					fos.close();
					if (compressed) {
					} else {
						file = new File(imgpath.get(i));
					}
					params.addBodyParameter(String.valueOf(i), file);
				} catch (IOException e) {
					e.printStackTrace();
					params.addBodyParameter(String.valueOf(i),
							new File(imgpath.get(i)));
				}
			}
			// 类型标识 0短租 1零担 2长租；
			params.addQueryStringParameter("type", "1");
			HttpRelease(params);
		}

	}

	private void HttpRelease(RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		// The request goes to add.aspx; the callbacks show a progress dialog and hide it on both
		// success and failure.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(activity, "正在发布货源");
					}

					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException arg0,
							String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(activity, "发布失败");
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							// The reply must be JSON with "msg" and "res". The server's msg is
							// shown either way, and only res == 1 closes the host activity. A
							// reply that cannot be parsed is only logged.
							JSONObject json = new JSONObject(arg0.result);
							String msg = json.getString("msg");
							int res = json.getInt("res");
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
									.show();
							if (res == 1) {
								activity.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private boolean inspectiondata() {
		// Returns true only when all fields are non-empty, both cities are picked and imgpath is
		// not empty; any other case shows a toast and returns false.
		boolean b = false;
		// Plain fields are read here; origin and destination come from the values stored in
		// onResume, so they are checked for null rather than for empty.
		usetime_value = usetime.getText().toString();
		model_value = model.getText().toString();
		conductor_value = edt_conductor.getText().toString();
		weight_value = edt_weight.getText().toString();
		goods_value = goods.getText().toString();
		price_value = price.getText().toString();
		phonenumber_value = phonenumber.getText().toString();
		Introduction_value = Introduction.getText().toString();
		contacts_value = contacts.getText().toString();
		if (!"".equals(usetime_value) && origin_value != null
				&& destination_value != null && !"".equals(model_value)
				&& !"".equals(conductor_value) && !"".equals(weight_value)
				&& !"".equals(goods_value) && !"".equals(price_value)
				&& !"".equals(Introduction_value)
				&& !"".equals(phonenumber_value)
				&& !"".equals(contacts_value)) {
			// 判断载重和长度的后一位是不是点 如果是的话需要在输入框补零
			char chatAt_conductor = conductor_value.charAt((conductor_value
					.length() - 1));
			char chatAt_weight = weight_value.charAt((weight_value.length() - 1));
			if (TextUtils.equals(".",
					String.valueOf(chatAt_conductor))) {
				conductor_value = String.format("%s0", conductor_value);
				edt_conductor.setText(conductor_value);
			}
			if (TextUtils.equals(".", String.valueOf(chatAt_weight))) {
				weight_value = String.format("%s0", weight_value);
				edt_weight.setText(weight_value);
			}
			// The image rule is checked last, so a filled form with no photo gets its own message.
			if (imgpath.size() == 0) {
				Toast.makeText(activity, "至少需要一张图片", Toast.LENGTH_SHORT).show();
			} else {
				b = true;
			}
		} else {
			Toast.makeText(activity, "请将数据填写完整", Toast.LENGTH_SHORT).show();
		}
		return b;
	}

	// 获取车型
	private void GetModelData() {
		RequestParams params = new RequestParams();
		HttpUtils httpUtils = new HttpUtils();
		// GET with empty params; the reply's "elements" value is itself a JSON array written as a
		// string, so it is parsed a second time before Gson turns it into Brand objects.
		httpUtils.send(HttpRequest.HttpMethod.GET, modelurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(activity, "正在拼命加载");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(activity, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									arg0.result);
							String elements = jsonObject
									.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);
							brands= gson
									.fromJson(provincesArray,
											new TypeToken<List<Brand>>() {
											}.getType());
							Log.e("====", brands.size()+"");
							// The popup is built only after a successful parse; on failure or bad
							// JSON the model list does not open.
							initmodel();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void initmodel() {
		// Names are copied in the same order as brands, so a list position maps straight back to
		// brands in onItemClick.
		String[] brandvalue=new String[brands.size()];
		for (int i = 0; i < brands.size(); i++) {
			brandvalue[i]=brands.get(i).getName();
		}
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		title.setText("选择车型");
		lv.setNumColumns(1);
		ReleasehiringAdapter adapter = new ReleasehiringAdapter(activity,
				brandvalue);
		lv.setAdapter(adapter);
	}

	// 显示选择大小框
	private void SetConductor() {
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		title.setText("选择车长");
		lv.setNumColumns(3);
		ReleasehiringAdapter adapter = new ReleasehiringAdapter(activity,
				conductor);
		lv.setAdapter(adapter);
	}

	private void Setusetime() {
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		title.setText("装车时间");
		// Slots 0, 1 and 2 get "今天", "明天" and "后天", slot 7 gets "长久", and slots 3 to 6 take
		// uploaddates at the same index. The loop writes indices 0 to uploaddates.length into an
		// array of eight, so every slot is filled when getdata returns seven dates. In that case a
		// tap on row 7 equals uploaddates.length and sets "长久".
		uploaddates = GetDate.getdata();
		showdates = new String[8];
		for (int i = 0; i < uploaddates.length + 1; i++) {
			if (i == 0) {
				showdates[i] = "今天";
			} else if (i == 1) {
				showdates[i] = "明天";
			} else if (i == 2) {
				showdates[i] = "后天";
			} else if (i == 7) {
				showdates[i] = "长久";
			} else {
				showdates[i] = uploaddates[i];
			}
		}
		lv.setNumColumns(1);
		ReleasehiringAdapter adapter = new ReleasehiringAdapter(activity,
				showdates);
		lv.setAdapter(adapter);
	}

	/**
	 * 动态添加图片到linearlayout中
	 */
	private void AdduploadImg(final String path) {
		// One LayoutParams object is shared by all thumbnails: square at imgsize with an 8dp left
		// margin.
		if (imglayoutParams == null) {
			imglayoutParams = new LinearLayout.LayoutParams(imgsize, imgsize);
			imglayoutParams.leftMargin = ScreenSize.dip2px(getActivity(), 8);
		}

		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ScaleType.CENTER_CROP);
		BitmapUtils bitmapUtils = new BitmapUtils(activity);
		bitmapUtils.display(imageView, path);
		imageView.setLayoutParams(imglayoutParams);
		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Long-press removes this thumbnail and its path together, so imgpath and the
				// container stay matched; remove(path) drops only the first equal entry.
				imgpath.remove(path);
				linearlayout_container.removeView(v);
				isspacevisible();
				return true;
			}
		});
		// Inserted before the last child of the container, so new thumbnails go ahead of whatever
		// view ends the row and appear in the order they were added.
		linearlayout_container.addView(imageView,
				linearlayout_container.getChildCount() - 1);
		imgpath.add(path);
		isspacevisible();
	}

	private void isspacevisible() {
		// Once the container holds more than three children, the add button is hidden but still
		// takes up space; removing a thumbnail drops the count and shows it again.
		if (linearlayout_container.getChildCount() > 3) {
			addimg.setVisibility(View.INVISIBLE);
		} else {
			addimg.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The date list maps rows 0 to 6 straight onto uploaddates, so rows 0 to 2 store the real
		// date and not the word shown. The row equal to uploaddates.length stores "长久".
		if (CURRENT == 1) {
			if (position == uploaddates.length) {
				usetime.setText("长久");
			} else {
				usetime.setText(uploaddates[position]);
			}

		} else if (CURRENT == 3) {
			String name = (String) parent.getItemAtPosition(position);
			model.setText(name);
			// Picking a model also sets carmodelid, which the brand picker needs; the popup closes
			// after any tap.
			carmodelid = brands.get(position).getId();
		}
		popwindow.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean userVisibleHint = getUserVisibleHint();
		// Runs only if SwitchCity set isfinishcity and this fragment is the page the user sees, so
		// a sibling page does not take the same city choice.
		if (StaticData.isfinishcity&&userVisibleHint) {
			StringBuilder builder = new StringBuilder();
			if (PLACE == 1) {
				// For a province name holding "台湾" or "行政区", only the province is shown and sent.
				// Otherwise the field shows "C D" and the value is "P_C_D" for province P, city C
				// and district D.
				if (!StaticData.provincial.contains("台湾")
						&& !StaticData.provincial.contains("行政区")) {
					origin.setText(builder.append(StaticData.city)
							.append(" ").append(StaticData.district));
					origin_value = StaticData.provincial + "_"
							+ StaticData.city + "_" + StaticData.district;
				} else {
					origin.setText(builder.append(StaticData.provincial));
					origin_value = StaticData.provincial;
				}
			} else {
				if (!StaticData.provincial.contains("台湾")
						&& !StaticData.provincial.contains("行政区")) {
					destination.setText(builder.append(StaticData.city)
							.append(" ").append(StaticData.district));
					destination_value = StaticData.provincial + "_"
							+ StaticData.city + "_" + StaticData.district;
				} else {
					destination.setText(builder
							.append(StaticData.provincial));
					destination_value = StaticData.provincial;
				}
			}
			// 获取完成之后重置城市选择完成标记
			StaticData.isfinishcity = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Needed because the activity may be recreated while the camera app is open; onCreateView
		// reads it back.
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String selectimage;
		switch (requestCode) {
		// Gallery result: the picked content Uri is turned into a file path; if no path is found,
		// nothing is added.
		case REQUEST_ALBUM:// 相册
			if (data != null) {
				selectimage = Selectimage(data);
				if (selectimage != null) {
					AdduploadImg(selectimage);
				}
			}
			break;
		// Camera result: resultCode is not checked, so the photo counts only if the file at
		// imageUri exists, which skips a cancelled capture.
		case CAMERA:// 拍照
			File file = new File(imageUri.getPath());
			if (file.exists()) {
				AdduploadImg(imageUri.getPath());
			}
			break;
		// Brand picked in BrandChoose: the name is shown and the returned id is kept.
		case 10000:
			if (data != null) {
				String name = data.getStringExtra("name");
				brandid = data.getStringExtra("id");
				brand.setText(name);
			}
			break;
		default:
			break;
		}
	}

	private String brandid;

	/**
	 * 通过图库返回的uri获取图片路径
	 */
	private String Selectimage(Intent data) {
		Uri selectedImage = data.getData();
		if (selectedImage != null) {
			String uristr = selectedImage.toString();
			String substring = uristr.substring(10, uristr.length());
			if (substring.startsWith("com.sec.android.gallery3d")) {
			}
		}
		// The path comes from the MediaStore DATA column of the returned row. Null is returned if
		// the query gives no cursor, no row or no such column; the cursor is closed before
		// returning.
		String[] filepathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(
				selectedImage, filepathColumn, null, null, null);
		if (cursor == null) {
			return null;
		}
		String picturepath = null;
		int columnIndex = cursor.getColumnIndex(filepathColumn[0]);
		if (cursor.moveToFirst() && columnIndex >= 0) {
			picturepath = cursor.getString(columnIndex);
		}
		cursor.close();
		return picturepath;
	}

	/**
	 * 弹出选择图片来源的对话框
	 */
	private void showDialog() {
		View view = activity.getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);

		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);

		initclick();

		// Source-choice dialog with gallery, camera and cancel buttons; each button first closes
		// the dialog and then starts its action.
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y is set to the display height and the width to full, so the dialog sits along the
		// bottom edge.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void initclick() {
		gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				selectedgallery();
			}
		});
		pictures.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				selectedpictures();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void selectedgallery() {
		// 连接到系统提供的图库进行图片的选择
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_ALBUM);

	}

	private void selectedpictures() {
		// Named by the current time to the second ("kk" is the 1 to 24 hour), so photos taken a
		// second or more apart get different files in the SDPath folder.
		String priname = (String) DateFormat.format("yyyyMMddkkmmss",
				Calendar.getInstance(Locale.CHINA));
		File picture = new File(SDPath.getSDPath(activity), priname + ".jpg");
		imageUri = Uri.fromFile(picture);
		// 调用系统相机拍照
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to imageUri, and its result has no data;
		// onActivityResult finds the photo by this stored Uri.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}

	// 裁剪图片
	private void cropImageUri(Uri uri, Uri uris) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", true);

		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 320);
		intent.putExtra(("aspectX"), 3); // 宽高比例
		intent.putExtra(("aspectY"), 2);
		intent.putExtra("scale", true);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, uris);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROPIMAGE);

	}

}
