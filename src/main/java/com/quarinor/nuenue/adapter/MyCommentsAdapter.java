/*
 * Binds each question bean in the list to a row that shows the question text, a square thumbnail
 * with an overlay chosen by question type, and a nested list of that question's comments. getView
 * inflates or recycles the row and stores its views in the shared holder field. It then calls
 * showSudoku, hideAllSudoku, getPuzzle and getBack, which all act on that field, so they only make
 * sense while a row is being bound. Sizes are scaled from a 1080-pixel-wide design through fitX
 * and getRealPx. Tapping the row's center area opens RedesignProblemDetailsActivity for that row's
 * question.
 */
package com.quarinor.nuenue.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quarinor.nuenue.BaseActivity;
import com.quarinor.nuenue.R;
import com.quarinor.nuenue.RedesignProblemDetailsActivity;
import com.quarinor.nuenue.bean.MyCommentsQuestionBean;
import com.quarinor.nuenue.unti.Content;

import java.util.ArrayList;

public class MyCommentsAdapter extends LBBaseAdapter{
	private Context context;
	Typeface tf;
	AssetManager mgr;
	private ArrayList<MyCommentsQuestionBean> list;
	private DiscussionsAdapter adapter;
	/**
	 * Width passed in by the caller; fitX scales against this value, while getRealPx uses
	 * BaseActivity.screenWidth instead.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Holder of the row bound most recently: getView replaces it on each call and the sudoku and
	 * puzzle helpers read it, so they act on whichever row getView last touched.
	 */
	ViewHolder holder;
	
