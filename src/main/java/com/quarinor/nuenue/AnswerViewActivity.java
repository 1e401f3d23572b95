/*
 * Drives a question-answering screen: onCreate binds the layout's views, records a start time,
 * makes the top picture as tall as the screen is wide, and wires click and touch listeners to this
 * activity. Taps on countdown and pick_countdown slide a props panel up from 1000 px below. Taps
 * on rel, img or pickhole_rel slide it back down through RemainingCountDown and PickProps, and the
 * animation_falg and pickanimation_falg flags keep an open or close from replaying. Vertical
 * flings on answer_touchrel, and a release at the top of scrollView, swap the question text and
 * the answer FlowLayout by flipping textanim_falg and textanim_falgs together. Other helpers mask
 * up to three option buttons, time the session, size and play a music disc, and send volume keys
 * to the music stream.
 */
package com.quarinor.nuenue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.view.EdtBugView;
import com.quarinor.nuenue.view.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks on its own controls and turns raw touches on answer_touchrel into fling gestures;
 * the view fields that onCreate assigns stay null until it has run.
 */
public class AnswerViewActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, GestureDetector.OnGestureListener {
    public TextView top_questions, no_ima_questions, no_ima_fillquestions;
    public TextView pick_number, pick_clock, puzzle_rel_text, pick_text;
    public EditText fill_edt, noima_fill_edt;
    public TextView following_noimaquestion, following_picktext;
    public Button noima_fill_btn, fill_btn;
    public FlowLayout answer_flo, noimgquestions_rel;
    public FlowLayout pick_text_rel;
    public RelativeLayout music_rel, music_big_rel;
    public RelativeLayout answer_touchrel, answer_rel, answer_below,
            countdown, answer_anmin, answer_bottom_clock, fill_blanks,
            line_rel, rel, pick_shu, pick_countdown, pick_blewo;
    public RelativeLayout pickhole_rel, puzzle_rel, background_rel;
    public RelativeLayout noima_fill_blanks, black_rel;
    public RelativeLayout pick_rel, pick_tops, answer_mark_bac;
    public ScrollView scrollView;
    public TableLayout answer_mark_tab, puzz_mark_tabs;
    public TableLayout answer_mark_tabs;
    public Button top_btn_one, top_btn_two, top_btn_three, top_btn_four,
            top_btn_five, top_btn_six, top_btn_seven, top_btn_eight, top_btn_nine;
    public Button top_btn_ones, top_btn_twos, top_btn_threes, top_btn_fours,
            top_btn_fives, top_btn_sixs, top_btn_sevens, top_btn_eights, top_btn_nines;

    public View ima_line, line;
    public ImageView top_view, img, img_top, img_bellow, views, view;
    public ImageView match, tclock, bomb;
    public ImageView pick_match, pick_tclock, pick_bomb, answer_clock;
    public ImageView anmin_img, border, answer_lost, ima_mask, multiselect_view;
    public Button answerbtn, multiselect;
    public CheckBox start_music;
    public ImageView small_disc, medium_disc, big_disc, music_groud;
    public TextView clock_txt, bettv;
    public List<String> answerlist, multiselectlist, selectlist;
    public List<String> newanswerlist;
    public List<Bitmap> bitmapslist;
    public Timer timers;
    public TimerTask tasks;
    public Timer giftimer;
    public TimerTask giftask;
    public boolean countdownFlag = false;
    public boolean scrollFlag = false;
    /**
     * Gate for maskBlackBox: while it is false, tapping the nine top buttons masks nothing.
     */
    public boolean maskBlackBoxFlag = false;
    public boolean scrollsFlag = false;
    public boolean MultiSelectorNo = false;
    public String truesanswer;

