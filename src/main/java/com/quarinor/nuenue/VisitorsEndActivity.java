/*
 * End screen for a visitor: find_more leads to LoginActivity and back returns to MainActivity,
 * each finishing this screen so it does not stay beneath the next one.
 */
package com.quarinor.nuenue;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class VisitorsEndActivity extends BaseActivity{
	private ImageView back,find_more;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitorsend);
		find_more = (ImageView) findViewById(R.id.find_more);
		back = (ImageView) findViewById(R.id.back);
		find_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(LoginActivity.class);
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(MainActivity.class);
				finish();
			}
		});
	}
}
