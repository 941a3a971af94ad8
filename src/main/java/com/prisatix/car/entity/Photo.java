package com.prisatix.car.entity;

import java.io.Serializable;

/**
 * A local picture path and whether it is selected; travels in an Intent as Serializable.
 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String photoPath;
	private boolean selected;

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