	public MyCommentsAdapter(Context context, ArrayList<?> datas, int screenWidth,
			int screenHeight) {
		super(context, datas);
		this.context = context;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		mgr=context.getAssets();
		// The font is loaded once per adapter and applied to the question text on every bind.
		tf=Typeface.createFromAsset(mgr, "fonts/FZLanTingHeiS-R-GB.ttf");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views cached in a new holder kept as the view's tag; otherwise the tag gives back the
		// holder made when that view was inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mycommentslist_item, null);
			holder.photolayout = (RelativeLayout) convertView.findViewById(R.id.photolayout);
			holder.puzzlelayout = (RelativeLayout) convertView.findViewById(R.id.puzzlelayout);
			holder.puzzlelayout1 = (RelativeLayout) convertView.findViewById(R.id.puzzlelayout1);
			holder.statuslayout = (RelativeLayout) convertView.findViewById(R.id.statuslayout);
			holder.musiclayout = (RelativeLayout) convertView.findViewById(R.id.musiclayout);
			holder.question_content = (TextView) convertView.findViewById(R.id.question_content);
			holder.comments_list = (ListView) convertView.findViewById(R.id.comments_list);
			holder.center_layout = (RelativeLayout) convertView.findViewById(R.id.center_layout);
			holder.sudoku = (LinearLayout) convertView.findViewById(R.id.sudoku);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.sence = (ImageView) convertView.findViewById(R.id.sence);
			holder.finderror_bg = (ImageView) convertView.findViewById(R.id.finderror_bg);
			holder.image_frame = (ImageView) convertView.findViewById(R.id.image_frame);
			holder.complete = (ImageView) convertView.findViewById(R.id.complete);
			holder.select_music = (ImageView) convertView.findViewById(R.id.select_music);
			
			holder.bt1 = (Button) convertView.findViewById(R.id.bt1);
			holder.bt2 = (Button) convertView.findViewById(R.id.bt2);
			holder.bt3 = (Button) convertView.findViewById(R.id.bt3);
			holder.bt4 = (Button) convertView.findViewById(R.id.bt4);
			holder.bt5 = (Button) convertView.findViewById(R.id.bt5);
			holder.bt6 = (Button) convertView.findViewById(R.id.bt6);
			holder.bt7 = (Button) convertView.findViewById(R.id.bt7);
			holder.bt8 = (Button) convertView.findViewById(R.id.bt8);
			holder.bt9 = (Button) convertView.findViewById(R.id.bt9);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.question_content.setTypeface(tf);
		
		// The thumbnail container is resized on every bind to fitX(235); with screenWidth 720 that
		// is (int)(720 * 235 / 1080) = 156 pixels square.
		LayoutParams lpsPhoto = ((LayoutParams) holder.photolayout.getLayoutParams());
		lpsPhoto.height = fitX(235);
		lpsPhoto.width = fitX(235);
		holder.photolayout.setLayoutParams(lpsPhoto);
		
		final MyCommentsQuestionBean bean = (MyCommentsQuestionBean) getItem(position);
		// The position is stored on the view so onClick can read it back from the tag and look up
		// the bean in datas.
		holder.center_layout.setTag(position);
		holder.center_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,RedesignProblemDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The extras carry the question id as a string, its question type, zero for gold
				// and betGold, and fixed strings for back_type and take.
				bundle.putString("questionId",(((MyCommentsQuestionBean)datas.get((int) v.getTag())).getQuestion_id()+""));
				bundle.putInt("gold", 0);
				bundle.putInt("type",((MyCommentsQuestionBean)datas.get((int) v.getTag())).getQuestion_type());
				bundle.putInt("betGold", 0);
				bundle.putString("back_type","mycomments");
				bundle.putString("take", "ordinary");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		// A non-empty image1 drives the thumbnail and its type overlay; a null or empty image1
		// takes the else branch, which hides the photo.
		if(bean.getImage1() != null && !bean.getImage1().equals("")) {
			holder.photo.setVisibility(View.VISIBLE);
			LayoutParams btnLps = ((LayoutParams) holder.photo.getLayoutParams());  
			// getRealPx scales by BaseActivity.screenWidth rather than the screenWidth field, so
			// this size can differ from the fitX sizes if those two widths differ.
			btnLps.width = getRealPx(235);
			btnLps.height = getRealPx(235);
			holder.photo.setLayoutParams(btnLps);
				int type = bean.getQuestion_type();
				Log.i("type", type+"s");
			   // For type 301 the photo is not loaded from image1; image2 goes into select_music
			   // and the photo gets music_bg_big further down.
			   if(type == 301){
					// 音乐
	            	displayImage(holder.select_music, bean.getImage2());
				}else{// 图片
				  	displayImage(holder.photo, Content.PICURLBASE + bean.getImage1());
				}
			   // getBack restores both puzzle layouts to 235 design pixels with no margins before
			   // any type is applied, undoing the smaller size getPuzzle may have left on a
			   // recycled row of type 201.
			   getBack();
				// All overlays are hidden first because the row may be recycled from another type;
				// each if below turns on only the overlay for this bean's type, and any other type
				// leaves all of them hidden.
				holder.image_frame.setVisibility(View.INVISIBLE);
				holder.finderror_bg.setVisibility(View.INVISIBLE);
				holder.sudoku.setVisibility(View.INVISIBLE);
				holder.sence.setVisibility(View.INVISIBLE);
				holder.musiclayout.setVisibility(View.INVISIBLE);
				holder.complete.setVisibility(View.INVISIBLE);
				// 相框201
				if(type == 201){
					Log.i("type", type+"ss201");
					holder.image_frame.setVisibility(View.VISIBLE);
					// Type 201 shows the frame and the sudoku container with all nine buttons
					// hidden, then shrinks the puzzle layouts through getPuzzle.
					holder.sudoku.setVisibility(View.VISIBLE);
					hideAllSudoku();
					holder.image_frame.setImageResource(R.drawable.imageframe);
					getPuzzle();
				}
				if(type == 202){
					Log.i("type", type+"ss202");
					holder.finderror_bg.setVisibility(View.VISIBLE);
					
				}
				if(type == 203){
					holder.complete.setVisibility(View.VISIBLE);
				}
				// 数独204  数独参数打上对号
				if(type ==204) {
					Log.i("type", type+"s204");
					holder.sudoku.setVisibility(View.VISIBLE);
					hideAllSudoku();
					String sPart = bean.getParameter();
					// Each character of the parameter picks one button: '0' to '8' map to bt1 to
					// bt9 and any other character is skipped, so "048" shows bt1, bt5 and bt9. The
					// parameter must not be null for this type.
					for (int i = 0; i < sPart.length(); i++) {
						char temp = sPart.charAt(i);
						showSudoku(temp);
					}
				}
				// 场景
				if(type == 205) {
					Log.i("type", type+"s205");
					holder.sence.setVisibility(View.VISIBLE);
					String tag = bean.getParameter();
					Log.i("tag1", tag+"");
					// Parameter "0", "1" or "2" picks one of three scene drawables; another value
					// sets no image.
					if(tag.equals("0")){
						Log.i("type", type+"s205-0");
						holder.sence.setVisibility(View.VISIBLE);
						holder.sence.setImageResource(R.drawable.sence1_shade3);
					}else if(tag.equals("1")){
						Log.i("type", type+"s205-1");
						holder.sence.setVisibility(View.VISIBLE);
						holder.sence.setImageResource(R.drawable.sence2_shade3);
					}else if(tag.equals("2")){
						Log.i("type", type+"s205-2");
						holder.sence.setVisibility(View.VISIBLE);
						holder.sence.setImageResource(R.drawable.sence3_shade3);
					}
				}
				// 已选音乐
				if(type == 301) {
					Log.i("type", type+"s301");
					holder.musiclayout.setVisibility(View.VISIBLE);
		            displayImage(holder.select_music, bean.getImage2());
		            holder.photo.setImageResource(R.drawable.music_bg_big);
				}
			
		} else {
			// Without image1 the photo is GONE and every overlay hidden; only type 301 still shows
			// the music layout with its image2.
			Log.i("type", "sss");
			int type = bean.getQuestion_type();
			holder.image_frame.setVisibility(View.INVISIBLE);
			holder.finderror_bg.setVisibility(View.INVISIBLE);
			holder.sudoku.setVisibility(View.INVISIBLE);
			holder.sence.setVisibility(View.INVISIBLE);
			holder.musiclayout.setVisibility(View.INVISIBLE);
			holder.complete.setVisibility(View.INVISIBLE);
			holder.photo.setVisibility(View.GONE);
			if(type == 301) {
				Log.i("type", type+"s301");
				holder.musiclayout.setVisibility(View.VISIBLE);
	            displayImage(holder.select_music, bean.getImage2());
	            holder.photo.setImageResource(R.drawable.music_bg_big);
			}
		}
			
		// The text is reset to empty when the question is null or empty, so a recycled row does
		// not keep the previous question.
		if(bean.getQuestion() != null && !bean.getQuestion().equals("")) {
			holder.question_content.setText(bean.getQuestion());
		} else {
			holder.question_content.setText("");
		}
		
		// The music layout and its inner image are centered and sized on every bind, at 164 and 80
		// design pixels, whether or not they are visible.
		LayoutParams lpsMusic = ((LayoutParams) holder.musiclayout.getLayoutParams());  
		lpsMusic.width = fitX(164);
		lpsMusic.height = fitX(164);
		lpsMusic.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.musiclayout.setLayoutParams(lpsMusic);
		LayoutParams lpsMusic1 = ((LayoutParams) holder.select_music.getLayoutParams());  
		lpsMusic1.width = fitX(80);
		lpsMusic1.height = fitX(80);
		lpsMusic1.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.select_music.setLayoutParams(lpsMusic1);
		
		// A new DiscussionsAdapter is made on each bind from the bean's list and question id; the
		// adapter field ends up holding the one for the row bound last.
		adapter = new DiscussionsAdapter(context, bean.getlist(), null, bean.getQuestion_id()+"",1,1);
        holder.comments_list.setAdapter(adapter);
		
		return convertView;
	}
	
