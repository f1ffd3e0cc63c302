/*
 * Walks each song list reached from the main control buttons after a guest login, checking titles,
 * row counts and the first names returned. The static helpers are shared with other tests. names()
 * turns list rows into song or singer names, and songs() reads songlistall.listAllSongs.
 * waitSingers() waits for the singer list to settle, and tapMenu() taps a row of the newest popup.
 * Paging is checked through DBUtil.nPageNo, which the last two tests set or read directly.
 */
package com.example.ktv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.belnotix.ktv.R;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 首页的各个歌单：歌星、全部、新歌、我的最爱、人气（按语种）、拼音，以及翻页和筛选菜单。 */
public class SongListTest extends KtvTestBase {
	static List<String> names(List<HashMap<String, Object>> list) {
		List<String> names = new java.util.ArrayList<String>();
		for (HashMap<String, Object> map : list) {
			// A row with a songname key gives that value; any other row is read as a singer row,
			// and a row with neither key adds null.
			names.add((String) map.get(map.containsKey("songname") ? "songname" : "singername"));
		}
		return names;
	}

	/** 第一页到了以后，列表的第一次布局也可能已经要了下一页。 */
	static void waitSingers(int count) {
		// The count alone is not enough: the wait also needs DBUtil.nIsSoaping back at 0, so a
		// page still being fetched cannot change the list once the test reads it.
		waitFor(() -> singerlist.listSingers.size() >= count && DBUtil.nIsSoaping == 0);
	}

	static List<String> songs() {
		return names(songlistall.listAllSongs);
	}

	/** 在弹出菜单里点第 position 项。 */
	static void tapMenu(int position) {
		// The newest popup of the application is taken, so this must follow the tap that opened
		// the menu, with no other popup opened in between.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listzishu);
		tapRow(menu, position);
	}

	@Test
	public void singerAreaToSingersToSongs() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.btn_maincontrol_singer);
		ListView areas = (ListView) main.findViewById(R.id.lvSingerArea);
		assertEquals(24, areas.getCount());
		tapRow(areas, 0);
		waitSingers(100);
		assertEquals("Li Ming", names(singerlist.listSingers).get(0));
		// The title follows the path taken: the area name here, and each deeper list appends ">"
		// and its own name, as the next check shows.
		assertEquals("Singers>Mainland Male", MainActivity.txv_Title.getText().toString());
		ListView singers = (ListView) main.findViewById(R.id.lvSingerList);

		tapRow(singers, 0);
		waitSoap();
		assertEquals("Singers>Mainland Male>Li Ming", MainActivity.txv_Title.getText().toString());
		// Tapping a singer lists that singer's songs, 40 rows in song order.
		assertEquals(40, songs().size());
		assertEquals("[Yue Liang, Peng You, Song 3]", songs().subList(0, 3).toString());
	}

	@Test
	public void singersNextPageAndAreaMenu() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.btn_maincontrol_singer);
		tapRow((ListView) main.findViewById(R.id.lvSingerArea), 0);
		waitSingers(100);
		ListView singers = (ListView) main.findViewById(R.id.lvSingerList);
		// Selecting the last loaded singer brings the end of the list on screen, which asks for
		// the next page.
		singers.setSelection(singers.getCount() - 1);
		// 最后一行在屏幕上时，列表会不停地要下一页（都是空的）
		waitFor(() -> singerlist.listSingers.size() == 121);
		// With 121 rows, index 120 is the last one, named Singer 120.
		assertEquals("Singer 120", names(singerlist.listSingers).get(120));

		tap(main, R.id.byArea);
		// The fifth menu entry picks Hong Kong Female; the new filter replaces the list rather
		// than adding to it, leaving one singer.
		tapMenu(4);
		waitFor(() -> singerlist.listSingers.size() == 1);
		assertEquals("[Zhou Lin]", names(singerlist.listSingers).toString());
		assertEquals("Singers>Hong Kong Female", MainActivity.txv_Title.getText().toString());
	}

	@Test
	public void allNewAndFavouriteSongs() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.btn_maincontrol_song);
		waitSoap();
		assertEquals(100, songs().size());
		assertEquals("Yue Liang", songs().get(0));

		tap(main, R.id.btn_maincontrol_newsongs);
		waitSoap();
		assertEquals("[Yue Liang, Tian Mi Mi, Ai Pin Cai Hui Ying, Song 5]", songs().subList(0, 4).toString());
		assertEquals(3 + 22, songs().size());

		tap(main, R.id.btn_maincontrol_myfav);
		waitSoap();
		// For the guest login only Peng You is in the favourites, and the title switches to My
		// Favourites.
		assertEquals("[Peng You]", songs().toString());
		assertEquals("My Favourites", MainActivity.txv_Title.getText().toString());
	}

	@Test
	public void popularByLanguageMostOrderedFirst() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.btn_maincontrol_popularsong);
		ListView languages = (ListView) main.findViewById(R.id.lvSongLan);
		assertEquals(8, languages.getCount());
		tapRow(languages, 0);
		waitSoap();
		// Row 0 is the first language, and its songs come most-ordered first, so Tian Mi Mi leads.
		assertEquals("[Tian Mi Mi, Yue Liang, Peng You]", songs().subList(0, 3).toString());
	}

	@Test
	public void pinyinThenLanguage() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.btn_maincontrol_pinyin);
		((android.widget.EditText) main.findViewById(R.id.edit_pinyin)).setText("t");
		// button1 submits the pinyin letter "t", and the language picked next keeps that filter,
		// leaving a single song.
		tap(main, R.id.button1);
		assertEquals("Pinyin>Pinyin", MainActivity.txv_Title.getText().toString());
		tapRow((ListView) main.findViewById(R.id.lvSongLan), 0);
		waitSoap();
		assertEquals("[Tian Mi Mi]", songs().toString());
	}

	@Test
	public void menusRefilterFromPageOne() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.btn_maincontrol_song);
		waitSoap();
		// Page 3 is forced here so the next check proves that choosing from a menu starts again
		// from page 1.
		DBUtil.nPageNo = 3;
		tap(main, R.id.byNum_song);
		tapMenu(1);
		waitSoap();
		assertEquals(1, DBUtil.nPageNo);
		assertEquals("[Yue Liang, Peng You, Blue Moon, Song 1]", songs().subList(0, 4).toString());

		tap(main, R.id.byLan_song);
		// A language chosen from the byLan_song menu reloads the list too, leaving three songs.
		tapMenu(3);
		waitSoap();
		assertEquals("[Blue Moon, Song 19, Song 91]", songs().toString());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.btn_maincontrol_song);
		waitSoap();
		ListView list = songlistall.lvSongAllList;
		// Row 95 of the 100 loaded brings the end of the list near the screen; idle() lets that
		// selection lay out before the drag.
		list.setSelection(95);
		idle();
		long t = SystemClock.uptimeMillis();
		// A down at y 200, then moves to y 120 and y 60 with rising event times, is a 140-pixel
		// upward drag that scrolls toward the end and asks for the next page.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 120, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 60, 0));
		waitSoap();
		// Page 2 adds 20 rows to the first 100, so the list holds 120 and its last index, 119, is
		// Song 114.
		assertEquals(2, DBUtil.nPageNo);
		assertEquals(120, songs().size());
		assertEquals("Song 114", songs().get(119));
	}
}
