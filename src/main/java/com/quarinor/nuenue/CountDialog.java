/*
 * Dialog that fetches the answer statistics for one question and shows how many players answered
 * it correctly, both as a progress bar and as a number. onCreate sizes and places each child from
 * a 1080-px-wide design through fitX and then starts the request, so the views exist before the
 * callback writes to them. The MessagePack response fills player_count and right_count, which set
 * the bar's maximum and progress. The confirm button hides the host activity's system UI and
 * dismisses the dialog.
 */
package com.quarinor.nuenue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class CountDialog extends Dialog {
	Context context;

	private OnCustomDialogListener customDialogListener;

	int question_id;

	TextView tv_win,right_count1;
	String text;
	ImageView sure,people;
	int screenWidth;
	RelativeLayout dialoglayout;
	RelativeLayout finallayout;
	LinearLayout progress_scale_layout;
	ProgressBar progress_num;
	TextView line;
	int right_count,player_count;
	int limitType;
	public interface OnCustomDialogListener {
		public void back(String result);
	}

	/**
	 * context must be an Activity, because the click handler casts it to reach the window;
	 * screenWidth, in pixels, drives every fitX call.
	 */
	public CountDialog(Context context, int theme,int question_id,int screenWidth,OnCustomDialogListener customDialogListener) {
		super(context, theme);
		this.question_id=question_id;
		this.context = context;
		this.customDialogListener = customDialogListener;
		this.screenWidth=screenWidth;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_dialog); // 自定义的布局
		tv_win = (TextView) findViewById(R.id.tv_win);
		right_count1=(TextView) findViewById(R.id.right_count);
		line=(TextView) findViewById(R.id.line);
		people=(ImageView) findViewById(R.id.people);
		sure = (ImageView) findViewById(R.id.sure);
		finallayout = (RelativeLayout) findViewById(R.id.finallayout);
		dialoglayout=(RelativeLayout) findViewById(R.id.dialoglayout);
		progress_scale_layout=(LinearLayout) findViewById(R.id.progress_scale_layout);
		progress_num=(ProgressBar) findViewById(R.id.progress_num);
		RelativeLayout.LayoutParams linearParams=(RelativeLayout.LayoutParams) finallayout.getLayoutParams();
		linearParams.height=fitX(1026);
		linearParams.width=fitX(1026);
		finallayout.setLayoutParams(linearParams);
		RelativeLayout.LayoutParams  linearParams1 = (RelativeLayout.LayoutParams) dialoglayout.getLayoutParams();
		linearParams1.height=fitX(1026);
		linearParams1.width=fitX(912);
		linearParams1.leftMargin=fitX(57);
		dialoglayout.setLayoutParams(linearParams1);
		RelativeLayout.LayoutParams  linearParams2 = (RelativeLayout.LayoutParams) tv_win.getLayoutParams();
		linearParams2.topMargin=fitX(101);
		tv_win.setLayoutParams(linearParams2);
		RelativeLayout.LayoutParams  linearParams3 = (RelativeLayout.LayoutParams) progress_num.getLayoutParams();
		linearParams3.topMargin=fitX(157);
		linearParams3.height=fitX(177);
		progress_num.setLayoutParams(linearParams3);
		RelativeLayout.LayoutParams  linearParams4 = (RelativeLayout.LayoutParams) progress_scale_layout.getLayoutParams();
		linearParams4.topMargin=fitX(34);
		progress_scale_layout.setLayoutParams(linearParams4);
		RelativeLayout.LayoutParams  linearParams5 = (RelativeLayout.LayoutParams) right_count1.getLayoutParams();
		linearParams5.topMargin=fitX(560);
		right_count1.setLayoutParams(linearParams5);
		RelativeLayout.LayoutParams  linearParams6 = (RelativeLayout.LayoutParams) people.getLayoutParams();
		linearParams6.bottomMargin=fitX(27);
		linearParams6.leftMargin=fitX(22);
		people.setLayoutParams(linearParams6);
		RelativeLayout.LayoutParams  linearParams7 = (RelativeLayout.LayoutParams) line.getLayoutParams();
		linearParams7.topMargin=fitX(1);
		line.setLayoutParams(linearParams7);
		RelativeLayout.LayoutParams  linearParams8 = (RelativeLayout.LayoutParams) sure.getLayoutParams();
		linearParams8.topMargin=fitX(878);
		sure.setLayoutParams(linearParams8);
		Typeface.createFromAsset(context.getAssets(), "fonts/COLLEGED.TTF");
		// The request is sent only after all views are found and laid out, because onSuccess
		// writes to progress_num and right_count1.
		getQuestionCount();
		sure.setOnClickListener(clickListener);
	}
	/**
	 * Scales a length from the 1080-px design width to the real screen, truncating toward zero;
	 * with screenWidth 720, fitX(1026) = 1026 / 1080 * 720 = 684 and fitX(57) = 38.
	 */
	public int fitX(int n){
		return (int) (n / 1080.00 * screenWidth);
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure:
				// Hides the activity's navigation and status bars before dismissing, so they stay
				// hidden once the dialog closes.
				View  v1=((Activity) context).getWindow().getDecorView();
				HideNavigationBar.hideSystemUI(v1);
				dismiss();
				break;
			case R.id.close:
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	// 获取答案的问题统计
	public void getQuestionCount(){
		AjaxParams params=new AjaxParams();
		// The token comes from the application's "token" property, not from a field on this
		// dialog.
		params.put("token",MyApplication.getApp().getProperty("token"));
		params.put("question_id",question_id+"");
		if (checkNet(context)) {
			FinalHttp  http=http();
			http.post(Content.GETQUESTIONSTATISTICS, params,new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte [] count=(byte[]) t;
					MessagePack mPack= new MessagePack();
					try {
						// The body is read as a MessagePack map whose raw-string keys are
						// player_count and right_count.
						MapValue value= (MapValue) mPack.read(count);
						player_count=value.get(ValueFactory.createRawValue("player_count")).asIntegerValue().intValue();
						right_count=value.get(ValueFactory.createRawValue("right_count")).asIntegerValue().intValue();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The maximum is set before the progress, because ProgressBar clamps progress
					// to the current maximum. With player_count 200 and right_count 150, the bar
					// is three quarters full and shows "150"; setting progress first would clamp
					// it to the default maximum of 100.
					progress_num.setMax(player_count);
					progress_num.setProgress(right_count);
					right_count1.setText(right_count+"");
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					// A failed request leaves the bar empty and the count text unchanged.
					super.onFailure(t, errorNo, strMsg);
				}
			});	
		}else {
			// Without a network no request is sent; checkNet has already shown its own toast, and
			// this one follows it.
			Toast.makeText(context, "连接网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself available; otherwise it
	 * shows a toast and returns false.
	 */
	public  static boolean checkNet(Context context) {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			netSataus = true;
			// 是否提醒使用WiFi
			boolean isWiFi = false;
			if (isWiFi) {
				NetworkInfo mWiFiNetworkInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (!mWiFiNetworkInfo.isConnectedOrConnecting()) {
					Toast.makeText(context, "建议您使用WiFi以减少流量！", Toast.LENGTH_LONG).show();
				}
			}
		// 网络连接异常	
		} else {
			Toast.makeText(context, "无网络连接,请检查网络..", Toast.LENGTH_SHORT).show();
			netSataus = false;
		}
		return netSataus;
	}
	/**
	 * Builds a new client on each call, with a client identifier, the API version from Constants,
	 * and a MessagePack content type on every request.
	 */
	public FinalHttp	http(){
		FinalHttp  fh=new FinalHttp();
		fh.addHeader("x-client-identifier", "Android");
		fh.addHeader("request-api-ver", Constants.request_api);
		fh.addHeader("Content-Type", "application/x-msgpack");
		return fh;	
	}
}
