// Stands in for com.easemob.chat.EMChatManager of the Easemob chat SDK (not served): sign-in,
// sign-out, connection listeners and one-to-one text conversations kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

public class EMChatManager {
	/** Error code of a login without user name or password. */
	private static final int INVALID_USER = -1005;
	private static final EMChatManager instance = new EMChatManager();

	final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	/** Texts sent in this session, per user they were sent to, in the order the conversations began. */
	private final Map<String, List<String>> conversations = new LinkedHashMap<String, List<String>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs in on a background thread: any non-empty user name and password are accepted. */
	public void login(final String user, final String pwd, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd);
				if (EMChat.getInstance().isDebugMode()) {
					Log.d("EMChatManager", "login " + user + (ok ? " ok" : " refused"));
				}
				if (ok) {
					callback.onSuccess();
				} else {
					callback.onError(INVALID_USER, "用户名或密码错误");
				}
			}
		}).start();
	}

	/** Signs out; the signed-out user's conversations are dropped. */
	public void logout(EMCallBack callback) {
		conversations.clear();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	/** Conversations live in memory for the session only, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** Sends text to toUser; with no chat server it is only added to that conversation. */
	public void sendTextMessage(String toUser, String text) {
		getConversation(toUser).add(text);
	}

	/** The texts sent to user, oldest first. */
	public List<String> getConversation(String user) {
		List<String> messages = conversations.get(user);
		if (messages == null) {
			messages = new ArrayList<String>();
			conversations.put(user, messages);
		}
		return messages;
	}

	/** The conversations of this session by user, oldest first. */
	public Map<String, List<String>> getAllConversations() {
		return conversations;
	}

	/** No message ever comes in without a chat server, so none is unread. */
	public int getUnreadMsgsCount() {
		return 0;
	}
}
