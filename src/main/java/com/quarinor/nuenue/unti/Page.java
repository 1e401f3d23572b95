/*
 * addPage does nothing and Page holds no state, so calls have no effect.
 */
package com.quarinor.nuenue.unti;

/**
 * 评论列表每加载一页调用 addPage。页数没有人读，所以不记。
 */
public class Page {

	public void addPage() {
	}
}
