/*
 * Lets the user pick one of their stamps and hand it back to the calling screen. getMyStamps posts
 * the token, decodes a MessagePack reply into myStampsList, and wraps the list with an empty
 * spacer at index 0 and a shop entry at the end. It then fills the large preview and builds the
 * horizontal strip of cells through setView and addView. Tapping a cell copies its entry into the
 * preview and stores its index as the tag of stamp_change, and tapping stamp_change returns that
 * entry with RESULT_OK. The shop cell, or an empty stamp list, opens NueNuePropsActivity, and a
 * RESULT_OK from there clears the strip and fetches again.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quarinor.nuenue.adapter.StampAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetMyStamps;
import com.quarinor.nuenue.bean.GetStamp;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class StampSelectActivity extends BaseActivity implements
		View.OnClickListener {
	public StampAdapter adapter;
	/**
	 * After a reply is parsed, index 0 is an empty spacer and the last index is the shop entry,
	 * with real stamps between them. With three stamps the list has five entries, and the cell
	 * tags run from 0 to 4.
	 */
	public ArrayList<GetMyStamps> myStampsList = new ArrayList<GetMyStamps>();
	RelativeLayout stamp_option, stamp_layout, stamp_layout1, bottom_layout,
			stamp_remain_layout, back_layout, stamp_introduce_layout;
	HorizontalScrollView stamp_scroll;
	LinearLayout stamp_list_layout;
	ImageView stamp_show, letter_gold_logo, stamp_upload, stamp_share,
			stamp_back, stamp_change;
	TextView stamp_name, stamp_introduce, stamp_remain, stamp_price_big;
	GetStamp stamp;
	int stamp_property_id;
	/**
	 * Set once the shop screen returns RESULT_OK. If the refreshed list still holds no stamps, the
	 * screen then closes instead of opening the shop again.
	 */
	boolean canFinish;
	MyApplication application;
	View view;
	/**
	 * Request code for NueNuePropsActivity, matched in onActivityResult. addView also gives every
	 * cell's logo view this same value as its id.
	 */
	private static final int LETTER_GOLD_LOGOID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stamp_select);
		view = this.getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
		application = MyApplication.getApp();

		// The fetch starts before findById, but its success callback writes to the views found
		// there, so it depends on the reply arriving after onCreate has looked them up.
		getMyStamps();
		findById();

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/FZLanTingHeiS-R-GB.ttf");
		stamp_price_big.setTypeface(tf);
		stamp_introduce.setTypeface(tf);
		stamp_name.setTypeface(tf);
		stamp_remain.setTypeface(tf);

		stamp_change.setOnClickListener(this);
		stamp_back.setOnClickListener(this);
		back_layout.setOnClickListener(this);

	}

	
	/**
	 * Caches every view from stamp_select that setView, addView and the click handlers touch, so
	 * it has to run before any of them.
	 */
	public void findById() {
		stamp_layout = (RelativeLayout) findViewById(R.id.stamp_layout);
		stamp_layout1 = (RelativeLayout) findViewById(R.id.stamp_layout1);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		stamp_introduce_layout = (RelativeLayout) findViewById(R.id.stamp_introduce_layout);
		stamp_option = (RelativeLayout) findViewById(R.id.stamp_option);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		stamp_remain_layout = (RelativeLayout) findViewById(R.id.stamp_remain_layout);
		stamp_show = (ImageView) findViewById(R.id.stamp_show);
		letter_gold_logo = (ImageView) findViewById(R.id.letter_gold_logo);
		stamp_upload = (ImageView) findViewById(R.id.stamp_upload);
		stamp_share = (ImageView) findViewById(R.id.stamp_share);
		stamp_back = (ImageView) findViewById(R.id.back);
		stamp_change = (ImageView) findViewById(R.id.stamp_change);
		stamp_introduce = (TextView) findViewById(R.id.stamp_introduce);
		stamp_price_big = (TextView) findViewById(R.id.stamp_price);
		stamp_name = (TextView) findViewById(R.id.stamp_name);
		stamp_remain = (TextView) findViewById(R.id.stamp_remain);
		stamp_scroll = (HorizontalScrollView) findViewById(R.id.stamp_scroll);
		stamp_list_layout = (LinearLayout) findViewById(R.id.stamp_list_layout);
	}

	/**
	 * Sizes the fixed layout from screenWidth, using fitX for widths and horizontal margins and
	 * fitY for heights and vertical margins. It runs after each successful fetch, so a reload
	 * reapplies the same values.
	 */
	public void setView() {
		RelativeLayout.LayoutParams reParams = (LayoutParams) stamp_layout
				.getLayoutParams();
		reParams.width = this.screenWidth - fitX(54);
		reParams.height = fitY(1263);
		// These margins are raw pixel values, unlike the fitX/fitY values used everywhere else in
		// this method.
		reParams.setMargins(27, 34, 27, 0);
		stamp_layout.setLayoutParams(reParams);

		reParams = (LayoutParams) stamp_layout1.getLayoutParams();
		reParams.width = this.screenWidth - fitX(54);
		reParams.height = fitY(785);
		stamp_layout1.setLayoutParams(reParams);

		reParams = (LayoutParams) letter_gold_logo.getLayoutParams();
		reParams.bottomMargin = fitY(55);
		reParams.rightMargin = fitX(20);
		letter_gold_logo.setLayoutParams(reParams);

		reParams = (LayoutParams) stamp_introduce_layout.getLayoutParams();
		reParams.width = this.screenWidth - fitX(54);
		reParams.height = fitY(478);
		stamp_introduce_layout.setLayoutParams(reParams);

		reParams = (LayoutParams) stamp_introduce.getLayoutParams();
		reParams.leftMargin = this.fitX(45);
		reParams.rightMargin = this.fitX(45);
		reParams.topMargin = this.fitY(32);
		stamp_introduce.setLayoutParams(reParams);

		reParams = (LayoutParams) stamp_option.getLayoutParams();
		reParams.width = this.fitX(970);
		reParams.height = this.fitY(74);
		reParams.topMargin = this.fitY(130);
		stamp_option.setLayoutParams(reParams);

		reParams = (LayoutParams) stamp_name.getLayoutParams();
		reParams.leftMargin = this.fitX(45);
		reParams.rightMargin = this.fitX(45);
		reParams.topMargin = this.fitY(50);
		stamp_name.setLayoutParams(reParams);

		reParams = (LayoutParams) stamp_show.getLayoutParams();
		reParams.width = this.screenWidth - fitX(54);
		reParams.height = fitY(785);
		stamp_show.setLayoutParams(reParams);

		reParams = (LayoutParams) stamp_remain.getLayoutParams();
		reParams.topMargin = this.fitY(20);
		stamp_remain.setLayoutParams(reParams);

		reParams = (LayoutParams) stamp_scroll.getLayoutParams();
		reParams.width =  screenWidth;
		stamp_scroll.setLayoutParams(reParams);

		// This width is overwritten further down, where stamp_back gets fitX(25) by fitY(46), so
		// that later assignment is the one that takes effect.
		reParams = (LayoutParams) stamp_back.getLayoutParams();
		reParams.width =  this.fitX(145);
		stamp_back.setLayoutParams(reParams);

		reParams = (LayoutParams) bottom_layout.getLayoutParams();
		reParams.width = screenWidth;
		reParams.height = this.fitY(293);
		bottom_layout.setLayoutParams(reParams);

		reParams = (LayoutParams) stamp_remain_layout.getLayoutParams();
		reParams.rightMargin = this.fitX(42);
		reParams.bottomMargin = this.fitY(42);
		stamp_remain_layout.setLayoutParams(reParams);

		RelativeLayout.LayoutParams linParams = (LayoutParams) back_layout
				.getLayoutParams();
		linParams.width = fitX(149);
		linParams.height = fitY(297);
		back_layout.setLayoutParams(linParams);

		linParams = (LayoutParams) stamp_back.getLayoutParams();
		linParams.width = fitX(25);
		linParams.height = this.fitY(46);
		stamp_back.setLayoutParams(linParams);

	}

	/**
	 * Builds one cell per list entry into stamp_list_layout, in list order. It tags each cell's
	 * background view with its index so the click handler can look the entry up again.
	 */
	public void addView() {
		for (int j = 0; j < myStampsList.size(); j++) {
			final int i = j;
			RelativeLayout stamp_layout;
			stamp_layout = new RelativeLayout(StampSelectActivity.this);
			ImageView stamp_image, stamp_select_bg, letter_gold_logo;
			TextView stamp_price;
			stamp_image = new ImageView(StampSelectActivity.this);
			stamp_select_bg = new ImageView(this);
			letter_gold_logo = new ImageView(this);
			stamp_price = new TextView(this);
			stamp_select_bg.setClickable(true);
			// Index 0 is the spacer: it is transparent, has no image, and its clicks are ignored
			// in the listener below.
			if (i == 0 && myStampsList.size() > 0) {
				stamp_select_bg.setBackgroundColor(Color.TRANSPARENT);
				stamp_select_bg.setTag(i);
			} else if (i == myStampsList.size() - 1) {

				// The last entry is the shop cell, drawn from local drawables rather than loaded
				// from a URL.
				stamp_select_bg.setImageResource(R.drawable.stamp_select_bg);
				stamp_image.setImageResource(R.drawable.stamp_shop);
				stamp_select_bg.setTag(i);
			} else {
				// A real stamp's thumbnail loads from Content.STAMP plus its property id, while
				// the big preview uses Content.STAMPCARD with the same id.
				displayImage(stamp_image, Content.STAMP
						+ myStampsList.get(i).getStamp_property_id());
				stamp_select_bg.setTag(i);
				stamp_select_bg.setImageResource(R.drawable.stamp_select_bg);
			}

			stamp_select_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the cell index, so j indexes myStampsList directly. Index 0 does
					// nothing, the last index opens the shop, and any other index shows that stamp
					// in the preview.
					int j = (Integer) v.getTag();
					if (j != 0) {
						if (j == myStampsList.size() - 1) {
							// Same launch as the empty-list case in getMyStamps: CommandId 4,
							// back_type stamp, with the result expected under LETTER_GOLD_LOGOID.
							Intent intent = new Intent();
							intent.setClass(StampSelectActivity.this,
									NueNuePropsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("CommandId", "4");
							bundle.putString("back_type", "stamp");
							intent.putExtras(bundle);
							startActivityForResult(intent, LETTER_GOLD_LOGOID);
						} else {
							displayImage(stamp_show, Content.STAMPCARD
									+ myStampsList.get(j).getStamp_property_id());
							stamp_price_big
									.setText(myStampsList.get(j)
											.getStamp_price()
											+ Constants.smallN);
							stamp_name
									.setText(myStampsList.get(j).getStamp_name());
							stamp_introduce.setText(myStampsList.get(j)
									.getStamp_introduce());
							stamp_remain.setText(myStampsList.get(j)
									.getRemain()
									+ "");
							// Storing j here is what makes the stamp_change button return this
							// stamp rather than the one preselected at load.
							stamp_change.setTag(j);						
						}

					}

				}
			});

					RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp4.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

					// Added without params, so RelativeLayout gives it default RelativeLayout
					// params, which is why the cast further down succeeds.
					stamp_layout.addView(stamp_select_bg);

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					stamp_layout.addView(stamp_image, lp);

					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					stamp_layout.addView(letter_gold_logo, lp1);

					letter_gold_logo.setId(LETTER_GOLD_LOGOID);
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
					lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					stamp_layout.addView(stamp_price, lp2);
					RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp3.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

						// LinearLayout does not keep RelativeLayout params as passed; it converts
						// them to its own type, which is why the params are read back below as
						// LinearLayout.LayoutParams.
						stamp_list_layout.addView(stamp_layout, lp3);

					// Items sit in a LinearLayout; the first one is a smaller spacer
					if (i == 0) {
						// The spacer cell is fitX(145) square and every other cell fitX(269)
						// square. Both sides come from fitX so the cells stay square, and each
						// cell gets 16 above and below and 8 to the right.
						LinearLayout.LayoutParams relaParams = (LinearLayout.LayoutParams) stamp_layout
								.getLayoutParams();
						relaParams.width = this.fitX(145);
						relaParams.height = this.fitX(145);
						relaParams.topMargin = this.fitX(16);
						relaParams.bottomMargin = this.fitX(16);
						relaParams.rightMargin = this.fitX(8);
						stamp_layout.setLayoutParams(relaParams);

					} else {
						LinearLayout.LayoutParams relaParams = (LinearLayout.LayoutParams) stamp_layout
								.getLayoutParams();
						relaParams.width = this.fitX(269);
						relaParams.height = this.fitX(269);
						relaParams.topMargin = this.fitX(16);
						relaParams.bottomMargin = this.fitX(16);
						relaParams.rightMargin = this.fitX(8);
						stamp_layout.setLayoutParams(relaParams);
					}

					// In every cell the background is 269 square and the image 231 square, both
					// centred. In design units that leaves a border of (269 - 231) / 2 = 19 around
					// the image in the full-size cells.
					RelativeLayout.LayoutParams relaParams = (LayoutParams) stamp_select_bg.getLayoutParams();
					relaParams.width = this.fitX(269);
					relaParams.height = this.fitX(269);
					stamp_select_bg.setLayoutParams(relaParams);

					relaParams = (LayoutParams) stamp_image.getLayoutParams();
					relaParams.width = this.fitX(231);
					relaParams.height = this.fitX(231);
					stamp_image.setLayoutParams(relaParams);


					// The logo and the price text both align to the cell's bottom-right corner, so
					// only these differing margins offset them from each other.
					RelativeLayout.LayoutParams reParams = (LayoutParams) letter_gold_logo
							.getLayoutParams();
					reParams.bottomMargin = this.fitX(35);
					reParams.rightMargin = this.fitX(20);
					letter_gold_logo.setLayoutParams(reParams);

					reParams = (LayoutParams) stamp_price.getLayoutParams();
					reParams.bottomMargin = this.fitX(20);
					reParams.rightMargin = this.fitX(35);
					stamp_price.setLayoutParams(reParams);

					HideNavigationBar.hideSystemUI(view);
		}
	}

	/**
	 * Handles only the three views registered in onCreate. Cell taps go to the listeners created
	 * in addView instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // the arrow, looked up as stamp_back
		case R.id.back_layout:
			// finish is called without setResult, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.stamp_change:
			// The tag stays null until a stamp is shown, which needs at least one real stamp, so
			// with an empty list this button does nothing.
			if (stamp_change.getTag() == null) {
				break;
			}
			Intent intent1 = new Intent();
			// The tag holds an Integer list index, which the cast unboxes. The property id, price
			// and stamp id are each turned into strings for the result.
			intent1.putExtra("stamp_property_id", myStampsList.get((int) stamp_change.getTag()).getStamp_property_id()+ "");
			intent1.putExtra("price", myStampsList.get((int) stamp_change.getTag()).getStamp_price() + "");
			intent1.putExtra("stamp_id", myStampsList.get((int) stamp_change.getTag()).getStamp_id() + "");
			this.setResult(RESULT_OK, intent1);
			finish();
			break;
		}
	}

	/**
	 * Posts the stored token to Content.GETMYSTAMPS. A failed request is ignored, so the preview
	 * and strip stay empty.
	 */
	public void getMyStamps() {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		if (checkNet(this)) {
			http().post(Content.GETMYSTAMPS, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					// The reply arrives as raw bytes and is read as a MessagePack map whose
					// "stamps" key holds an array of maps, one per stamp.
					byte[] myStamps = (byte[]) t;
					MessagePack mPack = new MessagePack();
					try {
						MapValue value = (MapValue) mPack.read(myStamps);
						ArrayValue values = (ArrayValue) value
								.get(ValueFactory.createRawValue("stamps"));
						// Clearing here keeps a repeated fetch from stacking onto earlier results.
						myStampsList.clear();
						for (int j = 0; j < values.size(); j++) {
							GetMyStamps myStamps1 = new GetMyStamps();
							try {
								// An entry that throws JSONException while unpacking is skipped,
								// and the others still load.
								myStamps1.praePack(values.get(j).asMapValue());
								myStampsList.add(myStamps1);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Trailing shop entry and leading spacer entry
						GetMyStamps myStamps1 = new GetMyStamps();
						// Appended after the real stamps, this entry becomes the shop cell, and
						// the empty entry inserted at index 0 becomes the spacer, so the list size
						// is the number of stamps plus 2.
						myStamps1.setStamp_introduce("stamp_shop");
						myStampsList.add(myStamps1);

						GetMyStamps myStamps2 = new GetMyStamps();
						myStampsList.add(0, myStamps2);
						myStamps1.setStamp_introduce("first");
						// Size 2 means the server sent no stamps; an empty array gives just
						// [spacer, shop].
						if (myStampsList.size() == 2) {

							// After a RESULT_OK return from the shop, an empty list closes the
							// screen. On the first load, the shop placeholder is shown and the
							// shop opens at once.
							if (canFinish) {
								finish();
							} else {

								stamp_show.setImageResource(R.drawable.stamp_shop);
								stamp_introduce
										.setText("进入虐虐商城 \n 用虐币购买私信邮票。");
								stamp_remain.setVisibility(View.INVISIBLE);

								Intent intent = new Intent();
								intent.setClass(StampSelectActivity.this,
										NueNuePropsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("CommandId", "4");
								bundle.putString("back_type", "stamp");
								intent.putExtras(bundle);
								startActivityForResult(intent,
										LETTER_GOLD_LOGOID);
							}
						} else {
							stamp_remain.setVisibility(View.VISIBLE);
							// Otherwise index 1, the first real stamp, is preselected: it is shown
							// in the preview and tagged on stamp_change, so confirming without
							// tapping a cell returns it.
							displayImage(stamp_show, Content.STAMPCARD
									+ myStampsList.get(1).getStamp_property_id());
							stamp_price_big.setText(myStampsList.get(1)
									.getStamp_price() + Constants.smallN);
							stamp_name.setText(myStampsList.get(1)
									.getStamp_name());
							stamp_introduce.setText(myStampsList.get(1)
									.getStamp_introduce());
							stamp_remain.setText(myStampsList.get(1)
									.getRemain() + "");
							stamp_change.setTag(1);

						}
						// Layout and cells are built only once the list is complete, because
						// addView decides spacer and shop cells by their positions in it.
						setView();
						addView();

					} catch (IOException e) {
						// A reply that MessagePack cannot read is only logged, because the list is
						// cleared only after a successful read and the strip stays as it was.
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
				}
			});
		} else {
			// Without network no request is made, and budStart opens TopDialog with a message
			// asking the user to check the connection.
			budStart(StampSelectActivity.this, TopDialog.class, 0, "无网络连接，请检查网络。");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads the list.
		if (requestCode == LETTER_GOLD_LOGOID && resultCode == RESULT_OK) {
			// Both the list and the cell views are cleared before fetching, because addView only
			// appends cells. Setting canFinish makes an empty reply close this screen.
			myStampsList.clear();
			stamp_list_layout.removeAllViews();
			canFinish = true;
			getMyStamps();
			HideNavigationBar.hideSystemUI(view);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result, so the caller gets RESULT_CANCELED, and the key
		// event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