    public boolean isPause = true;
    public int propsIndex = 0;
    public int result;
    public int time = 0;
    public int pick_time = 0;
    public int clock, start;
    /**
     * starttime is stamped in onCreate; sendTime sets stoptime to now and remainingtime to their
     * difference in milliseconds, which is the time elapsed since the screen was created.
     */
    public long remainingtime, starttime, stoptime;
    public int hight;
    public Date dt;
    /**
     * Eight drawable ids, two per colour name; randomImageview picks one index uniformly.
     */
    public int[] drawble = new int[]{R.drawable.red_brd, R.drawable.red_nue,
            R.drawable.blue_brd, R.drawable.blue_nue, R.drawable.green_brd,
            R.drawable.green_nue, R.drawable.purple_brd, R.drawable.purple_nue};

    /**
     * Must be assigned, with a data source, before startMusic calls prepare and start on it; a
     * null player there throws a NullPointerException, which is not caught.
     */
    public MediaPlayer player;
    /**
     * Natural size of the last view measured by the non-1 branch of setImaHightWidthBig, kept
     * before the 70% scaling.
     */
    public int musicwidth, musicheight;


    /**
     * Buttons masked by maskBlackBox; its size is the count of masks used so far and is capped at
     * three.
     */
    public ArrayList<android.widget.Button> selectMaskBlackBoxlist = new ArrayList();
    public AudioManager audio;
    /**
     * Built when the activity is constructed, with this activity as its listener; it sees only the
     * events that onTouch forwards from answer_touchrel, so onFling fires only for swipes there.
     */
    public GestureDetector detector = new GestureDetector(this);
    /**
     * Zero allows either props panel to open; any other value makes the countdown and
     * pick_countdown taps show a TopDialog message instead.
     */
    public int enjoy_it = 0;
    public TextView enjoy_share_number;
    public ImageButton enjoy_share;
    public TextView enjoy_ku_head_number;
    public ImageButton enjoy_ku_head;
    public TextView enjoy_orangutans_number;
    public ImageButton enjoy_orangutans;
    public TextView enjoy_flowers_number;
    public ImageButton enjoy_flowers;
    public ImageButton enjoy_next;
    public RelativeLayout enjoy_rel;
    public int giftype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, because they look up ids in this layout and
        // would return null before it is set.
        setContentView(R.layout.answerthequestions);
        EdtBugView.assistActivity(this);
        top_view = (ImageView) findViewById(R.id.imag_toppicture);
        top_questions = (TextView) findViewById(R.id.top_questions);
        answer_flo = (FlowLayout) findViewById(R.id.answer_layout);
        clock_txt = (TextView) findViewById(R.id.clock_txt);
        countdown = (RelativeLayout) findViewById(R.id.countdown);
        answer_below = (RelativeLayout) findViewById(R.id.answer_blewo);
        rel = (RelativeLayout) findViewById(R.id.rel);
        img = (ImageView) findViewById(R.id.img);
        scrollView = (ScrollView) findViewById(R.id.scoll);
        match = (ImageView) findViewById(R.id.match);
        tclock = (ImageView) findViewById(R.id.tclock);
        bomb = (ImageView) findViewById(R.id.bomb);
        answer_rel = (RelativeLayout) findViewById(R.id.answer_rel);
        // 无图提问的
        no_ima_questions = (TextView) findViewById(R.id.no_ima_questions);
        answer_touchrel = (RelativeLayout) findViewById(R.id.answer_touchrel);
        // 选择遮罩
        ima_mask = (ImageView) findViewById(R.id.ima_mask);
        answer_mark_tab = (TableLayout) findViewById(R.id.answer_mark_tab);
        top_btn_one = (Button) findViewById(R.id.top_btn_one);
        answer_mark_tabs = (TableLayout) findViewById(R.id.answer_mark_tabs);
        top_btn_ones = (Button) findViewById(R.id.top_btn_ones);
        top_btn_twos = (Button) findViewById(R.id.top_btn_twos);
        top_btn_two = (Button) findViewById(R.id.top_btn_two);
        top_btn_threes = (Button) findViewById(R.id.top_btn_threes);
        top_btn_three = (Button) findViewById(R.id.top_btn_three);
        top_btn_fours = (Button) findViewById(R.id.top_btn_fours);
        top_btn_four = (Button) findViewById(R.id.top_btn_four);
        top_btn_five = (Button) findViewById(R.id.top_btn_five);
        top_btn_fives = (Button) findViewById(R.id.top_btn_fives);
        top_btn_six = (Button) findViewById(R.id.top_btn_six);
        top_btn_sixs = (Button) findViewById(R.id.top_btn_sixs);
        top_btn_seven = (Button) findViewById(R.id.top_btn_seven);
        top_btn_sevens = (Button) findViewById(R.id.top_btn_sevens);
        top_btn_eight = (Button) findViewById(R.id.top_btn_eight);
        top_btn_eights = (Button) findViewById(R.id.top_btn_eights);
        top_btn_nine = (Button) findViewById(R.id.top_btn_nine);
        top_btn_nines = (Button) findViewById(R.id.top_btn_nines);
        pick_rel = (RelativeLayout) findViewById(R.id.pick_rel);
        answer_mark_bac = (RelativeLayout) findViewById(R.id.answer_mark_bac);
        // 音乐播放
        music_groud = (ImageView) findViewById(R.id.music_groud);
        medium_disc = (ImageView) findViewById(R.id.medium_disc);
        small_disc = (ImageView) findViewById(R.id.small_disc);
        start_music = (CheckBox) findViewById(R.id.start_music);
        big_disc = (ImageView) findViewById(R.id.big_disc);
        music_rel = (RelativeLayout) findViewById(R.id.music_rel);
        anmin_img = (ImageView) findViewById(R.id.anmin_img);
        answer_anmin = (RelativeLayout) findViewById(R.id.answer_anmin);
        line = (View) findViewById(R.id.line);
        bettv = (TextView) findViewById(R.id.answer_bet);
        noima_fill_blanks = (RelativeLayout) findViewById(R.id.noima_fill_blanks);
        fill_blanks = (RelativeLayout) findViewById(R.id.fill_blanks);
        no_ima_fillquestions = (TextView) findViewById(R.id.no_ima_fillquestions);
        ima_line = (View) findViewById(R.id.ima_line);
        music_big_rel = (RelativeLayout) findViewById(R.id.music_big_rel);

