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
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinor.nuenue.app.MyApplication;

/** The music search, whose outside service the stand-in server answers as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class MusicSearchActivityTest {
	/**
	 * Kept by search() so a later test step can deliver the search screen's result back to it.
	 */
	private PostActivity post;
	/**
	 * The intent the post screen started for a result; it is reused both to build the search
	 * screen and as the request passed to receiveResult.
	 */
	private Intent asked;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
		System.setProperty("http.proxyHost", "127.0.0.1"); // localhost (the app's server) stays direct
		// The port comes from the nuenue.standin.port property; if that property is unset,
		// System.setProperty throws a NullPointerException on the null value.
		System.setProperty("http.proxyPort", System.getProperty("nuenue.standin.port"));
	}

	@After
	public void tearDown() {
		// Cleared after each test so later tests in the same JVM connect directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Opened by the post screen for a music question; searches the key and waits for the rows. */
	private MusicSearchActivity search(String key, final int rows) throws Exception {
		post = PostActivityTest.open();
		Host.click(post, R.id.music);
		Host.click(post, R.id.add_music);
		// Building the search screen from the intent the app actually started gives it the same
		// extras the post screen supplied.
		asked = shadowOf(post).getNextStartedActivityForResult().intent;
		MusicSearchActivity ms = Robolectric.buildActivity(MusicSearchActivity.class, asked).setup().get();
		Host.type(ms, R.id.et_music, key);
		((EditText) ms.findViewById(R.id.et_music)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The wait ends only when the count equals rows exactly, so a search that returns a
		// different number of songs does not satisfy it.
		Host.waitUntil(() -> rows(ms) == rows, 5000);
		return ms;
	}

	/**
	 * Counts the wrapped adapter, so header and footer views that the pull-to-refresh list adds
	 * are left out of the count.
	 */
	private static int rows(MusicSearchActivity ms) {
		ListView list = ((PullToRefreshListView) ms.findViewById(R.id.music_listView)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Starts from the view showing the title and climbs parents until one contains cover_big,
	 * which marks the row's root. It then returns the child with the requested id from that same
	 * row.
	 */
	private static View row(MusicSearchActivity ms, String title, int view) {
		View v = RedesignProblemDetailsActivityTest.find(ms.findViewById(R.id.music_listView), title);
		while (v.findViewById(R.id.cover_big) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(view);
	}

	@Test
	public void searchesByKeyAndPagesOnWhenPulledUp() throws Exception {
		final MusicSearchActivity ms = search("儿歌", 10); // 12 children's songs, 10 a page
		assertTrue(Host.visibleTexts(ms).containsAll(java.util.Arrays.asList("小星星", "两只老虎", "儿歌")));
		PullToRefreshListView pull = (PullToRefreshListView) ms.findViewById(R.id.music_listView);
		// Puts the list at the last row of page one so the following upward drag counts as a pull
		// past the end.
		pull.getRefreshableView().setSelection(9);
		Host.settle(200);
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		// There are 31 events for y = 300 down to 0 in steps of 10. The first has action 0 (down)
		// and the rest action 2 (move), each 10 ms later, so the finger rises 300 px over 300 ms
		// before the up event at t + 400.
		for (int y = 300; y >= 0; y -= 10) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, y == 300 ? 0 : 2, x, y, 0)); // down, moves
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 0, 0));
		// The second page brings the last 2 of the 12 songs.
		Host.waitUntil(() -> rows(ms) == 12, 5000);
		assertEquals("蜗牛与黄鹂鸟", ms.musicBeanList.get(11).getTitle());
		((EditText) ms.findViewById(R.id.et_music)).onEditorAction(EditorInfo.IME_ACTION_SEARCH); // anew: page 1
		Host.waitUntil(() -> rows(ms) > 0, 5000);
		Host.settle(200);
		// A new search replaces the list rather than appending to it: exactly 10 rows again,
		// starting from the first song.
		assertEquals(10, rows(ms));
		assertEquals("小星星", ms.musicBeanList.get(0).getTitle());
	}

	@Test
	public void tappedCoverPreviewsTheSongAndATapAgainPausesIt() throws Exception {
		MusicSearchActivity ms = search("Beethoven", 2);
		DataSource song = DataSource.toDataSource(ms.musicBeanList.get(1).getSrc()); // Für Elise
		// Registers 60 s of media for that source so the shadow player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(60000, 0));
		row(ms, "Für Elise", R.id.cover_big).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // the row slides, then it plays
		assertTrue(ms.player.mediaPlayer.isPlaying());
		assertEquals(song, shadowOf(ms.player.mediaPlayer).getDataSource());
		// A second tap on the same cover is expected to toggle the preview off.
		row(ms, "Für Elise", R.id.cover_big).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertFalse(ms.player.mediaPlayer.isPlaying());
	}

	@Test
	public void chosenSongBecomesTheMusicQuestionsSoundAndCover() throws Exception {
		MusicSearchActivity ms = search("茉莉", 1);
		// Tapping the row's right content picks the song and finishes the screen with id, src and
		// cover extras.
		row(ms, "茉莉花", R.id.right_content_layout).performClick();
		Intent back = shadowOf(ms).getResultIntent();
		assertTrue(ms.isFinishing());
		String base = "http://localhost:" + System.getProperty("nuenue.standin.port");
		assertEquals("9004 " + base + "/media/music9004.wav " + base + "/pic/music9004.png",
				back.getStringExtra("id") + " " + back.getStringExtra("src") + " " + back.getStringExtra("cover"));
		// Hands the result to the post screen as if the search screen had returned. The question
		// sent next must carry type 301 and the song's src and cover as audio1 and image2.
		shadowOf(post).receiveResult(asked, shadowOf(ms).getResultCode(), back);
		PostActivityTest.fill(post, "这是什么歌？", "*茉莉花", "小星星");
		PostActivityTest.send(post);
		assertEquals("301 " + base + "/media/music9004.wav " + base + "/pic/music9004.png", PostActivityTest.str(
				PostActivityTest.mine(MyApplication.getApp().getToken()), "type", "audio1", "image2"));
	}

	@Test
	public void emptyKeySearchesNothingAndAnUnknownOneSaysSo() throws Exception {
		// An empty key must yield zero rows. The extra 500 ms settle checks that no rows arrive
		// late.
		final MusicSearchActivity ms = search("", 0);
		Host.settle(500);
		assertEquals(0, ms.musicBeanList.size());
		Host.type(ms, R.id.et_music, "没有这首歌");
		((EditText) ms.findViewById(R.id.et_music)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitUntil(() -> Host.text(ms, R.id.tv_wifi).equals("抱歉，虐虐乐库暂无此音乐。"), 5000);
	}
}
