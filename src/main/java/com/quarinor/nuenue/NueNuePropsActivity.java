/*
 * Shows one category of goods in a grid and sends taps on real items to BuyingActivity. The
 * intent's CommandId picks a server goods type. setGoods posts that type, decodes the MessagePack
 * reply into list, then rebuilds propslist as display cells padded with blank cells, and binds the
 * adapter that suits the type. pos remembers the tapped cell, so onActivityResult and onResume can
 * patch that cell and refresh the matching adapter afterwards. backtype, also from the intent,
 * decides where the back arrow, its wider touch area and the hardware back key lead.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinor.nuenue.adapter.GiftAdapter;
import com.quarinor.nuenue.adapter.NueNUeNetAdapter;
import com.quarinor.nuenue.adapter.NueNuePropsAdapter;
import com.quarinor.nuenue.adapter.NueNueSuoAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetGoodsBean;
import com.quarinor.nuenue.bean.PropsBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * Calls fitX, fitY, showView, hideView, checkNet, http, budStart and startActivity(Class)
 * unqualified, so they come from BaseActivity.
 */
public class NueNuePropsActivity extends BaseActivity {
	private GridView props_grid;
	private RelativeLayout props_bottom;// 下面的部分
	private RelativeLayout props_rel;
	private RelativeLayout back_layout;//返回键所占区域
	private ImageView props_back;
	private ImageView props_botimg;
	/**
	 * Shown instead of the grid when the gift type returns no goods, or when the last gift cell
	 * has been claimed.
	 */
	private ImageView gift_view;//空礼包
	/**
	 * Screen selector read from the intent extras as "1" to "6"; do_view maps each value to a
	 * server goods type.
	 */
	private String CommandId;
	private NueNuePropsAdapter adapter;
	private NueNUeNetAdapter nueadapter;
	/**
	 * Images are picked by item order: accelerator for type "4", taskprops for type "1" and suo
	 * for type "2". So type "4" can map one item, and the other two can map six.
	 */
	private int[] accelerator = { R.drawable.accelerator };
	private int[] taskprops = { R.drawable.burned, R.drawable.crump,
			R.drawable.yanclock, R.drawable.skeleton, R.drawable.gorilla,
			R.drawable.flowers };
	private int[] suo = { R.drawable.twenty_five, R.drawable.thirty,
			R.drawable.one, R.drawable.five, R.drawable.fifty,
			R.drawable.sixty };
	private PropsBean pbean;