        pick_number = (TextView) findViewById(R.id.pick_number);
        pick_clock = (TextView) findViewById(R.id.pick_clock);
        pick_tops = (RelativeLayout) findViewById(R.id.pick_tops);
        pick_blewo = (RelativeLayout) findViewById(R.id.pick_blewo);
        pick_match = (ImageView) findViewById(R.id.pick_match);
        pick_tclock = (ImageView) findViewById(R.id.pick_tclock);
        pick_bomb = (ImageView) findViewById(R.id.pick_bomb);
        pickhole_rel = (RelativeLayout) findViewById(R.id.pickhole_rel);
        img_top = (ImageView) findViewById(R.id.img_top);
        img_bellow = (ImageView) findViewById(R.id.img_bellow);
        puzzle_rel = (RelativeLayout) findViewById(R.id.puzz_rel);
        puzz_mark_tabs = (TableLayout) findViewById(R.id.puzz_mark_tabs);
        border = (ImageView) findViewById(R.id.border);
        answer_clock = (ImageView) findViewById(R.id.answer_clock);
        black_rel = (RelativeLayout) findViewById(R.id.black_rel);
        answer_lost = (ImageView) findViewById(R.id.answer_lost);
        fill_edt = (EditText) findViewById(R.id.fill_edt);
        noima_fill_edt = (EditText) findViewById(R.id.noima_fill_edt);
        noima_fill_btn = (Button) findViewById(R.id.noima_fill_btn);
        fill_btn = (Button) findViewById(R.id.fill_btn);
        answer_bottom_clock = (RelativeLayout) findViewById(R.id.answer_bottom_clock);
        puzzle_rel_text = (TextView) findViewById(R.id.puzzle_rel_text);
        pick_text = (TextView) findViewById(R.id.pick_text);
        enjoy_rel = (RelativeLayout) findViewById(R.id.enjoy_rel);
        enjoy_share = (ImageButton) findViewById(R.id.enjoy_share);
        enjoy_ku_head = (ImageButton) findViewById(R.id.enjoy_ku_head);
        enjoy_orangutans = (ImageButton) findViewById(R.id.enjoy_orangutans);
        enjoy_flowers = (ImageButton) findViewById(R.id.enjoy_flowers);
        enjoy_next = (ImageButton) findViewById(R.id.enjoy_next);
        enjoy_share_number = (TextView) findViewById(R.id.enjoy_share_number);
        enjoy_ku_head_number = (TextView) findViewById(R.id.enjoy_ku_head_number);
        enjoy_orangutans_number = (TextView) findViewById(R.id.enjoy_orangutans_number);
        enjoy_flowers_number = (TextView) findViewById(R.id.enjoy_flowers_number);
        multiselect_view = (ImageView) findViewById(R.id.multiselect);
        pick_countdown = (RelativeLayout) findViewById(R.id.pick_countdown);
        pick_shu = (RelativeLayout) findViewById(R.id.pick_shu);
        following_noimaquestion = (TextView) findViewById(R.id.following_noimaquestion);
        following_picktext = (TextView) findViewById(R.id.following_picktext);
        pick_text_rel = (FlowLayout) findViewById(R.id.pick_text_rel);
        noimgquestions_rel = (FlowLayout) findViewById(R.id.noimgquestions_rel);
        line_rel = (RelativeLayout) findViewById(R.id.line_rel);
        background_rel = (RelativeLayout) findViewById(R.id.background_rel);
        // 得到系统的当前时间
        dt = new Date();
        // This stamp is the reference point that sendTime subtracts from.
        starttime = dt.getTime();

