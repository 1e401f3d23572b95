/*
 * Shows a purchase or claim dialog for one item passed in the launching intent as a PropsBean, and
 * sends the matching order or claim request to the server. onCreate sizes the window, binds the
 * views in findById and then calls do_view. do_view picks a layout helper from the bean's can_type
 * and command id, wires the quantity buttons through addListener, and wires the two settlement
 * buttons. The quantity is kept only as the text of the number view, and it is parsed back on each
 * plus or minus click and when the order string is built. A successful request updates the shared
 * MyApplication state (proMap counts or user gold) and finishes the screen; BuyProperty also
 * returns the updated bean with result code 20.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.BuyPropertyBean;
import com.quarinor.nuenue.bean.PropsBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;

@SuppressLint("UseSparseArrays")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BuyingActivity extends BaseActivity{
	private RelativeLayout buy_rel,minus_max,buy_camare,net_img;
	private ImageView buy_topimg,minus,max,buy_settlements,buy_settlement,camare_img,buy_topimgs;
	private TextView number,buy_price,buy_prices,buy_titel,buy_content,buy_titels,buy_contents,buy_titeles;
	private View buy_line;
	MyApplication application;
	/**
	 * Mygold caches the user's gold during a settlement click, int_minus holds the minus button's
	 * measured height once layout has run, and can_type copies the bean's type after a successful
	 * order.
	 */
	private int Mygold=0,num,int_minus,can_type;
	private PropsBean pbean;
	private BuyPropertyBean buyPropertyBean;
	/**
	 * Filled from the goods_changes array of an order response and keyed by property id, with each
	 * entry's gold as the value; BuyProperty clears it at the start of every call.
	 */
	private Map<Integer, Integer> proMap = new HashMap<Integer, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
		application = MyApplication.getApp();

		// Stretches the window to the full screen width but lets its height follow the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		// findById must run before do_view, because do_view dereferences the view fields it
		// assigns.
		findById();
		do_view();
	}

	public void findById(){
		buy_rel=(RelativeLayout) findViewById(R.id.buy_rels);
		number=(TextView) findViewById(R.id.number);//中间数量
		minus=(ImageView) findViewById(R.id.minus);//减号
		buy_titel=(TextView) findViewById(R.id.buy_titel);//作品标题
		buy_content=(TextView) findViewById(R.id.buy_content);//作品内容
		buy_line=findViewById(R.id.buy_line);//分隔线
		buy_price=(TextView) findViewById(R.id.buy_price);//计算后下方显示金额
		minus_max=(RelativeLayout) findViewById(R.id.minus_max);
		buy_topimg=(ImageView) findViewById(R.id.buy_topimg);//作品图片
		max=(ImageView) findViewById(R.id.max);//加号
		buy_topimgs=(ImageView) findViewById(R.id.buy_topimgs);
		net_img=(RelativeLayout) findViewById(R.id.net_img);
		buy_titels=(TextView) findViewById(R.id.buy_titels);//作品标题
		buy_contents=(TextView) findViewById(R.id.buy_contents);//作品内容
		buy_prices=(TextView) findViewById(R.id.buy_prices);//消耗虚币数量
		buy_camare=(RelativeLayout) findViewById(R.id.buy_camare);
		camare_img=(ImageView) findViewById(R.id.camare_img);
		buy_settlements=(ImageView) findViewById(R.id.buy_settlements);//购买按钮
		buy_settlement=(ImageView) findViewById(R.id.buy_settlement);
		buy_titeles=(TextView) findViewById(R.id.buy_titeles);//作品名称
	}
	
	@SuppressLint("NewApi")
	public void do_view(){
		// The container starts as a 1024 by 1024 design square scaled through getRealPx; the
		// can_type 5, 5000x and 6000x layout helpers called below enlarge it to 1026 by 1256.
		RelativeLayout.LayoutParams buyrel=(RelativeLayout.LayoutParams) buy_rel.getLayoutParams();
		buyrel.width=getRealPx(1024);
		buyrel.height=getRealPx(1024);
		buy_rel.setLayoutParams(buyrel);
		// Every later branch and listener reads pbean; when this extra is absent, no content
		// layout is applied.
		pbean=(PropsBean) getIntent().getSerializableExtra("pbean");
		if(pbean!=null){
			buy_price.setTypeface(MyApplication.getApp().getTypeface());
			buy_prices.setTypeface(MyApplication.getApp().getTypeface());
			buy_titel.setTypeface(MyApplication.getApp().getTypeface());
			number.setTypeface(MyApplication.getApp().getTypeface());
			buy_content.setTypeface(MyApplication.getApp().getTypeface());
			buy_titels.setTypeface(MyApplication.getApp().getTypeface());
			buy_contents.setTypeface(MyApplication.getApp().getTypeface());
			buy_titeles.setTypeface(MyApplication.getApp().getTypeface());
			// can_type 5 takes precedence over the command id. Otherwise the command id picks both
			// the top image and the helper that fills the texts, and an id that matches no branch
			// leaves the views as the layout file set them.
			if(pbean.getCan_type()==5){
				setBasicForOther();
			}else{
				if(pbean.getCommandId()==10001){//焚书炉
					buy_topimg.setImageResource(R.drawable.big_burned);
					setBasic();
				}else if(pbean.getCommandId()==10002){
					buy_topimg.setImageResource(R.drawable.big_crumps);
					setBasic();
				}else if(pbean.getCommandId()==10004){//时钟
					buy_topimg.setImageResource(R.drawable.big_colock);
					setBasic();
				}else if(pbean.getCommandId()==30001){//骷髅
					buy_topimg.setImageResource(R.drawable.big_skeleton);
					setBasic();
				}else if(pbean.getCommandId()==30002){//大猩猩
					buy_topimg.setImageResource(R.drawable.big_gorilla);
					setBasic();
				}else if(pbean.getCommandId()==30003){//花
					buy_topimg.setImageResource(R.drawable.big_flowers);
					setBasic();
				}else if(pbean.getCommandId()==40001){//加速
					buy_topimg.setImageResource(R.drawable.big_accelerator);
					setBasic();
				}else if(pbean.getCommandId()==50001){
					setBasicFor5();
				}else if(pbean.getCommandId()==50002){
					setBasicFor5();
				}else if(pbean.getCommandId()==50003){
					setBasicFor5();
				}else if(pbean.getCommandId()==50004){
					setBasicFor5();
				}else if(pbean.getCommandId()==60001){//贴纸
					// The sticker id is passed on so that setBasicFor6 can build the image URL
					// from it.
					setBasicFor6(60001);
				}else if(pbean.getCommandId()==60002){//贴纸
					setBasicFor6(60002);
				}else if(pbean.getCommandId()==20001){//25卡
					buy_topimg.setImageResource(R.drawable.twenty_five);
					setBasicFor2();
				}else if(pbean.getCommandId()==20002){//30卡
					buy_topimg.setImageResource(R.drawable.thirty);
					setBasicFor2();
				}else if(pbean.getCommandId()==20003){//35卡
					buy_topimg.setImageResource(R.drawable.thirty_five);
					setBasicFor2();
				}else if(pbean.getCommandId()==20004){//40卡
					buy_topimg.setImageResource(R.drawable.forty);
					setBasicFor2();
				}else if(pbean.getCommandId()==20005){//50卡
					buy_topimg.setImageResource(R.drawable.fifty);
					setBasicFor2();
				}else if(pbean.getCommandId()==20006){//60卡
					buy_topimg.setImageResource(R.drawable.sixty);
					setBasicFor2();
				}else if(pbean.getCommandId()==21001){//5解锁卡
					buy_topimg.setImageResource(R.drawable.big_five);
					setBasicFor2();
				}else if(pbean.getCommandId()==21002){//1解锁卡
					buy_topimg.setImageResource(R.drawable.big_one);
					setBasicFor2();
				}
			}
		}
		// The minus icon's height is known only after layout, so a one-shot global layout listener
		// measures it and makes the number box a square of that size. The listener removes itself
		// on its first call so that later layout passes don't resize the box again.
		ViewTreeObserver vto = minus.getViewTreeObserver();//-符号布局
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        minus.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        int_minus=minus.getHeight();
		        RelativeLayout.LayoutParams buyrels=(RelativeLayout.LayoutParams) number.getLayoutParams();
		        buyrels.width=int_minus;//number的宽高都是-符号的高度；
		        buyrels.height=int_minus;
				number.setLayoutParams(buyrels);
		    }
		});
		setmargin(buy_titel, getRealPx(44), getRealPx(545), 0, 0);//作品名称
		setmargin(buy_content, getRealPx(44), getRealPx(630), 0, 0);//作品介绍
		// On screens narrower than 800 px, the divider sits 20 design units lower (840 instead of
		// 820).
		if(widthPixels<800){
			setmargin(buy_line, 0, getRealPx(840), 0, 0);//分隔线
		}else{
			setmargin(buy_line, 0, getRealPx(820), 0, 0);//分隔线
		}
		RelativeLayout.LayoutParams buyline=(RelativeLayout.LayoutParams) buy_line.getLayoutParams();
		buyline.height=getRealPx(3);
		buy_line.setLayoutParams(buyline);
		// setY places the price at an absolute offset inside its parent instead of using margins.
		buy_price.setY(getRealPx(765));//计算后下方显示金额
		addListener();

		buy_settlement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button disables itself at once, so repeated taps can't send a second request
				// while one is pending. For can_type 5, a positive command id claims the item
				// directly through Buy_pros, while any other id first checks the user's saved
				// addresses through List_Addresses. Every other type orders through BuyProperty.
				buy_settlement.setClickable(false);
				if(pbean.getCan_type()==5){
					if(pbean.getCommandId()>0){
						Buy_pros();
					}else{
						List_Addresses();
					}
				}else{
					BuyProperty();
				}
			}
		});
		
		buy_settlements.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				buy_settlements.setClickable(false);
				// The gold check and the local deduction both use one unit's price, and the
				// deduction is applied as soon as BuyProperty has posted the request, without
				// waiting for its response. When gold is short, only a dialog appears and the
				// button stays disabled.
				Mygold=MyApplication.user.getGold();
				if(Mygold>=pbean.getPrice()){
					BuyProperty();
					Mygold=Mygold-pbean.getPrice();
					MyApplication.user.setGold(Mygold);
				}else{
					budStart(BuyingActivity.this,TopDialog.class,0,"虐币不足。");
				}
			}
		});
	}

	public void addListener(){
		max.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0){
				// Integer.valueOf throws if the text is not a number. The increment applies only
				// when gold covers price times the new quantity and the owned count plus the new
				// quantity stays at or below 99. For example, with price 20, going from 2 to 3
				// needs 60 gold; with 7 already owned, 7+3=10 is within 99, so the label ends with
				// 20×3=60.
				int newnumber=Integer.valueOf(number.getText().toString());
				newnumber=newnumber+1;
				int mullgold=mull(pbean.getPrice(),newnumber);
				if(MyApplication.user.getGold()>=mullgold&&(MyApplication.getProCount(pbean.getCommandId())+newnumber)<=99){
					buy_price.setText(Constants.bigN+pbean.getPrice()+"×"+newnumber+"="+mullgold);
					number.setText(Integer.toString(newnumber));
				}
			}
		});
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The decrement applies only while the result stays above zero and remains
				// affordable; otherwise the quantity resets to "0" and the label shows only the
				// unit price. For example, going down from 1 gives 0, which fails the newnumber>0
				// test, so the else branch runs.
				int newnumber=Integer.valueOf(number.getText().toString());
				newnumber=newnumber-1;
				int mullgold=mull(pbean.getPrice(),newnumber);
				if(MyApplication.user.getGold()>=mullgold&&newnumber>0){
					buy_price.setText(Constants.bigN+pbean.getPrice()+"×"+newnumber+"="+mullgold);
					number.setText(Integer.toString(newnumber));
				}else{
					buy_price.setText(Constants.bigN+pbean.getPrice()+"");
					number.setText("0");
				}
			}
		});
	}

	/**
	 * This is a plain int product with no overflow check, so it wraps around if price times count
	 * exceeds Integer.MAX_VALUE.
	 */
	public int mull(int price,int count){//计算金额后返回
		int intresult = price*count;
		return intresult;
	}
	
	/**
	 * Asks the server how many delivery addresses the account has. It then opens the consignee
	 * list if there is at least one, or the address entry screen if there are none, passes pbean
	 * along, and closes this screen.
	 */
	public void List_Addresses(){
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		// Without a network connection only an error dialog appears, and the settlement button
		// stays disabled.
		if(checkNet(this)){
			http().post(Content.ADDRESSCOUNT, params, 
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							byte[] res=(byte[]) t;
							MessagePack psPack = new MessagePack();
							try {
								// If the response is not a map or has no count key, an exception
								// is thrown; the catch blocks only log it, so the screen stays
								// open.
								MapValue map=(MapValue)psPack.read(res);
								Value count_Value=ValueFactory.createRawValue("count");
								int count=map.get(count_Value).asIntegerValue().intValue();
								if(count>0){
									Intent intent=new Intent(BuyingActivity.this,TheConsigneeListActivity.class);
									intent.putExtra("pbean", pbean);
									startActivity(intent);
								}else{
									Intent intent=new Intent(BuyingActivity.this,ReceivingInformationActivity.class);
									intent.putExtra("pbean", pbean);
									startActivity(intent);
								}
								finish();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Status 500 is reported as a login on another device, and every
							// failure closes the screen.
							if (errorNo==500) {
								budStart(BuyingActivity.this,TopDialog.class,1,"您的账户在其他设备登录。");
							}
							finish();
						}

					});
		}else{
			budStart(this,TopDialog.class,0,"连接网络异常。");
		}
	}
	
	/**
	 * Posts an order for the displayed quantity. On success it adds that quantity to the shared
	 * count for the command id and hands the updated bean back to the caller.
	 */
	public void BuyProperty(){
		proMap.clear();
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		StringBuilder buffer = new StringBuilder();
		// The order sequence has the form good_id:quantity; so good id 7 with quantity 3 gives
		// "7:3;". The quantity is taken straight from the number view's text.
		buffer.append(pbean.getGood_id()).append(":").append(number.getText().toString()).append(";");
		params.put("order_sequence", buffer.toString());
		if(checkNet(this)){
		http().post(Content.ORDER, params, 
			new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[] res=(byte[]) t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue map=(MapValue)psPack.read(res);
						Value goods_changes_Value=ValueFactory.createRawValue("goods_changes");
						// The cast runs before the null check; a missing key yields null, which
						// casts without error and is then skipped by the check.
						ArrayValue goods_changes=(ArrayValue) map.get(goods_changes_Value);
						if(map.get(goods_changes_Value)!=null){
							for (int j = 0; j < goods_changes.size(); j++) {
								// Each entry is unpacked by praePack before its property id and
								// gold are read. If a property id appears twice, the last entry's
								// gold is kept.
								buyPropertyBean=new BuyPropertyBean(goods_changes.get(j).asMapValue());
								buyPropertyBean.praePack();
								proMap.put(buyPropertyBean.getProperty_id(), buyPropertyBean.getGold());
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// These steps run even when parsing failed, because the catch only logs. The
					// local count is still raised by the ordered quantity; for example, 4 owned
					// plus 3 ordered stores 7.
					can_type=pbean.getCan_type();
					MyApplication.proMap.put(pbean.getCommandId(),MyApplication.getProCount(pbean.getCommandId())+Integer.valueOf(number.getText().toString()));
					Intent data=new Intent();
					// Types 1 and 2 return the bean with its content set to the new owned count.
					// Type 3 clears lock and can_buy only for command ids up to 21000, and type 4
					// clears only can_buy. Any other type returns an intent with no extra.
					if(can_type==1){
						pbean.setContent(MyApplication.getProCount(pbean.getCommandId()));
						data.putExtra("table", pbean);
					}else if(can_type==2){
						pbean.setContent(MyApplication.getProCount(pbean.getCommandId()));
						data.putExtra("table", pbean);
					}else if(can_type==3){
						if(pbean.getCommandId()<=21000){
							pbean.setLock("false");
							pbean.setCan_buy("false");
						}
						data.putExtra("table", pbean);
					}else if(can_type==4){
						pbean.setCan_buy("false");
						data.putExtra("table", pbean);
					}
					// The result code and data are set before finish so that they are delivered to
					// the launching activity.
					setResult(20, data);
					finish();
					
				}
				@Override
				public void onFailure(Object t, int errorNo,
						String strMsg) {
					// A failure does not finish the screen. Each recognised status shows its own
					// dialog, and any other status shows nothing.
					if(errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(BuyingActivity.this,TopDialog.class,1,"您的账户在其他设备登录。");
					}else if(errorNo==502){
						budStart(BuyingActivity.this,TopDialog.class,0,"系统错误。");
					}else if(errorNo==503){
						budStart(BuyingActivity.this,TopDialog.class,0,"商品已购买不可重复购买。");
					}else if(errorNo==602){
						budStart(BuyingActivity.this,TopDialog.class,0,"虐币不足。");
					}
				}

			});
		}else{
			budStart(this,TopDialog.class,0,"连接网络异常。");
		}
	}
	
	/**
	 * Layout for ordinary items: it shows the quantity controls and places them 910 design units
	 * down.
	 */
	public void setBasic(){//设置普通道具的信息
		showView(buy_topimg,buy_price,buy_titel,buy_content,buy_line,minus_max);
		buy_price.setText(Constants.bigN+pbean.getPrice()+"");
		buy_titel.setText(pbean.getName());
		buy_content.setText(pbean.getIntroduce());
		setmargin(minus_max, getRealPx(44), getRealPx(910), getRealPx(44), 0);
	}
	
	/**
	 * Same as setBasic, except that the unlock-text settlement button replaces the quantity row
	 * and the quantity is fixed at 1, so BuyProperty orders exactly one unit.
	 */
	public void setBasicFor2(){//设置2判断的信息
		showView(buy_topimg,buy_price,buy_titel,buy_content,buy_line,buy_settlements);
		buy_settlements.setImageResource(R.drawable.unlock_text);
		buy_price.setText(Constants.bigN+pbean.getPrice()+"");
		buy_titel.setText(pbean.getName());
		buy_content.setText(pbean.getIntroduce());
		setmargin(minus_max, getRealPx(44), getRealPx(910), getRealPx(44), 0);
		number.setText("1");
	}
	
	/**
	 * Taller network-image layout: it sizes the image area to 786 units, loads the author's
	 * avatar, and fills the buy_titels, buy_contents and buy_prices views. Here the price has the
	 * smallN suffix instead of the bigN prefix.
	 */
	public void setBasicFor5(){//设置5判断的信息
		RelativeLayout.LayoutParams buyrel=(RelativeLayout.LayoutParams) buy_rel.getLayoutParams();
		buyrel.width=getRealPx(1026);
		buyrel.height=getRealPx(1256);
		buy_rel.setLayoutParams(buyrel);
		showView(net_img,buy_titels,buy_contents,minus_max,buy_prices);
		RelativeLayout.LayoutParams buyline=(RelativeLayout.LayoutParams) buy_topimgs.getLayoutParams();
		buyline.height=getRealPx(786);
		buy_topimgs.setLayoutParams(buyline);
		displayImage(buy_topimgs, pbean.getAuthor_avatar());
		setmargin(buy_titels, getRealPx(44), getRealPx(960), 0, 0);
		setmargin(buy_contents, getRealPx(44), getRealPx(820), 0, 0);
		buy_titels.setTextColor(getResources().getColor(R.color.clr));
		buy_contents.setTextColor(getResources().getColor(R.color.clrs));
		setmargin(minus_max, getRealPx(44), getRealPx(1100), getRealPx(44), 0);
		// Screens at most 800 px tall place the price 15 units higher (680 instead of 695).
		if(heightPixels<=800){
			buy_prices.setY(getRealPx(680));
		}else{
			buy_prices.setY(getRealPx(695));
		}
		buy_prices.setText(pbean.getPrice()+Constants.smallN);
		buy_titels.setText(pbean.getName());
		buy_contents.setText(pbean.getIntroduce());
	}
	
	/**
	 * Sticker layout in which the camera panel replaces the image area. The picture URL is
	 * PICURLBASE followed by "/hd/sticker/" and the id, so id 60001 ends in "/hd/sticker/60001".
	 */
	public void setBasicFor6(int id){//设置6判断的信息
		RelativeLayout.LayoutParams buyrel=(RelativeLayout.LayoutParams) buy_rel.getLayoutParams();
		buyrel.width=getRealPx(1026);
		buyrel.height=getRealPx(1256);
		buy_rel.setLayoutParams(buyrel);
		showView(buy_camare,buy_settlements,buy_prices);
		RelativeLayout.LayoutParams buyline=(RelativeLayout.LayoutParams) buy_camare.getLayoutParams();
		buyline.height=getRealPx(786);
		buy_camare.setLayoutParams(buyline);
		buy_settlements.setImageResource(R.drawable.unlock_text);
		displayImage(camare_img, Content.PICURLBASE+"/hd/sticker/"+id);
		if(heightPixels<=800){
			buy_prices.setY(getRealPx(675));
		}else{
			buy_prices.setY(getRealPx(695));
		}
		number.setText("1");
		buy_prices.setText(Constants.bigN+pbean.getPrice()+"");
	}
	
	/**
	 * Claim layout for can_type 5: it hides the minus, number and plus views, swaps the settlement
	 * button image, and loads the cover only when it is non-null and non-empty.
	 */
	public void setBasicForOther(){//设置can_type为5的信息
		RelativeLayout.LayoutParams buyrel=(RelativeLayout.LayoutParams) buy_rel.getLayoutParams();
		buyrel.width=getRealPx(1026);
		buyrel.height=getRealPx(1256);
		buy_rel.setLayoutParams(buyrel);
		showView(net_img,buy_titels,buy_contents,minus_max);
		hideView(minus,number,max);
		RelativeLayout.LayoutParams buyline=(RelativeLayout.LayoutParams) buy_topimgs.getLayoutParams();
		buyline.height=getRealPx(786);
		buy_topimgs.setLayoutParams(buyline);
		if(pbean.getCover()!=null&&!pbean.getCover().equals("")){
			displayImage(buy_topimgs, Content.PICURLBASE+"/hd"+pbean.getCover());
		}
		buy_settlement.setImageResource(R.drawable.receive);
		setmargin(buy_contents, getRealPx(44), getRealPx(820), 0, 0);
		buy_titeles.setTextColor(getResources().getColor(R.color.clr));
		buy_contents.setTextColor(getResources().getColor(R.color.clrs));
		setmargin(minus_max, getRealPx(44), getRealPx(1100), getRealPx(44), 0);
		if(heightPixels<=800){
			buy_prices.setY(getRealPx(680));
		}else{
			buy_prices.setY(getRealPx(695));
		}
		// The stock is appended as ×N when the command id exceeds 10000, or when the id is 0 and
		// the stock is above 1. For example, id 0 with stock 3 shows name×3, while id 0 with stock
		// 1 shows only the name.
		if(pbean.getCommandId()>10000||(pbean.getCommandId()==0&&pbean.getStock()>1)){//大于10000，或数量大于1时显示数量
			buy_titeles.setText(pbean.getName()+"×"+pbean.getStock());
		}else{
			buy_titeles.setText(pbean.getName());
		}
		buy_contents.setText(pbean.getIntroduce());
	}
	
	/**
	 * Claims the item using its stock as the quantity, not the number view, and posts to the same
	 * order endpoint as BuyProperty. On success, command id 1 adds the stock to the user's gold,
	 * and any other id adds it to the shared count for that id. The response body is not read.
	 */
	public void Buy_pros(){
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		StringBuilder buffer = new StringBuilder();
		buffer.append(pbean.getGood_id()).append(":").append(pbean.getStock()).append(";");
		params.put("order_sequence", buffer.toString());
		if(checkNet(this)){
		http().post(Content.ORDER, params, 
			new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if(pbean.getCommandId()==1){
						int gold=MyApplication.user.getGold()+pbean.getStock();
						MyApplication.user.setGold(gold);
					}else{
						int cont=MyApplication.getProCount(pbean.getCommandId())+pbean.getStock();
						MyApplication.proMap.put(pbean.getCommandId(),cont);
					}
					// Sets a static flag on NueNuePropsActivity before this screen finishes.
					NueNuePropsActivity.receiveflag=true;
					finish();
				}

				@Override
				public void onFailure(Object t, int errorNo,
						String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Unlike List_Addresses, a failure here leaves the screen open and shows a
					// dialog only for status 500.
					if (errorNo==500) {
						budStart(BuyingActivity.this,TopDialog.class,1,"您的账户在其他设备登录。");
					}
				}

			});
		}else{
			budStart(this,TopDialog.class,0,"连接网络异常。");
		}
	}
}