	/**
	 * Measured height of props_rel; mall_tabs is this minus mall_bottoms and becomes the grid
	 * height.
	 */
	int mall_rels;
	private NueNueSuoAdapter nueNueSuoAdapter;
	int mall_tabs;
	int mall_bottoms;
	/**
	 * Cells bound to the grid. Real goods come first, followed by blank cells whose commandId is
	 * -1.
	 */
	private ArrayList<PropsBean> propslist;
	public HashMap<String, Object> map;
	private MyApplication application;
	private GiftAdapter gifadapter;
	/**
	 * Decoded goods. setGoods only appends to it, and onActivityResult clears it before reloading
	 * the unlock list.
	 */
	private ArrayList<GetGoodsBean> list;
	/**
	 * Compared with "shop", "stamp", "StickersCamera", "stickers" and "AchievementActivity" by the
	 * back handlers.
	 */
	private String backtype;// 返回状态
	/**
	 * Public and static. onResume reads it, removes the claimed gift cell at pos, then sets it
	 * back to false.
	 */
	public static boolean receiveflag = false;// 判断是否领取成功
	public static int cont = 0;
	/**
	 * Index of the last tapped cell. onActivityResult and onResume use it to find the cell to
	 * update.
	 */
	int pos;// 点击的条目位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nuenueprops);
		application = MyApplication.getApp();
		// Registers with the application so that MyApplication.app.finishActivity can close this
		// screen later.
		MyApplication.app.addActivity(this);
		// findId must run first, because do_view uses the views it looks up.
		findId();
		do_view();
	}

	public void findId() {
		props_botimg = (ImageView) findViewById(R.id.props_botimg);
		props_grid = (GridView) findViewById(R.id.props_grid);
		props_rel = (RelativeLayout) findViewById(R.id.props_rel);
		props_bottom = (RelativeLayout) findViewById(R.id.props_bottom);
		props_back = (ImageView) findViewById(R.id.props_back);
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		gift_view = (ImageView) findViewById(R.id.gift_view);
		RelativeLayout.LayoutParams linParams17 = (RelativeLayout.LayoutParams) back_layout
				.getLayoutParams();
		// The invisible back area is scaled to 149 by 297 through fitX and fitY, giving a much
		// larger target than the 25 by 46 arrow.
		linParams17.width = fitX(149);
		linParams17.height = fitY(297);
		back_layout.setLayoutParams(linParams17);
		RelativeLayout.LayoutParams linParams18 = (RelativeLayout.LayoutParams) props_back
				.getLayoutParams();
		linParams18.width = fitX(25);
		linParams18.height = fitY(46);
		props_back.setLayoutParams(linParams18);
	}

	public void do_view() {
		// Both views start hidden. For CommandId "2" the grid stays hidden until the gift reply
		// arrives and holds at least one item.
		hideView(gift_view, props_grid);
		list = new ArrayList<GetGoodsBean>();
		propslist = new ArrayList<PropsBean>();
		// Without extras, CommandId and backtype keep their null defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			CommandId = bundle.getString("CommandId");
			backtype = bundle.getString("back_type");
		}

		// Mapping from CommandId to server type: "1"→"1", "2"→"3", "3"→"4", "4"→"5", "5"→"6",
		// "6"→"2".
		if (CommandId.equals("1")) {
			props_botimg.setImageResource(R.drawable.nue_xiang);
			setGoods("1", R.drawable.burned, R.drawable.crump,
					R.drawable.yanclock, R.drawable.grid_color,
					R.drawable.grid_color, R.drawable.grid_color);

			showView(props_grid);
		} else if (CommandId.equals("2")) {
			props_botimg.setImageResource(R.drawable.nueda_gift);
			setGoods("3", R.drawable.skeleton, R.drawable.gorilla,
					R.drawable.flowers, R.drawable.grid_color,
					R.drawable.grid_color, R.drawable.grid_color);

		} else if (CommandId.equals("3")) {
			showView(props_grid);
			props_botimg.setImageResource(R.drawable.accelerator_icon);
			setGoods("4", R.drawable.accelerator, R.drawable.grid_color,
					R.drawable.grid_color, R.drawable.grid_color,
					R.drawable.grid_color, R.drawable.grid_color);
		} else if (CommandId.equals("4")) {
			showView(props_grid);
			props_botimg.setImageResource(R.drawable.nue_stemps);
			setGoods("5", R.drawable.accelerator, R.drawable.grid_color,
					R.drawable.grid_color, R.drawable.grid_color,
					R.drawable.grid_color, R.drawable.grid_color);
		} else if (CommandId.equals("5")) {
			showView(props_grid);
			props_botimg.setImageResource(R.drawable.stickers_camar);
			setGoods("6", R.drawable.accelerator, R.drawable.grid_color,
					R.drawable.grid_color, R.drawable.grid_color,
					R.drawable.grid_color, R.drawable.grid_color);
		} else if (CommandId.equals("6")) {
			showView(props_grid);
			props_botimg.setImageResource(R.drawable.nue_unlock);
			setGoods("2", R.drawable.twenty_five, R.drawable.thirty,
					R.drawable.thirty_five, R.drawable.forty, R.drawable.fifty,
					R.drawable.sixty);
		}
		// Two chained one-shot listeners run, first for props_rel and then for props_bottom. Each
		// removes itself, so the grid height is set only once. Example: 1000 px total minus a 300
		// px bottom gives a 700 px grid.
		ViewTreeObserver vto = props_rel.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				props_rel.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				mall_rels = props_rel.getHeight();
				ViewTreeObserver vtos = props_bottom.getViewTreeObserver();
				vtos.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						props_bottom.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mall_bottoms = props_bottom.getHeight();
						mall_tabs = mall_rels - mall_bottoms;
						RelativeLayout.LayoutParams btnLps = (RelativeLayout.LayoutParams) props_grid
								.getLayoutParams();
						btnLps.height = mall_tabs;
						props_grid.setLayoutParams(btnLps);
					}
				});
			}
		});
		props_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				props_grid.setClickable(false);
				pos = position;
				// Also stored in the pbean field, which onActivityResult later overwrites with the
				// returned bean.
				pbean = (PropsBean) parent.getItemAtPosition(position);
				// Blank cells carry commandId -1, so they are never opened. Real cells open when
				// can_buy is "true" or "".
				if (pbean.getCommandId() > -1
						&& (pbean.getCan_buy().equals("true") || pbean
								.getCan_buy().equals(""))) {
					Intent intent = new Intent(NueNuePropsActivity.this,
							BuyingActivity.class);
					intent.putExtra("pbean", pbean);
					// Request codes by can_type: 1→10, 2→30, 3→40, 4→50, and 5→60 only when
					// commandId is above 0. A gift with commandId 0 starts BuyingActivity without
					// waiting for a result.
					if (pbean.getCan_type() == 1) {
						startActivityForResult(intent, 10);
					} else if (pbean.getCan_type() == 2) {
						startActivityForResult(intent, 30);
					} else if (pbean.getCan_type() == 3) {
						startActivityForResult(intent, 40);
					} else if (pbean.getCan_type() == 4) {
						startActivityForResult(intent, 50);
					} else if (pbean.getCan_type() == 5) {
						if(pbean.getCommandId()>0){
							startActivityForResult(intent, 60);
						}else{
							startActivity(intent);
						}
					}
				}
			}
		});
		// The arrow and back_layout run the same branches. Any backtype other than the three named
		// opens AchievementsListActivity without finishing this screen.
		props_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backtype.equals("shop")) {
					MyApplication.app.finishActivity(NueNuePropsActivity.this);
				} else if (backtype.equals("stamp")) {
					Intent data = new Intent();
					setResult(RESULT_OK, data);
					finish();
				} else if (backtype.equals("StickersCamera")) {
					startActivity(StickersCameraActivity.class);
					MyApplication.app.finishActivity(NueNuePropsActivity.this);
				} else {
					startActivity(AchievementsListActivity.class);
				}
			}
		});
		back_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backtype.equals("shop")) {
					MyApplication.app.finishActivity(NueNuePropsActivity.this);
				} else if (backtype.equals("stamp")) {
					Intent data = new Intent();
					setResult(RESULT_OK, data);
					finish();
				} else if (backtype.equals("StickersCamera")) {
					startActivity(StickersCameraActivity.class);
					MyApplication.app.finishActivity(NueNuePropsActivity.this);
				} else {
					startActivity(AchievementsListActivity.class);
				}
			}
		});
	}

	/**
	 * Requests are asynchronous and page is always "0". Each reply is appended to list, and then
	 * propslist is rebuilt in full from list.
	 */
	public void setGoods(String type, final int one, final int two,
			final int three, final int four, final int five, final int six) {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("type", type);
		params.put("page", "0");
		if (checkNet(this)) {
			http().post(Content.GETGOODS, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The reply body is read as MessagePack: a map whose "goods" key holds an
					// array of maps, one per item.
					byte[] get_goods = (byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue value = (MapValue) psPack.read(get_goods);
						ArrayValue values = (ArrayValue) value
								.get(ValueFactory.createRawValue("goods"));
						// Only type "2" changes this flag. It becomes true after the first item
						// whose isCan_buy is true, and that item's praePack has already run.
						// Example: items A, B (buyable), C give A and B false, and C true.
						boolean lock = false;
						for (int i = 0; i < values.size(); i++) {
							try {
								GetGoodsBean getGoodsBean = new GetGoodsBean(
										values.get(i).asMapValue());
								getGoodsBean.praePack(lock);
								list.add(getGoodsBean);
								if (type.equals("2")) {
									// This reads the item just built. onActivityResult clears
									// list before reloading.
									if (getGoodsBean.isCan_buy()) {
										lock = true;
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Gift goods: every cell is marked can_buy "true" with can_type 5, and
						// commandId takes the property id.
						if (type.equals("3")) {
							if (list.size() != 0) {
								showView(props_grid);
								propslist.clear();
								for (int i = 0; i < list.size(); i++) {
									pbean = new PropsBean();
									pbean.setName(list.get(i).getName());
									pbean.setIntroduce(list.get(i)
											.getIntroduce());
									pbean.setCover(list.get(i).getCover());
									pbean.setStock(list.get(i).getStock());
									pbean.setCommandId(list.get(i)
											.getProperty_id());
									pbean.setGood_id(list.get(i).getGood_id());
									pbean.setCan_buy("true");
									pbean.setCan_type(5);
									propslist.add(pbean);
								}

								// Pads to at least six cells. Three items make i run from 3 to 5,
								// adding three blanks. With eight items the bound is eight, so
								// nothing is added.
								for (int i = list.size(); i < (list.size() <= 6 ? 6
										: list.size()); i++) {
									pbean = new PropsBean();
									pbean.setCover("");
									pbean.setStock(0);
									pbean.setCommandId(-1);
									propslist.add(pbean);
								}
								// The gift grid is also kept even. Seven cells get an eighth
								// blank.
								if (propslist.size() % 2 == 1) {
									pbean = new PropsBean();
									pbean.setCover("");
									pbean.setStock(0);
									pbean.setCommandId(-1);
									propslist.add(pbean);
								}
								gifadapter = new GiftAdapter(
										NueNuePropsActivity.this, propslist);
								props_grid.setAdapter(gifadapter);
							} else {
								hideView(props_grid);
								showView(gift_view);
							}

						} else if (type.equals("4")) {
							// Accelerator goods: the content count comes from
							// MyApplication.getProCount for the item's property id, and can_buy is
							// the boolean turned into "true" or "false".
							propslist.clear();
							for (int i = 0; i < list.size(); i++) {
								pbean = new PropsBean();
								pbean.setDrawable(accelerator[i]);
								pbean.setContent(MyApplication.getProCount(list
										.get(i).getProperty_id()));
								pbean.setCan_buy(list.get(i).isCan_buy() + "");
								pbean.setCommandId(list.get(i).getProperty_id());
								pbean.setPrice(list.get(i).getGold());
								pbean.setName(list.get(i).getName());
								pbean.setIntroduce(list.get(i).getIntroduce());
								pbean.setGood_id(list.get(i).getGood_id());
								pbean.setCan_type(1);
								propslist.add(pbean);
							}

							for (int i = list.size(); i < (list.size() <= 6 ? 6
									: list.size()); i++) {
								pbean = new PropsBean();
								// Blank accelerator cells take the third drawable passed to
								// setGoods.
								pbean.setDrawable(three);
								pbean.setContent(0);
								pbean.setCan_buy("");
								pbean.setCommandId(-1);
								pbean.setPrice(0);
								pbean.setName("");
								pbean.setIntroduce("");
								propslist.add(pbean);
							}

							adapter = new NueNuePropsAdapter(
									NueNuePropsActivity.this, propslist);
							props_grid.setAdapter(adapter);
						} else if (type.equals("5")) {
							propslist.clear();
							for (int i = 0; i < list.size(); i++) {
								pbean = new PropsBean();
								pbean.setContent(MyApplication.getProCount(list
										.get(i).getProperty_id()));
								pbean.setCan_buy(list.get(i).isCan_buy() + "");
								pbean.setCommandId(list.get(i).getProperty_id());
								pbean.setPrice(list.get(i).getGold());
								pbean.setName(list.get(i).getName());
								pbean.setIntroduce(list.get(i).getIntroduce());
								pbean.setAuthor_avatar(Content.PICURLBASE
										+ "/stamp/" + list.get(i).getProperty_id());
								pbean.setGood_id(list.get(i).getGood_id());
								pbean.setCan_type(2);
								pbean.setLeft_type(1);
								propslist.add(pbean);
							}
							for (int i = list.size(); i < (list.size() <= 6 ? 6
									: list.size()); i++) {
								pbean = new PropsBean();
								pbean.setContent(0);
								pbean.setCan_buy("");
								pbean.setCommandId(-1);
								pbean.setPrice(0);
								pbean.setName("");
								pbean.setIntroduce("");
								propslist.add(pbean);
							}
							nueadapter = new NueNUeNetAdapter(
									NueNuePropsActivity.this, propslist);
							props_grid.setAdapter(nueadapter);

						} else if (type.equals("6")) {
							propslist.clear();
							for (int i = 0; i < list.size(); i++) {
								pbean = new PropsBean();
								pbean.setCan_buy(list.get(i).isCan_buy() + "");
								pbean.setCommandId(list.get(i).getProperty_id());
								pbean.setPrice(list.get(i).getGold());
								pbean.setName(list.get(i).getName());
								pbean.setIntroduce(list.get(i).getIntroduce());
								pbean.setGood_id(list.get(i).getGood_id());
								pbean.setCan_type(4);
								pbean.setLeft_type(2);
								pbean.setAuthor_avatar(Content.PICURLBASE +"/sticker/" + list.get(i).getProperty_id());
								propslist.add(pbean);
							}
							for (int i = list.size(); i < (list.size() <= 6 ? 6
									: list.size()); i++) {
								pbean = new PropsBean();
								pbean.setContent(0);
								pbean.setCan_buy("");
								pbean.setCommandId(-1);
								pbean.setPrice(0);
								pbean.setName("");
								pbean.setIntroduce("");
								propslist.add(pbean);
							}
							nueadapter = new NueNUeNetAdapter(
									NueNuePropsActivity.this, propslist);
							props_grid.setAdapter(nueadapter);
						} else if (type.equals("2")) {
							propslist.clear();
							for (int i = 0; i < list.size(); i++) {
								pbean = new PropsBean();
								pbean.setDrawable(suo[i]);
								pbean.setContent(MyApplication.getProCount(list
										.get(i).getProperty_id()));
								pbean.setCan_buy(list.get(i).isCan_buy() + "");
								pbean.setCommandId(list.get(i).getProperty_id());
								pbean.setPrice(list.get(i).getGold());
								pbean.setName(list.get(i).getName());
								pbean.setIntroduce(list.get(i).getIntroduce());
								pbean.setLock(list.get(i).isLock() + "");
								pbean.setGood_id(list.get(i).getGood_id());
								pbean.setCan_type(3);
								pbean.setType("1");
								propslist.add(pbean);
							}

							for (int i = list.size(); i < (list.size() <= 6 ? 6
									: list.size()); i++) {
								pbean = new PropsBean();
								pbean.setDrawable(R.drawable.grid_color);
								pbean.setContent(0);
								pbean.setCan_buy("");
								pbean.setCommandId(-1);
								pbean.setPrice(0);
								pbean.setName("");
								pbean.setIntroduce("");
								pbean.setLock("");
								pbean.setGood_id(0);
								pbean.setCan_type(3);
								pbean.setType("2");
								propslist.add(pbean);
							}
							nueNueSuoAdapter = new NueNueSuoAdapter(
									NueNuePropsActivity.this, propslist);
							props_grid.setAdapter(nueNueSuoAdapter);
						} else {
							propslist.clear();
							for (int i = 0; i < list.size(); i++) {
								pbean = new PropsBean();
								pbean.setDrawable(taskprops[i]);
								pbean.setContent(MyApplication.getProCount(list
										.get(i).getProperty_id()));
								pbean.setCan_buy(list.get(i).isCan_buy() + "");
								pbean.setCommandId(list.get(i).getProperty_id());
								pbean.setPrice(list.get(i).getGold());
								pbean.setName(list.get(i).getName());
								pbean.setIntroduce(list.get(i).getIntroduce());
								pbean.setGood_id(list.get(i).getGood_id());
								pbean.setCan_type(1);
								propslist.add(pbean);
							}

							for (int i = list.size(); i < (list.size() <= 6 ? 6
									: list.size()); i++) {
								pbean = new PropsBean();
								pbean.setDrawable(R.drawable.grid_color);
								pbean.setContent(0);
								pbean.setCan_buy("");
								pbean.setCommandId(-1);
								pbean.setPrice(0);
								pbean.setName("");
								pbean.setIntroduce("");
								pbean.setLock("");
								pbean.setGood_id(0);
								pbean.setCan_type(3);
								pbean.setType("2");
								propslist.add(pbean);
							}
							adapter = new NueNuePropsAdapter(
									NueNuePropsActivity.this, propslist);
							props_grid.setAdapter(adapter);
						}

					} catch (IOException e) {
						e.printStackTrace();
						budStart(NueNuePropsActivity.this, TopDialog.class, 0,
								"请求商品错误。");
					}
				};

				// The token-not-found status opens the dialog in mode 1 with a logged-in-elsewhere
				// message, and 502 shows the goods error. Other failure codes show nothing.
				public void onFailure(Object t, int errorNo, String strMsg) {
					if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(NueNuePropsActivity.this, TopDialog.class, 1,
								"您的账户在其他设备登录。"); 
					} else if (errorNo == 502) {
						budStart(NueNuePropsActivity.this, TopDialog.class, 0,
								"请求商品错误。");
					}
				}

			});
		} else {
			// With no network the request is not sent, and only a dialog appears.
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}

	/**
	 * The navigation bar is hidden again on every resume.
	 */
	protected void onResume() {
		super.onResume();
		View view = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(view);
		// Example: six gift cells with one claimed leave five; the loop adds one blank, giving
		// six, which is even. Eight cells with one claimed leave seven, and the parity step adds
		// the eighth.
		if (receiveflag) {
			if (propslist.size() > 0) {
				if (propslist != null) {
					propslist.remove(pos);
					for (int i = propslist.size(); i < (propslist.size() <= 6 ? 6
							: propslist.size()); i++) {
						pbean = new PropsBean();
						pbean.setCover("");
						pbean.setStock(0);
						pbean.setCommandId(-1);
						propslist.add(pbean);
					}
					if (propslist.size() % 2 == 1) {
						pbean = new PropsBean();
						pbean.setCover("");
						pbean.setStock(0);
						pbean.setCommandId(-1);
						propslist.add(pbean);
					}
					// Real gifts always come before blanks, so a blank at index 0 means no gift is
					// left.
					if (propslist.get(0).getCommandId() == -1) {
						hideView(props_grid);
						showView(gift_view);
					}
					// Refreshes gifadapter, which only the gift branch of setGoods creates.
					gifadapter.notifyDataSetChanged();
					receiveflag = false;
					budStart(this, TopDialog.class, 0, "礼物领取成功。");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result carries the updated bean under "table". Each branch acts only on resultCode
		// 20 with its own request code.
		if (data != null) {
			pbean = (PropsBean) data.getSerializableExtra("table");
			if (requestCode == 10 && resultCode == 20) {
				// An accelerator or task prop was bought: only the owned count of the tapped cell
				// changes.
				propslist.get(pos).setContent(pbean.getContent());
				adapter.notifyDataSetChanged();
			} else if (requestCode == 30 && resultCode == 20) {
				propslist.get(pos).setContent(pbean.getContent());
				nueadapter.notifyDataSetChanged();
			} else if (requestCode == 40 && resultCode == 20) {
				// Unlock result. Index 5, the last of the six base cells, only updates itself. A
				// property id above 21000 clears list and reloads the whole unlock type. Otherwise
				// the tapped cell is updated, and the next one is marked buyable and unlocked,
				// e.g. pos 2 opens cell 3.
				if(pos == 5){
					propslist.get(pos).setCan_buy(pbean.getCan_buy());
					propslist.get(pos).setLock(pbean.getLock());
				}else{
					
					if(propslist.get(pos).getCommandId()>21000){
						list.clear();
						setGoods("2", R.drawable.twenty_five, R.drawable.thirty,R.drawable.thirty_five, R.drawable.forty, R.drawable.fifty,R.drawable.sixty);
					}else{
						propslist.get(pos).setCan_buy(pbean.getCan_buy());
						propslist.get(pos).setLock(pbean.getLock());
						propslist.get(pos + 1).setCan_buy("true");
						propslist.get(pos + 1).setLock("true");
					}
					
				}
				budStart(this, TopDialog.class, 0, "解锁成功。");
				nueNueSuoAdapter.notifyDataSetChanged();
			} else if (requestCode == 50 && resultCode == 20) {
				propslist.get(pos).setCan_buy(pbean.getCan_buy());
				nueadapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat. Unlike the click handlers, "StickersCamera"
		// does not finish this screen here, "stickers" finishes it and unknown values do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (backtype.equals("shop")) {
				MyApplication.app.finishActivity(NueNuePropsActivity.this);
			} else if (backtype.equals("stamp")) {
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			} else if (backtype.equals("StickersCamera")) {
				startActivity(StickersCameraActivity.class);
			} else if(backtype.equals("stickers")){
				MyApplication.app.finishActivity(NueNuePropsActivity.this);
			}else if(backtype.equals("AchievementActivity")){
				startActivity(AchievementsListActivity.class);
			}
		}
		// Every key event is still passed to the superclass, whichever branch ran.
		return super.onKeyDown(keyCode, event);
	}
}