        // Sets top_view's height to the screen width, so the picture is square when it spans the
        // screen; the cast assumes top_view sits in a RelativeLayout.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) top_view
                .getLayoutParams();
        linearParams.height = screenWidth;
        top_view.setLayoutParams(linearParams);

        // clock_txt gets a font loaded from an asset path through setTextFont; the other text
        // views share the application-wide typeface from MyApplication.
        setTextFont(clock_txt, "fonts/COLLEGED.TTF");
        top_questions.setTypeface(MyApplication.getApp().getTypeface());
        no_ima_questions.setTypeface(MyApplication.getApp().getTypeface());
        no_ima_fillquestions.setTypeface(MyApplication.getApp().getTypeface());
        pick_number.setTypeface(MyApplication.getApp().getTypeface());
        puzzle_rel_text.setTypeface(MyApplication.getApp().getTypeface());
        pick_text.setTypeface(MyApplication.getApp().getTypeface());
        enjoy_share_number.setTypeface(MyApplication.getApp().getTypeface());
        enjoy_ku_head_number.setTypeface(MyApplication.getApp().getTypeface());
        enjoy_orangutans_number.setTypeface(MyApplication.getApp().getTypeface());
        enjoy_flowers_number.setTypeface(MyApplication.getApp().getTypeface());
        following_noimaquestion.setTypeface(MyApplication.getApp().getTypeface());
        following_picktext.setTypeface(MyApplication.getApp().getTypeface());
        fill_edt.setTypeface(MyApplication.getApp().getTypeface());


        // Created fresh on every onCreate, so a recreated activity starts with empty answer,
        // selection and bitmap lists.
        answerlist = new ArrayList<String>();
        newanswerlist = new ArrayList<String>();
        multiselectlist = new ArrayList<String>();
        selectlist = new ArrayList<String>();
        bitmapslist = new ArrayList<Bitmap>();
        // Used only by onKeyDown to change the music stream volume.
        audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // countdown opens the answer props panel and rel or img close it; pick_countdown and
        // pickhole_rel do the same for the pick panel.
        countdown.setOnClickListener(this);
        rel.setOnClickListener(this);
        img.setOnClickListener(this);

