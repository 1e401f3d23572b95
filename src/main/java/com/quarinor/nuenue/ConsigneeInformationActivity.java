/*
 * Shows the consignee's name, phone, city and address from the "bean" intent extra, lets the user
 * type a remark, and on confirm posts an order for one unit of the good in the "pbean" extra.
 * findID must run before Initialize, which reads both extras and fills the views; BuyProperty
 * later reads those views and pbean. On success it sets NueNuePropsActivity.receiveflag and
 * finishes both this screen and the activity held in TheConsigneeListActivity.instance. The system
 * UI is hidden again on resume and on every global layout pass.
 */
package com.quarinor.nuenue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AddressesBean;
import com.quarinor.nuenue.bean.PropsBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ConsigneeInformationActivity extends BaseActivity implements View.OnClickListener{

	private ImageView consignee_back,consignee_sure;
	private TextView write_information,consignee_name,consignee_phone,consignee_city,consignee_addresses;
	private EditText consignee_cheat;
	private RelativeLayout consignee_cheat_rel,consignee_bottom,consignnein_rel;
	private MyApplication application;
	private PropsBean pbean;
	private AddressesBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=(MyApplication) MyApplication.getApp();
		setContentView(R.layout.consignneinformation);
		findID();
		Initialize();
	}

	public void findID(){
		write_information=(TextView) findViewById(R.id.write_information);
		consignee_name=(TextView) findViewById(R.id.consignee_name);
		consignee_phone=(TextView) findViewById(R.id.consignee_phone);
		consignee_city=(TextView) findViewById(R.id.consignee_city);
		consignee_addresses=(TextView) findViewById(R.id.consignee_addresses);
		consignee_cheat=(EditText) findViewById(R.id.consignee_cheat);
		consignee_cheat_rel=(RelativeLayout) findViewById(R.id.consignee_cheat_rel);
		consignee_bottom=(RelativeLayout) findViewById(R.id.consignee_bottom);
		consignee_back=(ImageView) findViewById(R.id.consignee_back);
		consignee_sure=(ImageView) findViewById(R.id.consignee_sure);
		consignnein_rel=(RelativeLayout) findViewById(R.id.consignnein_rel);
	}
	public void Initialize(){
    	// Both extras are required: bean is dereferenced a few lines below and pbean in
    	// BuyProperty, so a missing extra ends in a NullPointerException.
    	pbean=(PropsBean) getIntent().getSerializableExtra("pbean");
    	bean=(AddressesBean) getIntent().getSerializableExtra("bean");
		setTextType(write_information,consignee_name,consignee_phone,consignee_city,
				consignee_addresses,consignee_cheat);
		setHightPx(consignee_cheat_rel, 464);
		// The bottom bar takes the full screen width, and its height is derived from
		// getRealPx(351).
		RelativeLayout.LayoutParams buyrels=(RelativeLayout.LayoutParams) consignee_bottom.getLayoutParams();
		buyrels.height = getRealPx(351);
		buyrels.width = screenWidth;
		consignee_bottom.setLayoutParams(buyrels);
		consignee_name.setText(bean.getFull_name());
		consignee_phone.setText(bean.getPhone());
		consignee_city.setText(bean.getCity());
		consignee_addresses.setText(bean.getAddress());
		consignee_back.setOnClickListener(this);
		consignee_sure.setOnClickListener(this);
		consignnein_rel.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
				// heightDiff is the root view's height minus this layout's height, for example
				// when the soft keyboard shrinks the layout; whatever its value, the system UI is
				// hidden again on each layout pass.
				int heightDiff=consignnein_rel.getRootView().getHeight()-consignnein_rel.getHeight();
				if (heightDiff > 100) {
					View v=getWindow().getDecorView();
					HideNavigationBar.hideSystemUI(v);
				} else {
					View v=getWindow().getDecorView();
					HideNavigationBar.hideSystemUI(v);
				}
			}
		});
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.consignee_back:
			finish();
			break;
        case R.id.consignee_sure:
        	BuyProperty();
			break;
		default:
			break;
		}
	}
	public void BuyProperty() {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		// The order is encoded as "<good_id>:<quantity>;" with the quantity fixed at one, so good
		// id 42 is sent as "42:1;".
		params.put("order_sequence",pbean.getGood_id()+":"+"1"+";");
		params.put("full_name", consignee_name.getText().toString());
		params.put("phone", consignee_phone.getText().toString());
		params.put("city", consignee_city.getText().toString());
		params.put("address", consignee_addresses.getText().toString());
		// Only the remark is trimmed; the other fields are sent exactly as displayed.
		params.put("remark", consignee_cheat.getText().toString().trim());
		if(checkNet(this)){
			 this.http().post(Content.ORDER, params,new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The flag is set before both screens close, so the props screen can react
						// when it comes back to the front.
						NueNuePropsActivity.receiveflag=true;
						finish();
						TheConsigneeListActivity.instance.finish();
					}

					@Override
					public void onFailure(Object t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Only the token-not-found status is reported, as a login on another
						// device; other failures show nothing.
						if (errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
							
							budStart(ConsigneeInformationActivity.this, TopDialog.class, 1, "您的账户在其他设备登录。");	
						}
					}

				});
		}else {
			    // Without a network no request is sent, and a top dialog reports the connection
			    // error.
			    budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		View v=getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(v);
	}
}
