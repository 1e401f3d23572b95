// Stand-in for the CycleViewPager banner fragment (cn.androiddevelop.cycleviewpager.lib), written from this app's calls.
package cn.androiddevelop.cycleviewpager.lib;

import java.util.ArrayList;
import java.util.List;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarerix.android.phone.bean.ADInfo;
import com.quarinor.nuenue.R;

/**
 * A ViewPager over the given ImageViews with one indicator dot per ADInfo.
 * In cycle mode the caller's list is [copy of last, items..., copy of first]; reaching a copy
 * jumps to the item it copies. With wheel on, the pager moves on every "time" ms.
 */
public class CycleViewPager extends Fragment {

	public interface ImageCycleViewListener {
		void onImageClick(View imageView);
	}

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private final List<ImageView> views = new ArrayList<ImageView>();
	private final List<ImageView> indicators = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private boolean cycle;
	private boolean wheel;
	private int time = 5000;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	private boolean dataSet;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable wheelTask = new Runnable() {
		public void run() {
			if (viewPager == null || !wheel || views.size() <= 1) {
				return;
			}
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				int next = viewPager.getCurrentItem() + 1;
				if (next >= views.size()) {
					next = 0;
				}
				viewPager.setCurrentItem(next, true);
			}
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				selectIndicator(position);
			}

			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
				scrollState = state;
				if (state == ViewPager.SCROLL_STATE_IDLE && cycle && views.size() > 2) {
					int position = viewPager.getCurrentItem();
					if (position == 0) {
						viewPager.setCurrentItem(views.size() - 2, false);
					} else if (position == views.size() - 1) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
		if (dataSet) {
			showData();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(wheelTask);
		viewPager = null;
		indicatorLayout = null;
		super.onDestroyView();
	}

	/**
	 * views: the pages (in cycle mode with a copy of the last in front and of the first at the
	 * end); list: one ADInfo per real item; a page click goes to listener.onImageClick(page).
	 */
	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		this.views.clear();
		this.views.addAll(views);
		this.infos = new ArrayList<ADInfo>(list);
		this.listener = listener;
		dataSet = true;
		if (viewPager != null) {
			showData();
		}
	}

	/** Wheel interval in ms. */
	public void setTime(int time) {
		this.time = time;
		if (wheel) {
			startWheel();
		}
	}

	/** Auto-advance on/off. */
	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		if (wheel) {
			startWheel();
		} else {
			handler.removeCallbacks(wheelTask);
		}
	}

	/** Whether the first and last page are copies that wrap around. */
	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	private void startWheel() {
		handler.removeCallbacks(wheelTask);
		handler.postDelayed(wheelTask, time);
	}

	private void showData() {
		for (ImageView v : views) {
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onImageClick(v);
				}
			});
		}
		indicatorLayout.removeAllViews();
		indicators.clear();
		LayoutInflater inflater = LayoutInflater.from(indicatorLayout.getContext());
		for (int i = 0; i < infos.size(); i++) {
			View item = inflater.inflate(R.layout.view_cycle_viewpager_indicator, indicatorLayout,
					false);
			ImageView dot = (ImageView) item.findViewById(R.id.image_indicator);
			indicatorLayout.addView(item);
			indicators.add(dot);
		}
		viewPager.setAdapter(new ViewsAdapter(new ArrayList<ImageView>(views)));
		int first = cycle && views.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(first, false);
		selectIndicator(first);
		if (wheel) {
			startWheel();
		}
	}

	/** Marks the dot of the real item shown at pager position. */
	private void selectIndicator(int position) {
		if (indicators.isEmpty()) {
			return;
		}
		int index = position;
		if (cycle && views.size() > 2) {
			index = position - 1;
			if (index < 0) {
				index = indicators.size() - 1;
			} else if (index >= indicators.size()) {
				index = 0;
			}
		}
		for (int i = 0; i < indicators.size(); i++) {
			indicators.get(i).setImageResource(
					i == index ? R.drawable.icon_point_pre : R.drawable.icon_point);
		}
	}

	private static class ViewsAdapter extends PagerAdapter {
		private final List<ImageView> pages;

		ViewsAdapter(List<ImageView> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView v = pages.get(position);
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
