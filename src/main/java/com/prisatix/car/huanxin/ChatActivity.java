/*
 * Shows the one-to-one conversation with userId and sends text to it through the chat SDK.
 * onCreate sets the layout, injects views, registers with the app's activity stack and clears the
 * unread count. It then binds the list returned by getAllMessages straight to an ArrayAdapter,
 * which keeps that list itself. Sending hands the text to sendTextMessage and refreshes the
 * adapter, so the list shows whatever that message list now holds.
 */
package com.prisatix.car.huanxin;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.APPCont;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

/**
 * One-to-one chat with the user "userId" (a login name); "chatType" 1 is the single chat, the only
 * kind the app opens. Each text shows under its sender and time, oldest first; opening the chat reads it.
 */
public class ChatActivity extends Activity {
	@ViewInject(R.id.title)
	private TextView title = null;
	@ViewInject(R.id.listview)
	private ListView listview = null;
	@ViewInject(R.id.cont)
	private EditText cont = null;
	private String userId;
	private ArrayAdapter<EMMessage> adapter;

	/**
	 * Bound to both views by ViewUtils.inject in onCreate.
	 */
	@OnClick({ R.id.goback, R.id.send })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.send:
			// Whitespace-only input is ignored and the field left as it is.
			String text = cont.getText().toString().trim();
			if (!"".equals(text)) {
				EMChatManager.getInstance().sendTextMessage(userId, text);
				cont.setText("");
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chatactivity);
		// Must follow setContentView, because injection looks up views in the content; title and
		// listview are only usable after it.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// Paired with popActivity in onDestroy, so the stack holds this screen only while it
		// exists.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		userId = getIntent().getStringExtra("userId");
		title.setText(userId);
		EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
		conversation.resetUnreadMsgCount();
		// Each row's first line is the sender, two spaces and the message time as "MM-dd HH:mm";
		// the second line is the message text.
		adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1,
				conversation.getAllMessages()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				((TextView) row.findViewById(android.R.id.text1))
						.setText(message.getFrom() + "  " + DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
				((TextView) row.findViewById(android.R.id.text2)).setText(message.getText());
				return row;
			}
		};
		listview.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
