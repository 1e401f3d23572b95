/*
 * Shows a conversation's letters one per page in a ViewPager, building each page's view from
 * newMessageList as the reader moves forward and asking the server for more letters when only a
 * few remain unbuilt. onCreate takes the letters, the partner and last_message_id from the
 * launching Intent, builds page 0 in initViews, then lets loadNextPage build page 1. From then on
 * onPageSelected builds the next page, refreshes the adapter and reports the letter before the
 * current position as read. The screen's back image and the Back key first report the current
 * letter as read if it is unread, then open LetterSliddingActivity with the partner and finish.
 * Page views, letters and the indices CurrentPageIndex, nextDB and preDB are shared by all these
 * paths, so page position and letter index move together.
 */
package com.quarinor.nuenue;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetAllMessages;
import com.quarinor.nuenue.bean.GetUsers;
import com.quarinor.nuenue.bean.UserBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;
import com.quarinor.nuenue.view.DashedLineView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * Reader screen for one conversation; pages are kept in lstView and letters in newMessageList, and
 * the three page builders (initViews, loadNextPage, loadPrePage) repeat the same layout work, so a
 * layout change has to be made in all three.
 */
public class LetterReadActivity extends BaseActivity {
	/**
	 * Created in onCreate and replaced by loadPrePage when a page is inserted at the front.
	 */
	private ViewPagerAdapter adapter;
	/**
	 * Page views in pager order; the adapter reads this list directly, so its size is the page
	 * count the ViewPager sees after notifyDataSetChanged.
	 */
	private List<View> lstView;
	Typeface tf;
	AssetManager mgr;
	UserBean mySelf;
	/**
	 * Letters from the launching Intent; letters fetched by loadNextPage are appended to the end,
	 * so existing indices never shift.
	 */
	public ArrayList<GetAllMessages> newMessageList = new ArrayList<GetAllMessages>();
	GetUsers user;
	/**
	 * Position of the page on screen, set by onPageSelected and loadPrePage; it is also used as an
	 * index into newMessageList, which matches while pages are only appended in letter order.
	 */
	private int CurrentPageIndex =0;			//当前页
	/**
	 * Index in newMessageList of the next letter that has no page yet; it is 1 after initViews and
	 * grows by one for each appended page.
	 */
	private int nextDB = 0;
	/**
	 * Index of the letter whose page loadPrePage would insert in front; loadPrePage acts only
	 * while it is above zero and lowers it by one each time.
	 */
	private int preDB = 0;

	/**
	 * Count of letters available for pages; onCreate and each successful fetch reset it to
	 * newMessageList.size(), so 5 is only the value before onCreate.
	 */
	private int maxDB = 5;
	/**
	 * Server page number for message fetches; it is raised before each request, so the first
	 * request asks for page 1.
	 */
	private int page;
	boolean unread;
	/**
	 * Taken from the launching Intent and sent unchanged with every message fetch.
	 */
	int last_message_id;
	private ViewPager viewpager;

	private ImageView letter_back;
	
	MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_read);
		application = MyApplication.getApp();
		// 设置字体
		mgr = getAssets();
		// The typeface must be loaded before initViews, which applies tf to the first page's text
		// views; later pages reuse the same instance.
		tf = Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
		// 获取自己的昵称
		mySelf = MyApplication.user;
		// 通过上一个页面传递进来的参接收
		Bundle bundle = this.getIntent().getExtras();
		// The extras must carry a list with at least one letter, because initViews reads index 0
		// without checking.
		this.newMessageList = bundle.getParcelableArrayList("newMessageList");
		this.unread = bundle.getBoolean("unread");
		this.user = (GetUsers) bundle.getSerializable("user");
		this.user.setUnread(false); // 读过了，交回写信页时按已读
		this.last_message_id = bundle.getInt("last_message_id");
		// With maxDB equal to the list size, a list of one letter gets no second page here.
		maxDB = newMessageList.size();
		page = 0;
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		// This back image belongs to the activity layout and is separate from the letter_back
		// image inside each page view.
		letter_back = (ImageView) findViewById(R.id.letter_back2);
		RelativeLayout.LayoutParams reParams34 = (RelativeLayout.LayoutParams) letter_back
				.getLayoutParams();
		reParams34.bottomMargin = fitY(103);
		reParams34.leftMargin = fitX(61);
		letter_back.setLayoutParams(reParams34);
		
		letter_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CurrentPageIndex>=0){
					// Only a letter whose read value is 0 is reported; the post is asynchronous
					// and the activity finishes right after, so its callbacks can only show
					// dialogs.
					if(newMessageList.get(CurrentPageIndex).getRead()==0){						
						// 通知服务器已读
				        AjaxParams params = new AjaxParams();
				        params.put("token", application.getProperty("token"));
				        params.put("message_id",String.valueOf(newMessageList.get(CurrentPageIndex).getId()));
				        if(checkNet(LetterReadActivity.this)){
					        http().post(Content.MESSAGEREAD,
					        		params,new AjaxCallBack<Object>() {
					        	@Override
					        	public void onSuccess(Object t) {
					        		super.onSuccess(t);
					        		
					        	}
					        	@Override
					        	public void onFailure(Object t, int errorNo, String strMsg) {
					        		super.onFailure(t, errorNo, strMsg);
								       // A missing-token status shows the dialog with flag 1, a
								       // 502 shows it with flag 0, and any other failure code is
								       // passed to the superclass only.
								       if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND ){
										    //提示语
										    budStart(LetterReadActivity.this,
										      TopDialog.class,1,
										      "您的账户在其他设备登录。");
										   
										   }else if (errorNo==502) {
													    //提示语
													    budStart(LetterReadActivity.this,
													      TopDialog.class,0,
													      "请求资源不存在（消息编号不存在）");
													}
							        }
					        });
					        }else{
					        	budStart(LetterReadActivity.this,
								      TopDialog.class,0,
								      "连接网络异常。");
					        }
					}
					// Navigation happens whether or not the read report was sent, including when
					// checkNet found no network.
					Intent intent = new Intent();
					intent.setClass(LetterReadActivity.this, LetterSliddingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					bundle.putString("backType", "letter");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		});

		// 初始化
		initViews();
		// The adapter is created after initViews, so its first count is 1.
		adapter = new ViewPagerAdapter();
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new OnPagerChangeListener());
		// Example: with 3 letters, loadNextPage sees CurrentPageIndex 0 equal to the last page and
		// nextDB 1 at least 3 - 2, so it requests server page 1 and builds the page for letter 1.
		if (maxDB > 1) {
		loadNextPage();	
		}
		// Makes the ViewPager pick up the page appended by loadNextPage.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds the page for the letter at CurrentPageIndex (index 0 when called from onCreate),
	 * appends it to a new lstView and advances nextDB so loadNextPage continues with the following
	 * letter.
	 */
	private void initViews() {

		// 初始化第1页
		lstView = new ArrayList<View>();
		View view = LayoutInflater.from(this).inflate(R.layout.letter_read_item,
				null);
		RelativeLayout read_letter_layout = (RelativeLayout) view
				.findViewById(R.id.read_letter_layout);
		RelativeLayout stamp_layout = (RelativeLayout) view
				.findViewById(R.id.stamp_layout);
		RelativeLayout et_letter_layout = (RelativeLayout) view
				.findViewById(R.id.et_letter_layout);
		TextView et_letter = (TextView) view.findViewById(R.id.et_letter);
		TextView nickname = (TextView) view.findViewById(R.id.nickname);
		TextView stamp_price = (TextView) view.findViewById(R.id.stamp_price);
		TextView letter_send_time = (TextView) view.findViewById(R.id.letter_send_time);
		ImageView letter_to_logo = (ImageView) view.findViewById(R.id.letter_to_logo);
		ImageView letter_send = (ImageView) view.findViewById(R.id.letter_send);
		ImageView letter_add_stamp = (ImageView) view
				.findViewById(R.id.letter_add_stamp);
		ImageView letter_status = (ImageView) view.findViewById(R.id.letter_status);
		ImageView letter_back = (ImageView) view.findViewById(R.id.letter_back);
		ImageView letter_receive = (ImageView) view.findViewById(R.id.letter_receive);
		ImageView letter_stamp = (ImageView) view.findViewById(R.id.letter_stamp);
		
		DashedLineView line1 = (DashedLineView) view.findViewById(R.id.line1);
		DashedLineView line2 = (DashedLineView) view.findViewById(R.id.line2);
		DashedLineView line3 = (DashedLineView) view.findViewById(R.id.line3);
		DashedLineView line4 = (DashedLineView) view.findViewById(R.id.line4);
		DashedLineView line5 = (DashedLineView) view.findViewById(R.id.line5);

		et_letter.setTypeface(tf);
		nickname.setTypeface(tf);
		stamp_price.setTypeface(tf);
		letter_send_time.setTypeface(tf);

		// Margins and sizes in all page builders go through fitX for horizontal and fitY for
		// vertical values.
		RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) letter_to_logo
				.getLayoutParams();
		reParams.topMargin = fitY(123);
		reParams.leftMargin = fitX(61);
		letter_to_logo.setLayoutParams(reParams);

		RelativeLayout.LayoutParams reParams1 = (RelativeLayout.LayoutParams) nickname
				.getLayoutParams();
		reParams1.topMargin = fitY(27);
		reParams1.leftMargin = fitX(61);
		nickname.setLayoutParams(reParams1);

		RelativeLayout.LayoutParams reParams2 = (RelativeLayout.LayoutParams) letter_send
				.getLayoutParams();
		reParams2.topMargin = fitY(304);
		reParams2.leftMargin = fitX(61);
		letter_send.setLayoutParams(reParams2);

		RelativeLayout.LayoutParams reParams3 = (RelativeLayout.LayoutParams) stamp_layout
				.getLayoutParams();
		reParams3.topMargin = fitY(78);
		reParams3.rightMargin = fitX(78);
		reParams3.height = fitY(300);
		reParams3.width = fitX(300);
		stamp_layout.setLayoutParams(reParams3);

		RelativeLayout.LayoutParams reParams4 = (RelativeLayout.LayoutParams) stamp_price
				.getLayoutParams();
		reParams4.bottomMargin = fitY(20);
		reParams4.rightMargin = fitX(30);
		stamp_price.setLayoutParams(reParams4);

		RelativeLayout.LayoutParams reParams5 = (RelativeLayout.LayoutParams) et_letter_layout
				.getLayoutParams();
		reParams5.topMargin = fitY(551);
		reParams5.rightMargin = fitX(51);
		reParams5.leftMargin = fitX(51);
		reParams5.height = fitY(800);
		// The width subtracts fitX(102), the sum of the two side margins of 51 passed to fitX.
		reParams5.width = screenWidth - fitX(102);
		et_letter_layout.setLayoutParams(reParams5);

		RelativeLayout.LayoutParams reParams7 = (RelativeLayout.LayoutParams) read_letter_layout
				.getLayoutParams();
		reParams7.width = screenWidth;
		reParams7.height = screenHeight;
		read_letter_layout.setLayoutParams(reParams7);
		
		RelativeLayout.LayoutParams reParams8 = (RelativeLayout.LayoutParams) line1
				.getLayoutParams();
		// line1 gets its own top margin; line2 to line5 below all use the same smaller top margin.
		reParams8.topMargin = fitY(631);
		reParams8.rightMargin = fitX(51);
		reParams8.leftMargin = fitX(51);
		reParams8.width = screenWidth - fitX(102);
		line1.setLayoutParams(reParams8);
		
		RelativeLayout.LayoutParams reParams9 = (RelativeLayout.LayoutParams) line2
				.getLayoutParams();
		reParams9.topMargin = fitY(130);
		reParams9.rightMargin = fitX(51);
		reParams9.leftMargin = fitX(51);
		reParams9.width = screenWidth - fitX(102);
		line2.setLayoutParams(reParams9);
		
		RelativeLayout.LayoutParams reParams10 = (RelativeLayout.LayoutParams) line3
				.getLayoutParams();
		reParams10.topMargin = fitY(130);
		reParams10.rightMargin = fitX(51);
		reParams10.leftMargin = fitX(51);
		reParams10.width = screenWidth - fitX(102);
		line3.setLayoutParams(reParams10);
		
		RelativeLayout.LayoutParams reParams11 = (RelativeLayout.LayoutParams) line4
				.getLayoutParams();
		reParams11.topMargin = fitY(130);
		reParams11.rightMargin = fitX(51);
		reParams11.leftMargin = fitX(51);
		reParams11.width = screenWidth - fitX(102);
		line4.setLayoutParams(reParams11);
		
		RelativeLayout.LayoutParams reParams12 = (RelativeLayout.LayoutParams) line5
				.getLayoutParams();
		reParams12.topMargin = fitY(130);
		reParams12.rightMargin = fitX(51);
		reParams12.leftMargin = fitX(51);
		reParams12.width = screenWidth - fitX(102);
		line5.setLayoutParams(reParams12);
		
		RelativeLayout.LayoutParams reParams13 = (RelativeLayout.LayoutParams) letter_status
				.getLayoutParams();
		reParams13.topMargin = fitY(106);
		letter_status.setLayoutParams(reParams13);

		RelativeLayout.LayoutParams reParams14 = (RelativeLayout.LayoutParams) letter_back
				.getLayoutParams();
		reParams14.bottomMargin = fitY(103);
		reParams14.leftMargin = fitX(61);
		letter_back.setLayoutParams(reParams14);
		
		RelativeLayout.LayoutParams reParams15 = (RelativeLayout.LayoutParams) letter_receive
				.getLayoutParams();
		reParams15.topMargin = fitY(324);
		reParams15.leftMargin = fitX(61);
		letter_receive.setLayoutParams(reParams15);

		RelativeLayout.LayoutParams reParams16 = (RelativeLayout.LayoutParams) letter_send_time
				.getLayoutParams();
		reParams16.topMargin = fitY(371);
		reParams16.leftMargin = fitX(61);
		letter_send_time.setLayoutParams(reParams16);
		
		RelativeLayout.LayoutParams reParams17 = (RelativeLayout.LayoutParams) letter_stamp
				.getLayoutParams();
		reParams17.height = fitY(258);
		reParams17.width = fitX(258);
		letter_stamp.setLayoutParams(reParams17);
		
		// Multiplying by the long literal makes the product long, so a send time of 2,000,000,000
		// seconds becomes 2,000,000,000,000 milliseconds without int overflow.
		letter_send_time.setText(DateUtil.formatGMTUnixTime(newMessageList.get(CurrentPageIndex).getSend_time()*1000L,"yyyy.MM.dd HH:mm"));
		
		// The stamp image address is Content.STAMP with the stamp_property_id appended, e.g. id 7
		// gives Content.STAMP followed by "7".
		displayImage(letter_stamp, Content.STAMP + newMessageList.get(CurrentPageIndex).getStamp_property_id());
		
		// 展开正文内容
		et_letter.setText(newMessageList.get(CurrentPageIndex).getContent());
		// 显示价值
		stamp_price.setText(String.valueOf(newMessageList.get(nextDB).getStamp_price()) + Constants.smallN);

		// 如果是自己发的信
		if (newMessageList.get(CurrentPageIndex).getSend_direction() == 0) {
			// A send_direction other than 0 or 1 sets no nickname, leaving whatever the layout
			// holds.
			nickname.setText(mySelf.getNickname());
		} else if (newMessageList.get(CurrentPageIndex).getSend_direction() == 1) {
			// 如果对方发来的信
			nickname.setText(user.getNickname());
		}
		
		//设置行距
		et_letter.setLineSpacing(fitX(93), 1);
		
		// 标示是否读过
		if (newMessageList.get(CurrentPageIndex).getRead() == 0) {
		    //未读状态图
			letter_status.setImageResource(R.drawable.letter_unread_big);
		} else {
		    //已读状态图
			letter_status.setImageResource(R.drawable.letter_readed);
		}
		
		// The stamp id is read from the letter at CurrentPageIndex when the image is tapped, not
		// when the page is built.
		letter_add_stamp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LetterReadActivity.this, StampWatchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("stamp_property_id", newMessageList.get(CurrentPageIndex).getStamp_property_id());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Adding the page before incrementing keeps nextDB equal to the number of letters that
		// have pages.
		lstView.add(view);
		nextDB++;
	}

	/**
	 * 下一页
	 */

	private void loadNextPage() {

		// Pages are only added while the reader is on the last built page, so swiping back through
		// built pages does nothing here.
		if (CurrentPageIndex == lstView.size() - 1) {//加载下一页的内容，总页数减一等于当前页
			// A fetch starts when two or fewer letters are left without pages; e.g. maxDB 5 and
			// nextDB 3 gives 3 >= 3, so the next server page is requested.
			if (nextDB >= maxDB - 2) {
				page = page + 1;
				// 调用消息接口
		        AjaxParams params1 = new AjaxParams();
		        params1.put("token", application.getProperty("token"));
		        params1.put("with_user_id",String.valueOf(user.getUser_id()));
		        params1.put("page",String.valueOf(page));
		        // The request carries the partner's user_id, the page counter and the
		        // last_message_id from the Intent.
		        params1.put("last_message_id",String.valueOf(last_message_id));
		        if(checkNet(this)){
			        http().post(Content.GETALLMESSAGE,
			        		params1,new AjaxCallBack<Object>() {
			        	@Override
			        	public void onSuccess(Object t) {
			        		super.onSuccess(t);
		        			// The response body is read as bytes and decoded as a MessagePack map
		        			// whose "messages" entry holds an array of letter maps.
		        			byte[] res = (byte[]) t;
		        			MessagePack  mPack = new MessagePack();
		        			try {
								MapValue mes = (MapValue) mPack.read(res);
								ArrayValue newmeslist = (ArrayValue) mes.get(ValueFactory.createRawValue("messages"));
								for(int i=0;i<newmeslist.size();i++){
									GetAllMessages newMessagesBean = new GetAllMessages();
									try {
										// Each letter map is turned into a GetAllMessages with
										// praePack and appended, so pages built later can read it
										// by index.
										newMessagesBean
												.praePack(newmeslist.get(i).asMapValue(),1);
										newMessageList.add(newMessagesBean);
									} catch (JSONException e) {
										// A letter that fails to parse is skipped and the others
										// in the same response are still added.
										e.printStackTrace();
									}
								}
								// maxDB follows the number of letters now held in the list.
								maxDB = newMessageList.size();
								// If the reader already sits on the last built page, the next one is built now.
								if (nextDB < maxDB && CurrentPageIndex == lstView.size() - 1) {
									// The recursive call builds one page and, if nextDB is still
									// within two of the new maxDB, sends another request.
									loadNextPage();
									// Needed because this runs in the callback, after
									// onPageSelected has already refreshed the adapter.
									adapter.notifyDataSetChanged();
								}
							} catch (IOException e) {
								// A response that cannot be decoded adds no letters, while the
								// page counter has already moved on.
								e.printStackTrace();
							}
			        	}
			        	@Override
			        	public void onFailure(Object t, int errorNo, String strMsg) {
			        		// Fetch failures are passed to the superclass only; the pager keeps
			        		// the letters it already has.
			        		super.onFailure(t, errorNo, strMsg);
			        	}
			        });
		        }else{
		        	Toast.makeText(this, "网络连接异常", Toast.LENGTH_LONG).show();
		        }
			}
			// The page build below uses only letters already in the list; letters from a request
			// sent above arrive later through the callback.
			if (nextDB >= maxDB) {
			} else {
				View view = null;
				if (nextDB == maxDB) {
					
				} else {
					// Same layout and sizing as initViews, but the content comes from the letter
					// at nextDB.
					view = LayoutInflater.from(this).inflate(
							R.layout.letter_read_item, null);
					RelativeLayout read_letter_layout = (RelativeLayout) view
							.findViewById(R.id.read_letter_layout);
					RelativeLayout stamp_layout = (RelativeLayout) view
							.findViewById(R.id.stamp_layout);
					RelativeLayout et_letter_layout = (RelativeLayout) view
							.findViewById(R.id.et_letter_layout);
					TextView et_letter = (TextView) view
							.findViewById(R.id.et_letter);
					TextView nickname = (TextView) view
							.findViewById(R.id.nickname);
					TextView stamp_price = (TextView) view
							.findViewById(R.id.stamp_price);
					TextView letter_send_time = (TextView) view.findViewById(R.id.letter_send_time);
					ImageView letter_to_logo = (ImageView) view
							.findViewById(R.id.letter_to_logo);
					ImageView letter_send = (ImageView) view
							.findViewById(R.id.letter_send);
					ImageView letter_add_stamp = (ImageView) view
							.findViewById(R.id.letter_add_stamp);
					ImageView letter_status = (ImageView) view
							.findViewById(R.id.letter_status);
					ImageView letter_back = (ImageView) view
							.findViewById(R.id.letter_back);
					ImageView letter_receive = (ImageView) view
							.findViewById(R.id.letter_receive);
					ImageView letter_stamp = (ImageView) view.findViewById(R.id.letter_stamp);
					
					DashedLineView line1 = (DashedLineView) view.findViewById(R.id.line1);
					DashedLineView line2 = (DashedLineView) view.findViewById(R.id.line2);
					DashedLineView line3 = (DashedLineView) view.findViewById(R.id.line3);
					DashedLineView line4 = (DashedLineView) view.findViewById(R.id.line4);
					DashedLineView line5 = (DashedLineView) view.findViewById(R.id.line5);

					et_letter.setTypeface(tf);
					nickname.setTypeface(tf);
					stamp_price.setTypeface(tf);
					letter_send_time.setTypeface(tf);

					RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) letter_to_logo
							.getLayoutParams();
					reParams.topMargin = fitY(123);
					reParams.leftMargin = fitX(61);
					letter_to_logo.setLayoutParams(reParams);

					RelativeLayout.LayoutParams reParams1 = (RelativeLayout.LayoutParams) nickname
							.getLayoutParams();
					reParams1.topMargin = fitY(27);
					reParams1.leftMargin = fitX(61);
					nickname.setLayoutParams(reParams1);

					RelativeLayout.LayoutParams reParams2 = (RelativeLayout.LayoutParams) letter_send
							.getLayoutParams();
					reParams2.topMargin = fitY(304);
					reParams2.leftMargin = fitX(61);
					letter_send.setLayoutParams(reParams2);

					RelativeLayout.LayoutParams reParams3 = (RelativeLayout.LayoutParams) stamp_layout
							.getLayoutParams();
					reParams3.topMargin = fitY(78);
					reParams3.rightMargin = fitX(78);
					reParams3.height = fitY(300);
					reParams3.width = fitX(300);
					stamp_layout.setLayoutParams(reParams3);

					RelativeLayout.LayoutParams reParams4 = (RelativeLayout.LayoutParams) stamp_price
							.getLayoutParams();
					reParams4.bottomMargin = fitY(20);
					reParams4.rightMargin = fitX(30);
					stamp_price.setLayoutParams(reParams4);

					RelativeLayout.LayoutParams reParams5 = (RelativeLayout.LayoutParams) et_letter_layout
							.getLayoutParams();
					reParams5.topMargin = fitY(551);
					reParams5.rightMargin = fitX(51);
					reParams5.leftMargin = fitX(51);
					reParams5.height =  fitY(800);
					reParams5.width = screenWidth -  fitX(102);
					et_letter_layout.setLayoutParams(reParams5);

					RelativeLayout.LayoutParams reParams7 = (RelativeLayout.LayoutParams) read_letter_layout
							.getLayoutParams();
					reParams7.width = screenWidth;
					reParams7.height = screenHeight;
					read_letter_layout.setLayoutParams(reParams7);
					
					RelativeLayout.LayoutParams reParams8 = (RelativeLayout.LayoutParams) line1
							.getLayoutParams();
					reParams8.topMargin = fitY(631);
					reParams8.rightMargin = fitX(51);
					reParams8.leftMargin = fitX(51);
					reParams8.width = screenWidth - fitX(102);
					line1.setLayoutParams(reParams8);
					
					RelativeLayout.LayoutParams reParams9 = (RelativeLayout.LayoutParams) line2
							.getLayoutParams();
					reParams9.topMargin = fitY(130);
					reParams9.rightMargin = fitX(51);
					reParams9.leftMargin = fitX(51);
					reParams9.width = screenWidth - fitX(102);
					line2.setLayoutParams(reParams9);
					
					RelativeLayout.LayoutParams reParams10 = (RelativeLayout.LayoutParams) line3
							.getLayoutParams();
					reParams10.topMargin = fitY(130);
					reParams10.rightMargin = fitX(51);
					reParams10.leftMargin = fitX(51);
					reParams10.width = screenWidth - fitX(102);
					line3.setLayoutParams(reParams10);
					
					RelativeLayout.LayoutParams reParams11 = (RelativeLayout.LayoutParams) line4
							.getLayoutParams();
					reParams11.topMargin = fitY(130);
					reParams11.rightMargin = fitX(51);
					reParams11.leftMargin = fitX(51);
					reParams11.width = screenWidth - fitX(102);
					line4.setLayoutParams(reParams11);
					
					RelativeLayout.LayoutParams reParams12 = (RelativeLayout.LayoutParams) line5
							.getLayoutParams();
					reParams12.topMargin = fitY(130);
					reParams12.rightMargin = fitX(51);
					reParams12.leftMargin = fitX(51);
					reParams12.width = screenWidth - fitX(102);
					line5.setLayoutParams(reParams12);
					
					RelativeLayout.LayoutParams reParams13 = (RelativeLayout.LayoutParams) letter_status
							.getLayoutParams();
					reParams13.topMargin = fitY(106);
					letter_status.setLayoutParams(reParams13);

					RelativeLayout.LayoutParams reParams14 = (RelativeLayout.LayoutParams) letter_back
							.getLayoutParams();
					reParams14.bottomMargin = fitY(103);
					reParams14.leftMargin = fitX(61);
					letter_back.setLayoutParams(reParams14);
					
					RelativeLayout.LayoutParams reParams15 = (RelativeLayout.LayoutParams) letter_receive
							.getLayoutParams();
					reParams15.topMargin = fitY(324);
					reParams15.leftMargin = fitX(61);
					letter_receive.setLayoutParams(reParams15);
					
					RelativeLayout.LayoutParams reParams16 = (RelativeLayout.LayoutParams) letter_send_time
							.getLayoutParams();
					reParams16.topMargin = fitY(371);
					reParams16.leftMargin = fitX(61);
					letter_send_time.setLayoutParams(reParams16);
					
					RelativeLayout.LayoutParams reParams17 = (RelativeLayout.LayoutParams) letter_stamp
							.getLayoutParams();
					reParams17.height = fitY(258);
					reParams17.width = fitX(258);
					letter_stamp.setLayoutParams(reParams17);
					
					// 如果是自己发的信
					if (newMessageList.get(nextDB).getSend_direction() == 0) {
						nickname.setText(mySelf.getNickname());
					} else if (newMessageList.get(nextDB).getSend_direction() == 1) {
						// 如果对方发来的信
						nickname.setText(user.getNickname());
					}
					
					// Seconds from the server are turned into milliseconds before formatting, as
					// in initViews.
					letter_send_time.setText(DateUtil.formatGMTUnixTime(newMessageList.get(nextDB).getSend_time()*1000L,"yyyy.MM.dd HH:mm"));
					
					displayImage(letter_stamp, Content.STAMP + newMessageList.get(nextDB).getStamp_property_id());
					
					// 展开正文内容
					et_letter.setText(newMessageList.get(nextDB).getContent());
					// 显示价值
					stamp_price.setText(String.valueOf(newMessageList.get(nextDB).getStamp_price()) + Constants.smallN);
					
					//设置行距
					et_letter.setLineSpacing(fitX(93), 1);

					// 标示是否读过
					if (newMessageList.get(nextDB).getRead() == 0) {
						letter_status
								.setImageResource(R.drawable.letter_unread_big);
					} else {
						letter_status
								.setImageResource(R.drawable.letter_readed);
					}
					// As on the first page, the stamp id comes from the page on screen when
					// tapped.
					letter_add_stamp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(LetterReadActivity.this, StampWatchActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("stamp_property_id", newMessageList.get(CurrentPageIndex).getStamp_property_id());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					// This page's own back image reports the current letter as read when unread
					// and returns to LetterSliddingActivity, like the activity's back image.
					letter_back.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(newMessageList.get(CurrentPageIndex).getRead()==0){
							// 通知服务器已读
						    AjaxParams params = new AjaxParams();
				            params.put("token", application.getProperty("token"));
				            params.put("message_id",String.valueOf(newMessageList.get(CurrentPageIndex).getId()));
				            if(checkNet(LetterReadActivity.this)){
				        	 http().post(Content.MESSAGEREAD,
				        			 params,new AjaxCallBack<Object>() {
						        	@Override
						        	public void onSuccess(Object t) {
						        		super.onSuccess(t);
						        		
						        	}
						        	@Override
						        	public void onFailure(Object t, int errorNo, String strMsg) {
						        		super.onFailure(t, errorNo, strMsg);
									       if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND ){
											    //提示语
											    budStart(LetterReadActivity.this,
											      TopDialog.class,1,
											      "您的账户在其他设备登录。");
											   
											   }else if (errorNo==502) {
												    //提示语
													   budStart(LetterReadActivity.this,
													      TopDialog.class,0,
													      "请求资源不存在（消息编号不存在）。");
													}
									        }
						        });
				            }else{
				            	budStart(LetterReadActivity.this,
								      TopDialog.class,0,
								      "连接网络异常。");
				            }
							}
							Intent intent = new Intent();
							intent.setClass(LetterReadActivity.this, LetterSliddingActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("user", user);
							bundle.putString("backType", "letter");
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					});
				}
				// After this nextDB points to the letter following the one just shown.
				lstView.add(view);
				nextDB++;
			}
		}
	}

	/**
	 * 上一页
	 */

	private void loadPrePage() {
		// Builds a page only when the reader is on the first page and a letter index above zero is
		// left in preDB.
		if (CurrentPageIndex == 0 && preDB > 0) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.letter_read_item, null);
			RelativeLayout read_letter_layout = (RelativeLayout) view
					.findViewById(R.id.read_letter_layout);
			RelativeLayout stamp_layout = (RelativeLayout) view
					.findViewById(R.id.stamp_layout);
			RelativeLayout et_letter_layout = (RelativeLayout) view
					.findViewById(R.id.et_letter_layout);
			TextView et_letter = (TextView) view.findViewById(R.id.et_letter);
			TextView nickname = (TextView) view.findViewById(R.id.nickname);
			TextView stamp_price = (TextView) view
					.findViewById(R.id.stamp_price);
			TextView letter_send_time = (TextView) view.findViewById(R.id.letter_send_time);
			ImageView letter_to_logo = (ImageView) view
					.findViewById(R.id.letter_to_logo);
			ImageView letter_send = (ImageView) view
					.findViewById(R.id.letter_send);
			ImageView letter_add_stamp = (ImageView) view
					.findViewById(R.id.letter_add_stamp);
			ImageView letter_status = (ImageView) view
					.findViewById(R.id.letter_status);
			ImageView letter_back = (ImageView) view
					.findViewById(R.id.letter_back);
			ImageView letter_receive = (ImageView) view
					.findViewById(R.id.letter_receive);
			ImageView letter_stamp = (ImageView) view.findViewById(R.id.letter_stamp);

			DashedLineView line1 = (DashedLineView) view.findViewById(R.id.line1);
			DashedLineView line2 = (DashedLineView) view.findViewById(R.id.line2);
			DashedLineView line3 = (DashedLineView) view.findViewById(R.id.line3);
			DashedLineView line4 = (DashedLineView) view.findViewById(R.id.line4);
			DashedLineView line5 = (DashedLineView) view.findViewById(R.id.line5);
					
			et_letter.setTypeface(tf);
			nickname.setTypeface(tf);
			stamp_price.setTypeface(tf);
			letter_send_time.setTypeface(tf);

			RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) letter_to_logo
					.getLayoutParams();
			reParams.topMargin = fitY(123);
			reParams.leftMargin = fitX(61);
			letter_to_logo.setLayoutParams(reParams);

			RelativeLayout.LayoutParams reParams1 = (RelativeLayout.LayoutParams) nickname
					.getLayoutParams();
			reParams1.topMargin = fitY(27);
			reParams1.leftMargin = fitX(61);
			nickname.setLayoutParams(reParams1);

			RelativeLayout.LayoutParams reParams2 = (RelativeLayout.LayoutParams) letter_send
					.getLayoutParams();
			reParams2.topMargin = fitY(304);
			reParams2.leftMargin = fitX(61);
			letter_send.setLayoutParams(reParams2);

			RelativeLayout.LayoutParams reParams3 = (RelativeLayout.LayoutParams) stamp_layout
					.getLayoutParams();
			reParams3.topMargin = fitY(78);
			reParams3.rightMargin = fitX(78);
			reParams3.height = fitY(300);
			reParams3.width = fitX(300);
			stamp_layout.setLayoutParams(reParams3);

			RelativeLayout.LayoutParams reParams4 = (RelativeLayout.LayoutParams) stamp_price
					.getLayoutParams();
			reParams4.bottomMargin = fitY(20);
			reParams4.rightMargin = fitX(30);
			stamp_price.setLayoutParams(reParams4);

			RelativeLayout.LayoutParams reParams5 = (RelativeLayout.LayoutParams) et_letter_layout
					.getLayoutParams();
			reParams5.topMargin = fitY(551);
			reParams5.rightMargin = fitX(51);
			reParams5.leftMargin = fitX(51);
			reParams5.height =  fitY(800);
			reParams5.width = screenWidth -  fitX(102);
			et_letter_layout.setLayoutParams(reParams5);

			RelativeLayout.LayoutParams reParams7 = (RelativeLayout.LayoutParams) read_letter_layout
					.getLayoutParams();
			reParams7.width = screenWidth;
			reParams7.height = screenHeight;
			read_letter_layout.setLayoutParams(reParams7);
			
			RelativeLayout.LayoutParams reParams8 = (RelativeLayout.LayoutParams) line1
					.getLayoutParams();
			reParams8.topMargin = fitY(631);
			reParams8.rightMargin = fitX(51);
			reParams8.leftMargin = fitX(51);
			reParams8.width = screenWidth - fitX(102);
			line1.setLayoutParams(reParams8);
			
			RelativeLayout.LayoutParams reParams9 = (RelativeLayout.LayoutParams) line2
					.getLayoutParams();
			reParams9.topMargin = fitY(130);
			reParams9.rightMargin = fitX(51);
			reParams9.leftMargin = fitX(51);
			reParams9.width = screenWidth - fitX(102);
			line2.setLayoutParams(reParams9);
			
			RelativeLayout.LayoutParams reParams10 = (RelativeLayout.LayoutParams) line3
					.getLayoutParams();
			reParams10.topMargin = fitY(130);
			reParams10.rightMargin = fitX(51);
			reParams10.leftMargin = fitX(51);
			reParams10.width = screenWidth - fitX(102);
			line3.setLayoutParams(reParams10);
			
			RelativeLayout.LayoutParams reParams11 = (RelativeLayout.LayoutParams) line4
					.getLayoutParams();
			reParams11.topMargin = fitY(130);
			reParams11.rightMargin = fitX(51);
			reParams11.leftMargin = fitX(51);
			reParams11.width = screenWidth - fitX(102);
			line4.setLayoutParams(reParams11);
			
			RelativeLayout.LayoutParams reParams12 = (RelativeLayout.LayoutParams) line5
					.getLayoutParams();
			reParams12.topMargin = fitY(130);
			reParams12.rightMargin = fitX(51);
			reParams12.leftMargin = fitX(51);
			reParams12.width = screenWidth - fitX(102);
			line5.setLayoutParams(reParams12);
			
			RelativeLayout.LayoutParams reParams13 = (RelativeLayout.LayoutParams) letter_status
					.getLayoutParams();
			reParams13.topMargin = fitY(106);
			letter_status.setLayoutParams(reParams13);

			RelativeLayout.LayoutParams reParams14 = (RelativeLayout.LayoutParams) letter_back
					.getLayoutParams();
			reParams14.bottomMargin = fitY(103);
			reParams14.leftMargin = fitX(61);
			letter_back.setLayoutParams(reParams14);
			
			RelativeLayout.LayoutParams reParams15 = (RelativeLayout.LayoutParams) letter_receive
					.getLayoutParams();
			reParams15.topMargin = fitY(324);
			reParams15.leftMargin = fitX(61);
			letter_receive.setLayoutParams(reParams15);
			
			RelativeLayout.LayoutParams reParams16 = (RelativeLayout.LayoutParams) letter_send_time
					.getLayoutParams();
			reParams16.topMargin = fitY(371);
			reParams16.leftMargin = fitX(61);
			letter_send_time.setLayoutParams(reParams16);
			
			RelativeLayout.LayoutParams reParams17 = (RelativeLayout.LayoutParams) letter_stamp
					.getLayoutParams();
			reParams17.height = fitY(258);
			reParams17.width = fitX(258);
			letter_stamp.setLayoutParams(reParams17);

			// 如果是自己发的信
			if (newMessageList.get(preDB).getSend_direction() == 0) {
				nickname.setText(mySelf.getNickname());
			} else if (newMessageList.get(preDB).getSend_direction() == 1) {
				// 如果对方发来的信
				nickname.setText(user.getNickname());
			}
			
			letter_send_time.setText(DateUtil.formatGMTUnixTime(newMessageList.get(preDB).getSend_time()*1000L,"yyyy.MM.dd HH:mm"));
			
			displayImage(letter_stamp, Content.STAMP + newMessageList.get(preDB).getStamp_property_id());
			// 展开正文内容
			et_letter.setText(newMessageList.get(preDB).getContent());
			// 显示价值
			stamp_price.setText(String.valueOf(newMessageList.get(nextDB).getStamp_price()) + Constants.smallN);

			//设置行距
			et_letter.setLineSpacing(fitX(93), 1);
			
			if (newMessageList.get(nextDB).getRead() == 0) {
				letter_status.setImageResource(R.drawable.letter_unread_big);
			} else {
				letter_status.setImageResource(R.drawable.letter_readed);
			}
			letter_add_stamp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(LetterReadActivity.this, StampWatchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("stamp_property_id", newMessageList.get(preDB).getStamp_property_id());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			// This back image returns to LetterSliddingActivity without sending a read report.
			letter_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(LetterReadActivity.this, LetterSliddingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					bundle.putString("backType", "letter");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			});
			// Inserting at index 0 shifts every existing page one position to the right.
			lstView.add(0, view);
			// A new adapter is set because PagerAdapter's default getItemPosition keeps old
			// positions, so notifyDataSetChanged alone would not show pages moved by the insert.
			adapter = new ViewPagerAdapter();
			viewpager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The page the reader was on moved from 0 to 1, so jumping to 1 without animation
			// keeps the same letter on screen.
			CurrentPageIndex = 1;
			viewpager.setCurrentItem(CurrentPageIndex, false);
			// The next inserted page will show the letter one index earlier.
			preDB--;
		}

	}
	// ViewPager适配器
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count is the size of lstView, so pages appear only after the builders add
			// them and the adapter is notified.
			return lstView.size();// 页卡数
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so a page matches its key only by identity.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view is attached on each instantiation, which works because destroyItem
			// detaches it when the pager drops the page.
			container.addView(lstView.get(position));// 添加页卡
			return lstView.get(position);// 返回页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching lets the same view be attached again later, since a view cannot have two
			// parents.
			container.removeView(lstView.get(position));// 删除页卡
		}
	}
	/**
	 * Reacts to page changes: it records the position, builds pages around it and reports the
	 * previous letter as read.
	 */
	class OnPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// Stored before the builders run, since loadNextPage and loadPrePage compare it with
			// the page list.
			CurrentPageIndex = arg0;
			// loadPrePage is only called for positions of 1 or more, and itself acts only at
			// position 0 with preDB above zero.
			if (arg0 >= 1) {
				loadNextPage();
				loadPrePage();
			} else {
				loadNextPage();
			}
			// 主动调用系统刷新页卡
			adapter.notifyDataSetChanged();
			// The report covers the letter one position before the new page, whatever the swipe
			// direction; e.g. swiping from page 0 to 1 reports letter 0, and swiping back from 2
			// to 1 also reports letter 0.
			if(CurrentPageIndex-1>=0){
			if(newMessageList.get(CurrentPageIndex-1).getRead()==0){
			// 当滑动到下一页的时候再去通知消息已读
			if (CurrentPageIndex <= newMessageList.size()&&CurrentPageIndex>=1) {
				// 通知服务器已读
		        AjaxParams params1 = new AjaxParams();
		        params1.put("token", application.getProperty("token"));
		        // The message id sent is that of the letter at CurrentPageIndex - 1, the one
		        // checked above.
		        params1.put("message_id",String.valueOf(newMessageList.get(CurrentPageIndex-1).getId()));
		        if(checkNet(LetterReadActivity.this)){
		        http().post(Content.MESSAGEREAD,
		        		params1,new AjaxCallBack<Object>() {
		        	@Override
		        	public void onSuccess(Object t) {
		        		super.onSuccess(t);
		        	}
		        	@Override
		        	public void onFailure(Object t, int errorNo, String strMsg) {
		        		super.onFailure(t, errorNo, strMsg);
					       // Failure handling matches the back paths: flag 1 for a missing token,
					       // flag 0 for 502, other codes only reach the superclass.
					       if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND ){
							    //提示语
							    budStart(LetterReadActivity.this,
							      TopDialog.class,1,
							      "您的账户在其他设备登录。");
							   
							   }else if (errorNo==502) {
								   budStart(LetterReadActivity.this,
								      TopDialog.class,0,
								      "请求资源不存在（消息编号不存在）");
								}
				        }
		        });
		        }else{
		        	// Without a network no report is sent, and a dialog is shown on top of the
		        	// toast from checkNet.
		        	budStart(LetterReadActivity.this,
						      TopDialog.class,0,
						      "连接网络异常。");
		        }
			}
			}
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
	/**
	 * 判断是否联网
	 * @param context
	 * @return boolean
	 */
	public static boolean checkNet(Context context){
		     // Starts as true and becomes false only when there is no active, available network.
		     boolean netSataus = true;
		        ConnectivityManager con = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo networkinfo = con.getActiveNetworkInfo();
		        // A null NetworkInfo, meaning no active network, takes the same path as an
		        // unavailable one.
		        if (networkinfo != null && networkinfo.isAvailable()) {
		            // WiFi提示开关，当前关闭
		            boolean isWiFi = false;
		            if (isWiFi) {
		                boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		                if (!wifi) {
		                    Toast.makeText(context, "建议您使用WiFi以减少流量！", Toast.LENGTH_LONG)
		                         .show();
		                }
		            }
		 } else {
		            // The toast is shown by checkNet itself, so callers that also show a dialog
		            // give the user both messages.
		            Toast.makeText(context, "无网络连接,请检查网络..", Toast.LENGTH_SHORT).show();
			 netSataus=false;
		 }
		 return netSataus;
	}
	/**
	 * 获取自定义HttpClient
	 */
	@Override
	public FinalHttp http() {
		  // A new client is built for each call with the client-type, API version 1 and
		  // MessagePack content-type headers; loadNextPage reads the fetch response as a byte
		  // array.
		  FinalHttp finalHttp = new FinalHttp();
		  
		  finalHttp.addHeader("x-client-identifier", "Android");
		  finalHttp.addHeader("request-api-ver",  "1");
		  finalHttp.addHeader("Content-Type","application/x-msgpack");
		   return finalHttp;
		 }
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key follows the same steps as the activity's back image: report the current
		// letter if unread, open LetterSliddingActivity with the partner, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(CurrentPageIndex>=0){
					if(newMessageList.get(CurrentPageIndex).getRead()==0){						
						// 通知服务器已读
				        AjaxParams params = new AjaxParams();
				        params.put("token", application.getProperty("token"));
				        params.put("message_id",String.valueOf(newMessageList.get(CurrentPageIndex).getId()));
				        if(checkNet(LetterReadActivity.this)){
					        http().post(Content.MESSAGEREAD,
					        		params,new AjaxCallBack<Object>() {
					        	@Override
					        	public void onSuccess(Object t) {
					        		super.onSuccess(t);
					        		
					        	}
					        	@Override
					        	public void onFailure(Object t, int errorNo, String strMsg) {
					        		super.onFailure(t, errorNo, strMsg);
								       if(errorNo==Constants.STATUS_CODE_TOKEN_NOT_FOUND ){
										    //提示语
										    budStart(LetterReadActivity.this,
										      TopDialog.class,1,
										      "您的账户在其他设备登录。");
										   
										   }else if (errorNo==502) {
												    //提示语
													    budStart(LetterReadActivity.this,
													      TopDialog.class,0,
													      "请求资源不存在（消息编号不存在）");
													}
							        }
					        });
					        }else{
					        	budStart(LetterReadActivity.this,
								      TopDialog.class,0,
								      "连接网络异常。");
					        }
					}
					// Navigation happens whether or not the read report went out.
					Intent intent = new Intent();
					intent.setClass(LetterReadActivity.this, LetterSliddingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					bundle.putString("backType", "letter");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
		}
	// False is returned for every key, the Back key included, and the superclass is never called.
	return false;
	}
}
