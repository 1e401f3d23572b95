package com.quarinor.nuenue.bean;

/**
 * 贴纸的一张图片名（"images" 数组的一项）。
 */
public class ImagesBean {
	private String img;

	public void setImg(String img) {
		this.img = img;
	}
}
