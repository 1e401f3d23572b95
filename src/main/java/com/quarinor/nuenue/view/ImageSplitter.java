package com.quarinor.nuenue.view;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

/**
 * 把图片切成 rows 行 cols 列的小块，按行优先排列（第 i 块在第 i / cols 行、第 i % cols 列）。
 * 除不尽的右边和下边剩余像素被舍去。
 */
public final class ImageSplitter {

	public static List<ImagePiece> split(Bitmap bitmap, int rows, int cols) {
		List<ImagePiece> pieces = new ArrayList<ImagePiece>(rows * cols);
		int pieceWidth = bitmap.getWidth() / cols;
		int pieceHeight = bitmap.getHeight() / rows;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				ImagePiece piece = new ImagePiece();
				piece.bitmap = Bitmap.createBitmap(bitmap, j * pieceWidth, i * pieceHeight,
						pieceWidth, pieceHeight);
				pieces.add(piece);
			}
		}
		return pieces;
	}
}
