/*
 * Drives the answer screen under Robolectric against the test server that setUp starts, with
 * permissions granted. Each test first calls player() so that the question, the answer and the bet
 * belong to the signed-in player. It then starts AnswerTheQuestionsActivity with the letter and
 * betGold extras. The first test follows a right answer to the details screen and checks the coin
 * balance on the server. The second checks that using the bomb twice does not end the question,
 * and the third watches the MediaPlayer that the screen creates for the question's song.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.AnswerBaseActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.quarinor.nuenue.unti.Content;

/** The oldest answer screen, as the host starts it with its extras (letter, betGold). */
@RunWith(RobolectricTestRunner.class)
public class AnswerTheQuestionsActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * Reads the signed-in player's coin count from the server's GETINFO reply, so the test can
	 * compare it with the value the screen hands on.
	 */
	private static int gold() {
		return MyQuestionActivityTest.num(MyQuestionActivityTest.call(Content.GETINFO, "token", MyQuestionActivityTest.token()), "gold");
	}

	@Test
	public void rightAnswerGoesToTheDetailsPageWithTheNewGold() throws Exception {
		player(); // the question, the answer and the bet go to the signed-in player
		// Taken before the screen starts so the later checks can measure the change: with a bet of
		// 5, a right answer must give gold + 5, e.g. 100 becomes 105.
		int gold = gold();
		AnswerTheQuestionsActivity a = start(AnswerTheQuestionsActivity.class,
				new Intent().putExtra("letter", "A").putExtra("betGold", 5));
		shown(a, "大猩猩").performClick();
		Intent details = next(ProblemDetailsActivity.class);
		assertEquals("101", details.getStringExtra("questionId"));
		assertEquals(gold + 5, details.getIntExtra("gold", 0));
		// The extra and the server's own count are checked separately, so the screen's figure and
		// the stored balance must agree.
		assertEquals(gold + 5, gold());
		final ProblemDetailsActivity d = Robolectric.buildActivity(ProblemDetailsActivity.class, details).setup().get();
		pass(() -> Host.visibleTexts(d).contains("是一只爱出题的大猩猩。"), 10000); // opened without back_type
		assertEquals(View.GONE, d.findViewById(R.id.next_question).getVisibility()); // no next question from here
		Host.click(a, R.id.clock_txt); // the clock opens the find-the-differences screen on the same extras
		// The expected "A5" is the letter A followed by the bet of 5 this screen was started with,
		// so the extras must reach PickHoleActivity unchanged.
		assertEquals("A5", where(start(PickHoleActivity.class, next(PickHoleActivity.class)).getIntent()));
	}

	@Test
	public void bombTappedTwiceLeavesTheQuestionOn() throws Exception {
		player();
		AnswerTheQuestionsActivity a = start(AnswerTheQuestionsActivity.class,
				new Intent().putExtra("letter", "A").putExtra("betGold", 5));
		shown(a, "大猩猩");
		// Two rounds check that the bomb can be used again without closing the question; the
		// answer tile must still respond afterwards.
		for (int i = 0; i < 2; i++) { // the props opened and the bomb tapped, twice
			Host.click(a, R.id.countdown);
			Host.click(a, R.id.bomb);
		}
		shown(a, "大猩猩").performClick(); // the question goes on
		assertEquals("101", next(ProblemDetailsActivity.class).getStringExtra("questionId"));
	}

	@Test
	public void musicPlaysTheSongAndPlaysItAgainAfterAStop() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer created from here on, so the test can find the one the screen
		// uses without reaching into the activity.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		final DataSource song = DataSource.toDataSource(Content.SERVER + "media/q111.wav");
		// Registers the song's URL so the shadow player can prepare and play it, with a 5000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(5000, 0));
		player();
		AnswerTheQuestionsActivity a = start(AnswerTheQuestionsActivity.class,
				new Intent().putExtra("letter", "K").putExtra("betGold", 5));
		shown(a, "小星星");
		for (int i = 0; i < 2; i++) { // played, stopped, played again
			Host.click(a, R.id.start_music);
			// On the second round players.size() == 1 still has to hold, so the replay must reuse
			// the first player rather than create a new one.
			pass(() -> players.size() == 1 && players.get(0).isPlaying() && song.equals(shadowOf(players.get(0)).getDataSource()), 5000);
			Host.click(a, R.id.start_music);
			assertFalse(players.get(0).isPlaying());
		}
	}
}
