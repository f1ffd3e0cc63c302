/*
 * Tests song ordering and favourites, all in the V01 session of whoever logs in. allSongs opens
 * the full song list and waits for its paging query. serverCount asks the stored data how many
 * songs V01 has, so each test can compare the on-screen count with what was saved.
 */
package com.example.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotix.ktv.R;

import org.junit.Test;

/** 点歌（最多 81 首）、收藏（星号）、已点歌曲面板（置顶、删除）。 */
public class OrderTest extends KtvTestBase {
	/**
	 * Text colour expected on a row once its song has been ordered.
	 */
	static final int GREY = 0x2FDEDEDE;

	static ListView allSongs(MainActivity main) {
		tap(main, R.id.btn_maincontrol_song);
		waitSoap();
		idle();
		// lvSongAllList is a static on songlistall, filled once the query finishes.
		return songlistall.lvSongAllList;
	}

	static int serverCount() {
		// Reads songcount, a string, from the first row the query returns.
		return Integer.parseInt((String) new DBUtil().GetClientSongsCount("V01").get(0).get("songcount"));
	}

	@Test
	public void orderingASongCountsGreysAndNotifies() {
		MainActivity main = login(GUEST_PSW);
		// Tapping row 1 raises the ordered count from 2 to 3, greys the song name and sends
		// lst_V01 to the server.
		View row = tapRow(allSongs(main), 1);
		assertEquals("3", text(main, R.id.tvSelectedNum));
		assertEquals(GREY, ((TextView) row.findViewById(R.id.all_songname)).getCurrentTextColor());
		assertEquals(3, serverCount());
		waitFor(() -> stub.received.contains("lst_V01"));
	}

	@Test
	public void the82ndSongIsRefused() {
		MainActivity main = login(GUEST_PSW);
		ListView list = allSongs(main);
		// Songs 10 to 88 add 79 rows to the existing 2, making 81. The next order must be refused,
		// and the screen count stays at 2 because nothing reloaded it.
		for (int i = 10; i < 89; i++) {
			new DBUtil().ExeInsertClientSongs(String.valueOf(i), "V01");
		}
		tapRow(list, 1);
		assertEquals("Too many songs you selected", toast());
		assertEquals(81, serverCount());
		assertEquals("2", text(main, R.id.tvSelectedNum));
	}

	@Test
	public void adminCannotOrder() {
		MainActivity main = login(ADMIN_PSW);
		tapRow(allSongs(main), 1);
		assertEquals("Admin cannot order songs", toast());
		assertEquals(2, serverCount());
	}

	@Test
	public void starRemovesThenAddsAFavourite() {
		MainActivity main = login(GUEST_PSW);
		// Song 2 starts as a favourite, so the first click removes it and the second adds it back;
		// each click changes both the stored row and the star image.
		View star = allSongs(main).getChildAt(1).findViewById(R.id.image_myfourite);
		assertEquals(R.drawable.home_myfav_down, shadowOf(star.getBackground()).getCreatedFromResId());
		star.performClick();
		assertEquals("[]", DBUtil.listMyFavouriteId.toString());
		assertEquals(0, new DBUtil().IsInMyFourite("2", PHONE));
		assertEquals(R.drawable.home_myfav_up, shadowOf(star.getBackground()).getCreatedFromResId());
		star.performClick();
		assertEquals("[2]", DBUtil.listMyFavouriteId.toString());
		assertEquals(1, new DBUtil().IsInMyFourite("2", PHONE));
		assertEquals(R.drawable.home_myfav_down, shadowOf(star.getBackground()).getCreatedFromResId());
	}

	@Test
	public void the82ndFavouriteIsRefused() {
		MainActivity main = login(GUEST_PSW);
		// 80 extra favourites plus song 2 make 81, so adding song 1 from row 0 is refused.
		for (int i = 10; i < 90; i++) {
			new DBUtil().ExeInsertMyFavourite(String.valueOf(i), PHONE);
		}
		allSongs(main).getChildAt(0).findViewById(R.id.image_myfourite).performClick();
		assertEquals("Too many songs you in your favourites", toast());
		assertEquals(0, new DBUtil().IsInMyFourite("1", PHONE));
	}

	@Test
	public void orderedSongsPanelTopAndDelete() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.tvSelectedNum);
		ListView panel = MainActivity.lvSelectSongs;
		// Tapping the count opens the panel by giving the footbar WRAP_CONTENT height; tapping it
		// again later sets the height back to 44.
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, MainActivity.footbar_layout_ly.getLayoutParams().height);
		idle();
		assertEquals("Hai Kuo Tian Kong", text(panel.getChildAt(1), R.id.all_songname));

		// Moving row 1 to the top sends upt_V01_2. The test then waits until the reloaded list has
		// that song first.
		panel.getChildAt(1).findViewById(R.id.selected_uptotop).performClick();
		waitFor(() -> stub.received.contains("upt_V01_2"));
		waitFor(() -> "Hai Kuo Tian Kong".equals(DBUtil.listClientSongs.get(0).get("songname")));
		idle();

		// Cleared so the five-second press limit does not block the delete. The delete removes the
		// song just moved and leaves Yue Liang with a count of 1.
		MainActivity.nTimerFlag = 0;
		MainActivity.lvSelectSongs.getChildAt(0).findViewById(R.id.selected_delete).performClick();
		waitFor(() -> DBUtil.listClientSongs.size() == 1);
		assertEquals("Yue Liang", DBUtil.listClientSongs.get(0).get("songname"));
		assertEquals("1", text(main, R.id.tvSelectedNum));
		assertTrue(stub.received.contains("lst_V01"));

		tap(main, R.id.tvSelectedNum);
		assertEquals(44, MainActivity.footbar_layout_ly.getLayoutParams().height);
	}
}
