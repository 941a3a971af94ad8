/*
 * Holds one car of a member with both display names and ids for brand and model, plus
 * displacement, life, road time, tire size, image and isdefault. It implements Serializable, so
 * the whole object can be written to a stream and rebuilt; every field is a String, which keeps
 * that possible.
 */
package com.prisatix.car.entity;

import java.io.Serializable;

/**
 * One car of a member; travels in an Intent as Serializable.
 */
public class Models implements Serializable {
	/**
	 * An explicit version id keeps the stream form stable; without it Java computes one from the
	 * class shape, and changing fields would make older streams unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String brand;
	private String brandid;
	private String model;
	private String modelid;
	private String displacement;
	private String life;
	private String roadtime;
	private String tiresize;
	private String imgurl;
	private String isdefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public String getLife() {
		return life;
	}

	public void setLife(String life) {
		this.life = life;
	}

	public String getRoadtime() {
		return roadtime;
	}

	public void setRoadtime(String roadtime) {
		this.roadtime = roadtime;
	}

	public String getTiresize() {
		return tiresize;
	}

	public void setTiresize(String tiresize) {
		this.tiresize = tiresize;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
