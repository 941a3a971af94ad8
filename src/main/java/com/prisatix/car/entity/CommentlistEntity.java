/*
 * Holds one comment in two forms: pic and reply as the raw text, and picarry and replyarry as
 * lists built from them. The text fields and the lists are independent, so setting one never
 * updates the other; a caller that changes pic must rebuild picarry itself. The lists are returned
 * as stored, not copied.
 */
package com.prisatix.car.entity;

import java.util.ArrayList;

/**
 * One comment; pic and reply are JSON array text, parsed into picarry and replyarry by the caller.
 */
public class CommentlistEntity {
	private String id;
	private String nickname;
	private String userimg;
	private String contents;
	/**
	 * Score is text; parse it before any arithmetic.
	 */
	private String productscore;
	private String date;
	private String pic;
	private String reply;
	/**
	 * Null until a caller parses pic and sets it, so readers must check for null when pic was
	 * empty or never parsed.
	 */
	private ArrayList<PicEntity> picarry;
	private ArrayList<ReplyContEntity> replyarry;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getProductscore() {
		return productscore;
	}

	public void setProductscore(String productscore) {
		this.productscore = productscore;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public ArrayList<PicEntity> getPicarry() {
		return picarry;
	}

	public void setPicarry(ArrayList<PicEntity> picarry) {
		this.picarry = picarry;
	}

	public ArrayList<ReplyContEntity> getReplyarry() {
		return replyarry;
	}

	public void setReplyarry(ArrayList<ReplyContEntity> replyarry) {
		this.replyarry = replyarry;
	}
}
