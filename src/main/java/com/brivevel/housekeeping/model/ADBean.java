/*
 * Plain holder for one banner page: an id, a network image URL and a local drawable id.
 * BannerAdapter reads it and uses a non-zero imgPath in preference to imgUrl.
 */
package com.brivevel.housekeeping.model;

/**
 * 首页广告条的一页：网络图片地址或本地图片资源
 */
public class ADBean {

	private String id;
	// 网络图片地址
	private String imgUrl;
	// 本地图片资源id
	private int imgPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getImgPath() {
		return imgPath;
	}

	public void setImgPath(int imgPath) {
		this.imgPath = imgPath;
	}
}