        pick_tclock.setOnClickListener(this);
        pick_match.setOnClickListener(this);
        pick_bomb.setOnClickListener(this);

        // Touches on answer_touchrel go to onTouch, which feeds the gesture detector so flings can
        // be seen.
        answer_touchrel.setOnTouchListener(this);

        // Only the nine top_btn_* buttons get listeners; their top_btn_*s twins get none here and
        // are hidden together with them by maskBlackBox.
        top_btn_one.setOnClickListener(this);
        top_btn_two.setOnClickListener(this);
        top_btn_three.setOnClickListener(this);
        top_btn_four.setOnClickListener(this);
        top_btn_five.setOnClickListener(this);
        top_btn_six.setOnClickListener(this);
        top_btn_seven.setOnClickListener(this);
        top_btn_eight.setOnClickListener(this);
        top_btn_nine.setOnClickListener(this);
        pickhole_rel.setOnClickListener(this);
        pick_countdown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.rel:
                RemainingCountDown();
                break;
            case R.id.pickhole_rel:
                PickProps();
                break;
            case R.id.pick_countdown:
                // enjoy_it must be zero for the panel to open; otherwise budStart shows TopDialog
                // with a message that each share can use a task prop only once.
                if (enjoy_it == 0) {
                    // 显示Pick Props手动Animation
                    if (!pickanimation_falg) {
                        // pickanimation_falg stops a second tap from replaying the slide while the
                        // panel is already up; PickProps clears it.
                        showView(pick_blewo, pick_rel);
                        // Slides from 1000 px below its place up to 0 over 500 ms; setFillAfter
                        // holds the panel at the end position after the animation.
                        Animation anim = new TranslateAnimation(0, 0, 1000, 0);
                        anim.setDuration(500);
                        anim.setFillAfter(true);
                        anim.setInterpolator(AnswerViewActivity.this,
                                android.R.anim.accelerate_decelerate_interpolator);
                        pick_blewo.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Raised when the slide starts so the panel draws above its
                                // siblings.
                                pick_blewo.bringToFront();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
                        pickanimation_falg = true;
                    }
                } else {
                    budStart(AnswerViewActivity.this, TopDialog.class, 0,
                            "每个分享只能用一次任务道具。");
                }
                break;
            case R.id.top_btn_one:
                maskBlackBox(top_btn_one, top_btn_ones);
                break;
            case R.id.top_btn_two:
                maskBlackBox(top_btn_two, top_btn_twos);
                break;
            case R.id.top_btn_three:
                maskBlackBox(top_btn_three, top_btn_threes);
                break;
            case R.id.top_btn_four:
                maskBlackBox(top_btn_four, top_btn_fours);
                break;
            case R.id.top_btn_five:
                maskBlackBox(top_btn_five, top_btn_fives);
                break;
            case R.id.top_btn_six:
                maskBlackBox(top_btn_six, top_btn_sixs);
                break;
            case R.id.top_btn_seven:
                maskBlackBox(top_btn_seven, top_btn_sevens);
                break;
            case R.id.top_btn_eight:
                maskBlackBox(top_btn_eight, top_btn_eights);
                break;
            case R.id.top_btn_nine:
                maskBlackBox(top_btn_nine, top_btn_nines);
                break;

