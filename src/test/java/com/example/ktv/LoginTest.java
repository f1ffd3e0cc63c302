/*
 * Tests the Splash keypad. Guest and admin passwords should log in and set DBUtil's room name,
 * admin flag and phone code. A wrong password should leave Splash with a toast, and the delete key
 * should edit the typed digits before another password logs into a second room.
 */
package com.example.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.belnotix.ktv.R;

import org.junit.Test;

/** Splash：数字键输入密码，删除键去掉最后一位，OK 向 Web 服务要房间名。 */
public class LoginTest extends KtvTestBase {
	@Test
	public void guestLogsInWithOrderedCountAndFavourites() {
		MainActivity main = login(GUEST_PSW);
		// Guest login binds to room V01, with the ordered count and the favourites list already
		// loaded from the stub data.
		assertEquals("V01", DBUtil.strRoomName);
		assertEquals(0, DBUtil.nIsAdmin);
		assertEquals(PHONE, DBUtil.strImsiCode);
		assertEquals("2", text(main, R.id.tvSelectedNum));
		assertEquals("[2]", DBUtil.listMyFavouriteId.toString());
	}

	@Test
	public void adminLogsIn() {
		login(ADMIN_PSW);
		assertEquals(1, DBUtil.nIsAdmin);
	}

	@Test
	public void wrongPasswordGivesToastAndStays() {
		Splash splash = start(Splash.class, null);
		tap(splash, R.id.btn_1);
		tap(splash, R.id.btn_OK);
		assertEquals("password is not correct, pls try again", toast());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void deleteKeyDropsTheLastDigit() {
		Splash splash = start(Splash.class, null);
		// Delete on an empty field does nothing; then 2, 2, delete leaves "2", and three more 2s
		// make "2222", which logs into V02.
		tap(splash, R.id.btn_Del);
		tap(splash, R.id.btn_2);
		tap(splash, R.id.btn_2);
		tap(splash, R.id.btn_Del);
		assertEquals("2", text(splash, R.id.txv_Psw));
		for (int id : new int[] { R.id.btn_2, R.id.btn_2, R.id.btn_2, R.id.btn_OK }) {
			tap(splash, id);
		}
		assertEquals("V02", DBUtil.strRoomName);
	}
}
