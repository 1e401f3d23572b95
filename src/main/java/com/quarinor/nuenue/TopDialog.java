/*
 * Shows a short message as a dialog-style activity whose panel slides in from the top over a
 * fading backdrop, with the message taken from the "text" extra and the controls chosen by the
 * integer "type" extra. onCreate finds and sizes the views, starts both animations, then branches
 * on type. Type 0 hides the buttons and login link and closes itself after one second through
 * budStartTime. Type 1 offers a login link, type 2 shows a cancel/confirm pair, and type 3 clears
 * the shared "post_flag" property. A tap on top_rel closes the dialog whatever the type.
 */
package com.quarinor.nuenue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class TopDialog extends BaseActivity {
    
    private RelativeLayout dialognew_rel;
    private TextView dialognew_text,login;
    private int type;
    private String text;
    private Button newsure;
    private Button newcancel;
    private LinearLayout type_two;
    private RelativeLayout transparent;
    private RelativeLayout  top_rel;
    /**
     * Fade duration in milliseconds for the transparent backdrop: 50 ms.
     */
    public static final int ANIMATION_TIME = 50;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new);
        text = getIntent().getStringExtra("text");
        // A missing type extra gives 10, which matches none of the branches below, so every view
        // stays visible and only the top_rel tap has a handler.
        type = getIntent().getIntExtra("type", 10);
        dialognew_rel = (RelativeLayout) findViewById(R.id.dialognew_rel);
        dialognew_text = (TextView) findViewById(R.id.dialognew_text);
        type_two = (LinearLayout) findViewById(R.id.type_two);
        newsure = (Button) findViewById(R.id.newsure);
        newcancel = (Button) findViewById(R.id.newcancel);
        login = (TextView) findViewById(R.id.login);
        top_rel = (RelativeLayout) findViewById(R.id.top_rel);
        RelativeLayout.LayoutParams buyrels = (RelativeLayout.LayoutParams)dialognew_rel.getLayoutParams();
        // Panel height is set in code from getRealPx(350), replacing whatever height the layout
        // file gives it.
        buyrels.height = this.getRealPx(350);
        dialognew_rel.setLayoutParams(buyrels);
        transparent = (RelativeLayout) findViewById(R.id.transparent);
        dialognew_text.setTypeface(MyApplication.getApp().getTypeface());
        login.setTypeface(MyApplication.getApp().getTypeface());
        dialognew_text.setText(text);
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.in_from_top);
        dialognew_rel.setAnimation(animation);
        // Backdrop goes from 10% to full opacity in ANIMATION_TIME while the panel runs
        // in_from_top.
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(ANIMATION_TIME);
        transparent.setAnimation(aa);
        top_rel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Type 0 is a notice with nothing to press, used for error messages; it closes on its own
        // after the timer fires.
        if(type == 0){
            type_two.setVisibility(View.GONE);
            login.setVisibility(View.GONE);
            budStartTime();
        }else if(type == 1){
            type_two.setVisibility(View.GONE);
            login.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // Login replaces the dialog: LoginActivity starts and this activity finishes,
                    // so back does not return here.
                    Intent intent = new Intent(TopDialog.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }else if(type == 2){
            login.setVisibility(View.GONE);
            newcancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            newsure.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                }
            });
        }else if (type == 3) {
            // Type 3 resets post_flag to an empty string as soon as the dialog opens, before any
            // user action.
            MyApplication.getApp().setProperty("post_flag", "");
            type_two.setVisibility(View.GONE);
            login.setVisibility(View.GONE);
        }
    }
    /**
     * Closes the dialog 1000 ms after the call; the task runs on the Timer's own thread, and
     * cancelling the timer after finish() lets that thread end, since the task runs only once.
     */
    public void budStartTime(){
        final Timer timer = new Timer();
        TimerTask task = new TimerTask(){  

            public void run() {              
                finish();
                timer.cancel();
            }  
        };
        timer.schedule(task, 1000); 
        
    }
}
