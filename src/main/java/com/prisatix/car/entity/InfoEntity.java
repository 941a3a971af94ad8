/*
 * Fields start at Java defaults until a setter runs: null for strings, 0 for ints and false for
 * booleans. An unset count therefore reads as 0 and cannot be told apart from a real zero. Each
 * getter and setter only reads or writes its own field.
 */
package com.prisatix.car.entity;

/**
 * Flat holder for one profile or login response: user fields, store flags and per-state order counts.
 * Setters store values as given, and no field is derived from another.
 */
public class InfoEntity {

	/**
	 * Unlike the other counts, these two are kept as Strings, so callers must parse them before
	 * doing arithmetic and may see null.
	 */
	private String collshopcount;
	private String collproductcount;
	/**
	 * Boolean flags use is-prefixed getters, which gives names such as isIsshop and
	 * isShopisexamine.
	 */
	private boolean isshop;
	/**
	 * The shop id is a String, unlike the int counts, so leading zeros or non-numeric ids are kept
	 * as given.
	 */
	private String shopid;
	private boolean shopisexamine;
	private String address;
	private String msg;
	private String realname;
	private String nickname;
	private String face;
	private String mobile;
	private String memberid;
	/**
	 * Stored as an int, not a boolean, so any value the source sends is kept as is.
	 */
	private int isauthentic;
	/**
	 * Plain int result code with no checking; any value is accepted.
	 */
	private int res;
	/**
	 * The counts from here to daifukuan are plain ints with no bounds check, so negative values
	 * are stored unchanged.
	 */
	private int guanbi;
	private int wancheng;
	private int shouhou;
	private int tuihuo;
	private int huanhuo;
	private int tuikuan;
	private int yipingjia;
	private int daipingjia;
	private int daishouhuo;
	private int daifahuo;
	private int daifukuan;
	
	/**
	 * The shop-prefixed fields are a separate group from the counts above; setting one does not
	 * touch its unprefixed namesake, e.g. setShopdaifahuo(3) leaves getDaifahuo() as it was.
	 */
	private boolean shopisdel;
	private int shopshouhou;
	private int shopdaishouhuo;
	private int shopdaifahuo;
    /**
     * Kept as an int beside the boolean shop flags, so its values are not limited to two states.
     */
    private int shopstatus;
	/**
	 * Accessors are not in field order, so search by name when adding a field and its getter and
	 * setter pair.
	 */
	public int getShouhou() {
		return shouhou;
	}

	public void setShouhou(int shouhou) {
		this.shouhou = shouhou;
	}

	public int getShopstatus() {
		return shopstatus;
	}

	public void setShopstatus(int shopstatus) {
		this.shopstatus = shopstatus;
	}

	public int getShopdaifahuo() {
		return shopdaifahuo;
	}

	public void setShopdaifahuo(int shopdaifahuo) {
		this.shopdaifahuo = shopdaifahuo;
	}

	public int getShopdaishouhuo() {
		return shopdaishouhuo;
	}

	public void setShopdaishouhuo(int shopdaishouhuo) {
		this.shopdaishouhuo = shopdaishouhuo;
	}

	public int getShopshouhou() {
		return shopshouhou;
	}

	public void setShopshouhou(int shopshouhou) {
		this.shopshouhou = shopshouhou;
	}

	public boolean isShopisdel() {
		return shopisdel;
	}

	public void setShopisdel(boolean shopisdel) {
		this.shopisdel = shopisdel;
	}

	public int getDaifukuan() {
		return daifukuan;
	}

	public void setDaifukuan(int daifukuan) {
		this.daifukuan = daifukuan;
	}

	public int getDaifahuo() {
		return daifahuo;
	}

	public void setDaifahuo(int daifahuo) {
		this.daifahuo = daifahuo;
	}

	public int getDaishouhuo() {
		return daishouhuo;
	}

	public void setDaishouhuo(int daishouhuo) {
		this.daishouhuo = daishouhuo;
	}

	public int getDaipingjia() {
		return daipingjia;
	}

	public void setDaipingjia(int daipingjia) {
		this.daipingjia = daipingjia;
	}

	public int getYipingjia() {
		return yipingjia;
	}

	public void setYipingjia(int yipingjia) {
		this.yipingjia = yipingjia;
	}

	public int getTuikuan() {
		return tuikuan;
	}

	public void setTuikuan(int tuikuan) {
		this.tuikuan = tuikuan;
	}

	public int getHuanhuo() {
		return huanhuo;
	}

	public void setHuanhuo(int huanhuo) {
		this.huanhuo = huanhuo;
	}

	public int getTuihuo() {
		return tuihuo;
	}

	public void setTuihuo(int tuihuo) {
		this.tuihuo = tuihuo;
	}

	public int getGuanbi() {
		return guanbi;
	}

	public void setGuanbi(int guanbi) {
		this.guanbi = guanbi;
	}

	public int getWancheng() {
		return wancheng;
	}

	public void setWancheng(int wancheng) {
		this.wancheng = wancheng;
	}

	public boolean isShopisexamine() {
		return shopisexamine;
	}

	public void setShopisexamine(boolean shopisexamine) {
		this.shopisexamine = shopisexamine;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public boolean isIsshop() {
		return isshop;
	}

	public void setIsshop(boolean isshop) {
		this.isshop = isshop;
	}

	public String getCollproductcount() {
		return collproductcount;
	}

	public void setCollproductcount(String collproductcount) {
		this.collproductcount = collproductcount;
	}
	

	public String getCollshopcount() {
		return collshopcount;
	}

	public void setCollshopcount(String collshopcount) {
		this.collshopcount = collshopcount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public int getIsauthentic() {
		return isauthentic;
	}

	public void setIsauthentic(int isauthentic) {
		this.isauthentic = isauthentic;
	}

}
