/*
 * Drives the letter-writing screen using users made on the server. openLetter sends an earlier
 * letter through the server so the recipient is on my list, then taps their tile. openPicker and
 * useStamp run the stamp picker and feed its result back to the letter. send taps send, waits for
 * the button to return and reads the notice. The tests cover a stamped letter reaching the
 * recipient as unread, the notices for missing text and a missing stamp, and refusals when the
 * recipient blocks letters or postage runs out.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.unti.Content;

/** Writing a letter with a stamp to one person. */
@RunWith(RobolectricTestRunner.class)
public class LetterSliddingActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** Opens the letter to someone I wrote to before, from my letter list. */
	static LetterSliddingActivity openLetter(String[] me, String[] to) throws Exception {
		// This earlier letter is what puts the recipient on my list, so tap can find their tile by
		// nickname.
		LetterUsersListActivityTest.send(me, to, "hi", 50001);
		return Robolectric.buildActivity(LetterSliddingActivity.class, LetterUsersListActivityTest
				.tap(LetterUsersListActivityTest.openList(me), to[2], LetterSliddingActivity.class)).setup().get();
	}

	/** Taps the stamp on the letter and opens the stamp picker the app starts. */
	static StampSelectActivity openPicker(LetterSliddingActivity letter) {
		Host.click(letter, R.id.letter_add_stamp);
		StampSelectActivity picker = Robolectric
				.buildActivity(StampSelectActivity.class, Host.started(StampSelectActivity.class)).setup().get();
		Host.waitUntil(() -> Host.text(picker, R.id.stamp_introduce).length() > 0, 5000);
		return picker;
	}

	/** Takes the stamp shown in the picker and hands it back to the letter. */
	static void useStamp(LetterSliddingActivity letter, StampSelectActivity picker) {
		Host.click(picker, R.id.stamp_change);
		// The picker was built on its own, not started by the letter, so its result is handed to
		// the letter by hand, with the picker's start intent as the request.
		shadowOf(letter).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	static String send(LetterSliddingActivity letter) {
		Host.click(letter, R.id.letter_send);
		Host.waitUntil(() -> { // the button comes back when the letter has flown off, or on a refusal
			// idleFor moves the looper clock on by 200 ms per check, so delayed posts run too,
			// which a plain idle would leave waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return letter.letter_send.isClickable();
		}, 10000);
		return Host.notice();
	}

	@Test
	public void sendsALetterWithTheChosenStamp() throws Exception {
		String[] b = LetterUsersListActivityTest.user(), me = LetterUsersListActivityTest.user();
		LetterSliddingActivity letter = openLetter(me, b);
		assertEquals(b[2], Host.text(letter, R.id.nickname));
		int[] at = new int[2]; // the open menu shows the last letter's card whole
		letter.findViewById(R.id.read_letter_layout).getLocationOnScreen(at);
		assertEquals(0, at[0]);
		Host.type(letter, R.id.et_letter, "见字如面");
		useStamp(letter, openPicker(letter));
		assertEquals("1N", Host.text(letter, R.id.stamp_price));
		assertEquals("信件已投递。", send(letter));
		// A delivered letter leaves the text field empty.
		assertEquals("", Host.text(letter, R.id.et_letter));
		MapValue u = LetterUsersListActivityTest.get(Host.post(Content.GETUSERS, 0, "token", b[0], "page", "0"),
				"users").asArrayValue().get(0).asMapValue();
		assertEquals("见字如面", LetterUsersListActivityTest.get(u, "last_content").asRawValue().getString());
		// The recipient's list entry is read straight from the server and must carry the new text
		// and an unread mark.
		assertEquals("true", LetterUsersListActivityTest.get(u, "unread").toString());
	}

	@Test
	public void asksForTextThenAStampAndGoesBackToTheList() throws Exception {
		String[] b = LetterUsersListActivityTest.user(), me = LetterUsersListActivityTest.user();
		LetterSliddingActivity letter = openLetter(me, b);
		Host.click(letter, R.id.letter_send);
		assertEquals("请输入文字。", Host.notice());
		Host.type(letter, R.id.et_letter, "见字如面");
		Host.click(letter, R.id.letter_send);
		assertEquals("请贴邮票。", Host.notice());
		Host.click(letter, R.id.letter_back);
		Host.started(LetterUsersListActivity.class);
	}

	@Test
	public void refusedLettersAreExplained() throws Exception {
		String[] b = LetterUsersListActivityTest.user(), me = LetterUsersListActivityTest.user();
		LetterSliddingActivity letter = openLetter(me, b);
		Host.type(letter, R.id.et_letter, "见字如面");
		useStamp(letter, openPicker(letter));
		// Letters are blocked at the recipient only after the stamp is chosen, so the refusal
		// comes from the send itself.
		Host.post(Content.SETINFO, 0, "token", b[0], "msg_permission", "-1");
		assertEquals("对方不允许聊天。", send(letter));
		Host.post(Content.SETINFO, 0, "token", b[0], "msg_permission", "1");
		// A new user starts with three of stamp 50001, as MainActivityTest checks. The "hi" from
		// openLetter and these two letters use all three, so the letter's own send is expected to
		// fail on postage.
		LetterUsersListActivityTest.send(me, b, "用掉", 50001);
		LetterUsersListActivityTest.send(me, b, "用光", 50001);
		assertEquals("请求道具有误（邮资不足）。", send(letter));
	}
}
