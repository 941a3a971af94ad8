/*
 * Shows the comments of one shop and lets the user reply to a comment. Loading starts half a
 * second after onCreate by forcing the pull-to-refresh header, which calls onRefresh and then
 * GetData. The response is mapped to CommentlistEntity objects, whose pic and reply strings are
 * parsed again into lists. The adapter is given mHandle; a message carrying a row index shows the
 * input box and records that comment's id. The editor action then checks the text,
 * SeedCommentsContans posts it, and a successful reply is appended locally.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

/*
 * 店铺评论详情页面
 */
public class ShopCommentsActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, TextView.OnEditorActionListener {

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview = null;
	private PullToRefreshBase.Mode CurrentMode;
	private String listurl = StaticData.SERVER_ADDRESS // 评论列表接口
			+ "/json/comment/list.aspx";
	private String shopid; // 店铺id
	/**
	 * Rebuilt on each load; the position and cmid chosen in mHandle refer to entries of this list.
	 */
	private ArrayList<CommentlistEntity> commentlistEntities; // 评论列表到实体类
	private ShopCommentsAdapter adapter; // 评论列表的适配器
	@ViewInject(R.id.reply_layout)
	private LinearLayout reply_layout = null;
	@ViewInject(R.id.ed_view)
	private EditText ed_view = null;
	/**
	 * Set by mHandle from msg.arg1 and used on the reply success path to find the row to append
	 * to.
	 */
	private int position; // 当前条目的索引
	private String cmid; // 评论id
	private String url=StaticData.SERVER_ADDRESS // 提交评论的接口
			+"/json/comment/add.aspx";
	@OnClick({ R.id.goback })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopcommentsactivity);
		ViewUtils.inject(ShopCommentsActivity.this);
		SetState.setTranslucentStatus(ShopCommentsActivity.this);
		APPCont.getInstance().getActivityManager()
				.pushActivity(ShopCommentsActivity.this);
		// The shop id from the Intent extra "id" is the only filter GetData sends.
		shopid = getIntent().getStringExtra("id");
		listview.setOnRefreshListener(this);
		// After 500 ms, setRefreshing shows the header and fires onRefresh, so the first load goes
		// through the same path as a manual pull.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setRefreshing();
			}
		}, 500);
		ed_view.setOnEditorActionListener(this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Builds a short date-and-time label with abbreviated names for the header's last-updated
		// text.
		int mask = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_ABBREV_ALL;
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), mask);
		CurrentMode = refreshView.getCurrentMode();
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		GetData();
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		// 条件筛选
		params.addQueryStringParameter("shopid", shopid);
		// 和分页属性
		params.addQueryStringParameter("ps", "1000");
		// Together with ps=1000, each refresh asks for page 1 only, up to 1000 comments, and
		// replaces the whole list.
		params.addQueryStringParameter("pn", "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, listurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Both callbacks end the refresh animation first; no dialog is used, as
						// the header shows the progress.
						listview.onRefreshComplete();
						StaticData.Settoast(ShopCommentsActivity.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listview.onRefreshComplete();
						Log.e("===评论", responseInfo.result);
						try {
							JSONObject JSON = new JSONObject(
									responseInfo.result);
							// elements is read back as a string, parsed again into a JsonArray and
							// mapped to CommentlistEntity through a TypeToken.
							String elements = JSON.getString("elements");
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray arrjson = (JsonArray) parser
									.parse(elements);
							commentlistEntities = gson
									.fromJson(
											arrjson,
											new TypeToken<List<CommentlistEntity>>() {
											}.getType());
							// Each comment holds pic and reply as JSON text. Each string is parsed
							// as an array and mapped, and the results are stored with setPicarry
							// and setReplyarry for the adapter to use.
							for (int i = 0; i < commentlistEntities.size(); i++) {
								// 图片解析
								JsonArray arrjsonpic = (JsonArray) parser
										.parse(commentlistEntities.get(i)
												.getPic());
								ArrayList<PicEntity> picEntities = gson
										.fromJson(
												arrjsonpic,
												new TypeToken<List<PicEntity>>() {
												}.getType());
								commentlistEntities.get(i).setPicarry(
										picEntities);

								// 回复解析
								JsonArray arrjsonreply = (JsonArray) parser
										.parse(commentlistEntities.get(i)
												.getReply());
								ArrayList<ReplyContEntity> replyContEntities = gson
										.fromJson(
												arrjsonreply,
												new TypeToken<List<ReplyContEntity>>() {
												}.getType());
								commentlistEntities.get(i).setReplyarry(
										replyContEntities);
							}
							// Reached only when the response and every nested array parse; a
							// JSONException skips it, and the old list stays.
							InitComment(); // 初始化评论数据
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/*
	 * 初始化评论列表的方法
	 */
	private void InitComment() {
		// mHandle is passed so rows can ask for a reply; as a field initialiser it already exists
		// when this runs.
		adapter = new ShopCommentsAdapter(ShopCommentsActivity.this,
				commentlistEntities, mHandle);
		listview.setAdapter(adapter);

	}

	/**
	 * Gets the row index in msg.arg1, so arg1 2 targets the third comment. It shows the reply bar,
	 * hints the nickname, focuses the box, toggles the soft keyboard and stores that comment's id
	 * in cmid.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			position = msg.arg1;
			reply_layout.setVisibility(View.VISIBLE);
			ed_view.setVisibility(View.VISIBLE);
			String nickname = commentlistEntities.get(position).getNickname();
			// With an empty nickname, trim drops the trailing space and leaves just the prefix.
			ed_view.setHint(("回复 " + nickname).trim());
			ed_view.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) ed_view
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput shows the keyboard if it is hidden and hides it if it is already
			// shown.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			cmid = commentlistEntities.get(position).getId();
		};
	};

	/**
	 * 提交评论内容
	 */
	private void SeedCommentsContans() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid); // 用户id
		// cmid comes from the last row tapped, so the reply is posted under that comment.
		params.addQueryStringParameter("pid", cmid); // 评论的id
		// The text is read here for sending; onSuccess reads the box again to build the local
		// reply.
		params.addQueryStringParameter("replycontents", ed_view.getText()
				.toString().trim()); // 内容
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(ShopCommentsActivity.this, "正在回复");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ShopCommentsActivity.this, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("===", responseInfo.result);
						StaticData.DissDialog();
						try {
							JSONObject JSON = new JSONObject(
									responseInfo.result);
							// The server's msg is shown for every answer that parses, whether it
							// succeeded or not.
							String msg = JSON.getString("msg");
							StaticData.Settoast(ShopCommentsActivity.this, msg);
							if (JSON.getInt("res") == 1) {
								// On res 1, a ReplyContEntity holding only the contents is
								// appended to the row chosen by position, and the adapter redraws,
								// so the reply appears without a reload. The input box is then
								// hidden, while the reply bar stays visible.
								ReplyContEntity replyContEntity = new ReplyContEntity();
								replyContEntity.setContents(ed_view.getText()
										.toString().trim());
								commentlistEntities.get(position)
										.getReplyarry().add(replyContEntity);
								adapter.notifyDataSetChanged(); // 更新数据
								ed_view.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 输入框回车事件的处理
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires for any editor action; blank or whitespace-only text only shows a toast and sends
		// nothing.
		if ("".equals(ed_view.getText().toString().trim())) {
			StaticData.Settoast(ShopCommentsActivity.this, "请填写评论内容");
		} else {
			SeedCommentsContans();// 提交评论内容
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden right after the request starts, before the answer arrives.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
		}
		// Returning true consumes the action in both branches.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager()
				.popActivity(ShopCommentsActivity.this);
	}

}
