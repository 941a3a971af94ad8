// Stands in for com.easemob.chat.EMConversation of the Easemob chat SDK (not served): a member's texts with one peer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	/** Texts received and not read yet. */
	int unread;

	/** The texts both ways, oldest first. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** The texts received count as read. */
	public void resetUnreadMsgCount() {
		unread = 0;
	}

	void add(EMMessage message, boolean received) {
		messages.add(message);
		if (received) {
			unread++;
		}
	}
}
