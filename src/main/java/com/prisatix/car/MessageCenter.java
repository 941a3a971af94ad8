/*
 * One activity runs in two modes, chosen by the "type" extra. Without it, the screen loads the
 * message types and appends a chat row. With it, the screen loads that type's messages as two-line
 * rows. Both modes reload in onResume. Taps act only in the type list, where a type opens a new
 * MessageCenter in message mode and the chat row picks a local conversation by the time of its
 * first message.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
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
import com.prisatix.car.adapter.MessageCenterAdapter;
import com.prisatix.car.entity.MessagetypeEntity;
import com.prisatix.car.entity.RefundMsgListEntity;
import com.prisatix.car.huanxin.ChatActivity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心: the system message types, each with its latest message and unread count, and a last
 * row for the chats. A type opens this screen again with "type" (and "name"), which lists that
 * type's messages; the chat row opens the conversation begun last.
 */
public class MessageCenter extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.title)
	private TextView title = null;
	@ViewInject(R.id.listview)
	private ListView listview = null;

	private String typeurl = StaticData.SERVER_ADDRESS + "/json/system/messagetype.aspx";
	private String listurl = StaticData.SERVER_ADDRESS + "/json/system/messagelist.aspx";
	/** The message type listed, null for the list of types. */
	private String type;
	private ArrayList<MessagetypeEntity> types;

	@OnClick({ R.id.goback })
	private void OnClicks(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagecenter);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// The mode is fixed for the life of this instance. type also selects the URL in GetData
		// and blocks taps in onItemClick.
		type = getIntent().getStringExtra("type");
		if (type != null) {
			title.setText(getIntent().getStringExtra("name"));
		}
		listview.setOnItemClickListener(this);
	}

	/** Loaded on every return, since reading a type's messages clears its unread count. */
	@Override
	protected void onResume() {
		super.onResume();
		GetData();
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		if (type != null) {
			params.addQueryStringParameter("type", type);
		}
		// The same memberid request goes to the type list or, with "type" added, to that type's
		// message list.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, type == null ? typeurl : listurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.Settoast(MessageCenter.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JsonArray array = (JsonArray) new JsonParser()
									.parse(new JSONObject(arg0.result).getString("elements"));
							if (type == null) {
								types = new Gson().fromJson(array, new TypeToken<List<MessagetypeEntity>>() {
								}.getType());
								// MessageCenterAdapter draws its last row as the chat row.
								types.add(new MessagetypeEntity());
								// The chat SDK's local unread count is passed to the adapter for
								// the chat row, next to the server's per-type counts.
								listview.setAdapter(new MessageCenterAdapter(MessageCenter.this, types,
										EMChatManager.getInstance().getUnreadMsgsCount()));
							} else {
								ShowMessages(array);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void ShowMessages(JsonArray array) {
		// Each message becomes a row whose first line is its title and send date and whose second
		// line is the text.
		ArrayList<RefundMsgListEntity> messages = new Gson().fromJson(array,
				new TypeToken<List<RefundMsgListEntity>>() {
				}.getType());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (RefundMsgListEntity message : messages) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", message.getTitle() + "  " + message.getSenddate());
			row.put("message", message.getMessage());
			rows.add(row);
		}
		listview.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "message" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (type != null) {
			// Message rows do not respond to taps.
			return;
		}
		Intent intent = new Intent();
		// Every position before the last is a server type. For example, 3 types plus the
		// placeholder give a size of 4: positions 0–2 open types and position 3 is the chat row.
		if (position < types.size() - 1) {
			intent.setClass(this, MessageCenter.class);
			intent.putExtra("type", types.get(position).getId());
			intent.putExtra("name", types.get(position).getName());
			startActivity(intent);
			return;
		}
		String userId = null;
		long begun = 0;
		for (Map.Entry<String, EMConversation> entry : EMChatManager.getInstance().getAllConversations().entrySet()) {
			List<EMMessage> msgs = entry.getValue().getAllMessages();
			// A conversation's first message marks when it began; a conversation with no messages
			// counts as time 0.
			long time = msgs.isEmpty() ? 0 : msgs.get(0).getMsgTime();
			// The first conversation is always taken, and a later one replaces it only when it
			// began strictly later. For example, A beginning at 100 and B at 250 gives B, and
			// equal times keep whichever came first in the map.
			if (userId == null || time > begun) {
				userId = entry.getKey();
				begun = time;
			}
		}
		if (userId == null) {
			// With no local conversations there is nothing to open, so only a notice is shown.
			StaticData.Settoast(this, "暂无聊天消息");
		} else {
			intent.setClass(this, ChatActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("chatType", 1);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
