/*
 * Shows picture names from the intent in a full-screen pager, with one page inflated per name.
 * Each page loads Content.PICURLBASE plus the name, and a loading view stays visible until that
 * load ends. imgs is filled once in onCreate, before the adapter is set, and the adapter reads it
 * for its count and for each position.
 */
package com.quarinor.nuenue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quarinor.nuenue.unti.Content;

import java.util.ArrayList;

/**
 * Swipes through the pictures of the "img" extra (one name, or a list of names, under
 * Content.PICURLBASE), starting at "item". A tap on a picture closes.
 */
public class BigViewPageActivity extends BaseActivity {
	ViewPager pager;
	ArrayList<String> imgs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_vipage);
		Bundle bundle = getIntent().getExtras();
		int item = 0;
		if (bundle != null) {
			// "img" 可能是单个图片名(String)，也可能是图片名列表
			Object img = bundle.get("img");
			// Any other value, or no "img" at all, leaves imgs empty and the pager blank; list
			// elements go through String.valueOf, so a null element becomes the text null.
			if (img instanceof String) {
				imgs.add((String) img);
			} else if (img instanceof ArrayList) {
				for (Object o : (ArrayList<?>) img) {
					imgs.add(String.valueOf(o));
				}
			}
			item = bundle.getInt("item", 0);
		}
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PicAdapter());
		// An out-of-range position stays on page 0; for example, item 3 with two pictures is
		// ignored.
		if (item > 0 && item < imgs.size()) {
			pager.setCurrentItem(item);
		}
	}

	class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so the check is plain
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = View.inflate(BigViewPageActivity.this,
					R.layout.image_detail_fragment, null);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final View loading = page.findViewById(R.id.loading);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Failure, completion and cancel all hide the loading view, so it never outlasts the
			// load.
			displayImage(image, Content.PICURLBASE + imgs.get(position),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							loading.setVisibility(View.GONE);
						}
					});
			// The adapter adds each page to the container here and removes it in destroyItem; the
			// pager does neither on its own.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