            case R.id.img:
                RemainingCountDown();
                break;
            case R.id.countdown:
                if (enjoy_it == 0) {
                    // animation_falg stops the slide from replaying while the answer panel is
                    // open; RemainingCountDown clears it.
                    if (!animation_falg) {
                        // Shows the answer panel, img and answer_rel together; RemainingCountDown
                        // hides them again.
                        showView(answer_below, img, answer_rel);
                        // 弹出Animation
                        Animation anim = new TranslateAnimation(0, 0, 1000, 0);
                        anim.setDuration(500);
                        anim.setFillAfter(true);
                        anim.setInterpolator(AnswerViewActivity.this,
                                android.R.anim.accelerate_decelerate_interpolator);
                        answer_below.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Order matters: each bringToFront puts that view on top, so
                                // answer_anmin ends up highest, above answer_bottom_clock,
                                // black_rel and answer_below.
                                answer_below.bringToFront();
                                black_rel.bringToFront();
                                answer_bottom_clock.bringToFront();
                                answer_anmin.bringToFront();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
                        animation_falg = true;
                        // A listener that returns true consumes every touch, so scrollView cannot
                        // scroll while the panel is open; getScrollView replaces it when the panel
                        // closes.
                        scrollView.setOnTouchListener(new android.view.View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                } else {
                    budStart(AnswerViewActivity.this, TopDialog.class, 0,
                            "每个分享只能用一次任务道具。");
                }
                break;
        }
    }

