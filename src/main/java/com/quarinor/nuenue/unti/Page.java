package com.quarinor.nuenue.unti;

/**
 * 分页计数，从第 1 页开始。
 */
public class Page {

	private int page = 1;

	/** 又加载了一页 */
	public void addPage() {
		page++;
	}
}
