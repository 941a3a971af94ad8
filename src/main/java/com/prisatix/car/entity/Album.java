/*
 * Mutable holder pairing a name and a cover URL with an int count; the constructor sets all three,
 * and each m-prefixed getter and setter reads or replaces one field directly.
 */
package com.prisatix.car.entity;

public class Album {
	private String name;
	private String coverUrl;
	private int num;
      public Album(String mName, String mCoverUrl,  int mNum) {
        name = mName;
        coverUrl = mCoverUrl;
        num = mNum;
    }

    public String getmName() {
        return name;
    }

    public void setmName(String mName) {
        this.name = mName;
    }

    public String getmCoverUrl() {
        return coverUrl;
    }

    public void setmCoverUrl(String mCoverUrl) {
        this.coverUrl = mCoverUrl;
    }


    public int getmNum() {
        return num;
    }

    public void setmNum(int mNum) {
        this.num = mNum;
    }
}
