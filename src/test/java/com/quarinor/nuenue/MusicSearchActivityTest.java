package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinor.nuenue.app.MyApplication;

/** The music search (its outside search stands in the server, reached as a proxy): search, page, preview, choose. */
@RunWith(RobolectricTestRunner.class)
public class MusicSearchActivityTest {
	private PostActivity post;
	private Intent asked;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
		System.setProperty("http.proxyHost", "127.0.0.1"); // the app's own server on localhost goes direct
		System.setProperty("http.proxyPort", System.getProperty("nuenue.standin.port"));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The search as the post screen opens it for a music question. */
	private MusicSearchActivity open() throws Exception {
		post = PostActivityTest.open();
		Host.click(post, R.id.music);
		Host.click(post, R.id.add_music);
		asked = shadowOf(post).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(MusicSearchActivity.class, asked).setup().get();
	}

	private static ListView search(MusicSearchActivity ms, String key, final int rows) {
		Host.type(ms, R.id.et_music, key);
		((EditText) ms.findViewById(R.id.et_music)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = ((PullToRefreshListView) ms.findViewById(R.id.music_listView)).getRefreshableView();
		Host.waitUntil(() -> count(list) == rows, 5000);
		return list;
	}

	private static int count(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(MusicSearchActivity ms, String title) {
		View v = PostActivityTest.find(ms.findViewById(R.id.music_listView), title);
		while (v.findViewById(R.id.cover_big) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void animate() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	@Test
	public void searchesByKeyAndPagesOnWhenPulledUp() throws Exception {
		MusicSearchActivity ms = open();
		ListView list = search(ms, "儿歌", 10); // 12 children's songs, 10 a page
		assertTrue(Host.visibleTexts(ms).containsAll(java.util.Arrays.asList("小星星", "两只老虎", "儿歌")));
		list.setSelection(9);
		Host.settle(200);
		View pull = ms.findViewById(R.id.music_listView);
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		for (int y = 290; y >= 0; y -= 10) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 0, 0));
		Host.waitUntil(() -> count(list) == 12, 5000);
		assertEquals("蜗牛与黄鹂鸟", ms.musicBeanList.get(11).getTitle());
	}

	@Test
	public void tappedCoverPreviewsTheSongAndATapAgainPausesIt() throws Exception {
		MusicSearchActivity ms = open();
		search(ms, "Beethoven", 2);
		String src = ms.musicBeanList.get(1).getSrc();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(60000, 0));
		View row = row(ms, "Für Elise");
		row.findViewById(R.id.cover_big).performClick();
		animate();
		assertTrue(ms.player.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(src), shadowOf(ms.player.mediaPlayer).getDataSource());
		assertEquals(R.drawable.music_play, shadowOf(((ImageView) row.findViewById(R.id.play_button)).getDrawable())
				.getCreatedFromResId());
		row.findViewById(R.id.cover_big).performClick();
		animate();
		assertFalse(ms.player.mediaPlayer.isPlaying());
	}

	@Test
	public void chosenSongBecomesTheMusicQuestionsSoundAndCover() throws Exception {
		MusicSearchActivity ms = open();
		search(ms, "茉莉", 1);
		row(ms, "茉莉花").findViewById(R.id.right_content_layout).performClick();
		Intent back = shadowOf(ms).getResultIntent();
		assertTrue(ms.isFinishing());
		String base = "http://localhost:" + System.getProperty("nuenue.standin.port");
		assertEquals("9004 " + base + "/media/music9004.wav " + base + "/pic/music9004.png",
				back.getStringExtra("id") + " " + back.getStringExtra("src") + " " + back.getStringExtra("cover"));
		shadowOf(post).receiveResult(asked, shadowOf(ms).getResultCode(), back);
		PostActivityTest.fill(post, "这是什么歌？", "*茉莉花", "小星星");
		PostActivityTest.send(post);
		MapValue q = PostActivityTest.mine(MyApplication.getApp().getToken());
		assertEquals("301 " + back.getStringExtra("src") + " " + back.getStringExtra("cover"), PostActivityTest.str(q, "type")
				+ " " + PostActivityTest.str(q, "audio1") + " " + PostActivityTest.str(q, "image2"));
	}

	@Test
	public void emptyKeySearchesNothingAndAnUnknownOneSaysSo() throws Exception {
		MusicSearchActivity ms = open();
		ListView list = search(ms, "", 0);
		Host.settle(500);
		assertEquals(0, count(list));
		search(ms, "没有这首歌", 0);
		Host.waitUntil(() -> Host.text(ms, R.id.tv_wifi).equals("抱歉，虐虐乐库暂无此音乐。"), 5000);
	}
}
