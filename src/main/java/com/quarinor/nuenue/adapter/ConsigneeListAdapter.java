/*
 * Lists a user's delivery addresses, each row with an edit and a delete button. Delete sends the
 * address id with the application's token to the server and removes the row locally when the
 * device reports a network. Edit opens ModifyUserActivity for a result, so the hosting list
 * activity can apply the change. Network failures and a token-not-found status open a TopDialog
 * that slides in from the top through budStart.
 */
package com.quarinor.nuenue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.nuenue.ModifyUserActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.TheConsigneeListActivity;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AddressesBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 收货人地址适配器
 * 
 */

public class ConsigneeListAdapter extends BaseAdapter {
	private List<AddressesBean> list;
	private Context context;
	private MyApplication application;

	public ConsigneeListAdapter(Context context, List<AddressesBean> list) {
		super();
		this.context = context;
		this.list = list;
		application = MyApplication.getApp();
	}

	/**
	 * Swaps in a new backing list without calling notifyDataSetChanged, so the caller must refresh
	 * the view itself.
	 */
	public void addlist(List<AddressesBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.consigneelist_item,
					null);
			holder.modify = (ImageView) convertView.findViewById(R.id.modify);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.addresses = (TextView) convertView
					.findViewById(R.id.addresses);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setTypeface(MyApplication.getApp().getTypeface());
		holder.phone.setTypeface(MyApplication.getApp().getTypeface());
		holder.city.setTypeface(MyApplication.getApp().getTypeface());
		holder.addresses.setTypeface(MyApplication.getApp().getTypeface());

		final AddressesBean bean = (AddressesBean) getItem(position);

		// Null or empty fields clear the TextView's text.
		if (bean.getFull_name() != null && !bean.getFull_name().equals("")) {
			holder.name.setText(bean.getFull_name());
		} else {
			holder.name.setText("");
		}
		if (bean.getPhone() != null && !bean.getPhone().equals("")) {
			holder.phone.setText(bean.getPhone());
		} else {
			holder.phone.setText("");
		}
		if (bean.getCity() != null && !bean.getCity().equals("")) {
			holder.city.setText(bean.getCity());
		} else {
			holder.city.setText("");
		}
		if (bean.getAddress() != null && !bean.getAddress().equals("")) {
			holder.addresses.setText(bean.getAddress());
		} else {
			holder.addresses.setText("");
		}

		// The tag carries the address id to the click handler, where it is read back with an
		// Integer cast, so getAddress_id must yield an int or an Integer.
		holder.delete.setTag(bean.getAddress_id());
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int address_id = (Integer) v.getTag();
				// The network is checked here as well as inside delete_address. When offline,
				// delete_address shows the error dialog and the row stays. When online, the row is
				// removed at once, without waiting for the server reply.
				boolean online = checkNet(context);
				delete_address(address_id);
				if (!online) {
					return;
				}

				// Removes the row by the position captured when this row was bound.
				list.remove(position);
				notifyDataSetChanged();

			}
		});

		holder.modify.setTag(position);
		holder.modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shadows the bound position with the one stored in the tag; both are set in the
				// same bind.
				int position = (Integer) v.getTag();

				// The context must be a TheConsigneeListActivity. It gets the result under request
				// code 30, and the intent carries the bean, the edit type and the row position as
				// extras.
				Intent i_address = new Intent(context,
						ModifyUserActivity.class);
				i_address.putExtra("pbean", bean);
				i_address.putExtra("type", "editaddress");
				i_address.putExtra("position", position);
				((TheConsigneeListActivity) context).startActivityForResult(
						i_address, 30);

			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView phone;
		private TextView city;
		private TextView addresses;
		private ImageView modify;
		private ImageView delete;
	}

	public void delete_address(int address_id) {

		// Sends the token and the id as a string, so 42 becomes "42"; success needs no handling
		// here because the click handler removes the row.
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("address_id", address_id + "");

		if (checkNet(context)) {

			http().post(Content.DELETEADDRESS, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);

						}

						// 网络失败或者解析json失败时的回调
						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A token-not-found status opens the dialog in mode 1 with a message
							// that the account signed in on another device; any other failure
							// opens mode 0 with a network error.
							if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(context, TopDialog.class, 1,
										"您的账户在其他设备登录。");
							} else {
								budStart(context, TopDialog.class, 0, "连接网络异常。");
							}
						}
					});
		} else
			budStart(context, TopDialog.class, 0, "连接网络异常。");

	}

	/**
	 * Returns false when there is no active network or it is not available, and true otherwise;
	 * the Wi-Fi flag does not affect the result.
	 */
	public static boolean checkNet(Context context) {
		boolean haveConnectedWifi = false;

		boolean success = true;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			success = false;
		} else {
			if (haveConnectedWifi) {
				NetworkInfo netWorkInfo = cm
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// 获取WiFi网络连接状态
				haveConnectedWifi = netWorkInfo.isConnectedOrConnecting();
			}

		}
		return success;
	}

	public FinalHttp http() {
		// Builds a fresh client for each request, carrying the client identifier, the API version
		// from Constants and a msgpack content type.
		FinalHttp fh = new FinalHttp();
		fh.addHeader("x-client-identifier", "Android");
		fh.addHeader("request-api-ver", Constants.request_api);
		fh.addHeader("Content-Type", "application/x-msgpack");
		return fh;
	}

	public void budStart(Context context, Class<?> targetActivity, int type,
			String text) {
		// Starts the target with type and text extras, then plays the slide-from-top animation;
		// the cast requires context to be an Activity.
		Intent i = new Intent(context, targetActivity);
		i.putExtra("type", type);
		i.putExtra("text", text);
		context.startActivity(i);
		((Activity) context).overridePendingTransition(R.anim.in_from_top,
				R.anim.out_to_top);
	}
}
