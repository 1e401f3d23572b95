/*
 * Fills the shared MyApplication.proList from fixed prop ids and drawables, with counts from
 * MyApplication.getProCount, and shows it in a grid. fillProps clears and refills that same list
 * object, so after the shop returns RESULT_OK, a refill plus notifyDataSetChanged redraws the
 * counts. The bottom strip turns a horizontal drag of more than 30 px into a 200 ms slide, then
 * opens the neighbouring screen; move_flag keeps one drag from starting several slides. Every
 * screen change finishes this activity.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.quarinor.nuenue.adapter.MyPropAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.PropertyBean;

/**
 * The user's props (counts from MyApplication.proMap, shown through MyPropAdapter over
 * MyApplication.proList). A tap on a prop opens ShoppingMallActivity for a result; the bottom
 * strip swipes to ChooseActivity (right) and PKActivity (left) like its siblings.
 */
public class MyPropActivity extends BaseActivity implements View.OnClickListener {
	// 道具id：火柴、炸弹、加时、骷髅、猩猩、鲜花、加速器
	static final int[] PROPERTY_IDS = { 10001, 10002, 10004, 30001, 30002, 30003, 40001 };
	/**
	 * Parallel to PROPERTY_IDS: the same index is the same prop, and fillProps walks both arrays
	 * by PROPERTY_IDS.length, so their lengths must match.
	 */
	static final int[] DRAWABLES = { R.drawable.burned, R.drawable.crump,
			R.drawable.yanclock, R.drawable.skeleton, R.drawable.gorilla,
			R.drawable.flowers, R.drawable.accelerator };
	private GridView myprop_grid;
	private View bottom_layout, back, back_layout;
	private ImageView left_image, center_image, right_image;
	private MyPropAdapter adapter;
	private int betGold, backcolor;
	private float startX;
	private boolean move_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprop);
		Bundle bundle = getIntent().getExtras();
		// Without extras, both values stay 0 and are passed on as 0.
		if (bundle != null) {
			betGold = bundle.getInt("betGold");
			backcolor = bundle.getInt("backcolor");
		}
		myprop_grid = (GridView) findViewById(R.id.myprop_grid);
		bottom_layout = findViewById(R.id.bottom_layout);
		back = findViewById(R.id.back);
		back_layout = findViewById(R.id.back_layout);
		left_image = (ImageView) findViewById(R.id.left_image);
		center_image = (ImageView) findViewById(R.id.center_image);
		right_image = (ImageView) findViewById(R.id.right_image);
		left_image.setImageResource(R.drawable.choose_bg);
		center_image.setImageResource(R.drawable.prop_big);
		right_image.setImageResource(R.drawable.pk_big);

		fillProps();
		adapter = new MyPropAdapter(this, MyApplication.proList);
		myprop_grid.setAdapter(adapter);
		myprop_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyPropActivity.this,
						ShoppingMallActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Activity", "MyPropActivity");
				bundle.putInt("betGold", betGold);
				bundle.putInt("backcolor", backcolor);
				intent.putExtras(bundle);
				// Request code 1 is matched in onActivityResult; every cell opens the shop,
				// whatever its position.
				startActivityForResult(intent, 1);
			}
		});
		back.setOnClickListener(this);
		back_layout.setOnClickListener(this);
		left_image.setOnClickListener(this);
		right_image.setOnClickListener(this);
		// 底部滑动：向右到选题，向左到PK
		bottom_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// getX is measured relative to the strip.
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					// Releasing clears the flag so a later drag can slide again.
					move_flag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Only the first move past 30 px acts. For example, a drag from x 100 to 140
					// gives dx 40 and slides right to ChooseActivity, while a drag from 100 to 60
					// slides left to PKActivity.
					if (!move_flag) {
						float dx = event.getX() - startX;
						if (dx > 30) {
							slide(fitX(180), ChooseActivity.class);
						} else if (dx < -30) {
							slide(-fitX(180), PKActivity.class);
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	/** 按 proMap 中的数量重建 proList */
	private void fillProps() {
		MyApplication.proList.clear();
		for (int i = 0; i < PROPERTY_IDS.length; i++) {
			PropertyBean bean = new PropertyBean();
			bean.setProperty_id(PROPERTY_IDS[i]);
			bean.setDrawable(DRAWABLES[i]);
			bean.setCount(MyApplication.getProCount(PROPERTY_IDS[i]));
			MyApplication.proList.add(bean);
		}
	}

	private void slide(int toX, final Class<?> cls) {
		Animation animation = new TranslateAnimation(0, toX, 0, 0);
		animation.setDuration(200);
		// Fill after keeps the strip at its moved place until the next screen opens.
		animation.setFillAfter(true);
		// Set before starting so the rest of the same drag cannot start a second slide.
		move_flag = true;
		bottom_layout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				move_flag = true;
			}

			public void onAnimationEnd(Animation animation) {
				// The next screen opens only once the slide has finished.
				open(cls);
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void open(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		Bundle bundle = new Bundle();
		bundle.putInt("betGold", betGold);
		bundle.putInt("backcolor", backcolor);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.back_layout:
			// This exit goes to MainActivity without passing betGold or backcolor.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case R.id.left_image:
			open(ChooseActivity.class);
			break;
		case R.id.right_image:
			open(PKActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 with RESULT_OK refreshes; a cancelled shop visit keeps the old counts.
		super.onActivityResult(requestCode, resultCode, data);
		// 从商城回来后刷新数量
		if (requestCode == 1 && resultCode == RESULT_OK) {
			fillProps();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
