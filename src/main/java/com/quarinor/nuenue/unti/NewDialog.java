/*
 * Sets the text, then by type hides or wires the login button and the confirm/cancel pair. Tapping
 * top_rel cancels the dialog in every type.
 */
package com.quarinor.nuenue.unti;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.quarinor.nuenue.LoginActivity;
import com.quarinor.nuenue.R;

/**
 * 顶部弹出的提示框，和 TopDialog 用同一个布局。
 * type 0：只显示文字，约 1 秒后自动关闭；1：显示“登录”；2：显示确定/取消按钮。
 */
public class NewDialog extends Dialog {

	private int type;
	private String content;

	public NewDialog(Context context, int theme, int type, String content) {
		super(context, theme);
		this.type = type;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_new);
		((TextView) findViewById(R.id.dialognew_text)).setText(content);
		View typeTwo = findViewById(R.id.type_two);
		View login = findViewById(R.id.login);
		findViewById(R.id.top_rel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Confirm dismisses while cancel and top_rel cancel, so an OnCancelListener fires only for
		// those two, while an OnDismissListener fires for all three.
		if (type == 2) {
			login.setVisibility(View.GONE);
			findViewById(R.id.newsure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			findViewById(R.id.newcancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		} else if (type == 1) {
			typeTwo.setVisibility(View.GONE);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getContext().startActivity(new Intent(getContext(), LoginActivity.class));
					dismiss();
				}
			});
		} else {
			// Any type other than 1 or 2 hides both button groups, but only type 0 closes itself;
			// type 3, for example, stays until tapped.
			typeTwo.setVisibility(View.GONE);
			login.setVisibility(View.GONE);
			if (type == 0) {
				// The isShowing check skips cancel if the dialog was already closed within the
				// second.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isShowing()) {
							cancel();
						}
					}
				}, 1000);
			}
		}
	}
}