	public int getRealPx(int px)
	{
		// Same 1080-wide scaling as fitX but against BaseActivity.screenWidth: 235 on a width of
		// 1440 gives (int)(235 / 1080 * 1440) = 313.
		double widthScale = ((double) px / (double)1080);
    	int	widthSize = (int)(widthScale * BaseActivity.screenWidth);
    	return widthSize;
	}
	
	public int fitX(int x) {
		
		// The cast truncates, so results round down: fitX(80) with screenWidth 720 gives 53.
		return (int)(screenWidth * ((double) x /  (double) 1080));
	}
	
	public int fitY(int y) {
		// Height counterpart against a 1920-pixel design height: fitY(960) with screenHeight 1280
		// gives 640.
		return (int)(screenHeight * ((double) y /  (double) 1920));
	}
	
	/**
	 * Cache of one row's views, stored as the row view's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		RelativeLayout photolayout;
		RelativeLayout puzzlelayout;
		RelativeLayout puzzlelayout1;
		RelativeLayout statuslayout;
		RelativeLayout musiclayout;
		RelativeLayout center_layout;
		ImageView photo;
		ImageView image_frame;
		ImageView complete;
		private TextView question_content;
		ImageView sence;
		ImageView qs_question_menu;
		private ListView comments_list;
		ImageView finderror_bg;
		ImageView select_music;
		LinearLayout sudoku;
		Button bt1;
		Button bt2;
		Button bt3;
		Button bt4;
		Button bt5;
		Button bt6;
		Button bt7;
		Button bt8;
		Button bt9;
	}
	
	public void showSudoku(char index) {
		// Turns on one of the nine grid buttons by digit and leaves the others as they are; the
		// caller hides all of them first.
		switch (index) {
		case '0':
			holder.bt1.setVisibility(View.VISIBLE);
			break;
		case '1':
			holder.bt2.setVisibility(View.VISIBLE);
			break;
		case '2':
			holder.bt3.setVisibility(View.VISIBLE);
			break;
		case '3':
			holder.bt4.setVisibility(View.VISIBLE);
			break;
		case '4':
			holder.bt5.setVisibility(View.VISIBLE);
			break;
		case '5':
			holder.bt6.setVisibility(View.VISIBLE);
			break;
		case '6':
			holder.bt7.setVisibility(View.VISIBLE);
			break;
		case '7':
			holder.bt8.setVisibility(View.VISIBLE);
			break;
		case '8':
			holder.bt9.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/*
	 * show all
	 */
	public void showSudoku() {
		holder.bt1.setVisibility(View.VISIBLE);
		holder.bt2.setVisibility(View.VISIBLE);
		holder.bt3.setVisibility(View.VISIBLE);
		holder.bt4.setVisibility(View.VISIBLE);
		holder.bt5.setVisibility(View.VISIBLE);
		holder.bt6.setVisibility(View.VISIBLE);
		holder.bt7.setVisibility(View.VISIBLE);
		holder.bt8.setVisibility(View.VISIBLE);
		holder.bt9.setVisibility(View.VISIBLE);
	}
	
