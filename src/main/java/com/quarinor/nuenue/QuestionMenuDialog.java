package com.quarinor.nuenue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarinor.nuenue.unti.CreatBitmap;

/**
 * Bottom menu for the composed sticker picture of StickersCameraActivity (layout qs_munu, as
 * view.QuestionURLMenuDialog). It shares the picture through the system share sheet, as that one
 * shares a link, or saves it to the gallery; a tap outside or back closes it.
 */
public class QuestionMenuDialog extends Dialog {

	public interface OnCustomDialogListener {
		void back();
	}

	private Context context;
	private Bitmap image;
	private OnCustomDialogListener listener;

	/**
	 * (context, theme, title, questionId, screenWidth, screenHeight, type, image, url, listener):
	 * title, questionId, screen size, type and url are kept for the caller's signature only.
	 */
	public QuestionMenuDialog(Context context, int theme, String title,
			int questionId, int screenWidth, int screenHeight, int type,
			Bitmap image, String url, OnCustomDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.image = image;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qs_munu);
		setCanceledOnTouchOutside(true);
		// 分享：存进相册，再用系统的分享面板发出这张图
		View.OnClickListener share = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(CreatBitmap.saveImageToGallery(context, image)));
				context.startActivity(Intent.createChooser(intent, "分享到"));
				dismiss();
			}
		};
		for (int id : new int[] { R.id.qs_qzone, R.id.qs_weibo, R.id.qs_weixin, R.id.qs_weixin_zone, R.id.qs_douban }) {
			findViewById(id).setOnClickListener(share);
		}
		TextView save = (TextView) findViewById(R.id.deletelayout);
		save.setText("保存到相册");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (image != null) {
					CreatBitmap.saveImageToGallery(context, image);
					Intent intent = new Intent(context, TopDialog.class);
					intent.putExtra("type", 0);
					intent.putExtra("text", "保存成功。");
					context.startActivity(intent);
				}
				dismiss();
				if (listener != null) {
					listener.back();
				}
			}
		});
	}
}
