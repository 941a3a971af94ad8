// Stands in for com.easemob.chat.EMChatManager of the Easemob chat SDK (not served): the chat service in this
// process. It remembers who is signed in and keeps every member's one-to-one text conversations, which outlive a
// sign-out as they would on the service; a text sent goes into the sender's and the receiver's conversation.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;

public class EMChatManager {
	/** Error code of a login without user name or password. */
	private static final int INVALID_USER = -1005;
	private static final EMChatManager instance = new EMChatManager();

	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	/** Each member's conversations by peer, in the order they began. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** The member signed in on this device, null when none. */
	private volatile String user;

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
					EMChatManager.this.user = user;
					callback.onSuccess();
				} else {
					callback.onError(INVALID_USER, "用户名或密码错误");
				}
			}
		}).start();
	}

	/** Signs out; the conversations stay on the service. */
	public void logout(EMCallBack callback) {
		user = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * The signed-in account signed in on another device: the service drops this device's connection and tells its
	 * listeners so.
	 */
	public void loginOnOtherDevice() {
		if (user != null) {
			user = null;
			for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
				listener.onDisconnected(EMError.CONNECTION_CONFLICT);
			}
		}
	}

	/** The conversations are kept by the service in this process, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** Sends text from the signed-in member to toUser. */
	public synchronized void sendTextMessage(String toUser, String text) {
		EMMessage message = new EMMessage(user, toUser, text);
		conversation(message.from, message.to).add(message, false);
		conversation(message.to, message.from).add(message, true);
	}

	/** The signed-in member's conversation with user. */
	public synchronized EMConversation getConversation(String user) {
		return conversation(this.user, user);
	}

	/** The signed-in member's conversations that hold texts, by peer, in the order they began. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> all = new LinkedHashMap<String, EMConversation>();
		for (Map.Entry<String, EMConversation> e : conversations(user).entrySet()) {
			if (!e.getValue().getAllMessages().isEmpty()) {
				all.put(e.getKey(), e.getValue());
			}
		}
		return all;
	}

	/** The texts the signed-in member received and has not read. */
	public synchronized int getUnreadMsgsCount() {
		int n = 0;
		for (EMConversation c : conversations(user).values()) {
			n += c.unread;
		}
		return n;
	}

	private Map<String, EMConversation> conversations(String member) {
		Map<String, EMConversation> m = conversations.get(member);
		if (m == null) {
			m = new LinkedHashMap<String, EMConversation>();
			conversations.put(member, m);
		}
		return m;
	}

	private EMConversation conversation(String member, String peer) {
		EMConversation c = conversations(member).get(peer);
		if (c == null) {
			c = new EMConversation();
			conversations(member).put(peer, c);
		}
		return c;
	}
}
