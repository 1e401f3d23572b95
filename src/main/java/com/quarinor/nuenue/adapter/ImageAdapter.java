package com.quarinor.nuenue.adapter;

/**
 * 只作为字段类型声明（MyStickersCamerasActivity），从未实例化。
 */
public class ImageAdapter {
}
