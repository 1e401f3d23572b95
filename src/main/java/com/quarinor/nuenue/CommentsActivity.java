/*
 * Shows the discussion list for one question, with pull-down refresh and pull-up paging, and lets
 * the user post a new comment. onCreate binds the views, then do_view reads the launching extras,
 * requests page 0 and wires the input box and the send and back buttons. getCommentsDetails posts
 * to the list endpoint and decodes a MessagePack map whose "discussions" array becomes
 * DiscussionsBean items appended to the shared list. A request code picks the follow-up: build the
 * adapter (5), refresh after pull-down (3) or after pull-up (4). sendDiscussions posts the text
 * and puts the new comment at the head of the same list, and hideadd plays a reward animation when
 * the server reports a positive gold change.
 */
package com.quarinor.nuenue;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinor.nuenue.adapter.DiscussionsAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.DiscussionsBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.Page;
import com.quarinor.nuenue.view.EdtBugView;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class CommentsActivity extends BaseActivity {

	private MyApplication application;
	public ProgressDialog Basedialog;
	private PullToRefreshListView pListView;
	private EditText send_edt; // 评论输入框
	private RelativeLayout comments_bottom;// 点赞和评论
	private TextView send;// 发送
	private ImageButton comments_back;
	/**
	 * Static, so the value lives on the class and each new instance overwrites it for every
	 * reader.
	 */
	public static String questionId;
	private RelativeLayout layout;
	public int screenWidth;
	public int screenHeight;
	int back_top;
	int bootem;
	private String content;
	private String activityTag;
	/**
	 * These values, with type and betGold below, are read from the launching extras only so that
	 * both back handlers can pass them on to RedesignProblemDetailsActivity.
	 */
	private int gold;;
	private String back_type;
	private int remain_times;
	private String letter;
	private String take;
	private int number;
	private int winorlost;
	private String achievement_id;
	private int betGold;
	private int type;
	//加水滴的控件
	private ImageView add_nuebi;
	private RelativeLayout add_rel;
	
	/**
	 * Set from the reply of each successful post and read by hideadd right after; it keeps the
	 * last reply's value until the next post.
	 */
	private int gold_change;
	int discussion_id;
	int time;

	/**
	 * The adapter is built over this list: fetched pages are appended, a posted comment is
	 * inserted at index 0, and pull-down clears it.
	 */
	private ArrayList<DiscussionsBean> list;
	public DiscussionsAdapter adapter;
	private DiscussionsBean bean;
	/**
	 * Page number of the last list request; raised before a pull-up and stepped back when a
	 * request fails or cannot be sent.
	 */
	private int pageIndex = 0;
	/**
	 * Only addPage is called here, and only when a pull-up returns at least one item.
	 */
	private Page pages;
	// 输入框光标位置
	private int editStart;
	private int editEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		EdtBugView.assistActivity(this);
		application = MyApplication.getApp();
		// Must run before do_view, which uses every view found here.
		findById();
		do_view();
	}

	public void findById() {
		pListView = (PullToRefreshListView) findViewById(R.id.comments_list);
		send_edt = (EditText) findViewById(R.id.send_edt);
		comments_bottom = (RelativeLayout) findViewById(R.id.comments_bottom);
		send = (TextView) findViewById(R.id.send);
		comments_back = (ImageButton) findViewById(R.id.comments_back);
		layout = (RelativeLayout) findViewById(R.id.input_method_layout);
		add_nuebi = (ImageView) findViewById(R.id.add_nuebi);
		add_rel = (RelativeLayout) findViewById(R.id.add_rel);
	}

	public void do_view() {
		Bundle bundle = this.getIntent().getExtras();
		questionId = bundle.getString("questionId");
		// The launcher must supply "activity", because both back handlers call equals on
		// activityTag.
		activityTag = bundle.getString("activity");
		gold = bundle.getInt("gold");
		type = bundle.getInt("type");
		betGold = bundle.getInt("betGold");
		back_type = bundle.getString("back_type");
		remain_times = bundle.getInt("remain_times");
		letter = bundle.getString("letter");
		take = bundle.getString("take");
		number = bundle.getInt("number");
		winorlost = bundle.getInt("winorlost");
		achievement_id = bundle.getString("achievement_id");
		list = new ArrayList<DiscussionsBean>();
		pages = new Page();

		send_edt.setTypeface(application.getTypeface());
		send.setTypeface(application.getTypeface());

		ViewTreeObserver vto = layout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the back button is placed once, after the first
				// layout gives real sizes.
				layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int height = layout.getHeight();
				int with = layout.getWidth();
				// The second value is the layout height minus 0.34631 of its width; for a 1080 x
				// 1920 layout that is 1920 - 374.01 = 1545.98, truncated to 1545.
				setmargin(comments_back, getRealPx(61),
						(int) (height - with * 0.34631), 0, 0);
			}
		});

		// Code 5 marks the first load, so the adapter is built only once data, or a parse failure,
		// has come back.
		getCommentsDetails(pageIndex, 5);

		send_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				send.setClickable(true);
				editStart = send_edt.getSelectionStart();
				editEnd = send_edt.getSelectionEnd();

				// Keeps the input within 160 bytes as Content.getbyte counts them by deleting the
				// character just before the cursor; setText runs this watcher again, so trimming
				// repeats while the text is still too long.
				if (Content.getbyte(arg0.toString()).length > 160) {

					arg0.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					send_edt.setText(arg0);
					send_edt.setSelection(tempSelection);
				}
				// The back button is shown only while the input is empty, so it stays out of the
				// way while the user types.
				if(send_edt.getText().toString().equals("")){
					showView(comments_back);
				}else{
					hideView(comments_back);
				}
			}
		});

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Disabled until the post's callback re-enables it; if the text is blank no
				// request is made, and the button stays disabled until the text changes again.
				send.setClickable(false);
				content = send_edt.getText().toString().trim();
				if (content != null && !content.equals("")) {
					sendDiscussions(content);
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏键盘
				imm.hideSoftInputFromWindow(CommentsActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		comments_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (activityTag.equals("redprobleam")) {
					Bundle bundle = new Bundle();
					bundle.putInt("gold", gold);
					bundle.putInt("type", type);
					bundle.putInt("betGold", betGold);
					bundle.putString("back_type", back_type);
					bundle.putInt("remain_times", remain_times);
					bundle.putString("letter", letter);
					bundle.putString("questionId", questionId);
					bundle.putString("take", take);
					bundle.putInt("number", number);
					bundle.putInt("winorlost", winorlost);
					bundle.putString("achievement_id", achievement_id);
					startActivity(RedesignProblemDetailsActivity.class, bundle);
					CommentsActivity.this.finish();
				} else {
					finish();
				}
			}
		});
		// Unlike the first listener, this one stays registered and hides the system UI on every
		// layout pass. A root-minus-layout height gap over 100 px is the keyboard-open test, but
		// both branches take the same action.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (layout.getRootView().getHeight()
								- layout.getHeight() > 100) {

							View decorView = getWindow().getDecorView();

							HideNavigationBar.hideSystemUI(decorView);
						} else {

							View decorView = getWindow().getDecorView();

							HideNavigationBar.hideSystemUI(decorView);
						}

					}
				});

	}

	/**
	 * Mode BOTH turns on the pull-down and pull-up handlers below, which feed the same list the
	 * adapter was built over.
	 */
	public void setCommdet() {
		adapter = new DiscussionsAdapter(this, list, comments_bottom,
				questionId, 0, 1);
		pListView.setAdapter(adapter);
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is emptied before page 0 is requested, so the reply replaces
						// the old items instead of being added after them.
						list.clear();
						adapter.notifyDataSetChanged();
						pageIndex = 0;
						getCommentsDetails(0, 3);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is raised before the request; the failure paths lower it again.
						pageIndex++;
						getCommentsDetails(pageIndex, 4);
					}

				});

	}

	/**
	 * Sends the token, question id and page number as a string. what is 5 for the first load, 3
	 * for pull-down and 4 for pull-up, and each fetched item is appended to list.
	 */
	public void getCommentsDetails(int page,final int what) {

		AjaxParams params = new AjaxParams();
		// 发送token
		params.put("token", application.getToken());
		// 问题id
		params.put("question_id", questionId);
		params.put("page",page+"");
		if(checkNet(this)){
			http().post(Content.LISTDISCUSSIONS, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							byte[] problemdetails = (byte[]) t;
							// An empty body only ends the refresh indicator here; decoding is
							// still attempted below.
							if (problemdetails.length == 0) {
								pListView.onRefreshComplete();
							}
							MessagePack psPack = new MessagePack();
							try {
								// Expects a top-level map whose "discussions" entry is an array of
								// maps, each turned into a bean and unpacked with praePack before
								// it is added.
								MapValue value = (MapValue) psPack
										.read(problemdetails);
								ArrayValue valus = (ArrayValue) value
										.get(ValueFactory
												.createRawValue("discussions"));
								for (int i = 0; i < valus
										.size(); i++) {
									bean = new DiscussionsBean(
											valus.get(i)
													.asMapValue());
									bean.praePack();
									list.add(bean);
								}
								if(what==5){
									setCommdet();
								}else if(what==3){
									adapter.notifyDataSetChanged();
									pListView.onRefreshComplete();
								}else if(what==4){
										// An empty pull-up page leaves pages unchanged and only
										// stops the indicator.
										if (valus.size() != 0) {
											pages.addPage();
											adapter.notifyDataSetChanged();
											pListView.onRefreshComplete();
										} else {
											pListView.onRefreshComplete();
										}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Even when decoding fails, the first load still builds the
								// adapter, so the list and its refresh handlers exist for a later
								// retry.
								if (what == 5) {
									setCommdet();
								} else {
									adapter.notifyDataSetChanged();
									pListView.onRefreshComplete();
								}
							}
							}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							// 502 opens TopDialog with mode 0 and a system-error message; a
							// missing-token status opens mode 1, saying the account signed in on
							// another device.
							if (errorNo == 502) {
								budStart(CommentsActivity.this,
										TopDialog.class, 0,
										"系统错误。");
							} else if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(CommentsActivity.this,
										TopDialog.class, 1,
										"您的账户在其他设备登录。");
							}
							// Steps the page back, so the next pull-up asks again for the page that
							// failed (page 0 after a failed first load or pull-down).
							pageIndex--;
							pListView.onRefreshComplete();
						}

					});
		}else{
			// Without a network, no request is made and the page is stepped back as on a failure.
			budStart(this, TopDialog.class, 0, "连接网络异常。");
			pageIndex--;
			pListView.onRefreshComplete();
		}

	}

	/**
	 * Posts a top-level comment, with reply_discussion_id "0"; the reply is read as a map with
	 * integer discussion_id, time and gold_change entries.
	 */
	public void sendDiscussions(final String content) {

		AjaxParams params = new AjaxParams();
		// 发送token
		params.put("token", application.getToken());
		// 问题id
		params.put("question_id", questionId);
		params.put("reply_discussion_id", "0");
		params.put("content", content);
		if(checkNet(this)){
			http().post(Content.DISCUSS, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							byte[] dis = (byte[]) t;
							MessagePack psPack = new MessagePack();
							try {
								MapValue value = (MapValue) psPack
										.read(dis);
								discussion_id = value.get(
										ValueFactory
												.createRawValue("discussion_id"))
										.asIntegerValue()
										.intValue();
								time = value
										.get(ValueFactory
												.createRawValue("time"))
										.asIntegerValue()
										.intValue();
								gold_change = value
										.get(ValueFactory
												.createRawValue("gold_change"))
										.asIntegerValue()
										.intValue();

								// The shown item is built locally from the reply and the current
								// user, so the list is not fetched again after a post.
								bean = new DiscussionsBean();
								bean.setContent(content);
								bean.setTime(time);
								bean.setUser_id(MyApplication.user
										.getUser_id());
								bean.setAvatar(MyApplication.user
										.getAvatar());
								bean.setAvatar_status(MyApplication.user.getAvatar_status());
								bean.setDiscussion_id(discussion_id);
								bean.setTitle(MyApplication.user.getTitle());
								list.add(0, bean);
								// A post can finish before the first load has built the adapter,
								// so it is built here first.
								if (adapter == null) {
									setCommdet();
								}
								adapter.addlist(list);
								adapter.notifyDataSetChanged();
								// Clearing the text runs the watcher, which shows the back button
								// again.
								send_edt.setText("");
								hideadd();
								send.setClickable(true);
							} catch (IOException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Object t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Re-enabled before the error dialog, so the user can retry.
							send.setClickable(true);
							if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
								budStart(CommentsActivity.this,
										TopDialog.class, 1,
										"您的账户在其他设备登录。");
							} else if (errorNo == 502) {
								budStart(CommentsActivity.this,
										TopDialog.class, 0,
										"系统错误。");
							}
						}

					});
		}else{
			// With no network, the send button stays disabled until the text changes.
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}

	}
	
	/**
	 * 播放加水滴动画，结束后隐藏该控件
	 */
	public void hideadd(){
		// Plays only when the post earned a positive gold change: the marker slides up 1000 px
		// over 500 ms, stays put through fillAfter, and the container is hidden 500 ms after the
		// slide ends.
		if(gold_change>0){
			showView(add_rel);
			final Animation anim=new TranslateAnimation(0.0f, 0, 1000.0f, 0);
			anim.setDuration(500);
			anim.setFillAfter(true);
			anim.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
			add_nuebi.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					Handler handler=new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							hideView(add_rel);
						}
					}, 500);
					
				}
			});
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// System UI is hidden again each time the activity comes back to the front.
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, not its repeats; the routing matches the back
		// button, and the key then goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (activityTag.equals("redprobleam")) {
				Bundle bundle = new Bundle();
				bundle.putInt("gold", gold);
				bundle.putInt("type", type);
				bundle.putInt("betGold", betGold);
				bundle.putString("back_type", back_type);
				bundle.putInt("remain_times", remain_times);
				bundle.putString("letter", letter);
				bundle.putString("questionId", questionId);
				bundle.putString("take", take);
				bundle.putInt("number", number);
				bundle.putInt("winorlost", winorlost);
				bundle.putString("achievement_id", achievement_id);
				startActivity(RedesignProblemDetailsActivity.class, bundle);
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
