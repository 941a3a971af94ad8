/*
 * A form screen for publishing a vehicle-hire listing: the user picks dates, places and a model
 * from pop-ups, types the dimensions, price and contact details, attaches three vehicle photos,
 * and the form is posted to the server as one multipart request. Clicks all go to a single onClick
 * switch, which records in CURRENT, PLACE or Carcurrent which field or photo slot is being edited.
 * Later callbacks (onItemClick, onResume, onActivityResult) read that marker to decide where the
 * result goes. Place choices come back through StaticData after SwitchCity finishes, and photos
 * arrive through activity results. Submission runs only after inspectiondata has copied and
 * checked every field.
 */
package com.prisatix.car.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.prisatix.car.SwitchCity;
import com.prisatix.car.adapter.ReleasehiringAdapter;
import com.prisatix.car.entity.Brand;
import com.prisatix.car.entity.TonnagelistEntity;
import com.prisatix.car.entity.TonnagelistEntity.Tonnage;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.GetDate;
import com.prisatix.car.utils.PictureUtil;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the hire-listing form; it is its own click and grid-item listener, so every
 * control and the shared pop-up grid report here.
 */
public class ReleaseTransportFragmentTwo extends Fragment implements
		OnClickListener, OnItemClickListener {
	private FragmentActivity activity;
	private View viewFragment;
	/**
	 * Window attributes of the host activity, shared by all pop-ups: alpha is set to 0.5 when a
	 * pop-up opens and back to 1 in the dismiss listener.
	 */
	private LayoutParams lp;
	private ImageView headCar, sidesCar, rearCar;
	/**
	 * Photo slot that the next picked or captured image fills: 1 head, 2 side, 3 rear, as decoded
	 * by SetPicPath. It is saved in onSaveInstanceState so a camera result can still find its slot
	 * if the activity is recreated.
	 */
	private int Carcurrent = 1;
	/**
	 * Local paths of the three photos; they stay empty until SetPicPath fills them, and new
	 * File("") does not exist, so inspectiondata rejects a form with any slot unfilled.
	 */
	private String headCarpath = "", sidesCarpath = "", rearCarpath = "";
	private Dialog dialog;
	private PopupWindow popwindow;
	private GridView lv;
	private TextView usetime, origin_car, passes, destination_car, model,
			complete, title;
	/*** 弹出的数据 **/
	private String[] conductor = { "3米", "3.8米", "4米", "4.2米", "4.3米", "4.6米",
			"5米", "5.7米", "6.2米", "6.8米", "7.2米", "7.6米", "8米", "8.6米", "9.6米",
			"12米", "12.5米", "13米", "13.5米", "17.5米", "18米", "20米" };
	/**
	 * Labels shown in the load-time list, built in Setusetime; uploaddates holds the matching
	 * values that onItemClick writes.
	 */
	private String[] showdates;
	private String[] uploaddates;
	/**
	 * Default tonnage choices; processdata replaces this array with the names the server returns.
	 */
	private String[] weightarry = { "2吨", "4吨", "6吨", "8吨", "10吨", "12吨", "14吨",
			"16吨", "18吨", "20吨", };
	private View contentView;
	private TonnagelistEntity tonnagelistEntity;
	private String modelurl = StaticData.SERVER_ADDRESS
			+ "/json/usecar/modellist.aspx";
	private ArrayList<Brand> brands;
	/**
	 * Which pop-up list is open: 1 for load time and 3 for model. onItemClick writes to a field
	 * only for these two values.
	 */
	private int CURRENT;
	/**
	 * Submitted values. Most are read from the views in inspectiondata, but origin, destination
	 * and passes are set only in onResume after a place is chosen, so they stay null until then.
	 */
	private String usetime_value, origin_value, passes_value,
			destination_value, conductor_value, weight_value, carplate_value,
			price_value, description_value, contactname_value, mobile_value,
			model_value;
	private EditText edt_conductor, edt_weight, carplate, price, description,
			mobile, contactname;
	private String url = StaticData.SERVER_ADDRESS + "/json/usecar/add.aspx";
	private Button release_button;
	private String modelid = "";
	/**
	 * Which place field the next SwitchCity result fills: 1 origin, 2 destination, any other value
	 * passes.
	 */
	private int PLACE;

	/**
	 * Builds the view and wires it up. imageUri and Carcurrent are restored before the views are
	 * built, so a camera result delivered after recreation still has its file and slot.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		lp = activity.getWindow().getAttributes();
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
			Carcurrent = savedInstanceState.getInt("Carcurrent");
		}
		viewFragment = inflater.inflate(R.layout.releasetransportfragmenttwo,
				null);
		initview();
		initlistener();
		initCarimgSize();
		Initpopview();
		return viewFragment;
	}

	/**
	 * 初始化
	 */
	private void initview() {
		headCar = (ImageView) viewFragment.findViewById(R.id.headCar);
		sidesCar = (ImageView) viewFragment.findViewById(R.id.sidesCar);
		rearCar = (ImageView) viewFragment.findViewById(R.id.rearCar);
		usetime = (TextView) viewFragment.findViewById(R.id.usetime);
		origin_car = (TextView) viewFragment.findViewById(R.id.origin_car);
		passes = (TextView) viewFragment.findViewById(R.id.passes);
		destination_car = (TextView) viewFragment
				.findViewById(R.id.destination_car);
		model = (TextView) viewFragment.findViewById(R.id.model);
		edt_conductor = (EditText) viewFragment
				.findViewById(R.id.edt_conductor);
		// Turns a leading dot into "0.", e.g. ".5" becomes "0.5". The setText call fires this
		// watcher again, but the text then starts with '0', so the recursion stops after one step.
		edt_conductor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0
						&& TextUtils.equals(".", String.valueOf(s.charAt(0)))) {
					edt_conductor.setText(String.format("0%s", s.toString()));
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
		edt_weight = (EditText) viewFragment.findViewById(R.id.edt_weight);
		// Same leading-dot rule as the length field, applied to the weight field.
		edt_weight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0
						&& TextUtils.equals(".", String.valueOf(s.charAt(0)))) {
					edt_weight.setText(String.format("0%s", s.toString()));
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
		carplate = (EditText) viewFragment.findViewById(R.id.carplate);
		price = (EditText) viewFragment.findViewById(R.id.price);
		mobile = (EditText) viewFragment.findViewById(R.id.mobile);
		description = (EditText) viewFragment.findViewById(R.id.description);
		contactname = (EditText) viewFragment.findViewById(R.id.contactname);
		release_button = (Button) viewFragment
				.findViewById(R.id.release_button);
	}

	private void initlistener() {
		headCar.setOnClickListener(this);
		sidesCar.setOnClickListener(this);
		rearCar.setOnClickListener(this);
		usetime.setOnClickListener(this);
		origin_car.setOnClickListener(this);
		destination_car.setOnClickListener(this);
		passes.setOnClickListener(this);
		model.setOnClickListener(this);
		release_button.setOnClickListener(this);
	}

	/**
	 * 重新设置照片尺寸
	 */
	private void initCarimgSize() {
		int w = ScreenSize.getwidthsize(getActivity());
		int imgsize = (w - ScreenSize.dip2px(getActivity(), 48)) / 4;
		LinearLayout.LayoutParams imglayoutParams = new LinearLayout.LayoutParams(
				imgsize, imgsize);
		headCar.setLayoutParams(imglayoutParams);
		sidesCar.setLayoutParams(imglayoutParams);
		rearCar.setLayoutParams(imglayoutParams);
	}

	/**
	 * One Intent is created per click but is only used by the three place cases. Each place case
	 * sets StaticData.citylevel to 3 before opening SwitchCity, and the result is picked up later
	 * in onResume.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.release_button:
			Getparameter();
			break;
		case R.id.usetime:
			CURRENT = 1;
			Setusetime();
			break;
		case R.id.model:
			CURRENT = 3;
			GetModelData();
			break;
		case R.id.origin_car:
			PLACE = 1;
			StaticData.citylevel = 3;
			intent.setClass(activity, SwitchCity.class);
			startActivity(intent);
			break;
		case R.id.destination_car:
			PLACE = 2;
			StaticData.citylevel = 3;
			intent.setClass(activity, SwitchCity.class);
			startActivity(intent);
			break;
		case R.id.passes:
			PLACE = 3;
			StaticData.citylevel = 3;
			intent.setClass(activity, SwitchCity.class);
			startActivity(intent);
			break;
		case R.id.sidesCar:
			Carcurrent = 2;
			showDialog();
			break;
		case R.id.headCar:
			Carcurrent = 1;
			showDialog();
			break;
		case R.id.rearCar:
			Carcurrent = 3;
			showDialog();
			break;
		}
	}

	/**
	 * 获取吨位
	 */
	private void GetTonnagelist() {
		HttpUtils up = new HttpUtils();
		up.send(HttpMethod.POST,
				StaticData.SERVER_ADDRESS + "/json/usecar/tonnagelist.aspx",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						StaticData.ShowDialog(getActivity(), "正在拼命加载");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(getActivity(), "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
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

	/**
	 * 解析吨位数据
	 */
	private void processdata() {
		// The entity's elements value is parsed a second time into Tonnage objects, and only their
		// names are kept, in server order, as the grid labels.
		List<Tonnage> tonnages = new Gson().fromJson(
				tonnagelistEntity.getElements(),
				new TypeToken<List<Tonnage>>() {
				}.getType());
		weightarry = new String[tonnages.size()];
		for (int i = 0; i < tonnages.size(); i++) {
			weightarry[i] = tonnages.get(i).getName();
		}
		// An empty list shows a toast instead of an empty pop-up.
		if (tonnages.size() > 0) {
			SetWeight();
		} else {
			Toast.makeText(getActivity(), "暂无吨位信息", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取参数
	 */
	private void Getparameter() {
		if (inspectiondata()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("memberid", StaticData.memberid);
			params.addQueryStringParameter("usetime", usetime_value);
			params.addQueryStringParameter("goods", "");
			params.addQueryStringParameter("setout", origin_value);
			params.addQueryStringParameter("destination", destination_value);
			params.addQueryStringParameter("waycity", passes_value);
			params.addQueryStringParameter("carmodel", model_value);
			params.addQueryStringParameter("carlength", conductor_value);
			params.addQueryStringParameter("cartonnage", weight_value);
			params.addQueryStringParameter("carplate", carplate_value);
			params.addQueryStringParameter("price", price_value);
			params.addQueryStringParameter("contactname", contactname_value);
			params.addQueryStringParameter("mobile", mobile_value);
			params.addQueryStringParameter("description", description_value);
			// All three streams share one try: if any file cannot be opened, the stack trace is
			// printed, the later photo parts are skipped, and the request is still sent.
			try {
				params.addBodyParameter("qian", new FileInputStream(new File(
						headCarpath)), new File(headCarpath).length(), "qian");
				params.addBodyParameter("jiao", new FileInputStream(new File(
						sidesCarpath)), new File(sidesCarpath).length(), "jiao");
				params.addBodyParameter("hou", new FileInputStream(new File(
						rearCarpath)), new File(rearCarpath).length(), "hou");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			params.addQueryStringParameter("type", "2");
			HttpRelease(params);
		}
	}

	/**
	 * 发布货源
	 */
	private void HttpRelease(RequestParams params) {
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(activity, "正在发布货源");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(activity, "发布失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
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

	/**
	 * 检测输入是否正确
	 */
	private boolean inspectiondata() {
		boolean result = false;
		usetime_value = usetime.getText().toString();
		model_value = model.getText().toString();
		conductor_value = edt_conductor.getText().toString();
		weight_value = edt_weight.getText().toString();
		price_value = price.getText().toString();
		description_value = description.getText().toString();
		contactname_value = contactname.getText().toString();
		mobile_value = mobile.getText().toString();
		carplate_value = carplate.getText().toString();

		if ("".equals(usetime_value) || origin_value == null
				|| destination_value == null || "".equals(model_value)
				|| "".equals(conductor_value) || "".equals(weight_value)
				|| "".equals(price_value) || "".equals(description_value)
				|| "".equals(contactname_value) || "".equals(mobile_value)
				|| "".equals(carplate_value) || passes_value == null) {
			Toast.makeText(activity, "请填写完成", Toast.LENGTH_SHORT).show();
		} else {
			char last_conductor = conductor_value.charAt(conductor_value
					.length() - 1);
			char last_weight = weight_value.charAt(weight_value.length() - 1);
			if (TextUtils.equals(".", String.valueOf(last_conductor))) {
				conductor_value = String.format("%s0", conductor_value);
				edt_conductor.setText(conductor_value);
			}
			if (TextUtils.equals(".", String.valueOf(last_weight))) {
				weight_value = String.format("%s0", weight_value);
				edt_weight.setText(weight_value);
			}
			if (!new File(headCarpath).exists()) {
				Toast.makeText(activity, "请选择车头", Toast.LENGTH_SHORT).show();
			} else if (!new File(sidesCarpath).exists()) {
				Toast.makeText(activity, "请选择车身", Toast.LENGTH_SHORT).show();
			} else if (!new File(rearCarpath).exists()) {
				Toast.makeText(activity, "请选择车尾", Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}

		}
		return result;
	}

	/**
	 * 初始化弹出视图
	 */
	private void Initpopview() {
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.pop_release_releasehiring, null);
		// The pop-up is full width and 240dp tall, and it is focusable, so it takes input while
		// open.
		popwindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				ScreenSize.dip2px(activity, 240), true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.popWindow_animation);
		// An empty BitmapDrawable background is set because PopupWindow needs a background to
		// close on outside touches and on back; the dismiss listener then restores full window
		// alpha.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		InitOnClickview();
	}

	/**
	 * 初始化 GirdView
	 */
	private void InitOnClickview() {
		title = (TextView) contentView.findViewById(R.id.title);
		lv = (GridView) contentView.findViewById(R.id.listview);
		complete = (TextView) contentView.findViewById(R.id.complete);
		lv.setOnItemClickListener(this);
		complete.setOnClickListener(this);
	}

	/**
	 * 设置吨位
	 */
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

	/**
	 * 设置车长
	 */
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

	/**
	 * 设置装车时间
	 */
	private void Setusetime() {
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		title.setText("装车时间");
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
	 * 获取车型数据
	 */
	private void GetModelData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sign", "3");
		params.addQueryStringParameter("level", "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, modelurl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(activity, "正在拼命加载");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(activity, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject jobj = new JSONObject(arg0.result);
							String elements = jobj.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(elements);
							brands = gson.fromJson(provincesArray,
									new TypeToken<List<Brand>>() {
									}.getType());
							initmodel();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * List labels are built in the same order as brands, so a grid position is also an index into
	 * brands when onItemClick looks up the id.
	 */
	private void initmodel() {
		String[] modelstring = new String[brands.size()];

		for (int i = 0; i < brands.size(); i++) {
			modelstring[i] = brands.get(i).getName();
		}
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		title.setText("选择车型");
		lv.setNumColumns(1);
		ReleasehiringAdapter adapter = new ReleasehiringAdapter(activity,
				modelstring);
		lv.setAdapter(adapter);
	}

	private Button gallery;
	private Button pictures;
	private Button cancel;

	/**
	 * Shows the gallery, camera and cancel choice as a dialog. A new dialog and new buttons are
	 * made on each call, and initclick binds the buttons that were just inflated.
	 */
	private void showDialog() {
		View view = activity.getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		gallery = (Button) view.findViewById(R.id.tuku);
		pictures = (Button) view.findViewById(R.id.paizhao);
		cancel = (Button) view.findViewById(R.id.quxiao);
		initclick();

		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the dialog to the bottom edge, so it opens as a
		// bottom sheet.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// 设置显示位置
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

	/**
	 * 打开相册
	 */
	private static final int REQUEST_ALBUM = 0x00;

	/**
	 * Opens the system image picker; the chosen image comes back to onActivityResult with
	 * REQUEST_ALBUM.
	 */
	private void selectedgallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_ALBUM);
	}

	/**
	 * 拍照
	 */
	private static final int CAMERA = 0x01;

	/**
	 * Names the capture file by the current time as yyyyMMddkkmmss.jpg in the app's SD path and
	 * asks the camera to write there. imageUri is kept so onActivityResult can find the file,
	 * since the camera returns no data when given an output path.
	 */
	private void selectedpictures() {
		String priname = (String) DateFormat.format("yyyyMMddkkmmss",
				Calendar.getInstance(Locale.CHINA));
		File picture = new File(SDPath.getSDPath(activity), priname + ".jpg");
		imageUri = Uri.fromFile(picture);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, CAMERA);
	}

	private Uri imageUri;

	/**
	 * Saves the pending capture URI and photo slot, so both survive if the activity is destroyed
	 * while the camera is open.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
		outState.putInt("Carcurrent", Carcurrent);
	}

	/**
	 * Applies a place picked in SwitchCity, but only when the flag is set and this fragment is the
	 * visible page. The flag is cleared afterwards so later resumes do not apply the same place
	 * again. If the province name contains either marker string, the label and value are the
	 * province alone. Otherwise the label is "city district", and the value is
	 * province_city_district for origin and destination but only the city for passes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (StaticData.isfinishcity && this.getUserVisibleHint()) {
			StringBuilder builder = new StringBuilder();
			if (PLACE == 1) {
				if (StaticData.provincial.contains("台湾")
						|| StaticData.provincial.contains("行政区")) {
					origin_car.setText(builder.append(StaticData.provincial));
					origin_value = StaticData.provincial;
				} else {
					origin_car.setText(builder.append(StaticData.city) + " "
							+ StaticData.district);
					origin_value = StaticData.provincial + "_"
							+ StaticData.city + "_" + StaticData.district;
				}
			} else if (PLACE == 2) {
				if (StaticData.provincial.contains("台湾")
						|| StaticData.provincial.contains("行政区")) {
					destination_car
							.setText(builder.append(StaticData.provincial));
					destination_value = StaticData.provincial;
				} else {
					destination_car.setText(builder.append(StaticData.city)
							+ " " + StaticData.district);
					destination_value = StaticData.provincial + "_"
							+ StaticData.city + "_" + StaticData.district;
				}
			} else {
				if (StaticData.provincial.contains("台湾")
						|| StaticData.provincial.contains("行政区")) {
					passes.setText(builder.append(StaticData.provincial));
					passes_value = StaticData.provincial;
				} else {
					passes.setText(builder.append(StaticData.city) + " "
							+ StaticData.district);
					passes_value = StaticData.city;
				}
			}
			StaticData.isfinishcity = false;
		}
	}

	/**
	 * Handles a tap in the shared pop-up list. For load time, the last position (equal to
	 * uploaddates.length) writes the fixed label, and other positions write the matching date from
	 * uploaddates rather than the label shown. For model, it shows the tapped name and takes the
	 * id from brands at the same index. The pop-up is dismissed whatever list is open.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (CURRENT == 1) {
			if (position == uploaddates.length) {
				usetime.setText("长久");
			} else {
				usetime.setText(uploaddates[position]);
			}
		} else if (CURRENT == 3) {
			String text = (String) parent.getItemAtPosition(position);
			model.setText(text);
			modelid = brands.get(position).getId();
		}
		popwindow.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// For a gallery pick, the file path is looked up through Selectimage. The image is then
		// scaled by PictureUtil and saved as JPEG at quality 90 under the name small_ plus the
		// original name in the SD path. If compress reports failure, the original path is used
		// instead.
		case REQUEST_ALBUM:
			if (data != null) {
				String path = Selectimage(data);
				if (path == null) {
					break;
				}
				Bitmap bm;
				FileOutputStream fos;
				try {
					File f = new File(path);
					bm = PictureUtil.getSmallBitmap(path);
					File file = new File(SDPath.getSDPath(getActivity()),
							"small_" + f.getName());
					fos = new FileOutputStream(file);
					boolean b = bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
					if (b) {
						SetPicPath(file.getPath());
					} else {
						SetPicPath(path);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case CAMERA:
			// The camera case checks that the file at imageUri was actually written, so a
			// cancelled capture leaves the slot unchanged; otherwise it follows the same
			// shrink-and-store steps as a gallery pick.
			File file = new File(imageUri.getPath());
			if (file.exists()) {
				Bitmap bm;
				FileOutputStream fos;
				try {
					File f = new File(imageUri.getPath());
					bm = PictureUtil.getSmallBitmap(imageUri.getPath());
					File file2 = new File(SDPath.getSDPath(getActivity()),
							"small_" + f.getName());
					fos = new FileOutputStream(file2);
					boolean b = bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
					if (b) {
						SetPicPath(file2.getPath());
					} else {
						SetPicPath(imageUri.getPath());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the path for the slot chosen by Carcurrent and shows it in that slot's view through
	 * BitmapUtils; values other than 1 to 3 are ignored.
	 */
	private void SetPicPath(String path) {
		if (Carcurrent == 1) {
			headCarpath = path;
			BitmapUtils utils = new BitmapUtils(activity);
			utils.display(headCar, headCarpath);
		} else if (Carcurrent == 2) {
			sidesCarpath = path;
			BitmapUtils utils = new BitmapUtils(activity);
			utils.display(sidesCar, sidesCarpath);
		} else if (Carcurrent == 3) {
			rearCarpath = path;
			BitmapUtils utils = new BitmapUtils(activity);
			utils.display(rearCar, rearCarpath);
		}
	}

	/**
	 * Resolves the picked content URI to a file path through the MediaStore DATA column. It
	 * returns null when the resolver gives no cursor, when the cursor has no row, or when the
	 * column is missing. The cursor is closed before returning.
	 */
	private String Selectimage(Intent data) {
		Uri selectedImage = data.getData();
		if (selectedImage != null) {
			String uristr = selectedImage.toString();
			String st8 = uristr.substring(10, uristr.length());
			if (st8.startsWith("com.sec.android.gallery3d")) {
			}
		}
		String[] filepathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(selectedImage,
				filepathColumn, null, null, null);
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
	 * Builds a crop request for a 3:2 image of 480 by 320 px, written as JPEG to the given output
	 * URI and not returned as data; the result uses request code CROPIMAGE.
	 */
	private void cropImageUri(Uri uri, Uri imageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		// 输出图片大小
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 320);
		// 裁剪比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("scale", true);
		// 输出路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		// 输出格式
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROPIMAGE);
	}

	private static final int CROPIMAGE = 3;
}
