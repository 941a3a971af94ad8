/*
 * Searches products by a keyword that is typed or dictated, and shows paged results in a
 * pull-to-refresh list. Holding the voice button starts the speech recognizer, whose results are
 * merged by their sn key and written into the search box; releasing the button stops listening.
 * The search button and pull-down refresh reset the page number to 1 and load with type DROPDOWN,
 * which replaces the list. Reaching the last item loads the next page with PULLDOWN, which
 * appends. Each successful load advances the shared pn field, and tapping a product opens its
 * detail screen with the product id.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.CommodityAdapter;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.JsonParsers;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnTouchListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener {
	@ViewInject(R.id.search_ed)
	private EditText search_ed;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listView;
	private PullToRefreshBase.Mode CurrentMode;
	@ViewInject(R.id.voice_button)
	private LinearLayout voice_button;
	@ViewInject(R.id.vocie_icon)
	private ImageView vocie_icon;
	/**
	 * Window attributes are kept so the touch handler can dim the window to half opacity while
	 * recording and restore it afterwards.
	 */
	private WindowManager.LayoutParams lp;
	private SpeechRecognizer mIat;
	/**
	 * Dictation segments keyed by their sn value; the LinkedHashMap keeps insertion order, so the
	 * joined text follows the order in which segments first arrived.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private CommodityAdapter adapter;
	@OnClick({ R.id.goback, R.id.seach_button })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.seach_button:
			// Resetting pn restarts at page 1. Type 0 is DROPDOWN, so results replace the list,
			// and insearch true leaves the refresh indicator alone.
			pn = 1;
			HttpSearch(0, true);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//科大讯飞id
		SpeechUtility.createUtility(getApplicationContext(), "appid="+ "YOUR_APP_ID");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchactivity);
		// Injection binds search_ed, listView, voice_button and vocie_icon, so the listener calls
		// below depend on it running first.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		listView.setOnItemClickListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.setOnRefreshListener(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	private void initview() {
		lp = getWindow().getAttributes();
		voice_button.setOnTouchListener(this);
		// One recognizer serves the whole activity and is released in onDestroy.
		mIat = SpeechRecognizer.createRecognizer(SearchActivity.this, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 按下语音识别按钮
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clearing the stored segments makes the box show only this press's dictation.
			mIatResults.clear();
			// 设置参数
			setParam();
			// Parameters are reapplied on every press, just before listening starts.
			mIat.startListening(mRecognizerListener);
			vocie_icon.setVisibility(View.VISIBLE);
			lp.alpha = .5f;
			getWindow().setAttributes(lp);
			break;
		// 松开语音识别按钮
		case MotionEvent.ACTION_UP:
		// CANCEL is handled like UP, so recognition stops and the window is restored even when the
		// gesture is taken away from the button.
		case MotionEvent.ACTION_CANCEL:
			mIat.stopListening();
			vocie_icon.setVisibility(View.GONE);
			lp.alpha =1;
			getWindow().setAttributes(lp);
			break;
		}
		// Returning true consumes the DOWN event, so this view keeps receiving the UP or CANCEL
		// that ends the gesture.
		return true;
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);
		// 设置识别引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

		// printResult later strips the full-stop character from the assembled text.
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "5000");

		// 设置音频保存格式和路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// Every session records to this same path under the directory that SDPath returns.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, SDPath.getSDPath(this)
				+ "/msc/iat.wav");
	}

	/**
	 * 听写监听器。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			Log.e("RecognizerListener", "开始听写");

		}

		@Override
		public void onError(SpeechError error) {
			// Only the error text is shown; the icon and the dimmed window are reset only when the
			// button is released.
			Toast.makeText(SearchActivity.this,
					error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			Log.e("RecognizerListener", "结束");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.e("RecognizerListener", results.toString());

			// Every result, partial or final, is merged the same way; isLast is not checked.
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.d("返回音频数据", "返回音频数据：" + volume);
			// Runs on every volume report, so the icon tracks loudness while the button is held.
			setvoicesize(volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 设置音量大小动画
	 * 
	 * @param volume
	 */
	private void setvoicesize(int volume) {
		// Buckets are three units wide; for example volume 8 fails the checks for 4 and 7 but
		// passes the check for 10, giving icon_voice_3. Volume 25 or more shows icon_voice_9.
		if (volume < 4) {
			vocie_icon.setImageResource(R.drawable.icon_voice_1);
		} else if (volume < 7) {
			vocie_icon.setImageResource(R.drawable.icon_voice_2);
		} else if (volume < 10) {
			vocie_icon.setImageResource(R.drawable.icon_voice_3);
		} else if (volume < 13) {
			vocie_icon.setImageResource(R.drawable.icon_voice_4);
		} else if (volume < 16) {
			vocie_icon.setImageResource(R.drawable.icon_voice_5);
		} else if (volume < 19) {
			vocie_icon.setImageResource(R.drawable.icon_voice_6);
		} else if (volume < 22) {
			vocie_icon.setImageResource(R.drawable.icon_voice_7);
		} else if (volume < 25) {
			vocie_icon.setImageResource(R.drawable.icon_voice_8);
		} else {
			vocie_icon.setImageResource(R.drawable.icon_voice_9);
		}
	}

	private void printResult(RecognizerResult results) {
		// The text comes from the helper parser, while sn is read separately from the same raw
		// JSON.
		String text = JsonParsers.parseIatResult(results.getResultString());
		
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			// A result whose sn matches a stored one replaces that segment's text. If parsing
			// fails, sn stays null and the text goes under the null key, which HashMap allows.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);
		Log.e("====", results.getResultString() + "----" + sn + "---" + text);
		StringBuffer resultBuffer = new StringBuffer();
		// The full text is rebuilt from every stored segment, in insertion order, on each result.
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		search_ed.setText(resultBuffer.toString().replace("。", ""));
	}

	private String url = StaticData.SERVER_ADDRESS + "/json/product/list.aspx";
	private ArrayList<ProductEntity> showproductEntities = new ArrayList<ProductEntity>();
	/**
	 * Next page to request. It is set to 1 before a fresh search and raised by initdata after each
	 * successful load: a first search sends pn=1 and leaves it at 2, so the next last-item load
	 * asks for page 2.
	 */
	private int pn = 1;
	
	@SuppressWarnings("deprecation")
	private void HttpSearch(int type, boolean insearch) {
		// Blank or whitespace-only text stops here with a toast and sends no request.
		if ("".equals(search_ed.getText().toString().trim())) {
			StaticData.Settoast(this, "请输入内容");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("kw", search_ed.getText().toString()
					.trim());
			params.addQueryStringParameter("type", "1");
			// Ten products per page.
			params.addQueryStringParameter("ps", "10");
			params.addQueryStringParameter("pn", String.valueOf(pn));
			// Sends the stored province, or an empty value when none is set.
			params.addQueryStringParameter(
					"city",
					TextUtils.isEmpty(StaticData.provincial) ? ""
							: StaticData.provincial);
			PostParams(params, type, insearch);
		}
	}

	@SuppressWarnings({ "deprecation" })
	private void PostParams(RequestParams params, final int type ,final  boolean insearch) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(SearchActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
						// Only the pull-to-refresh path passes insearch false, and that path has a
						// refresh indicator to close.
						if (!insearch) {
							listView.onRefreshComplete();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.e("====", response.result);
						if (!insearch) {
							listView.onRefreshComplete();
						}
						try {
							JSONObject object = new JSONObject(response.result);
							// Same reply shape as the list endpoint. A parse failure only prints
							// the stack trace, so the shown list and pn stay unchanged.
							String elements = object.getString("elements");

							Gson gson = new Gson(); // 实例化GSON对象
							JsonParser parsernew = new JsonParser();
							JsonArray array = (JsonArray) parsernew
									.parse(elements);
							List<ProductEntity> productEntities = gson
									.fromJson(
											array,
											new TypeToken<List<ProductEntity>>() {
											}.getType());
							initdata(type, productEntities);

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	private void initdata(int type, List<ProductEntity> productEntities) {
		// Incremented on every successful load, including one that returns no items.
		pn++;
		// DROPDOWN, or any type before an adapter exists, replaces the list and builds a new
		// adapter. Any other type appends to the existing list and only notifies the adapter.
		if (type == DROPDOWN || adapter == null) {
			showproductEntities.clear();
			showproductEntities.addAll(productEntities);
			BitmapUtils bitmapUtils = new BitmapUtils(SearchActivity.this);
			listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
					false, true));
			adapter = new CommodityAdapter(SearchActivity.this,
					showproductEntities, bitmapUtils);
			listView.setAdapter(adapter);
		} else {
			showproductEntities.addAll(productEntities);
			adapter.notifyDataSetChanged();
		}
		// The check covers the whole shown list, so an empty extra page appended after earlier
		// results shows no toast.
		if (showproductEntities.size() == 0) {
			StaticData.Settoast(SearchActivity.this, "暂无该条件的商品");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("id",
				((ProductEntity) parent.getItemAtPosition(position)).getId());
		intent.setClass(SearchActivity.this, ProductsForDetails.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Cancels any session in progress, then releases the recognizer before the activity is
		// torn down.
		if (mIat != null) {
			mIat.cancel();
			mIat.destroy();
		}
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

	/**
	 * Type values passed through HttpSearch to initdata: DROPDOWN (0) replaces the list, PULLDOWN
	 * (1) appends to it.
	 */
	private static final int PULLDOWN = 1;
	private static final int DROPDOWN = 0;

	@Override
	public void onLastItemVisible() {
		// pn is not reset here, so the page loaded next is appended after the current results.
		HttpSearch(PULLDOWN, true);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Current date and time in abbreviated form, shown as the refresh header's last-updated
		// label.
		String label = DateUtils.formatDateTime(
				getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		CurrentMode = refreshView.getCurrentMode();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Refreshing always restarts at page 1 and replaces the list through DROPDOWN.
		pn = 1;
		HttpSearch(DROPDOWN, false);
	}
}