    public FlowLayout layout;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 is the down event and e2 the release. A drop in y of more than 50 px is an upward
        // swipe: 800 to 700 gives 100 and acts, while a 40 px move in either direction does
        // nothing.
        if (e1.getY() - e2.getY() > 50) {
            // Each branch flips both textanim flags, so the two states alternate and a second
            // swipe in the same direction is ignored.
            if (textanim_falgs) {
                // Moves the question text 300 px up and, at the same time, slides scrollView in
                // from 1000 px below to reveal answer_flo.
                Animation anims = new TranslateAnimation(0, 0, 0,
                        -300);
                anims.setDuration(500);
                anims.setFillAfter(true);
                anims.setInterpolator(AnswerViewActivity.this,
                        android.R.anim.accelerate_decelerate_interpolator);
                noimgquestions_rel.startAnimation(anims);
                showView(answer_flo);
                Animation animss = new TranslateAnimation(0, 0, 1000, 0);
                animss.setDuration(500);
                animss.setFillAfter(true);
                animss.setInterpolator(AnswerViewActivity.this,
                        android.R.anim.accelerate_decelerate_interpolator);
                scrollView.startAnimation(animss);
                textanim_falgs = false;
                textanim_falg = true;
                // Starts the answer list scrolled to its top.
                scrollView.scrollTo(0, 0);
                hideView(img);
            }
        } else if (e2.getY() - e1.getY() > 50) {
            // 下
            hideView(img);
            // Downward swipe reverses the upward case: answer_flo slides 1000 px down, the
            // question text returns from -300 to 0, and img is shown again.
            if (textanim_falg) {
                Animation animss = new TranslateAnimation(0, 0, 0, 1000);
                animss.setDuration(500);
                animss.setFillAfter(true);
                animss.setInterpolator(AnswerViewActivity.this,
                        android.R.anim.accelerate_decelerate_interpolator);
                answer_flo.startAnimation(animss);
                Animation anims = new TranslateAnimation(0, 0, -300, 0);
                anims.setDuration(500);
                anims.setFillAfter(true);
                anims.setInterpolator(AnswerViewActivity.this,
                        android.R.anim.accelerate_decelerate_interpolator);
                noimgquestions_rel.startAnimation(anims);
                textanim_falg = false;
                textanim_falgs = true;
                showView(img);
            }
        }
        // This return value is ignored, because onTouch consumes the touch regardless.
        return false;
    }

    /**
     * The remaining gesture callbacks take no action; only flings drive this screen.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event, including ACTION_DOWN, must reach the detector for it to see a whole
        // gesture; returning true keeps answer_touchrel receiving the rest of each gesture, which
        // it would lose after a DOWN that returned false.
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The three-button limit of maskBlackBox is kept across pauses. Buttons already masked
        // stay invisible.
    }

    /*
     * Lost的状态
     */

    public void LostOrMin() {
        // Covers answer_touchrel with a new grid_color ImageView whose empty click listener
        // absorbs taps, so the controls beneath it no longer respond.
        ImageView view = new ImageView(this);
        view.setBackgroundResource(R.drawable.grid_color);
        view.bringToFront();
        answer_touchrel.addView(view);
        // getLayoutParams is non-null here because addView gave the child default RelativeLayout
        // params; the cast depends on that.
        RelativeLayout.LayoutParams bln = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        bln.height = screenWidth;
        bln.width = screenHeight;
        view.setLayoutParams(bln);
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /*
     * 得到当前的系统时间并算出时间差
     */
    public void sendTime() {
        // Example: a starttime of 1000 and a stop stamp of 16000 leave remainingtime at 15000 ms;
        // each call overwrites both fields.
        stoptime = new Date().getTime();
        remainingtime = stoptime - starttime;
    }

    /**
     * 随机Imageview
     */
    public void randomImageview() {
        // Math.random returns a value in [0, 1), so the index runs from 0 to 7 and never reaches
        // the length; 0.99 * 8 = 7.92 truncates to 7, the last drawable.
        int index = (int) (Math.random() * drawble.length);
        small_disc.setImageResource(drawble[index]);
    }

    public void startMusic() {
        try {
            // prepare runs on every start because a MediaPlayer has to be prepared again after
            // stop before start can succeed; this pairs with stopMusic.
            player.prepare();
            player.start();
            setPlayAnim(medium_disc);
            setPlayAnim(small_disc);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void stopMusic() {
        // Stops playback and clears the spin that startMusic set on both discs; startMusic can
        // follow, since it prepares again.
        player.stop();
        medium_disc.clearAnimation();
        small_disc.clearAnimation();
    }

    /*
     * 设置图片的长度的方法
     */
    public void setImaHightWidthBig(int type, View view, double x) {
        // Type 1 makes a square: the width is screenWidth * x, truncated, and the height copies
        // it, so 1080 * 0.5 gives 540 by 540.
        if (type == 1) {
            RelativeLayout.LayoutParams linearParam = (RelativeLayout.LayoutParams) view
                    .getLayoutParams();
            linearParam.width = (int) (screenWidth * x);
            linearParam.height = linearParam.width;
            view.setLayoutParams(linearParam);
        } else {
            // Any other type measures the view at its natural size, with no parent limits, and
            // then scales both sides to 70% in integer math, so 301 by 200 becomes 210 by 140.
            int wi = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int hi = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(wi, hi);
            // These fields keep the unscaled size and are overwritten on each call.
            musicwidth = view.getMeasuredWidth();
            musicheight = view.getMeasuredHeight();
            RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) view
                    .getLayoutParams();
            relaParams.width = musicwidth * 7 / 10;
            relaParams.height = musicheight * 7 / 10;
            view.setLayoutParams(relaParams);
        }
    }

    /*
     * 收起道具面板的操作
     */

    public void PickProps() {
        // Runs only while the pick panel is open; the flag is cleared at once below, so repeat
        // taps during the slide are ignored.
        if (pickanimation_falg) {
            hideView(pick_blewo);
            Animation anims = new TranslateAnimation(0, 0, 0, 1000);
            anims.setDuration(500);
            anims.setFillAfter(true);
            anims.setInterpolator(AnswerViewActivity.this,
                    android.R.anim.accelerate_decelerate_interpolator);
            pick_blewo.startAnimation(anims);
            anims.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The prop buttons stay unclickable for the 500 ms slide and come back at its
                    // end, once pick_rel is hidden.
                    pick_bomb.setClickable(false);
                    pick_match.setClickable(false);
                    pick_tclock.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideView(pick_rel);
                    pick_bomb.setClickable(true);
                    pick_match.setClickable(true);
                    pick_tclock.setClickable(true);
                }
            });
            pickanimation_falg = false;
        }
    }

    /**
     * 遮罩setVisibility为4的是否有效的判断
     */
    public void maskBlackBox(android.widget.Button oneselect, android.widget.Button twoselect) {
        // Masks a pair only when enabled and while fewer than three masks exist: sizes 0, 1 and 2
        // pass, so a fourth tap does nothing. Invisible buttons get no touches, so a button cannot
        // be counted twice by tapping.
        if ((maskBlackBoxFlag == true) && (selectMaskBlackBoxlist.size() < 3)) {
            // Only oneselect is recorded; twoselect is hidden with it without being counted.
            selectMaskBlackBoxlist.add(oneselect);
            oneselect.setVisibility(View.INVISIBLE);
            twoselect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 剩余时间的倒计时的处理方法
     */
    public void RemainingCountDown() {
        // 结束动画
        if (animation_falg) {
            // When textanim_falgs is true only the panel hides and img stays; otherwise img hides
            // too.
            if (textanim_falgs) {
                hideView(answer_below);
            } else {
                hideView(answer_below, img);
            }
            // Slides answer_below 1000 px down over 500 ms; bomb, match and tclock stay
            // unclickable until the slide ends and answer_rel is hidden.
            Animation anims = new TranslateAnimation(0, 0, 0, 1000);
            anims.setDuration(500);
            anims.setFillAfter(true);
            anims.setInterpolator(AnswerViewActivity.this,
                    android.R.anim.accelerate_decelerate_interpolator);
            answer_below.startAnimation(anims);
            anims.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bomb.setClickable(false);
                    match.setClickable(false);
                    tclock.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideView(answer_rel);
                    bomb.setClickable(true);
                    match.setClickable(true);
                    tclock.setClickable(true);
                }
            });
            // Cleared at once so a second tap during the slide does nothing; getScrollView then
            // replaces the touch-blocking listener that was set when the panel opened.
            animation_falg = false;
            getScrollView();
        }
    }

    /*
     * 文字动画的ScrollView的
     */
    public void getScrollView() {
        // This listener replaces whatever listener scrollView had, including the one that blocked
        // all scrolling.
        scrollView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Checked on release: a scrollY of 0 means the list is at its top, so
                        // lifting the finger there collapses the answer list back to the question
                        // text, like a downward fling.
                        int scrollY = v.getScrollY();
                        // 滚动到顶部
                        if (scrollY == 0) {
                            hideView(img);
                            if (textanim_falg) {
                                Animation animss = new TranslateAnimation(
                                        0, 0, 0, 1000);
                                animss.setDuration(500);
                                animss.setFillAfter(true);
                                animss.setInterpolator(AnswerViewActivity.this,
                                        android.R.anim.accelerate_decelerate_interpolator);
                                scrollView.startAnimation(animss);

                                Animation anims = new TranslateAnimation(
                                        0, 0, -300, 0);
                                anims.setDuration(500);
                                anims.setFillAfter(true);
                                anims.setInterpolator(AnswerViewActivity.this,
                                        android.R.anim.accelerate_decelerate_interpolator);
                                noimgquestions_rel.startAnimation(anims);
                                textanim_falg = false;
                                textanim_falgs = true;
                                showView(img);
                                animss.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(
                                            Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        // Hidden only after the 500 ms slide ends, so answer_flo
                                        // stays drawn while it moves out.
                                        hideView(answer_flo,multiselect_view);
                                    }
                                });
                            }
                        }
                        break;
                }
                // Returns false so scrollView still handles the touch and scrolls as normal.
                return false;
            }
        });
    }

    public void setGIFAnim() {
        // Plays the bantip animation on a new ImageView appended to answer_touchrel; each call
        // adds another view.
        ImageView iView = new ImageView(this);
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.bantip);
        // The LinearInterpolator keeps the animation's speed constant, replacing any interpolation
        // set by the resource.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            iView.startAnimation(operatingAnim);
        }
        answer_touchrel.addView(iView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream one step per press and return true, which marks them
        // handled; every other key goes to the superclass, and its result is returned.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,5);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,5);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}
