/*
 * Tests PostActivity end to end against the test server: filling in each kind of question, the
 * time-limit pickers, picking and cropping pictures, the validation notices, and the server's
 * stored copy. open signs in a new user and reaches the post screen from MainActivity's menu.
 * fill, pickPicture, slide and send drive the form. mine reads the newest question through
 * LISTMYQUESTIONS and then GETQUESTIONDETAIL, and str flattens its fields so that one assertEquals
 * can check them all. pickPicture and crop each take the next activity started for a result, so
 * each must come straight after the tap that starts it.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quarinor.nuenue.answer.OrdinaryQuestionActivity;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.cn.bw.information.CropImageActivity;
import com.quarinor.nuenue.unti.Content;

/** Posting a question of each kind with its pickers; the review; another player answering it; the task path. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** The post screen as the home menu opens it for a new user. */
	static PostActivity open() throws Exception {
		Host.newUser();
		MyApplication.getApp().setProperty("post_flag", ""); // an earlier post's notice was never shown
		// Clicks release_question on a built MainActivity, then builds PostActivity from the
		// intent it started.
		Host.click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.release_question);
		return Robolectric.buildActivity(PostActivity.class, Host.started(PostActivity.class)).setup().get();
	}

	/** Types the question and the answers; an answer starting with "*" is ticked right. */
	static void fill(PostActivity p, String question, String... answers) {
		Host.type(p, R.id.et_qustion, question);
		// Answer boxes and their right-answer checkboxes pair by index; each array holds three
		// ids.
		int[] et = { R.id.et_answer1, R.id.et_answer2, R.id.et_answer3 }, ok = { R.id.sure1, R.id.sure2, R.id.sure3 };
		for (int i = 0; i < answers.length; i++) {
			// Only the third answer taps add_ten first, to get its row. A fourth answer would
			// index past the arrays and throw ArrayIndexOutOfBoundsException.
			if (i > 1) {
				Host.click(p, R.id.add_ten);
			}
			// The star is stripped before typing and decides the tick, so "*二" types 二 and checks
			// its box.
			Host.type(p, et[i], answers[i].replace("*", ""));
			((CheckBox) p.findViewById(ok[i])).setChecked(answers[i].startsWith("*"));
		}
	}

	static void send(final PostActivity p) {
		Host.click(p, R.id.post);
		// A post counts as done once PostActivity is finishing; the wait is at most 10000 ms.
		Host.waitUntil(() -> p.isFinishing(), 10000);
	}

	/** The values of the keys, joined by spaces. */
	static String str(MapValue m, String... keys) {
		String s = "";
		for (String k : keys) {
			// Quotes are removed from each value's toString. A raw string shows bare, and an array
			// of "二" and "三" becomes [二,三].
			s += (s.isEmpty() ? "" : " ") + m.get(ValueFactory.createRawValue(k)).toString().replace("\"", "");
		}
		return s;
	}

	/** The user's newest question as the server keeps it, answers included. */
	static MapValue mine(String token) {
		// Checked exceptions from Host.post are wrapped so that mine can be called inside
		// waitUntil lambdas.
		try {
			// Element 0 of page 0 of the questions list is taken as the newest question.
			MapValue q = Host.post(Content.LISTMYQUESTIONS, 0, "token", token, "page", "0")
					.get(ValueFactory.createRawValue("questions")).asArrayValue().get(0).asMapValue();
			return Host.post(Content.GETQUESTIONDETAIL, 0, "token", token, "question_id", str(q, "question_id"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** An 800 x 600 picture in one colour, written to the file (a new one when null). */
	static File png(int color, File f) throws Exception {
		// Draws a fresh 800 by 600 bitmap each call and saves it as PNG at quality 100; a temp
		// file is created only when f is null.
		Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		f = f == null ? File.createTempFile("pick", ".png") : f;
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Taps the view, picks a picture from the gallery in CameraDialog and crops it. */
	static Intent pickPicture(Activity a, View tap, int color) throws Exception {
		// The tap opens CameraDialog, and choose_photo must start ACTION_PICK. That is answered
		// with a file URI of a new one-colour PNG.
		tap.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(color, null))));
		return crop(a);
	}

	/** The CropImageActivity the app opens next: turned left once and saved; its answer goes back. */
	static Intent crop(Activity a) {
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The crop runs in a real CropImageActivity built from the started intent. Its result code
		// and intent go back to the caller, and the returned intent carries the cropped file's
		// path extra.
		CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		Host.click(c, R.id.gl_modify_avatar_rotate_left);
		Host.click(c, R.id.gl_modify_avatar_save);
		shadowOf(a).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		return shadowOf(c).getResultIntent();
	}

	static void uploaded(final PostActivity p, final int image) {
		// The picture counts as arrived once the ImageView has a drawable; the wait is at most
		// 10000 ms.
		Host.waitUntil(() -> ((ImageView) p.findViewById(image)).getDrawable() != null, 10000);
	}

	/** Time limit: moves the bar of TimeDialog or NumberDialog and confirms. */
	static void slide(PostActivity p, int progress) {
		// The dialog turns progress into a time itself: 200 in TimeDialog gives 70, and 40 in
		// NumberDialog gives 45.
		Host.click(p, R.id.limitlayout);
		Dialog d = ShadowDialog.getLatestDialog();
		((SeekBar) d.findViewById(R.id.seekBar)).setProgress(progress);
		d.findViewById(R.id.dialog_sure1).performClick();
	}

	@Test
	public void postedQuestionIsReviewedThenAnotherPlayerGetsAndAnswersIt() throws Exception {
		PostActivity p = open();
		String author = MyApplication.getApp().getToken();
		fill(p, "一加一等于几？", "三", "*二");
		Host.click(p, R.id.limitlayout); // TimeDialog confirmed untouched: its first value, 6
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure1).performClick();
		assertEquals("6", Host.text(p, R.id.limittime));
		slide(p, 200); // TimeDialog: the 16th value (200 / 12), 70 s
		Host.type(p, R.id.et_note, "一加一等于二。");
		Host.click(p, R.id.post);
		// Posting starts MainActivity, which is built from that intent before the success notice
		// is checked.
		Robolectric.buildActivity(MainActivity.class, Host.started(MainActivity.class)).setup();
		assertEquals("发布成功。\n可在[我的分享]版块对分享进行加速。", Host.notice());
		MapValue q = mine(author);
		// Expected fields: type 101, the answers with the right one first, one correct answer, 70
		// s, the note, and status 0 while the question is in review.
		assertEquals("101 [二,三] 1 70 一加一等于二。 0",
				str(q, "type", "answer_items", "correct_count", "time_limit", "explanation", "status"));
		String id = str(q, "question_id"), letter = str(q, "letter");
		Host.waitUntil(() -> str(mine(author), "status").equals("1"), 45000); // in review for audit_seconds

		Host.newUser(); // another player; the letter may hold other questions: those are answered and passed over
		Robolectric.buildActivity(MainActivity.class).setup();
		// Drawing a question needs remaining tries, so the test waits for the player's data to
		// load.
		Host.waitUntil(() -> MyApplication.user != null && MyApplication.user.getRemain_times() > 0, 5000);
		Intent got = null;
		// Loops until the question drawn is the posted one. Any other question from the same
		// letter is answered with result -1 through ANSWER so that the next draw moves on.
		for (GetQuestionBean b = null; b == null || b.getQuestion_id() != Integer.parseInt(id);) {
			if (b != null) {
				Host.post(Content.ANSWER, 0, "token", MyApplication.getApp().getToken(), "answer_id", b.getAnswer_id() + "",
						"check_code", b.getCheck_code() + "", "result", "-1");
			}
			// A fresh SelfActivity with a bet of 1 each round. Its grid cell at the letter's index
			// is tapped, so A gives 0 and C gives 2.
			GridView grid = (GridView) Robolectric.buildActivity(SelfActivity.class, new Intent().putExtra("betGold", 1)
					.putExtra("backcolor", 1)).setup().get().findViewById(R.id.gridView);
			int at = letter.charAt(0) - 'A';
			grid.performItemClick(grid.getChildAt(at), at, at);
			final Intent[] next = new Intent[1];
			// next is a one-element array so the lambda can set it; started intents without
			// getQuestionBean are used up and skipped.
			Host.waitUntil(() -> (next[0] = Host.nextStarted()) != null && next[0].hasExtra("getQuestionBean"), 5000);
			b = (GetQuestionBean) (got = next[0]).getSerializableExtra("getQuestionBean");
		}
		assertEquals(OrdinaryQuestionActivity.class.getName(), got.getComponent().getClassName());
		Activity o = Robolectric.buildActivity(OrdinaryQuestionActivity.class, got).setup().get();
		assertTrue(Host.visibleTexts(o).containsAll(Arrays.asList("一加一等于几？", "二", "三")));
		// Taps 二, the right answer.
		RedesignProblemDetailsActivityTest.find(o.getWindow().getDecorView(), "二").performClick();
		Host.waitUntil(() -> { // one player, answered right
			try {
				return str(Host.post(Content.GETQUESTIONSTATISTICS, 0, "question_id", id), "player_count",
						"right_count").equals("1 1");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 5000);
	}

	@Test
	public void findTheDifferencesCarriesTwoCroppedPicturesAndTheMarkedPoint() throws Exception {
		PostActivity p = open();
		// finderror switches the form to find-the-differences.
		Host.click(p, R.id.finderror);
		Host.type(p, R.id.et_qustion, "找出不同");
		// The cropped file is kept so its name and bytes can be compared with what the server
		// stores.
		File crop = new File(pickPicture(p, p.findViewById(R.id.note_image1), 0xff336699).getStringExtra("path"));
		uploaded(p, R.id.note_image1);
		pickPicture(p, p.findViewById(R.id.note_image2), 0xff993366);
		uploaded(p, R.id.note_image2);
		View second = p.findViewById(R.id.note_image2);
		// A tap at the centre of the second picture, DOWN then UP 50 ms later, marks one
		// difference.
		long t = SystemClock.uptimeMillis();
		float x = second.getWidth() / 2f, y = second.getHeight() / 2f;
		second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		second.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("第二张图上点出不同处（已标记1处，长按图片重选）", Host.text(p, R.id.tv_note));
		Host.click(p, R.id.limitlayout); // NumberDialog confirmed untouched: the least, 5
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure1).performClick();
		assertEquals("5", Host.text(p, R.id.limittime));
		slide(p, 40); // NumberDialog: progress + 5
		send(p);
		MapValue q = mine(MyApplication.getApp().getToken());
		// Expected fields: type 202, the marked point 320,284 as parameter, 45 s, and image1
		// stored under the cropped file's own name.
		assertEquals("202 320,284 45 " + crop.getName(), str(q, "type", "parameter", "time_limit", "image1"));
		// image2 gets its own .jpg name, different from image1's.
		assertTrue(str(q, "image2").endsWith(".jpg") && !str(q, "image2").equals(crop.getName()));
		// The file served under PICURLBASE must match the local crop byte for byte.
		byte[] served = new URL(Content.PICURLBASE + crop.getName()).openStream().readAllBytes();
		assertTrue(Arrays.equals(Files.readAllBytes(crop.toPath()), served));
	}

	@Test
	public void multipleChoiceFillingAndShadeSendTheirKind() throws Exception {
		PostActivity p = open();
		String token = MyApplication.getApp().getToken();
		// The same intent is reused to build a fresh PostActivity for each of the next two kinds.
		Intent again = p.getIntent();
		fill(p, "哪些是偶数？", "*二", "三", "*四");
		send(p);
		// Multiple choice is type 102 with two correct answers, and the right answers are listed
		// first.
		assertEquals("102 2 [二,四,三]", str(mine(token), "type", "correct_count", "answer_items"));
		p = Robolectric.buildActivity(PostActivity.class, again).setup().get();
		// filling takes a single answer and is sent as type 103.
		Host.click(p, R.id.filling);
		fill(p, "中国的首都？", "北京");
		send(p);
		assertEquals("103 1 [北京]", str(mine(token), "type", "correct_count", "answer_items"));
		p = Robolectric.buildActivity(PostActivity.class, again).setup().get();
		// shade with sence2_shade needs a picture and is sent as type 205 with parameter 1.
		Host.click(p, R.id.shade);
		Host.click(p, R.id.sence2_shade);
		fill(p, "门后是哪里？", "*厨房", "卧室");
		pickPicture(p, p.findViewById(R.id.note_image1), 0xff669933);
		uploaded(p, R.id.note_image1);
		send(p);
		assertEquals("205 1", str(mine(token), "type", "parameter"));
	}

	@Test
	public void achievementTaskPostsForReviewAndAnswersOk() throws Exception {
		Host.newUser();
		AchievementsListActivity list = Robolectric.buildActivity(AchievementsListActivity.class).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.achievements_gridView);
		// The list must show three achievements before item 1, the question-setter task, is
		// tapped.
		Host.waitUntil(() -> grid.getChildCount() == 3, 5000);
		grid.performItemClick(grid.getChildAt(1), 1, 1); // 出题人
		Intent detail = Host.started(AchievementActivity.class);
		AchievementActivity a = Robolectric.buildActivity(AchievementActivity.class, detail).setup().get();
		// Tapping awards_logo sets the detail's result; passing it back to the list is what starts
		// PostActivity, whose et_label then shows 101.
		Host.click(a, R.id.awards_logo);
		shadowOf(list).receiveResult(detail, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		PostActivity p = Robolectric.buildActivity(PostActivity.class, Host.started(PostActivity.class)).setup().get();
		assertEquals("101", Host.text(p, R.id.et_label));
		fill(p, "任务题", "*对", "错");
		send(p);
		// A task post ends with RESULT_OK, and achievement 2 then reports status 3.
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertEquals("3", str(Host.post(Content.GETACHIEVEMENT, 0, "token", MyApplication.getApp().getToken(),
				"achievement_id", "2"), "status"));
	}

	@Test
	public void incompleteFormsAndRefusalsGetTheirMessages() throws Exception {
		PostActivity p = open();
		// Each tap on post shows the first problem found. In order: the question, at least two
		// answers, and a right answer; then filling needs its answer, puzzle a picture, and music
		// a chosen song.
		Host.click(p, R.id.post);
		assertEquals("请输入题目。", Host.notice());
		fill(p, "题目", "一");
		Host.click(p, R.id.post);
		assertEquals("请至少填写两个答案。", Host.notice());
		fill(p, "题目", "一", "二");
		Host.click(p, R.id.post);
		assertEquals("请标出正确答案。", Host.notice());
		Host.click(p, R.id.filling);
		Host.type(p, R.id.et_answer1, "");
		Host.click(p, R.id.post);
		assertEquals("请填写答案。", Host.notice());
		Host.click(p, R.id.puzzle);
		Host.click(p, R.id.post);
		assertEquals("请添加图片。", Host.notice());
		Host.click(p, R.id.music);
		fill(p, "题目", "*一", "二");
		Host.click(p, R.id.post);
		assertEquals("请选择音乐。", Host.notice());
		Host.click(p, R.id.normal_share);
		// With a refused token the post starts TopDialog with type 1 and the other-device text.
		MyApplication.getApp().setProperty("token", "gone");
		Host.click(p, R.id.post);
		Intent refused = Host.started(TopDialog.class);
		assertEquals("1 您的账户在其他设备登录。", refused.getIntExtra("type", 0) + " " + refused.getStringExtra("text"));

		Host.click(p, R.id.post_back); // something typed: CommonDialog asks first
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("放弃这次发布吗？", ((TextView) ask.findViewById(R.id.hint)).getText().toString());
		// square_button confirms giving up the post, so MainActivity starts and the post screen
		// finishes.
		ask.findViewById(R.id.square_button).performClick();
		Host.started(MainActivity.class);
		assertTrue(p.isFinishing());
		// A CropImageActivity given a path with no file cancels and finishes straight away.
		CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class,
				new Intent().putExtra("path", "/no/such.png")).setup().get();
		assertEquals(Activity.RESULT_CANCELED + " true", shadowOf(c).getResultCode() + " " + c.isFinishing());
	}
}
