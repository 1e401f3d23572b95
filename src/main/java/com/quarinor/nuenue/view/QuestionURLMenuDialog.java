/*
 * Shows a bottom menu whose optional top row closes or reports a question through a POST, and
 * whose five share buttons all send one link through the system chooser. The constructors only
 * store arguments. onCreate inflates the layout and uses type to decide whether the top row shows
 * the title or is hidden. onClick sends for the top row and shares for every other button, and
 * feedback appears as a separate notice activity started with a mode and a text.
 */
package com.quarinor.nuenue.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarinor.nuenue.BaseActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 底部菜单（布局 qs_munu）。
 * type 1：问题作者"关闭虐享"，type 2：别人"举报"，两者都带分享；点 title 那一行即向服务器发请求，
 * 成功后关闭菜单并回调 back()。type 4：排行榜，只有分享。
 * 分享用系统的分享面板发出链接：url 以 http 开头时原样使用，否则接在服务器地址后面（如 "ranking/…"）。
 * 宽度和位置由调用者在 show 之后设置，传入的屏幕宽高不使用。
 */
public class QuestionURLMenuDialog extends Dialog implements View.OnClickListener {

	public interface OnCustomDialogListener {
		void back();
	}

	private Context context;
	private String title;
	private int questionId;
	private int type;
	private String url;
	private OnCustomDialogListener listener;

	/**
	 * 排行榜的分享菜单。
	 */
	public QuestionURLMenuDialog(Context context, int theme, int screenWidth,
			int screenHeight, int type, String url, OnCustomDialogListener listener) {
		// Passes an empty title and question id 0, so this menu only makes sense with a type other
		// than 1 or 2, for which the top row is hidden.
		this(context, theme, "", 0, screenWidth, screenHeight, type, url, listener);
	}

	/**
	 * 问题页的菜单：title 为"关闭虐享"（type 1）或"举报"（type 2），url 为问题的短链接。
	 */
	public QuestionURLMenuDialog(Context context, int theme, String title,
			int questionId, int screenWidth, int screenHeight, int type,
			String url, OnCustomDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.questionId = questionId;
		this.type = type;
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qs_munu);
		TextView deletelayout = (TextView) findViewById(R.id.deletelayout);
		// Any type other than 1 or 2 hides the top row and leaves only the share buttons.
		if (type == 1 || type == 2) {
			deletelayout.setText(title);
			deletelayout.setOnClickListener(this);
		} else {
			deletelayout.setVisibility(View.GONE);
		}
		findViewById(R.id.qs_qzone).setOnClickListener(this);
		findViewById(R.id.qs_weibo).setOnClickListener(this);
		findViewById(R.id.qs_weixin).setOnClickListener(this);
		findViewById(R.id.qs_weixin_zone).setOnClickListener(this);
		findViewById(R.id.qs_douban).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every id except the top row shares, so any new view wired to this listener would also
		// share.
		if (v.getId() == R.id.deletelayout) {
			send();
		} else {
			share();
		}
	}

	/**
	 * 关闭（type 1）或举报（type 2）这道题。失败时菜单留着，可以再点。
	 */
	private void send() {
		// Without a network a notice is shown and nothing is sent; the menu stays open.
		if (!BaseActivity.checkNet(context)) {
			startDialog(0, "连接网络异常。");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("token", MyApplication.getApp().getToken());
		// The id is sent as a string, together with the token held by the application object.
		params.put("question_id", questionId + "");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.addHeader("x-client-identifier", "Android");
		finalHttp.addHeader("request-api-ver", Constants.request_api);
		finalHttp.addHeader("Content-Type", "application/x-msgpack");
		// type 1 posts to the close endpoint. Any other type that gets here posts to the report
		// endpoint, and onCreate only lets types 1 and 2 reach send().
		finalHttp.post(type == 1 ? Content.CLOSEQUESTION : Content.REPORTQUESTION, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The menu closes before the listener runs; only a report also shows a
						// success notice.
						dismiss();
						if (type == 2) {
							startDialog(0, "举报成功。");
						}
						if (listener != null) {
							listener.back();
						}
					}

					@Override
					public void onFailure(Object t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Only the token-not-found code closes the menu and shows a mode 1 notice;
						// other failures leave the menu open with no message.
						if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
							dismiss();
							startDialog(1, "您的账户在其他设备登录。");
						}
					}
				});
	}

	/**
	 * 用系统分享面板发出链接，然后关闭菜单。
	 */
	private void share() {
		// A null url becomes empty, which does not start with http, so the link is just the server
		// address. A relative url such as "ranking/5" becomes the server address followed by
		// "ranking/5".
		String link = url == null ? "" : url;
		if (!link.startsWith("http")) {
			link = Content.SERVER + link;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, link);
		// The chooser is started from the stored context, and the menu closes right after.
		context.startActivity(Intent.createChooser(intent, "分享到"));
		dismiss();
	}

	/**
	 * 顶部提示框，同 BaseActivity.budStart。
	 */
	private void startDialog(int mode, String text) {
		// Mode 0 is used for plain messages and 1 for the signed-in-elsewhere case; both are
		// passed as the "type" and "text" extras.
		Intent intent = new Intent(context, TopDialog.class);
		intent.putExtra("type", mode);
		intent.putExtra("text", text);
		context.startActivity(intent);
	}
}
