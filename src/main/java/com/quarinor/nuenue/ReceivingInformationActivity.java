/*
 * Collects a name, phone, city, address and remark, saves them as a new address, and only after
 * that request succeeds places an order for the gift passed in as "pbean". The sending flag is
 * held across both requests, so a second tap on confirm does nothing until one of them fails. Both
 * requests report failures through showFailure.
 */
package com.quarinor.nuenue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.PropsBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 首次填写收货信息：保存为新地址(NEWADDRESS)，再为 "pbean" 的礼物下单(ORDER)，
 * 与 ModifyUserActivity / ConsigneeInformationActivity 的做法一致。
 */
public class ReceivingInformationActivity extends BaseActivity implements View.OnClickListener {
	private EditText basicinformation_name, basicinformation_contact,
			basicinformation_home, basicinformation_shippingaddress,
			basicinformation_cheat;
	private View basicinformation_back, basicinformation_sure;
	private MyApplication application;
	private PropsBean pbean;
	/**
	 * True from the address request until a failure; after a successful order the screen finishes
	 * without clearing it.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivinginformation);
		application = MyApplication.getApp();
		pbean = (PropsBean) getIntent().getSerializableExtra("pbean");
		basicinformation_name = (EditText) findViewById(R.id.basicinformation_name);
		basicinformation_contact = (EditText) findViewById(R.id.basicinformation_contact);
		basicinformation_home = (EditText) findViewById(R.id.basicinformation_home);
		basicinformation_shippingaddress = (EditText) findViewById(R.id.basicinformation_shippingaddress);
		basicinformation_cheat = (EditText) findViewById(R.id.basicinformation_cheat);
		basicinformation_back = findViewById(R.id.basicinformation_back);
		basicinformation_sure = findViewById(R.id.basicinformation_sure);
		setTextType(basicinformation_name, basicinformation_contact,
				basicinformation_home, basicinformation_shippingaddress,
				basicinformation_cheat);
		basicinformation_back.setOnClickListener(this);
		basicinformation_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.basicinformation_back:
			finish();
			break;
		case R.id.basicinformation_sure:
			if (!sending) {
				NewAddress();
			}
			break;
		default:
			break;
		}
	}

	private String text(EditText et) {
		return et.getText().toString().trim();
	}

	/** 新增地址，成功后下单 */
	public void NewAddress() {
		// Checks run in order and only the first problem is shown; the remark field is optional.
		if (text(basicinformation_name).equals("")) {
			budStart(this, TopDialog.class, 0, "姓名不能为空。");
		} else if (text(basicinformation_contact).equals("")) {
			budStart(this, TopDialog.class, 0, "联系电话不能为空。");
		} else if (!Content.isMobiles(text(basicinformation_contact))) {
			budStart(this, TopDialog.class, 0, "请输入正确的手机号。");
		} else if (text(basicinformation_home).equals("")) {
			budStart(this, TopDialog.class, 0, "所在地不能为空。");
		} else if (text(basicinformation_shippingaddress).equals("")) {
			budStart(this, TopDialog.class, 0, "收货地址不能为空。");
		} else if (!checkNet(this)) {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("token", application.getToken());
			params.put("full_name", text(basicinformation_name));
			params.put("phone", text(basicinformation_contact));
			params.put("city", text(basicinformation_home));
			params.put("address", text(basicinformation_shippingaddress));
			sending = true;
			http().post(Content.NEWADDRESS, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// Chained here so the order is placed only after the address is saved; sending
					// stays true in between.
					BuyProperty();
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					sending = false;
					showFailure(errorNo);
				}
			});
		}
	}

	/** 下单，格式同 ConsigneeInformationActivity："good_id:1;" */
	public void BuyProperty() {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		// One unit of the gift. Example: good_id 12 gives "12:1;".
		params.put("order_sequence", pbean.getGood_id() + ":" + "1" + ";");
		params.put("full_name", text(basicinformation_name));
		params.put("phone", text(basicinformation_contact));
		params.put("city", text(basicinformation_home));
		params.put("address", text(basicinformation_shippingaddress));
		params.put("remark", text(basicinformation_cheat));
		http().post(Content.ORDER, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// A static flag on NueNuePropsActivity is set before this screen closes.
				NueNuePropsActivity.receiveflag = true;
				finish();
			}

			@Override
			public void onFailure(Object t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				sending = false;
				showFailure(errorNo);
			}
		});
	}

	/**
	 * Shared by both requests. Codes other than the two Constants values get a generic message,
	 * and a token failure uses dialog type 1.
	 */
	private void showFailure(int errorNo) {
		if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
			budStart(this, TopDialog.class, 1, "您的账户在其他设备登录。");
		} else if (errorNo == Constants.STATUS_CODE_SERVER_IS_BROKEN) {
			budStart(this, TopDialog.class, 0, Constants.STATUS_MESSAGE_SERVER_IS_BROKEN);
		} else {
			budStart(this, TopDialog.class, 0, "其他错误。");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies immersive mode each time the screen returns to the foreground.
		View v = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
