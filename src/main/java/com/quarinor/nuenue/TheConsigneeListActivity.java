/*
 * Lists the user's saved address entries and lets the user add one or open one. Initialize sizes
 * the layout and fetches the entries; the MessagePack reply fills list, which ConsigneeListAdapter
 * shows. Tapping an entry opens ConsigneeInformationActivity with that entry and the incoming
 * PropsBean. The add button opens ModifyUserActivity with request code 10, and onActivityResult
 * merges the returned entries into list and refreshes the adapter.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.adapter.ConsigneeListAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AddressesBean;
import com.quarinor.nuenue.bean.PropsBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class TheConsigneeListActivity extends BaseActivity {
	/**
	 * Backs the adapter: the server's entries in reply order, with entries added on this screen
	 * inserted at index 0.
	 */
	private ArrayList<AddressesBean> list ;
	private ImageView consigneeinformation_add;
	private RelativeLayout consigneeinformation_top_rel;
	private ListView consigneeinformation_list;
	private ConsigneeListAdapter adapter;
	private RelativeLayout consigneeinformation_bottom;
	/**
	 * Reused as a scratch slot for the entry last parsed, tapped or returned.
	 */
	private AddressesBean bean;
	private TextView consigneeinformation_tv;
	private MyApplication application;
	/**
	 * Set to the newest instance in onCreate and never cleared here.
	 */
	public static TheConsigneeListActivity instance = null;
	private ImageView modif_back;
	private PropsBean pbean;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theconsigneelist);
		application = MyApplication.getApp();
		MyApplication.app.addActivity(this);
		instance = this;
		findID();
		Initialize();		
	}
	public void findID(){
		consigneeinformation_top_rel = (RelativeLayout)findViewById(R.id.consigneeinformation_top_rel);
		consigneeinformation_list = (ListView)findViewById(R.id.consigneeinformation_list);
		consigneeinformation_tv = (TextView)findViewById(R.id.consigneeinformation_tv);
		consigneeinformation_add = (ImageView)findViewById(R.id.consigneeinformation_add);
		consigneeinformation_bottom = (RelativeLayout)findViewById(R.id.consigneeinformation_bottom);
		modif_back = (ImageView)findViewById(R.id.modif_back);
	}
	public void Initialize(){
		// Only forwarded to the detail screen, so it may be null if the extra is missing.
		pbean = (PropsBean)getIntent().getSerializableExtra("pbean");
		
		setTextType(consigneeinformation_tv);
		setmargin(consigneeinformation_top_rel, getRealPx(51), getRealPx(162), getRealPx(51), 0);
		RelativeLayout.LayoutParams buyrels = (RelativeLayout.LayoutParams)consigneeinformation_bottom.getLayoutParams();		
		buyrels.height = getRealPx(351);
		buyrels.width = screenWidth;
		consigneeinformation_bottom.setLayoutParams(buyrels);
		
		// Must exist before List_Addresses runs and before any result arrives, because both add to
		// it.
		list = new ArrayList<AddressesBean>();		
		List_Addresses();
		consigneeinformation_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TheConsigneeListActivity.this, ModifyUserActivity.class);
				intent.putExtra("type", "addnew");
				// Request code 10 pairs with result code 20 in onActivityResult.
				startActivityForResult(intent, 10); 
			}
		});
		modif_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TheConsigneeListActivity.this.finish();
			}
		});
		consigneeinformation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The adapter is built over list, so the clicked position gives the matching
				// entry.
				bean = (AddressesBean)arg0.getItemAtPosition(arg2);
				Intent intent = new Intent(TheConsigneeListActivity.this, ConsigneeInformationActivity.class);
				intent.putExtra("pbean", pbean);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});		
	}
	/**
	 * Sends the token to Content.LISTADDRESSES and decodes the byte[] reply as a map whose
	 * "addresses" array holds one map per entry.
	 */
	public void List_Addresses(){
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		if(checkNet(this)){
			http().post(Content.LISTADDRESSES, params, new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[]  addresses =(byte[])t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue value = (MapValue) psPack.read(addresses);
						ArrayValue values = (ArrayValue)value.get(ValueFactory.createRawValue("addresses"));
						// A missing or empty array sets no adapter, so the list stays blank and
						// adapter stays null. Three maps, for example, give three AddressesBean
						// objects in reply order, each passed through praePack before being added.
						if(values != null && values.size() > 0){
							for(int i = 0; i < values.size(); i++){
								bean = new AddressesBean(values.get(i).asMapValue());
								bean.praePack();
								list.add(bean);
							}
							adapter = new ConsigneeListAdapter(TheConsigneeListActivity.this, list);
							consigneeinformation_list.setAdapter(adapter);
						}						
					} catch (IOException e) {					
						e.printStackTrace();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Only the token-not-found code opens TopDialog, in mode 1; other failure
					// codes show nothing.
					if(errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND)
					{
						budStart(TheConsigneeListActivity.this, TopDialog.class, 1, "您的账户在其他设备登录。");
					}
				}
			});
		}else{
			// With no network, no request is sent and TopDialog opens in mode 0.
			budStart(this, TopDialog.class, 0, "连接网络异常。");			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the system UI is hidden again after returning from another
		// screen.
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) { 
		// A result with null data changes nothing.
		if(data != null){
			if (requestCode == 10 && resultCode == 20) { 
				bean = (AddressesBean)data.getSerializableExtra("table");
				// The new entry goes to the top; for example, A, B becomes N, A, B.
				list.add(0, bean);
				// The adapter only exists once the server returned addresses
				if (adapter == null) {
					adapter = new ConsigneeListAdapter(this, list);
					consigneeinformation_list.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}else if(requestCode == 30 && resultCode == 40){
				bean = (AddressesBean)data.getSerializableExtra("table");
				// position defaults to 0 when the extra is absent, must be a valid index into
				// list, and replaces the entry there rather than inserting one.
				position = data.getIntExtra("position", 0);
				list.set(position, bean);
				adapter.notifyDataSetChanged();
			}
		}
			
		super.onActivityResult(requestCode, resultCode, data); 
	}
}
