package com.example.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.belnotix.ktv.R;

import org.junit.Test;

public class LoginTest extends KtvTestBase {
	@Test
	public void guestLogsInWithOrderedCountAndFavourites() {
		MainActivity main = login(GUEST_PSW);
		assertEquals("V01", DBUtil.strRoomName);
		assertEquals(0, DBUtil.nIsAdmin);
		assertEquals("2", text(main, R.id.tvSelectedNum));
		assertEquals("[2]", DBUtil.listMyFavouriteId.toString());
	}
}
