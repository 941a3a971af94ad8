package com.easemob.chat;

import com.easemob.EMConnectionListener;

import java.util.List;

/** Test access to the chat stand-in: the connection listener the app registered last. */
public final class Chats {
	private Chats() {
	}

	public static EMConnectionListener listener() {
		List<EMConnectionListener> listeners = EMChatManager.getInstance().connectionListeners;
		return listeners.get(listeners.size() - 1);
	}
}
