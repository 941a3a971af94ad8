package com.prisatix.car.entity;

/**
 * One shop reply to a comment.
 */
public class ReplyContEntity {
	private String contents;

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
