/*
 * Shows the details of one stamp whose id arrives as the int extra "stamp_property_id" in the
 * launching Intent. onCreate binds the views, gives the three text views a font loaded from assets
 * and sizes the layouts. It then posts a request for the stamp, and the success callback decodes
 * the MessagePack reply into a GetStamp and fills the picture, name, introduction and price. The
 * on-screen back image and the hardware back key both finish the activity.
 */
package com.quarinor.nuenue;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetStamp;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;

public class StampWatchActivity extends BaseActivity implements View.OnClickListener {
	MyApplication application;
	/**
	 * Replaced on every successful response; stays null until the first one arrives.
	 */
	GetStamp stamp;
	RelativeLayout stamp_introduce_layout,stamp_layout,stamp_layout1,stamp_option;
	ImageView stamp_show,stamp_upload,stamp_back;
	TextView stamp_introduce,stamp_price,stamp_name;
	ImageView letter_gold_logo,stamp_share;
	int stamp_property_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stamp_watch);
		application = MyApplication.getApp();
		// getExtras() must not be null here; if the extra is missing, Bundle.getInt gives 0 and
		// that id is requested.
		stamp_property_id = getIntent().getExtras().getInt("stamp_property_id");
		// Must run before the typeface and setView calls below, since both dereference the fields
		// it fills.
		findById();
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/FZLanTingHeiS-R-GB.ttf");
		stamp_price.setTypeface(tf);
		stamp_introduce.setTypeface(tf);
		stamp_name.setTypeface(tf);
		
		setView();
		// Runs after findById because the response callback writes straight into the bound views.
		getStamp();
		stamp_back.setOnClickListener(this);
	}

	public void findById() {
		stamp_layout=(RelativeLayout) findViewById(R.id.stamp_layout);
		stamp_layout1=(RelativeLayout) findViewById(R.id.stamp_layout1);
		stamp_introduce_layout=(RelativeLayout) findViewById(R.id.stamp_introduce_layout);
		stamp_option=(RelativeLayout) findViewById(R.id.stamp_option);
		stamp_show=(ImageView) findViewById(R.id.stamp_show);
		letter_gold_logo=(ImageView) findViewById(R.id.letter_gold_logo);
		stamp_upload=(ImageView) findViewById(R.id.stamp_upload);
		stamp_share=(ImageView) findViewById(R.id.stamp_share);
		stamp_back=(ImageView) findViewById(R.id.stamp_back);
		stamp_introduce=(TextView) findViewById(R.id.stamp_introduce);
		stamp_price=(TextView) findViewById(R.id.stamp_price);
		stamp_name=(TextView) findViewById(R.id.stamp_name);
	}

	public void setView() {
		RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) stamp_layout.getLayoutParams();
		// The width leaves fitX(54) for the sides, while the margins set just below are raw
		// 27-pixel values that are not passed through fitX.
		reParams.width = screenWidth - fitX(54);
		reParams.height = fitX(1263);
		reParams.setMargins(27, 34, 27, 0);
		stamp_layout.setLayoutParams(reParams);
		RelativeLayout.LayoutParams reParams1 = (RelativeLayout.LayoutParams) stamp_layout1.getLayoutParams();
		reParams1.width = screenWidth - fitX(54);
		reParams1.height = fitX(785);
		stamp_layout1.setLayoutParams(reParams1);
		RelativeLayout.LayoutParams reParams2 = (RelativeLayout.LayoutParams) letter_gold_logo.getLayoutParams();
		reParams2.bottomMargin = fitX(50);
		reParams2.rightMargin = fitX(20);
		letter_gold_logo.setLayoutParams(reParams2);

		RelativeLayout.LayoutParams reParams3 = (RelativeLayout.LayoutParams) stamp_introduce_layout.getLayoutParams();
		reParams3.width = screenWidth - fitX(54);
		reParams3.height = fitX(478);
		stamp_introduce_layout.setLayoutParams(reParams3);
		
		RelativeLayout.LayoutParams reParams4 = (RelativeLayout.LayoutParams) stamp_introduce.getLayoutParams();
		reParams4.leftMargin = fitX(45);
		reParams4.rightMargin = fitX(45);
		reParams4.topMargin = fitX(32);
		stamp_introduce.setLayoutParams(reParams4);
		
		RelativeLayout.LayoutParams reParams5 = (RelativeLayout.LayoutParams) stamp_option.getLayoutParams();
		reParams5.width = fitX(382);
		reParams5.height = fitX(74);
		reParams5.topMargin=fitX(297);
		stamp_option.setLayoutParams(reParams5);
		
		RelativeLayout.LayoutParams reParams6 = (RelativeLayout.LayoutParams) stamp_name.getLayoutParams();
		reParams6.leftMargin = fitX(45);
		reParams6.rightMargin = fitX(45);
		reParams6.topMargin = fitX(50);
		stamp_name.setLayoutParams(reParams6);
		
		RelativeLayout.LayoutParams reParams7 = (RelativeLayout.LayoutParams) stamp_show.getLayoutParams();
		reParams7.width = screenWidth - fitX(54);
		reParams7.height = fitX(785);
		stamp_show.setLayoutParams(reParams7);
	}

	public void getStamp() {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		// The id is sent as its decimal string, e.g. 15 becomes "15".
		params.put("stamp_property_id", stamp_property_id + "");
		// Without a network no request is made and only the TopDialog message is shown.
		if (checkNet(this)) {
			http().post(Content.GETSTAMP, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
							// The response body is treated as raw bytes holding one MessagePack
							// value whose top level is a map.
							byte[] stampMessage = (byte[]) t;
							MessagePack mPack = new MessagePack();
							MapValue value;
							try {
								// If decoding fails, the IOException is only printed and every
								// view keeps its layout content.
								value = (MapValue) mPack.read(stampMessage);
								stamp = new GetStamp(value);
								try {
									// praePack runs before any view is filled, so a JSONException
									// from it leaves the image and all three texts unset.
									stamp.praePack();
									// The image address is Content.STAMPCARD with the id appended,
									// so it does not depend on the reply's content.
									displayImage(stamp_show, Content.STAMPCARD+stamp_property_id);
									stamp_name.setText(stamp.getStamp_name());
									stamp_introduce.setText(stamp.getStamp_introduce());
									stamp_price.setText(stamp.getStamp_price()+"");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							} catch (IOException e) {
								e.printStackTrace();
							}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					// Failures only reach the base callback; the user sees no message.
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "无网络连接，请检查网络。");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stamp_back:
			finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity finishes, and the key is still passed on to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
