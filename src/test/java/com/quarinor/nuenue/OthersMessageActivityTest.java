/*
 * Tests OthersMessageActivity against the test server; the activity shows one player's profile for
 * a user_id extra. open builds the activity with the same extra the lists pass. The first test
 * reads another player's name and signature and checks that confirm starts LetterSliddingActivity
 * for that player. The second test opens the signed-in player's own page, where confirm is hidden,
 * and then an id that has no player.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetUsers;

/** Another player's page (GETUSER), writing a letter from it, and one's own page. */
@RunWith(RobolectricTestRunner.class)
public class OthersMessageActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** As the lists open a player's page: extras {user_id}. */
	static OthersMessageActivity open(int userId) {
		Intent i = new Intent(MyApplication.getApp(), OthersMessageActivity.class).putExtra("user_id", userId);
		return Robolectric.buildActivity(OthersMessageActivity.class, i).setup().get();
	}

	@Test
	public void aPlayersPageLeadsToALetter() throws Exception {
		Host.newUser();
		OthersMessageActivity a = open(1);
		// The profile fields fill in asynchronously, so the test waits on the name before it reads
		// the signature.
		Host.waitUntil(() -> Host.text(a, R.id.tv_username).equals("虐虐君"), 5000);
		assertEquals("出题是一种快乐。", Host.text(a, R.id.tv_signature));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_default).getVisibility());
		Host.click(a, R.id.confirm);
		Intent letter = Host.started(LetterSliddingActivity.class);
		// The letter screen receives the profile as a serializable GetUsers under user, plus
		// backType others.
		GetUsers user = (GetUsers) letter.getSerializableExtra("user");
		assertEquals(1, user.getUser_id());
		assertEquals("虐虐君", user.getNickname());
		assertEquals("others", letter.getStringExtra("backType"));
	}

	@Test
	public void ownPageHidesTheLetterAndUnknownPlayerGetsANotice() throws Exception {
		Host.newUser();
		// MainActivity is built so that MyApplication.user gets loaded; the wait ends once it
		// holds a positive user id.
		Robolectric.buildActivity(MainActivity.class).setup();
		Host.waitUntil(() -> MyApplication.user.getUser_id() > 0, 5000);
		OthersMessageActivity a = open(MyApplication.user.getUser_id());
		Host.waitUntil(() -> Host.text(a, R.id.tv_username).equals(MyApplication.user.getNickname()), 5000);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.confirm).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_default).getVisibility());
		// An id the server knows no player for gives the general error notice.
		open(999999);
		assertEquals("其他错误。", Host.notice());
	}
}
