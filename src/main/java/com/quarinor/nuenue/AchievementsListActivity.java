/*
 * Shows the user's achievements in a grid and opens a detail screen for the one tapped.
 * getMyAchievements decodes the server's MessagePack reply into list and builds the adapter. A tap
 * stores clickPosition and the id, closes the canForward gate and calls getAchievement, whose
 * reply starts AchievementActivity with request code 1. onActivityResult then redraws the grid or
 * moves to another screen depending on the result code, and onResume refetches the clicked entry
 * so its status and progress stay current. Swipes on the bottom bar and taps on the side icons
 * switch to the statistics or ranking screen, while back returns to MainActivity.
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
import android.widget.RelativeLayout;

import com.quarinor.nuenue.adapter.AchievementsAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.AchievementBean;
import com.quarinor.nuenue.bean.AchievementsBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class AchievementsListActivity extends BaseActivity {
	
	/**
	 * Static handle to the live screen. onDestroy clears it only while it still points to this
	 * object.
	 */
	public static AchievementsListActivity instance = null;
	MyApplication application;
	
	GridView achievements_gridView;
 	/**
 	 * Filled by getMyAchievements. getAchievement updates one entry in place at clickPosition.
 	 */
 	public ArrayList<AchievementsBean> list = new ArrayList<AchievementsBean>();
 	public AchievementsAdapter adapter;
 	ImageView back;
	RelativeLayout top_layout,bottom_layout;
	private RelativeLayout back_layout,bottom_layout1;
	
    /**
     * Id of the most recently requested achievement. The getAchievement success callback compares
     * each reply against it before opening the detail screen.
     */
    int achievement_id;
    public AchievementBean achievementBean;
	
	/**
	 * move_flag stops a second slide from starting during one swipe and is cleared on ACTION_UP.
	 * isGetData becomes true once the grid has been built.
	 */
	boolean move_flag, isGetData;
	private float startX, startY;
	/**
	 * Tap gate: a grid tap clears it. Fetch failure, no network, RESULT_OK from the detail screen
	 * and every onResume set it again, so one tap starts at most one detail request.
	 */
	boolean canForward = true;
	
	/**
	 * isFromQuestion makes later refreshes of the clicked entry redraw the grid. isFromAchievement
	 * marks that the next matching getAchievement reply should open the detail screen.
	 */
	boolean isFromQuestion = false;
	boolean isFromAchievement = false;
	int clickPosition;
	
	private ImageView left_image,left_image1,center_image,right_image,right_image1;
	View shade1,shade2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievements_list);
        
        instance = this;
        application = MyApplication.getApp();
        
        // Views must be looked up before viewSet sizes them and before the listeners below are
        // attached.
        findById();
        viewSet();
        // Asynchronous; list and adapter are filled later in the callback.
        getMyAchievements();
        
        
        // The center icon stands for this screen and the side icons for the two neighbouring
        // screens that the side taps and swipes open.
        left_image.setImageResource(R.drawable.statistics_logo);
        left_image1.setImageResource(R.drawable.ranking_logo);
        center_image.setImageResource(R.drawable.achievements_logo);
        
        right_image.setImageResource(R.drawable.ranking_logo);
        right_image1.setImageResource(R.drawable.statistics_logo);
        
		achievements_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(canForward){
					clickPosition = position;
					canForward = false;
					// Example: tapping position 3 whose entry has id 17 stores 17 here, so only
					// the reply for 17 opens the detail screen.
					achievement_id = list.get(position).getId();
					isFromAchievement = true;
					getAchievement(achievement_id);
				}				
			}
		});
		
		back_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(AchievementsListActivity.this, MainActivity.class);
				startActivity(intent);
				finish();				
			}
		});		
		
        back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent=new Intent(AchievementsListActivity.this, MainActivity.class);
				startActivity(intent);
				finish();				
			}
		});
        
        // Swiping the bottom bar switches to the statistics or ranking screen
        bottom_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Horizontal distance is measured from where the finger went down.
					startX = event.getX();
					break;

				case MotionEvent.ACTION_MOVE:
					if (!move_flag) {
						// A move of more than 30 pixels to the right slides the bar right by
						// fitX(180) over 200 ms and then opens the statistics screen. More than 30
						// pixels to the left does the mirror slide and opens the ranking screen.
						if (event.getX() - startX > 30) {
							final Animation anim = new TranslateAnimation(0, fitX(180), 0, 0);
							anim.setDuration(200);
							// fillAfter keeps the bar at its slid position until the next screen
							// replaces this one.
							anim.setFillAfter(true);
							move_flag = true;
							((RelativeLayout)bottom_layout).startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation arg0) {
									move_flag = true;  
								}
								
								@Override
								public void onAnimationRepeat(Animation arg0) {
								}
								
								@Override
								public void onAnimationEnd(Animation arg0) {
									Intent intent = new Intent();
									intent.setClass(AchievementsListActivity.this,StatisticsListActivity.class);
									startActivity(intent);
				                    finish(); 
								}
							});														
						} else if(event.getX() - startX < -30)
						{
							final Animation anim = new TranslateAnimation(0, -fitX(180), 0, 0);
							anim.setDuration(200);
							anim.setFillAfter(true);
							move_flag = true;
							((RelativeLayout)bottom_layout).startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation arg0) {
									move_flag = true;  
								}
								
								@Override
								public void onAnimationRepeat(Animation arg0) {
								}
								
								@Override
								public void onAnimationEnd(Animation arg0) {
									Intent intent = new Intent();
									intent.setClass(AchievementsListActivity.this,RankingListActivity.class);
									startActivity(intent);
				                    finish(); 
								}
							});																						
						}
					}
					break;
				
				case MotionEvent.ACTION_UP:
					// Re-arms swipe detection for the next gesture.
					move_flag = false;
				}
				// Consuming ACTION_DOWN is what lets this view keep receiving the MOVE and UP
				// events of the same gesture.
				return true;
			}
		});
        
        left_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AchievementsListActivity.this,StatisticsListActivity.class);
				startActivity(intent);
                finish(); 
			}
		});
        
        right_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AchievementsListActivity.this,RankingListActivity.class);
				startActivity(intent);
                finish(); 
			}
		});
        
        Bundle bundle;
        // When the screen is launched with an "achievement_id" extra, it opens that achievement's
        // detail directly. The extra must be an Integer or the cast throws ClassCastException.
        if(getIntent().getExtras() != null){
        	bundle = this.getIntent().getExtras();  
        	if(bundle.get("achievement_id") != null){
        		isFromAchievement = true;
        		// The field is assigned before the request so that the id check in the success
        		// callback matches.
        		getAchievement(achievement_id = (Integer)bundle.get("achievement_id"));
        	}
        }
    }
    
    public void findById(){
    	top_layout = (RelativeLayout)findViewById(R.id.top_layout);   	
    	bottom_layout = (RelativeLayout)findViewById(R.id.bottom_layout);
    	
    	achievements_gridView = (GridView)findViewById(R.id.achievements_gridView);
    	back = (ImageView)findViewById(R.id.back);
    	
    	bottom_layout1 = (RelativeLayout)findViewById(R.id.bottom_layout1);
    	back_layout = (RelativeLayout)findViewById(R.id.back_layout);
    	
    	left_image = (ImageView)findViewById(R.id.left_image);
    	left_image1 = (ImageView)findViewById(R.id.left_image1);
    	center_image = (ImageView)findViewById(R.id.center_image);
    	
    	right_image = (ImageView)findViewById(R.id.right_image);
    	right_image1 = (ImageView)findViewById(R.id.right_image1);	
    	shade1 = (View)findViewById(R.id.shade1);
    	shade2 = (View)findViewById(R.id.shade2);    	
    }
    
	/**
	 * Sizes the bars and icons through fitX and fitY from fixed design values. Icons use fitX for
	 * both width and height so they keep their shape, and the bottom bar spans the full
	 * screenWidth.
	 */
	public void viewSet(){
		RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) top_layout.getLayoutParams();
    	relaParams.height = fitY(1623);
    	top_layout.setLayoutParams(relaParams);
    	
		RelativeLayout.LayoutParams linParams9 = (RelativeLayout.LayoutParams) bottom_layout.getLayoutParams();  
		linParams9.width = screenWidth;
		linParams9.height = fitY(297);	
		bottom_layout.setLayoutParams(linParams9);
		
		RelativeLayout.LayoutParams linParams10 = (RelativeLayout.LayoutParams) center_image.getLayoutParams();
    	linParams10.width = fitX(121);
    	linParams10.height = fitX(120); 	
    	center_image.setLayoutParams(linParams10);
    	
    	RelativeLayout.LayoutParams linParams11 = (RelativeLayout.LayoutParams) right_image.getLayoutParams();
    	linParams11.width = fitX(84);
    	linParams11.height = fitX(84);
    	linParams11.rightMargin = fitX(242); 	
    	right_image.setLayoutParams(linParams11);
    	
    	RelativeLayout.LayoutParams linParams12 = (RelativeLayout.LayoutParams) left_image.getLayoutParams();
    	linParams12.width = fitX(84);
    	linParams12.height = fitX(84);
    	linParams12.leftMargin = fitX(242); 	
    	left_image.setLayoutParams(linParams12);
    	
    	RelativeLayout.LayoutParams linParams13 = (RelativeLayout.LayoutParams) right_image1.getLayoutParams();
    	linParams13.width = fitX(84);
    	linParams13.height = fitX(84); 	
    	right_image1.setLayoutParams(linParams13);
    	
    	RelativeLayout.LayoutParams linParams14 = (RelativeLayout.LayoutParams) left_image1.getLayoutParams();
    	linParams14.width = fitX(84);
    	linParams14.height = fitX(84); 	
    	left_image1.setLayoutParams(linParams14);
    	
    	RelativeLayout.LayoutParams linParams15 = (RelativeLayout.LayoutParams) shade1.getLayoutParams();
    	linParams15.width = fitX(167);
    	shade1.setLayoutParams(linParams15);
    	
    	RelativeLayout.LayoutParams linParams16 = (RelativeLayout.LayoutParams) shade2.getLayoutParams();
    	linParams16.width = fitX(167);
    	shade2.setLayoutParams(linParams16);
    	
    	RelativeLayout.LayoutParams linParams17 = (RelativeLayout.LayoutParams) back_layout.getLayoutParams();
		linParams17.width = fitX(149);  
		linParams17.height = fitY(297);
		back_layout.setLayoutParams(linParams17); 
		
		RelativeLayout.LayoutParams linParams18 = (RelativeLayout.LayoutParams) back.getLayoutParams();  
		linParams18.width = fitX(25);
		linParams18.height = fitY(46);
		back.setLayoutParams(linParams18); 
    }
	
    /**
     * Fetches the user's achievements with the stored token and rebuilds the grid. Without network
     * it only shows a dialog and sends nothing.
     */
    public void getMyAchievements()
    {
    	AjaxParams params = new AjaxParams();
    	params.put("token", application.getProperty("token"));
    	
    	AjaxCallBack ajaxCallBack;
        if(checkNet(this)){
        	
        	ajaxCallBack = new AjaxCallBack<Object>() {            									    	    
				public void onSuccess(Object t) {
					super.onSuccess(t);  
					// The reply body is raw bytes holding a MessagePack map whose "achievements"
					// key holds an array of maps.
					byte[] achievements = (byte[]) t;
					MessagePack mPack = new MessagePack();
					try {
						MapValue value = (MapValue) mPack.read(achievements);
						ArrayValue values = (ArrayValue) value.get(ValueFactory.createRawValue("achievements"));
						// Reached only after decoding succeeded. If read throws IOException, the
						// old list contents stay.
						list.clear();
						
						for(int i=0;i<values.size();i++){
							AchievementsBean achievement = new AchievementsBean(values.get(i).asMapValue());
							// An element whose praePack throws is logged and left out, so the grid
							// can have fewer items than the array.
							try {
								achievement.praePack();
								list.add(achievement);
								
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs after the try block, so the adapter is rebuilt even when decoding
					// failed and shows whatever list holds.
					adapter = new AchievementsAdapter(AchievementsListActivity.this, list,screenWidth,screenHeight);
					achievements_gridView.setAdapter(adapter);
					
					isGetData = true;
				}
				
	            public void onFailure(Object t,int errorNo, String strMsg) {
	            	super.onFailure(t, errorNo, strMsg);   
	            	// Token-not-found and 502 each show a dialog; any other error code shows
	            	// nothing.
	            	if(errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND){
		            	budStart(AchievementsListActivity.this, TopDialog.class,1,"\u60a8\u7684\u8d26\u6237\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\u3002");	            		
	                }else if(errorNo == 502){
	                	budStart(AchievementsListActivity.this, TopDialog.class,0,"\u8bf7\u6c42\u8d44\u6e90\u4e0d\u5b58\u5728\uff08\u7528\u6237\u4e0d\u5b58\u5728)\u3002");		                	
	                }	            	              
	            }
	        };
        }else {
        	budStart(AchievementsListActivity.this, TopDialog.class,0,"\u8fde\u63a5\u7f51\u7edc\u5f02\u5e38\u3002");
        	return;
        }  
        http().put(Content.GETMYACHIEVEMENTS, params, ajaxCallBack);	
    }
    
    /**
     * Fetches one achievement. It opens the detail screen only when isFromAchievement is set, and
     * it copies status and progress into the list entry at clickPosition when that entry has the
     * fetched id.
     */
    public void getAchievement(final int achievement_id)
    {
    	AjaxParams params = new AjaxParams();
    	params.put("token", application.getProperty("token"));
    	// The id is sent as a decimal string.
    	params.put("achievement_id", achievement_id+"");
    	
    	AjaxCallBack ajaxCallBack;
        if(checkNet(this)){
        	
        	ajaxCallBack = new AjaxCallBack<Object>() {            									    	    
				public void onSuccess(Object t) {
					super.onSuccess(t);  
					byte[] achievement = (byte[]) t;
					MessagePack mPack = new MessagePack();
					try {
						MapValue value = (MapValue) mPack.read(achievement);
						achievementBean = new AchievementBean();
						// If read throws, achievementBean keeps its previous value. If praePack
						// throws, it holds a new, partly filled bean.
						achievementBean.praePack(value);
						
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Compares the parameter with the field. A reply for an older request, or an
					// onResume refresh made while isFromAchievement is false, only updates the
					// list. Clearing the flag first keeps it to one detail screen per request.
					if(isFromAchievement && achievement_id == AchievementsListActivity.this.achievement_id){
						isFromAchievement = false;
						Intent intent = new Intent();							
						intent.setClass(AchievementsListActivity.this,AchievementActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("achievementBean", achievementBean);
						intent.putExtras(bundle);
						// Request code 1; onActivityResult acts on the result code the detail
						// screen returns.
						startActivityForResult(intent,1);
					}															
					// The id check keeps status and progress from being copied onto a different
					// achievement when the entry at clickPosition no longer has this id.
					if(list.size()>0 && achievementBean != null && list.get(clickPosition).getId() == achievement_id){
						list.get(clickPosition).setStatus(achievementBean.getStatus());
						list.get(clickPosition).setProgress(achievementBean.getProgress());
						// The grid is redrawn here only after the question flow. Otherwise it is
						// redrawn in onActivityResult on RESULT_OK.
						if(isFromQuestion){
							adapter.notifyDataSetChanged();
						}
					}					
				}
				
	            public void onFailure(Object t,int errorNo, String strMsg) {
	            	super.onFailure(t, errorNo, strMsg);
	            	// Re-enables taps so the user can try again after a failed request.
	            	canForward = true;
	            	if(errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND){
		            	budStart(AchievementsListActivity.this, TopDialog.class,1,"\u60a8\u7684\u8d26\u6237\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\u3002");	            		
	                }else if(errorNo == 502){
	                	budStart(AchievementsListActivity.this, TopDialog.class,0,"\u8bf7\u6c42\u8d44\u6e90\u4e0d\u5b58\u5728\uff08\u7528\u6237\u4e0d\u5b58\u5728)\u3002");		                	
	                }else if(errorNo == Constants.STATUS_CODE_SERVER_IS_BROKEN){
	                	budStart(AchievementsListActivity.this, TopDialog.class,1,Constants.STATUS_MESSAGE_SERVER_IS_BROKEN);		                		
	                }	             	              
	            }
	        };
        }else {
        	budStart(AchievementsListActivity.this, TopDialog.class,0,"\u8fde\u63a5\u7f51\u7edc\u5f02\u5e38\u3002");
        	canForward = true;
        	return;
        }  
        http().put(Content.GETACHIEVEMENT, params, ajaxCallBack);	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);			
		// Request 1 results: RESULT_OK re-enables taps and redraws. Code 2 opens the props screen
		// and closes this one, 3 opens PostActivity with the achievement's parameter, and 4 starts
		// the question flow through getQuestion.
		if(requestCode == 1 && resultCode == RESULT_OK){
			canForward = true;
			adapter.notifyDataSetChanged();
			
		}else if(requestCode == 1 && resultCode == 2){
			isFromAchievement = false;
			Intent intent = new Intent();							
			intent.setClass(this,NueNuePropsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("CommandId", "2");
			bundle.putString("back_type", "AchievementActivity");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}else if(requestCode == 1 && resultCode == 3){
			isFromAchievement = false;
			Intent intent = new Intent();
			intent.setClass(this,PostActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from_type", "wait");
			bundle.putString("parameter", achievementBean.getParameter());
			bundle.putInt("achievement_id", achievement_id);
			intent.putExtras(bundle);
			// Same request code 1, so PostActivity's result also passes through these branches.
			startActivityForResult(intent, 1);
		}else if(requestCode == 1 && resultCode == 4){
			// Set so that later refreshes of the clicked entry call notifyDataSetChanged.
			isFromQuestion = true;
			isFromAchievement = false;
			getQuestion(this,0,"",achievement_id+"","task");
		}
	}
    
   @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // The back key returns to MainActivity and closes this screen instead of leaving it on the
	   // stack.
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(AchievementsListActivity.this,MainActivity.class);		
			startActivity(intent);
			finish();   
		    }	 
		return false;
		}
    
    @Override
    protected void onDestroy() {
    	// A newer instance may already have replaced the static handle, so it is cleared only
    	// while it still refers to this one.
    	if(instance == this){
    		instance = null;
    	}
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	// Re-enables taps on every return to the screen, including after result codes 2 to 4,
    	// which leave canForward unset.
    	canForward = true;
    	// The list stays empty until the getMyAchievements callback runs, so no refresh happens
    	// before then. Afterwards the clicked entry, position 0 if none was tapped yet, is
    	// refetched for its status and progress.
    	if(list.size()>0){
    		getAchievement(list.get(clickPosition).getId());
    	}    	
    	View decorView = getWindow().getDecorView();
		// Hides the system navigation UI each time the screen comes back.
		HideNavigationBar.hideSystemUI(decorView);		
    	super.onResume();
           	
    }
}
