// Stands in for com.easemob.chat.EMMessage of the Easemob chat SDK (not served): a text with its sender, receiver
// and time.
package com.easemob.chat;

public class EMMessage {
	final String from;
	final String to;
	private final String text;
	private final long time = System.currentTimeMillis();

	EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return time;
	}

	public String getText() {
		return text;
	}
}
