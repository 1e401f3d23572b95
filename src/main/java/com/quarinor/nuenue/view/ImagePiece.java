/*
 * Holds one tile of a split image as a bitmap.
 */
package com.quarinor.nuenue.view;

import android.graphics.Bitmap;

/**
 * 拼图的一块。
 */
public class ImagePiece {
	public Bitmap bitmap;
}
