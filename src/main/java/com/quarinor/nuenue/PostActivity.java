/*
 * Screen for composing and posting a question, where the radio group's choice decides which inputs
 * are shown, how they are checked and which request fields are sent. kind() maps the radio buttons
 * to a type code, and both showKind and postQuestion read it. Picture slots 0 and 1 go through
 * pickImage, cropped and uploaded, which keep images and uploading in step. postQuestion checks
 * the inputs in a fixed order, builds one POST and guards against sending twice with posting.
 */
package com.quarinor.nuenue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Post a question (Content.POSTQUESTION). The kinds of the radio group give the question type the
 * answer screens use: normal 101 (102 when more than one answer is right), filling 103, music 301,
 * puzzle 201, shade 203 (black boxes) or 205 (mask picture, parameter 0/1/2), find-the-differences
 * 202 (parameter "x,y:x,y..." in a 640-wide frame, marked by tapping the second picture).
 * Pictures go camera/gallery -> CropImageActivity -> OSS upload; music comes from
 * MusicSearchActivity. On success it sets "post_flag" (read by MainActivity) and goes home; when
 * opened from AchievementsListActivity ("from_type", "parameter", "achievement_id") it answers
 * RESULT_OK instead.
 */
public class PostActivity extends PhotoBaseActivity implements View.OnClickListener {
	/**
	 * Request code for MusicSearchActivity; onActivityResult only reads the "src" and "cover"
	 * extras when the result carries this code.
	 */
	private static final int FLAG_MUSIC = 8;

	private View post_back, post, add_ten, add_music, limitlayout, answerList;
	private RadioGroup radioGroup, shadeGroup;
	private EditText et_qustion, et_label, et_note;
	private View[] answerlayouts = new View[5];
	private EditText[] et_answers = new EditText[5];
	private CheckBox[] sures = new CheckBox[5];
	private ImageView[] note_images = new ImageView[2];
	private View[] loading_logos = new View[2];
	private ImageView small_image;
	private TextView limittime, tv_note;

