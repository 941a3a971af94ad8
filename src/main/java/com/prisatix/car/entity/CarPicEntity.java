package com.prisatix.car.entity;

import java.util.List;

/**
 * Picture list of a transport post; elements is JSON array text, parsed into picEntity by the caller.
 */
public class CarPicEntity {
	private String elements;
	private List<PicEntity> picEntity;

	public String getElements() {
		return elements;
	}

	public void setElements(String elements) {
		this.elements = elements;
	}

	public List<PicEntity> getPicEntity() {
		return picEntity;
	}

	public void setPicEntity(List<PicEntity> picEntity) {
		this.picEntity = picEntity;
	}
}
