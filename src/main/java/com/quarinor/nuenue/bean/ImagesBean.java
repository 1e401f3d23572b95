/*
 * Accepts an image name and discards it; the object holds no state.
 */
package com.quarinor.nuenue.bean;

/**
 * 贴纸的一张图片名（"images" 数组的一项）。调用者只设不读，所以不保存。
 */
public class ImagesBean {

	public void setImg(String img) {
	}
}