	private MyApplication application;
	private String from_type;
	private int achievement_id;
	/**
	 * Set in pickImage and read in cropped, so the cropped picture lands in the slot that was
	 * tapped.
	 */
	private int imageSlot = 0;// 正在选的是第几张图(0/1)
	/**
	 * An empty string means the slot has no uploaded key yet; postQuestion and the tap handlers
	 * test for exactly this.
	 */
	private String[] images = { "", "" };// 上传成功的图片名
	/**
	 * True from crop until the upload answers; while true, that slot cannot be picked again and
	 * posting is refused.
	 */
	private boolean[] uploading = { false, false };
	private String audio = "";// 音乐地址
	private String cover = "";// 音乐封面
	/**
	 * Grows by one per add_ten click up to 5; filling questions ignore it and show one row.
	 */
	private int answerRows = 2;// 显示的答案行数
	private int time_limit = 30;
	/**
	 * Each entry is "x,y" in a 640-wide frame; postQuestion joins them with ":" as the 202
	 * parameter.
	 */
	private ArrayList<String> points = new ArrayList<String>();// 找茬的不同处
	/**
	 * Set just before the POST and cleared in both callbacks, so repeated taps on post send one
	 * request.
	 */
	private boolean posting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_question);
		application = MyApplication.getApp();
		photoDir = Environment.getExternalStorageDirectory() + "/nuenue/image/";
		creatFile(photoDir);
		findID();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			from_type = bundle.getString("from_type");
			// getInt yields 0 when the extra is missing; the id is only sent when from_type is
			// set.
			achievement_id = bundle.getInt("achievement_id");
			String parameter = bundle.getString("parameter");
			// 成就任务的参数作为标签带上
			if (parameter != null) {
				et_label.setText(parameter);
			}
		}
		limittime.setText(time_limit + "");
		// The change listener is already attached in findID, but check does not fire it when the
		// button is already selected, so showKind is also called explicitly below.
		radioGroup.check(R.id.normal_share);
		shadeGroup.check(R.id.normal_shade);
		showKind();
	}

	private void findID() {
		post_back = findViewById(R.id.post_back);
		post = findViewById(R.id.post);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		shadeGroup = (RadioGroup) findViewById(R.id.shadeGroup);
		et_qustion = (EditText) findViewById(R.id.et_qustion);
		answerList = findViewById(R.id.answerList);
		int[] layoutIds = { R.id.answerlayout1, R.id.answerlayout2,
				R.id.answerlayout3, R.id.answerlayout4, R.id.answerlayout5 };
		int[] answerIds = { R.id.et_answer1, R.id.et_answer2, R.id.et_answer3,
				R.id.et_answer4, R.id.et_answer5 };
		int[] sureIds = { R.id.sure1, R.id.sure2, R.id.sure3, R.id.sure4, R.id.sure5 };
		// The three id arrays are parallel, so index i ties row i's layout, text field and
		// correct-answer checkbox together.
		for (int i = 0; i < 5; i++) {
			answerlayouts[i] = findViewById(layoutIds[i]);
			et_answers[i] = (EditText) findViewById(answerIds[i]);
			sures[i] = (CheckBox) findViewById(sureIds[i]);
		}
		add_ten = findViewById(R.id.add_ten);
		note_images[0] = (ImageView) findViewById(R.id.note_image1);
		note_images[1] = (ImageView) findViewById(R.id.note_image2);
		loading_logos[0] = findViewById(R.id.loading_logo1);
		loading_logos[1] = findViewById(R.id.loading_logo2);
		tv_note = (TextView) findViewById(R.id.tv_note);
		add_music = findViewById(R.id.add_music);
		small_image = (ImageView) findViewById(R.id.small_image);
		limitlayout = findViewById(R.id.limitlayout);
		limittime = (TextView) findViewById(R.id.limittime);
		et_label = (EditText) findViewById(R.id.et_label);
		et_note = (EditText) findViewById(R.id.et_note);
		setTextType(et_qustion, et_label, et_note, limittime, tv_note);

		post_back.setOnClickListener(this);
		post.setOnClickListener(this);
		add_ten.setOnClickListener(this);
		add_music.setOnClickListener(this);
		limitlayout.setOnClickListener(this);
		for (int i = 0; i < 2; i++) {
			final int slot = i;
			note_images[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 找茬第二张图上传后，点击是标记不同处
					if (slot == 1 && kind() == 202 && !images[1].equals("")) {
						// Once the find-the-differences second picture is uploaded, a short tap
						// only marks a point through the touch listener below; a long click still
						// re-picks it.
						return;
					}
					pickImage(slot);
				}
			});
			note_images[i].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					pickImage(slot);
					return true;
				}
			});
		}
		// Returns false so the click and long-click listeners still receive the event. An
		// ACTION_UP that comes sooner than the long-press timeout counts as a tap and adds a
		// point.
		note_images[1].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && kind() == 202
						&& !images[1].equals("")
						&& event.getEventTime() - event.getDownTime() < ViewConfiguration
								.getLongPressTimeout()) {
					markPoint((ImageView) v, event.getX(), event.getY());
				}
				return false;
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showKind();
			}
		});
	}

	/** 点在图片上的位置换算成 640 宽的坐标，与找茬答题页一致 */
	private void markPoint(ImageView iv, float tx, float ty) {
		Drawable d = iv.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0) {
			return;
		}
		float[] m = new float[9];
		iv.getImageMatrix().getValues(m);
		// Inverts the image matrix's translate and scale to turn view coordinates into drawable
		// pixels; rotation and skew terms are not used.
		float ix = (tx - iv.getPaddingLeft() - m[Matrix.MTRANS_X]) / m[Matrix.MSCALE_X];
		float iy = (ty - iv.getPaddingTop() - m[Matrix.MTRANS_Y]) / m[Matrix.MSCALE_Y];
		int w = d.getIntrinsicWidth();
		if (ix < 0 || iy < 0 || ix > w || iy > d.getIntrinsicHeight()) {
			return;
		}
		// Both axes are divided by the width so the aspect ratio is kept. Example: a 720-wide
		// drawable at scale 0.5 with no padding or offset, tapped at (180, 160), gives pixel (360,
		// 320) and stores "320,284".
		points.add((int) (ix * 640 / w) + "," + (int) (iy * 640 / w));
		showPoints();
	}

	/** 题型代码；遮挡按 shadeGroup 分 203/205 */
	private int kind() {
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.filling:
			return 103;
		case R.id.music:
			return 301;
		case R.id.puzzle:
			return 201;
		case R.id.shade:
			return shadeGroup.getCheckedRadioButtonId() == R.id.normal_shade ? 203 : 205;
		case R.id.finderror:
			return 202;
		default:
			// Covers normal_share as well; 102 is never chosen here, postQuestion derives it from
			// the number of correct answers.
			return 101;
		}
	}

	/** 按题型显示对应的输入项 */
	private void showKind() {
		int kind = kind();
		// Puzzle (201) and find-the-differences (202) take no text answers, so the whole answer
		// list is hidden for them.
		boolean hasAnswers = kind != 201 && kind != 202;
		answerList.setVisibility(hasAnswers ? View.VISIBLE : View.GONE);
		for (int i = 0; i < 5; i++) {
			int rows = kind == 103 ? 1 : answerRows;
			answerlayouts[i].setVisibility(i < rows ? View.VISIBLE : View.GONE);
			sures[i].setVisibility(kind == 103 ? View.GONE : View.VISIBLE);
		}
		// The add button hides at 5 rows and for filling questions, which always show one row.
		add_ten.setVisibility(hasAnswers && kind != 103 && answerRows < 5 ? View.VISIBLE : View.GONE);
		shadeGroup.setVisibility(radioGroup.getCheckedRadioButtonId() == R.id.shade ? View.VISIBLE : View.GONE);
		add_music.setVisibility(kind == 301 ? View.VISIBLE : View.GONE);
		// The cover thumbnail appears only after a song has been chosen.
		small_image.setVisibility(kind == 301 && !audio.equals("") ? View.VISIBLE : View.GONE);
		note_images[1].setVisibility(kind == 202 ? View.VISIBLE : View.GONE);
		tv_note.setVisibility(kind == 202 ? View.VISIBLE : View.GONE);
		showPoints();
	}

	private void showPoints() {
		// Shows how many points are marked, so it is refreshed after every mark and after points
		// is cleared.
		tv_note.setText("第二张图上点出不同处（已标记" + points.size() + "处，长按图片重选）");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_back:
			leave();
			break;
		case R.id.post:
			if (!posting) {
				postQuestion();
			}
			break;
		case R.id.add_ten:
			// Rows never exceed 5, the size of the view arrays.
			if (answerRows < 5) {
				answerRows++;
				showKind();
			}
			break;
		case R.id.add_music:
			startActivityForResult(new Intent(this, MusicSearchActivity.class), FLAG_MUSIC);
			break;
		case R.id.limitlayout:
			pickTime();
			break;
		default:
			break;
		}
	}

	/** 限时：拼图和找茬用 NumberDialog，其余用 TimeDialog */
	private void pickTime() {
		int kind = kind();
		// Puzzle and find-the-differences use the number dialog; every other type uses the time
		// dialog. Both pass their text to setTime.
		if (kind == 201 || kind == 202) {
			NumberDialog dialog = new NumberDialog(this, R.style.mydialog, "",
					new NumberDialog.OnCustomDialogListener() {
						@Override
						public void back(String time) {
							setTime(time);
						}
					});
			dialog.show();
			hideOnDismiss(dialog);
		} else {
			TimeDialog dialog = new TimeDialog(this, R.style.mydialog, "设定",
					screenWidth, 1, new TimeDialog.OnCustomDialogListener() {
						@Override
						public void back(String name) {
							setTime(name);
						}
					});
			dialog.show();
			hideOnDismiss(dialog);
		}
	}

	private void setTime(String text) {
		try {
			// Example: " 45 " becomes 45. Text that is not a number keeps the previous limit and
			// leaves the label unchanged.
			time_limit = Integer.parseInt(text.trim());
			limittime.setText(time_limit + "");
		} catch (NumberFormatException e) {
		}
	}

	private void hideOnDismiss(android.app.Dialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Puts the immersive system-UI mode back after any dialog closes.
				HideNavigationBar.hideSystemUI(getWindow().getDecorView());
			}
		});
	}

	/** 返回：已填内容时先用 CommonDialog 确认 */
	private void leave() {
		// Only the question text decides whether to confirm; answers, pictures and music alone do
		// not trigger the dialog.
		if (et_qustion.getText().toString().trim().equals("")) {
			goBack();
			return;
		}
		CommonDialog dialog = new CommonDialog(this, R.style.mydialog, "放弃这次发布吗？", 2,
				new CommonDialog.OnCustomDialogListener() {
					@Override
					public void back() {
						goBack();
					}
				});
		dialog.show();
		hideOnDismiss(dialog);
	}

	private void goBack() {
		// A set from_type means the screen was started for a result, so it reports cancel to its
		// caller instead of opening MainActivity.
		if (from_type != null) {
			setResult(RESULT_CANCELED);
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	/** 答案：正确的排在前面（与 GETQUESTION 的 answer_items 一致） */
	private ArrayList<String> answers(ArrayList<String> right) {
		// Fills the caller's right list as an output and returns right answers first, then wrong
		// ones. Example: row 1 "A" unchecked, row 2 "B" checked, row 3 blank gives right [B] and
		// all [B, A].
		ArrayList<String> wrong = new ArrayList<String>();
		int rows = kind() == 103 ? 1 : answerRows;
		// Hidden rows past the visible count are skipped even if they still hold text.
		for (int i = 0; i < rows; i++) {
			String a = et_answers[i].getText().toString().trim();
			if (a.equals("")) {
				continue;
			}
			// For filling questions every non-blank answer counts as correct.
			if (kind() == 103 || sures[i].isChecked()) {
				right.add(a);
			} else {
				wrong.add(a);
			}
		}
		ArrayList<String> all = new ArrayList<String>(right);
		all.addAll(wrong);
		return all;
	}

	public void postQuestion() {
		int type = kind();
		String question = et_qustion.getText().toString().trim();
		ArrayList<String> right = new ArrayList<String>();
		// Answers are collected for every type, but only sent when needsAnswers is true.
		ArrayList<String> all = answers(right);
		boolean needsAnswers = type != 201 && type != 202;
		boolean needsImage = type == 201 || type == 202 || type == 203 || type == 205;
		// Only the first failing check is reported, in the order written here.
		if (question.equals("")) {
			budStart(this, TopDialog.class, 0, "请输入题目。");
			return;
		} else if (uploading[0] || uploading[1]) {
			budStart(this, TopDialog.class, 0, "请等待图片上传完成后再发布。");
			return;
		} else if (type == 103 && all.size() == 0) {
			budStart(this, TopDialog.class, 0, "请填写答案。");
			return;
		} else if (needsAnswers && type != 103 && all.size() < 2) {
			budStart(this, TopDialog.class, 0, "请至少填写两个答案。");
			return;
		} else if (needsAnswers && right.size() == 0) {
			budStart(this, TopDialog.class, 0, "请标出正确答案。");
			return;
		} else if (needsImage && images[0].equals("")) {
			budStart(this, TopDialog.class, 0, "请添加图片。");
			return;
		} else if (type == 202 && (images[1].equals("") || points.size() == 0)) {
			budStart(this, TopDialog.class, 0, "请添加第二张图片并标出不同处。");
			return;
		} else if (type == 301 && audio.equals("")) {
			budStart(this, TopDialog.class, 0, "请选择音乐。");
			return;
		}
		// 普通题有多个正确答案即为多选
		if (type == 101 && right.size() > 1) {
			// Example: a normal question with two checked answers is sent as type 102.
			type = 102;
		}
		String parameter = "";
		if (type == 205) {
			int checked = shadeGroup.getCheckedRadioButtonId();
			// Any shade option other than sence1 or sence2 gives "2".
			parameter = checked == R.id.sence1_shade ? "0" : checked == R.id.sence2_shade ? "1" : "2";
		} else if (type == 202) {
			// Example: points ["320,284", "100,50"] give "320,284:100,50".
			parameter = TextUtils.join(":", points);
		}

		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("type", type + "");
		params.put("question", question);
		if (needsAnswers) {
			for (int i = 0; i < all.size(); i++) {
				// Fields answer1..answerN follow the right-first order, so correct_count tells how
				// many of the leading ones are correct.
				params.put("answer" + (i + 1), all.get(i));
			}
			params.put("correct_count", right.size() + "");
		}
		params.put("image1", images[0]);
		// image2 carries the second picture for 202, the music cover for 301, and is empty
		// otherwise.
		params.put("image2", type == 202 ? images[1] : type == 301 ? cover : "");
		params.put("audio1", type == 301 ? audio : "");
		params.put("parameter", parameter);
		params.put("time_limit", time_limit + "");
		params.put("label", et_label.getText().toString().trim());
		params.put("note", et_note.getText().toString().trim());
		if (from_type != null) {
			params.put("achievement_id", achievement_id + "");
		}
		if (!checkNet(this)) {
			budStart(this, TopDialog.class, 0, "连接网络异常。");
			return;
		}
		// Set only after the network check, so a failed check leaves posting false and the user
		// can retry.
		posting = true;
		http().post(Content.POSTQUESTION, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Cleared before the result is handled, in success and in failure alike.
				posting = false;
				if (from_type != null) {
					setResult(RESULT_OK, new Intent());
				} else {
					// MainActivity 看到 post_flag 会提示发布成功
					application.setProperty("post_flag", "yes");
					startActivity(new Intent(PostActivity.this, MainActivity.class));
				}
				finish();
			}

			@Override
			public void onFailure(Object t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				posting = false;
				if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
					budStart(PostActivity.this, TopDialog.class, 1, "您的账户在其他设备登录。");
				} else if (errorNo == Constants.STATUS_CODE_SERVER_IS_BROKEN) {
					budStart(PostActivity.this, TopDialog.class, 0,
							Constants.STATUS_MESSAGE_SERVER_IS_BROKEN);
				} else if (errorNo == 602) {
					budStart(PostActivity.this, TopDialog.class, 0, "虐币不足。");
				} else {
					budStart(PostActivity.this, TopDialog.class, 0, "发布失败。");
				}
			}
		});
	}

	/** 选图：拍照或相册，再裁切 */
	private void pickImage(int slot) {
		// A slot that is still uploading cannot be replaced until uploaded clears the flag.
		if (uploading[slot]) {
			return;
		}
		imageSlot = slot;
		pickPhoto();
	}

	/** 找茬图按 9:8 裁(与答题页的显示比例一致)，其余为正方形 */
	@Override
	int[] cropSize() {
		// Width by height: 720x640 (9:8) for find-the-differences, 640x640 for every other type.
		return new int[] { kind() == 202 ? 720 : 640, 640 };
	}

	@Override
	void cropped(String path) {
		if (imageSlot == 1) {
			// A new second picture makes the old marks meaningless, because they were measured on
			// the previous image.
			points.clear();
			showPoints();
		}
		uploading[imageSlot] = true;
		// Cleared so postQuestion cannot send the old key while the new upload is running.
		images[imageSlot] = "";
		upload(imageSlot, path, loading_logos[imageSlot], note_images[imageSlot]);
	}

	@Override
	void uploaded(int slot, String key) {
		// A null key leaves the slot empty, so postQuestion asks for the picture again.
		images[slot] = key == null ? "" : key;
		uploading[slot] = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == FLAG_MUSIC && data != null) {
			audio = data.getStringExtra("src");
			cover = data.getStringExtra("cover");
			// The literal string "null" counts as no audio, the same as a missing extra.
			if (audio == null || audio.equals("null")) {
				audio = "";
			}
			if (cover != null && !cover.equals("") && !cover.equals("null")) {
				// Relative cover paths are prefixed with Content.PICURLBASE; values starting with
				// "http" are used as they are.
				displayImage(small_image, cover.startsWith("http") ? cover
						: Content.PICURLBASE + cover);
			}
			// Refreshes the visibility of small_image, which depends on audio.
			showKind();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through the same confirmation as the back button.
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
