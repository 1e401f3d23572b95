/*
 * Shopping mall screen that shows six fixed items in a grid. onCreate registers the activity with
 * MyApplication.app and finds and sizes the back area. do_view then reads the launch extras
 * "Activity", "betGold" and "backcolor", fills the list through initData, attaches
 * ShoppingMallAdapter and sizes the grid once layout is known. Tapping an item opens
 * NueNuePropsActivity with that item's command id. The back icon and the back key close the screen
 * toward MyPropActivity or MainActivity, depending on the "Activity" extra.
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

import com.quarinor.nuenue.adapter.ShoppingMallAdapter;
import com.quarinor.nuenue.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingMallActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private MyApplication application;
	private ImageView mall_back;
	private RelativeLayout back_layout;
	private ImageView mall_botimg;
	private GridView mall_grid;
	private ArrayList<HashMap<String, Object>> mListItems;
	private HashMap<String, Object> map;
	private ShoppingMallAdapter adapter;
	private RelativeLayout mall_rel;
	private RelativeLayout mall_bottom;
	private int mall_rels;
	private int mall_bottoms;
	private int mall_tabs;
	private int betGold;
	private int backcolor;
	private String flag;
	/**
	 * Command ids "1" to "6", in the order the items are added to the grid; the tapped item's id
	 * is passed on as CommandId.
	 */
	private String SHAREPROPS="1";
	private String MYGIFT="2";
	private String ACCELERATEPROPS="3";
	private String DMSSTAMPS = "4";
	private String NUENUESTICKERS="5";
	private String MORESFARE="6";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingmall); 
		application=MyApplication.getApp();
		MyApplication.app.addActivity(this);
		findById();
		do_view();
	}

	public void findById(){
		mall_back=(ImageView)findViewById(R.id.mall_back);
		mall_rel=(RelativeLayout)findViewById(R.id.mall_rel);
		back_layout=(RelativeLayout)findViewById(R.id.back_layout);
		mall_bottom=(RelativeLayout)findViewById(R.id.mall_bottom);
		mall_grid=(GridView)findViewById(R.id.mall_grid);
		mall_botimg= (ImageView)findViewById(R.id.mall_botimg);
		
		RelativeLayout.LayoutParams linParams17 =  (RelativeLayout.LayoutParams) back_layout.getLayoutParams();
		// The back area gets a touch region of fitX(149) by fitY(297) around the smaller icon of
		// fitX(25) by fitY(46); both are clickable.
		linParams17.width = fitX(149);
		linParams17.height =fitY(297);
		back_layout.setLayoutParams(linParams17);
		
		RelativeLayout.LayoutParams linParams18 =  (RelativeLayout.LayoutParams) mall_back.getLayoutParams();
		linParams18.width = fitX(25);
		linParams18.height = fitY(46);
		mall_back.setLayoutParams(linParams18);
	}
	
	public void do_view(){
		Bundle bundle=getIntent().getExtras();
		// flag must be non-null, since onClick and onKeyDown call equals on it, so the launching
		// intent needs extras carrying the "Activity" key.
		flag=bundle.getString("Activity");	
		betGold=bundle.getInt("betGold");
		backcolor=bundle.getInt("backcolor");
		mall_botimg.setImageResource(R.drawable.mall_s);
		
		mListItems=new ArrayList<HashMap<String, Object>>();
		initData();
	    adapter=new ShoppingMallAdapter(this, mListItems);
	    mall_grid.setAdapter(adapter);
	    setMall_goidHight();
		
		mall_back.setOnClickListener(this);
		back_layout.setOnClickListener(this);
		mall_grid.setOnItemClickListener(this);
	}
	public void initData(){
		// The list is cleared first, so a repeated call still yields exactly six entries.
		mListItems.clear();
		mListItems.add(addListViewItem(R.drawable.nueenjoyprops, R.drawable.leftnueenjoy, SHAREPROPS));
        mListItems.add(addListViewItem(R.drawable.gift, R.drawable.mygift, MYGIFT));
        mListItems.add(addListViewItem(R.drawable.accelerator_nuenue, R.drawable.accelerator_left, ACCELERATEPROPS));
        mListItems.add(addListViewItem(R.drawable.stamps, R.drawable.leftstamps, DMSSTAMPS));
        mListItems.add(addListViewItem(R.drawable.mallcamar, R.drawable.leftcamra, NUENUESTICKERS));
        mListItems.add(addListViewItem(R.drawable.unlock, R.drawable.leftmore, MORESFARE));
	}
	public HashMap<String, Object> addListViewItem(int itemimage, int leftimage,String CommandId){
		// A new map is made on every call, so the six list entries are distinct even though the
		// field map is reused and later overwritten by onItemClick.
		map = new HashMap<String, Object>();
		map.put("ItemImage", itemimage);
		map.put("leftImage", leftimage);
		map.put("CommandId", CommandId);
		return map;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The navigation bar is hidden again each time the screen resumes.
		setHideNavigationBar(this);
	}

	@Override
	public void onClick(View v) {
		// When opened from MyPropActivity the screen reports RESULT_OK and closes; otherwise
		// MainActivity is started first. Both branches close through
		// MyApplication.app.finishActivity.
		if (flag.equals("MyPropActivity")) {
			setResult(RESULT_OK);
			MyApplication.app.finishActivity(this);
		}else{
			startActivity(MainActivity.class);
			MyApplication.app.finishActivity(this);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		map = (HashMap<String, Object>) parent.getItemAtPosition(position);
	    Bundle bundle=new Bundle();
	    // The id is turned into a string by concatenation, so tapping the accelerator item sends
	    // "3".
	    bundle.putString("CommandId", map.get("CommandId")+"");
	    bundle.putString("back_type", "shop");
	    startActivity(NueNuePropsActivity.class, bundle);
	}

	// Grid height = container height minus bottom bar height, measured after layout
	public void setMall_goidHight() {
		ViewTreeObserver vto = mall_rel.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Each listener removes itself on its first call, so the heights are read once;
				// the bottom bar's listener is registered only after the container has been
				// measured.
				mall_rel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mall_rels = mall_rel.getHeight();
				ViewTreeObserver vtos = mall_bottom.getViewTreeObserver();
				vtos.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mall_bottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						mall_bottoms = mall_bottom.getHeight();
						// For example, a 1800-pixel container with a 200-pixel bottom bar gives
						// the grid a height of 1600.
						mall_tabs=mall_rels-mall_bottoms;
							
						
						RelativeLayout.LayoutParams btnLps = (RelativeLayout.LayoutParams) mall_grid.getLayoutParams();
						btnLps.height = mall_tabs;
						mall_grid.setLayoutParams(btnLps);
					}
				});
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the back icon, the back key starts a new MyPropActivity and hands back the
			// betGold and backcolor values received at launch.
			if (flag.equals("MyPropActivity")) {
				Intent intent=new Intent();
				intent.setClass(this, MyPropActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("betGold", betGold);
				bundle.putInt("backcolor", backcolor);
				intent.putExtras(bundle);
				startActivity(intent);
				MyApplication.app.finishActivity(this);
			}else{
				startActivity(MainActivity.class);
				MyApplication.app.finishActivity(this);
			}
		}
		// The event is still passed to the superclass after the screen has been closed.
		return super.onKeyDown(keyCode, event);
	}
}
