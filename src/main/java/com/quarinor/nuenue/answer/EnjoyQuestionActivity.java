/*
 * Shows one question passed in through the launching Intent, with its picture or text and four
 * counters. It lets the user fetch the next question, send one of three presents or open the
 * comments screen. onCreate runs findID, Initialize and do_operation in that order, because each
 * step uses views or fields set by the one before. The counter TextViews also hold state: a count
 * of zero shows as blank, and a successful present reads the text back and adds one. Network calls
 * go through inherited helpers and the afinal AjaxCallBack.
 */
package com.quarinor.nuenue.answer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.nuenue.CommentsActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.TopDialog;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.unti.BaseBitmapLoader;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class EnjoyQuestionActivity extends AnswerBasesActivity implements
		View.OnClickListener {

	private TextView enjoy_topquestions, enjoy_bottomquestions;
	private ImageButton enjoy_next, enjoy_ku_head, enjoy_flowers, enjoy_comm, enjoy_xing;
	private TextView enjoy_flowers_number, enjoy_comm_number, enjoy_ku_head_number, enjoy_xing_number;
	private ImageView enjoy_pic, enjoy_zuibottom;

	private GetQuestionBean getQuestionBean;
	private BaseBitmapLoader loader;
	/**
	 * betGold, letter and remain_times come from the Intent and are reused when fetching the next
	 * question; number is scratch space shared by the three present callbacks.
	 */
	private int betGold, number, remain_times;
	private String letter;
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enjoy_question);
		findID();
		Initialize();
		do_operation();
	}

	/**
	 * 查找控件
	 */

	public void findID() {
		enjoy_pic = (ImageView) findViewById(R.id.enjoy_pic);
		enjoy_topquestions = (TextView) findViewById(R.id.enjoy_topquestions);
		enjoy_bottomquestions = (TextView) findViewById(R.id.enjoy_bottomquestions);
		enjoy_flowers_number = (TextView) findViewById(R.id.enjoy_flowers_number);
		enjoy_comm_number = (TextView) findViewById(R.id.enjoy_comm_number);
		enjoy_ku_head_number = (TextView) findViewById(R.id.enjoy_ku_head_number);
		enjoy_next = (ImageButton) findViewById(R.id.enjoy_next);
		enjoy_ku_head = (ImageButton) findViewById(R.id.enjoy_ku_head);
		enjoy_flowers = (ImageButton) findViewById(R.id.enjoy_flowers);
		enjoy_comm = (ImageButton) findViewById(R.id.enjoy_comm);
		enjoy_xing = (ImageButton) findViewById(R.id.enjoy_xing);
		enjoy_xing_number = (TextView) findViewById(R.id.enjoy_xing_number);
		enjoy_zuibottom = (ImageView) findViewById(R.id.enjoy_zuibottom);
	}

	/**
	 * 初始化数值
	 */

	public void Initialize() {
		// The launcher must supply extras with betGold, remain_times, letter and a serializable
		// getQuestionBean; a null bundle fails on the first getInt, and a missing bean fails later
		// in do_operation.
		Bundle bundle = getIntent().getExtras();
		betGold = bundle.getInt("betGold");
		remain_times = bundle.getInt("remain_times");
		letter = bundle.getString("letter");
		getQuestionBean = (GetQuestionBean) bundle
				.getSerializable("getQuestionBean");
		list = bundle.getStringArrayList("list");
		// Both image views are sized from screenWidth before any content is placed in them.
		setViewHight(enjoy_pic, screenWidth);
		setViewHight(enjoy_zuibottom, screenWidth);
		setViewMargin(enjoy_topquestions, getRealPx(51), getRealPx(264),
				getRealPx(51), 0);
		setTextType(enjoy_topquestions, enjoy_bottomquestions,
				enjoy_flowers_number, enjoy_comm_number, enjoy_ku_head_number,  enjoy_xing_number);
		// The loader must exist before do_operation runs, because do_operation calls it when the
		// question has an image.
		loader = new BaseBitmapLoader();
		enjoy_next.setOnClickListener(this);
		enjoy_ku_head.setOnClickListener(this);
		enjoy_flowers.setOnClickListener(this);
		enjoy_comm.setOnClickListener(this);
		enjoy_xing.setOnClickListener(this);
	}

	/**
	 * 显示题目内容和各项计数
	 */

	public void do_operation() {
		// A null or empty image name is treated the same way: the question text goes in the top
		// text view over a fixed background. Otherwise the picture is requested from
		// Content.PICURLBASE plus the name, and the text goes in the bottom view.
		if (getQuestionBean.getImage1() == null
				|| getQuestionBean.getImage1().equals("")) {
			enjoy_pic.setBackgroundResource(R.drawable.top_img);
			enjoy_topquestions.setText(getQuestionBean.getQuestion());
		} else {
			enjoy_zuibottom.setImageResource(R.drawable.qs_loading);
			// A non-null return value is shown at once; otherwise only the callback sets the
			// picture, on the view it is handed.
			Bitmap bitmap = loader.loadBitmap(enjoy_pic, Content.PICURLBASE
					+ getQuestionBean.getImage1(),
					new BaseBitmapLoader.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
			if (bitmap != null) {
				enjoy_pic.setImageBitmap(bitmap);
			}
			enjoy_bottomquestions.setText(getQuestionBean.getQuestion());
		}
		// Each counter shows blank for zero and the number otherwise, so a question with no
		// flowers shows an empty label rather than 0; Present relies on blank meaning zero.
		if(getQuestionBean.getOrang_count() == 0){
			enjoy_xing_number.setText("");
		}else {
			enjoy_xing_number.setText(getQuestionBean.getOrang_count() + "");
		}
		if(getQuestionBean.getFlower_countl() == 0){
			enjoy_flowers_number.setText("");
		}else {
			enjoy_flowers_number.setText(getQuestionBean.getFlower_countl() + "");
		}
		if(getQuestionBean.getDiscussion_count() == 0){
			enjoy_comm_number.setText("");
		}else {
			enjoy_comm_number.setText(getQuestionBean.getDiscussion_count() + "");
		}
		if(getQuestionBean.getSkull_count() == 0){
			enjoy_ku_head_number.setText("");
		}else {
			enjoy_ku_head_number.setText(getQuestionBean.getSkull_count() + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enjoy_next:
			// With no shares left, the two dialogs differ only in the mode argument: 0 when a
			// token is stored, 1 when it is empty. getToken returns an empty string, not null,
			// when no token is saved.
			if (remain_times <= 0) {
				if (!application.getToken().equals("")) {
					budStart(this, TopDialog.class, 0, "获得分享的次数用完\n请在商城购买更多分享。");
				} else {
					budStart(this, TopDialog.class, 1, "获得分享的次数用完\n请在商城购买更多分享。");
				}
			} else {
				// Otherwise the inherited getQuestion loads the next question with the same bet
				// and letter.
				getQuestion(this, betGold, letter, "", "ordinary");
			}
			break;
		case R.id.enjoy_ku_head:
			// Each present button passes its property id and a type code that tells the success
			// callback which icon and counter to update: 1 skull, 2 flowers, 3 xing.
			Present(30001, 1);
			break;

		case R.id.enjoy_flowers:
			Present(30003, 2);
			break;

		case R.id.enjoy_comm:
			// Commenting needs a stored token; the bundle carries the question id, the
			// "enjoyactivity" tag, letter "a" and zero for gold, type, betGold and remain_times.
			if (!application.getToken().equals("")) {
				Bundle bundle = new Bundle();
				bundle.putString("questionId", getQuestionBean.getQuestion_id()
						+ "");
				bundle.putString("activity", "enjoyactivity");
				bundle.putInt("gold", 0);
				bundle.putInt("type", 0);
				bundle.putInt("betGold", 0);
				bundle.putInt("remain_times", 0);
				bundle.putString("letter", "a");
				startActivity(CommentsActivity.class, bundle);
			} else {
				budStart(this, TopDialog.class, 1, "请登录后评论。");
			}
			break;

		case R.id.enjoy_xing:
			Present(30002, 3);
			break;

		default:
			break;
		}
	}

	/**
	 * 赠送接口操作
	 * 
	 * @param property_id
	 */

	public void Present(int property_id, final int type) {
		// Sends the token, question id and property id to Content.PRESENT; no request is made when
		// checkNet fails, and a dialog is shown instead.
		AjaxParams params = new AjaxParams();
		params.put("token",
				application.getToken());
		params.put("question_id", getQuestionBean.getQuestion_id() + "");
		params.put("property_id", property_id + "");

		if (checkNet(EnjoyQuestionActivity.this)) {
			http().post(Content.PRESENT, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// On success the chosen button switches to its confirmed icon, and the counter
					// text is parsed back and incremented: blank becomes 1 and "4" becomes 5.
					if (type == 1) {
						enjoy_ku_head.setImageResource(R.drawable.sure_kuhead);
						if (enjoy_ku_head_number.getText().toString()
								.equals("")) {
							number = 0;
						} else {
							number = Integer.valueOf(enjoy_ku_head_number
									.getText().toString());
						}
						number += 1;
						enjoy_ku_head_number.setText(number + "");
					} else if (type == 2) {
						enjoy_flowers.setImageResource(R.drawable.sure_flower);
						if (enjoy_flowers_number.getText().toString()
								.equals("")) {
							number = 0;
						} else {
							number = Integer.valueOf(enjoy_flowers_number
									.getText().toString());
						}
						number += 1;
						enjoy_flowers_number.setText(number + "");
					} else if (type == 3) {
						enjoy_xing.setImageResource(R.drawable.sure_kuxing);
						if (enjoy_xing_number.getText().toString().equals("")) {
							number = 0;
						} else {
							number = Integer.valueOf(enjoy_xing_number
									.getText().toString());
						}
						number += 1;
						enjoy_xing_number.setText(number + "");
					}

				}

				@Override
				public void onFailure(Object t, int strCode, String strMsg) {
					// Only two failure codes reach the user: token-not-found opens the dialog in
					// mode 1, and 605 opens it in mode 0. Any other failure leaves the screen
					// unchanged.
					if (strCode == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
						budStart(EnjoyQuestionActivity.this, TopDialog.class, 1,
								"您的账户在其他设备登录。");
					} else if (strCode == 605) {
						budStart(EnjoyQuestionActivity.this, TopDialog.class, 0,
								"道具不足，请到虐虐商城购买。");
					}
				}
			});
		} else {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
		}
	}
}