	public void hideAllSudoku() {
		// INVISIBLE rather than GONE, so the buttons keep their place in the sudoku layout.
		holder.bt1.setVisibility(View.INVISIBLE);
		holder.bt2.setVisibility(View.INVISIBLE);
		holder.bt3.setVisibility(View.INVISIBLE);
		holder.bt4.setVisibility(View.INVISIBLE);
		holder.bt5.setVisibility(View.INVISIBLE);
		holder.bt6.setVisibility(View.INVISIBLE);
		holder.bt7.setVisibility(View.INVISIBLE);
		holder.bt8.setVisibility(View.INVISIBLE);
		holder.bt9.setVisibility(View.INVISIBLE);
	}
	
	public void getPuzzle() {
		// Shrinks the outer puzzle layout to 225 and the inner one to 184 design pixels, each with
		// a 10-pixel margin on every side.
		LayoutParams lpsPuzzle = ((LayoutParams) holder.puzzlelayout.getLayoutParams());
		lpsPuzzle.width = fitX(225);
		lpsPuzzle.height = fitX(225);
		lpsPuzzle.setMargins(fitX(10), fitX(10), fitX(10), fitX(10));
		holder.puzzlelayout.setLayoutParams(lpsPuzzle);
		LayoutParams lpsPuzzle1 = ((LayoutParams) holder.puzzlelayout1.getLayoutParams());  
		lpsPuzzle1.height = fitX(184);
		lpsPuzzle1.width = fitX(184);
		lpsPuzzle1.setMargins(fitX(10), fitX(10), fitX(10), fitX(10));
		holder.puzzlelayout1.setLayoutParams(lpsPuzzle1);
	}

	public void getBack() {
		// Reverses getPuzzle: both layouts go back to 235 design pixels with zero margins.
		LayoutParams lpsPuzzle = ((LayoutParams) holder.puzzlelayout.getLayoutParams());
		lpsPuzzle.width = fitX(235);
		lpsPuzzle.height = fitX(235);
		lpsPuzzle.setMargins(0, 0, 0 ,0);
		holder.puzzlelayout.setLayoutParams(lpsPuzzle);
		LayoutParams lpsPuzzle1 = ((LayoutParams) holder.puzzlelayout1.getLayoutParams());  
		lpsPuzzle1.width = fitX(235);
		lpsPuzzle1.height = fitX(235);
		lpsPuzzle1.setMargins(0, 0, 0, 0);
		holder.puzzlelayout1.setLayoutParams(lpsPuzzle1);
	}
}
