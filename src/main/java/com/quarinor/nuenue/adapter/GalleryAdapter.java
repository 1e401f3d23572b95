package com.quarinor.nuenue.adapter;

/**
 * 只作为字段类型声明（MyQuestionActivity、MyAnswerActivity、MyCommentsActivity），从未实例化。
 */
public class GalleryAdapter {
}
