/*
 * Runs a clock-in screen. On create it posts the stored token to the clock-record endpoint and
 * decodes the MessagePack reply into a server time, an allow flag and a record list. It then
 * starts a background thread that sends the server-adjusted HH:mm time to a main-thread Handler
 * once a second. Tapping the punch button posts to the clock endpoint and puts the returned entry
 * first in the list. The Handler and thread are created only inside the record callback, so run()
 * depends on that reply arriving first, and onDestroy interrupts the thread to end its loop.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinor.nuenue.adapter.PunchAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.ClockRecordBean;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.unti.DateUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * Implements Runnable so the activity itself is the body of clockThread; run() reads server_time,
 * so the thread must start only after that field is set.
 */
public class PunchCardActivity extends BaseActivity implements Runnable{
	private TextView tv_time;
	private ListView card_list;
	private Handler handler;
	private Thread clockThread;
	/**
	 * Server time in seconds since the Unix epoch; run() multiplies it by 1000L, and the long
	 * literal keeps the product from overflowing int.
	 */
	public int server_time;
	/**
	 * Set from the reply and also decides both the punch button's drawable and whether it can be
	 * clicked.
	 */
	public boolean allow_clock;
	public ArrayList<ClockRecordBean> clockRecordList = new ArrayList<ClockRecordBean>();
	private ImageButton punch_back, punch_flag;
	public MyApplication application;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.punch_card);
		 application = MyApplication.getApp();
		tv_time = (TextView) findViewById(R.id.time);
		card_list = (ListView) findViewById(R.id.card_list);
		punch_back = (ImageButton) findViewById(R.id.punch_back);
		punch_flag = (ImageButton) findViewById(R.id.punch_flag);
		
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/LCD2.TTF");
		tv_time.setTypeface(tf);
		// Fills the list, sets the punch button state and starts the clock thread when its reply
		// arrives.
		getClockRecord();
		punch_flag.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button is switched to the punch_on look and disabled right away, before the
				// reply arrives, so repeated taps cannot send more requests; nothing here enables
				// it again.
				clock();
				punch_flag.setBackgroundResource(R.drawable.punch_on);
				punch_flag.setClickable(false);
				
			}
		} );
		
		punch_back.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PunchCardActivity.this, SelfMessageActivity.class);
				startActivity(intent);
				finish();
			}
		} );
	}
	
	@Override
	public void run() {
		try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String fulltime = DateUtil.formatGMTUnixTime(server_time*1000L, "yyyy-MM-dd HH:mm:ss");
				// Both times are formatted and parsed by the same local-zone formatter, so the
				// zone cancels out in the difference ts - ss2.
				String ss = sdf.format(new Date());
				long ts = 0;
				long ss2 = 0;
				try {
					// If either parse fails both values stay 0, the offset is 0 and the display
					// falls back to the plain device clock.
					ts = sdf.parse(fulltime).getTime();
					ss2 = sdf.parse(ss).getTime(); 
				} catch (Exception e) {
				}
				
			// The offset, taken once when the records arrive, is the gap between the formatted
			// server_time and the device clock, both cut to whole seconds. Device at 10:00:05 and
			// server at 10:00:00 gives -5000 ms.
			while(true){
				long now = System.currentTimeMillis()+(ts-ss2);
				
				Calendar calendar = Calendar.getInstance();
	            calendar.setTimeInMillis(now);
	            // Only hours and minutes are shown, so a few seconds of offset change the display
	            // only near a minute boundary.
	            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
				String str = sdf1.format(calendar.getTime());
				// Message code 100 carries the formatted string; the Handler sets it on tv_time on
				// the thread that created the Handler.
				handler.sendMessage(handler.obtainMessage(100, str));
				// An interrupt from onDestroy during this sleep throws InterruptedException, which
				// is caught outside the loop and ends the thread.
				Thread.sleep(1000);
				

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to SelfMessageActivity and closes this screen; other keys get false from this
		// method.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, SelfMessageActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// clockThread is null when the record request failed or never ran, since only the success
		// callback creates it.
		if (clockThread != null) {
			clockThread.interrupt();
		}
		super.onDestroy();
	}
	
	public void getClockRecord() {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		if (checkNet(this)) {
			http().post(Content.GETCLOCKRECORD, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					byte[] get_clock_record = (byte[]) t;
					MessagePack mPack = new MessagePack();
					try {

						MapValue value = (MapValue) mPack.read(get_clock_record);
						server_time = value.get(ValueFactory.createRawValue("server_time")).asIntegerValue().intValue();
						allow_clock = value.get(ValueFactory.createRawValue("allow_clock")).asBooleanValue().getBoolean();
						ArrayValue values = (ArrayValue) value.get(ValueFactory.createRawValue("clock_record"));
						// Cleared first so a repeated load replaces the records instead of
						// appending duplicates.
						clockRecordList.clear();
						for (int i = 0; i < values.size(); i++) {
							ClockRecordBean clockRecord = new ClockRecordBean(values.get(i).asMapValue());
							
							// A record whose praePack throws JSONException is logged and left out
							// of the list.
							try {
								clockRecord.praePack();
								clockRecordList.add(clockRecord);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// An allowed clock-in shows punch_off and is clickable; otherwise the
						// button shows punch_on, the same look a tap leaves.
						if(allow_clock){
							punch_flag.setBackgroundResource(R.drawable.punch_off);
						}else{
							punch_flag.setBackgroundResource(R.drawable.punch_on);
						}
						punch_flag.setClickable(allow_clock);
						
						// The no-argument Handler binds to the looper of the thread running this
						// callback, which is where tv_time updates will run.
						handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								tv_time.setText((String) msg.obj);
							}
						};
						clockThread = new Thread(PunchCardActivity.this);
						clockThread.start();
						PunchAdapter adapter = new PunchAdapter(PunchCardActivity.this, clockRecordList);
						card_list.setAdapter(adapter);

					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);

				}

			});

		} else {
			budStart(this, TopDialog.class, 0, "无网络连接，请检查网络。");
		}
	}
	
	public void clock() {
		AjaxParams params = new AjaxParams();
		params.put("token", application.getProperty("token"));
		if (checkNet(this)) {
			http().post(Content.CLOCK, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					byte[] clock = (byte[]) t;
					MessagePack mPack = new MessagePack();
					try {
						MapValue value = (MapValue) mPack.read(clock);
						// The clock reply supplies the time and gold change for the new entry.
						int clock_time = value.get(ValueFactory.createRawValue("clock_time")).asIntegerValue().intValue();
						int gold_change = value.get(ValueFactory.createRawValue("gold_change")).asIntegerValue().intValue();
						ArrayValue values = (ArrayValue) value.get(ValueFactory.createRawValue("clock_record"));
						ClockRecordBean clockRecord = new ClockRecordBean();
						clockRecord.setClock_time(clock_time);
						clockRecord.setGold_change(gold_change);
						// Inserting at index 0 puts the newest punch at the top of the list.
						clockRecordList.add(0, clockRecord);
						PunchAdapter adapter = new PunchAdapter(PunchCardActivity.this, clockRecordList);
						card_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);

				}

			});

		} else {
			budStart(this, TopDialog.class, 0, "无网络连接，请检查网络。");
		}
	}
}
