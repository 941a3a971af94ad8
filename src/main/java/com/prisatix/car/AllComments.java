/*
 * Shows the comments for one product or shop in a pull-to-refresh list. onCreate reads the ids
 * from the intent, registers itself as the refresh listener and triggers a refresh 500 ms later.
 * Each refresh stamps the header time and calls GetproductComments, which posts a request for the
 * first page of 30 comments. On success the "elements" array becomes CommentlistEntity objects,
 * each entity's pic and reply strings are parsed again as nested JSON arrays, and InitComment
 * binds a new adapter. The activity is pushed onto the app's activity manager in onCreate and
 * popped in onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.ShopCommentsAdapter;
import com.prisatix.car.entity.CommentlistEntity;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.entity.ReplyContEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 所有评论
public class AllComments extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Filled by ViewUtils.inject in onCreate and null before that, so nothing that touches the
	 * list may run earlier.
	 */
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview = null;
	private ShopCommentsAdapter adapter;
	/**
	 * Replaced as a whole on every successful response and never appended to, so the list always
	 * holds only the latest page.
	 */
	private ArrayList<CommentlistEntity> commentlistEntities;
	private PullToRefreshBase.Mode CurrentMode;
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/comment/list.aspx";
	/**
	 * Product id from the intent; when it is null the request filters by shopid instead.
	 */
	private String id;
	private String shopid;

	@OnClick({ R.id.goback })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allcomments);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		id = getIntent().getStringExtra("id");
		shopid = getIntent().getStringExtra("shopid");
		APPCont.getInstance().getActivityManager().pushActivity(this);
		listview.setOnRefreshListener(this);
		// setRefreshing calls back into onRefresh, so this delayed post is what starts the first
		// load, 500 ms after creation.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				listview.setRefreshing();
			}
		}, 500);
	}

	private void GetproductComments() {
		RequestParams rp = new RequestParams();
		// productid takes priority; shopid is sent only when the "id" extra was absent, whatever
		// its own value.
		if (id != null) {
			rp.addQueryStringParameter("productid", id);
		} else {
			rp.addQueryStringParameter("shopid", shopid);
		}
		// Only page 1 of 30 items is requested, so a product with 45 comments shows its first 30.
		rp.addQueryStringParameter("ps", "30"); // 每页条数
		rp.addQueryStringParameter("pn", "1"); // 页面的索引
		final HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
				// Ends the refresh animation before the toast so the header collapses on failure
				// too.
				listview.onRefreshComplete();
				StaticData.Settoast(AllComments.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Ends the refresh first, so the header closes even if parsing below throws.
				listview.onRefreshComplete();
				Log.e("===评论", arg0.result);
				try {
					JSONObject jsonobj = new JSONObject(arg0.result);
					// A missing "elements" key throws JSONException, which the catch logs, leaving
					// the previous adapter in place.
					String elements = jsonobj.getString("elements");
					Gson gson = new Gson();
					JsonParser jp = new JsonParser();
					// 评论数据
					JsonArray ja = (JsonArray) jp.parse(elements);
					commentlistEntities = gson.fromJson(ja,
							new TypeToken<List<CommentlistEntity>>() {
							}.getType());
					// Each entity's pic and reply fields hold JSON array text, so they are parsed
					// a second time and stored as picarry and replyarry for the adapter.
					for (int i = 0; i < commentlistEntities.size(); i++) {
						// 评论的图片数据
						JsonArray jasize = (JsonArray) jp
								.parse(commentlistEntities.get(i).getPic());
						ArrayList<PicEntity> picret = gson.fromJson(
								jasize, new TypeToken<List<PicEntity>>() {
								}.getType());
						commentlistEntities.get(i).setPicarry(
								picret);
						// 评论的回复数据
						JsonArray replysize = (JsonArray) jp
								.parse(commentlistEntities.get(i).getReply());
						ArrayList<ReplyContEntity> replyret = gson.fromJson(
								replysize,
								new TypeToken<List<ReplyContEntity>>() {
								}.getType());
						commentlistEntities.get(i).setReplyarry(
								replyret);
					}
					InitComment();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void InitComment() {
		// A fresh adapter over the newly parsed list is set on every load instead of updating the
		// old one.
		adapter = new ShopCommentsAdapter(this, commentlistEntities,null);
		listview.setAdapter(adapter);

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Current date and time in abbreviated form, shown as the last-updated text in the refresh
		// header.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		CurrentMode = refreshView.getCurrentMode();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		GetproductComments();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the pushActivity call in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
