/*
 * Tests back navigation in MainActivity. Most tests start from the singer-area page reached from
 * home, then check the pager index, the title text and the back button after each step. They cover
 * the back key and the on-screen btn_Invert separately, the ordered-songs panel collapsing before
 * any page change, and a recreated activity restarting at home.
 */
package com.example.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.belnotix.ktv.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** 返回键和返回按钮：退一页，标题去掉最后一段；首页按返回键结束程序。 */
public class BackTest extends KtvTestBase {
	/**
	 * Sends a down and an up event as a real key press would, then runs the work they posted.
	 */
	static void backKey(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Logs in as guest, opens singers, taps the first area and waits through
	 * SongListTest.waitSingers, so the pager must be on page 2 before the test begins.
	 */
	MainActivity singerArea() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.btn_maincontrol_singer);
		tapRow((ListView) main.findViewById(R.id.lvSingerArea), 0);
		SongListTest.waitSingers(100);
		assertEquals(2, MainActivity.mPager.getCurrentItem());
		return main;
	}

	@Test
	public void backKeyGoesBackAPageAndEndsOnHome() {
		MainActivity main = singerArea();
		backKey(main);
		assertEquals(1, MainActivity.mPager.getCurrentItem());
		assertEquals("Singers", MainActivity.txv_Title.getText().toString());
		backKey(main);
		assertEquals(0, MainActivity.mPager.getCurrentItem());
		assertEquals("", MainActivity.txv_Title.getText().toString());
		assertEquals(View.INVISIBLE, MainActivity.btn_Invert.getVisibility());
		// Reaching home leaves the activity running; only the third back press ends the process.
		assertFalse(main.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		backKey(main);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backKeyCollapsesTheOrderedSongsFirst() {
		MainActivity main = singerArea();
		// With the ordered-songs panel open, back only collapses the footbar to a height of 44 and
		// leaves the pager on page 2.
		tap(main, R.id.tvSelectedNum);
		backKey(main);
		assertEquals(44, MainActivity.footbar_layout_ly.getLayoutParams().height);
		assertEquals(2, MainActivity.mPager.getCurrentItem());
	}

	@Test
	public void backButtonTrimsTheBreadcrumb() {
		MainActivity main = singerArea();
		tap(main, R.id.btn_Invert);
		assertEquals(1, MainActivity.mPager.getCurrentItem());
		assertEquals("Singers", MainActivity.txv_Title.getText().toString());
		tap(main, R.id.btn_Invert);
		assertEquals(0, MainActivity.mPager.getCurrentItem());
		assertEquals(View.INVISIBLE, MainActivity.btn_Invert.getVisibility());
	}

	@Test
	public void recreatedActivityStartsAgainFromHome() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.botton_sound);
		main.recreate();
		idle();
		// ctx is read again because after recreate it refers to the new instance. listFragments
		// must then hold only the home fragment, and the singer page must still open from it.
		MainActivity again = (MainActivity) MainActivity.ctx;
		assertEquals(1, MainActivity.listFragments.size());
		assertEquals(0, MainActivity.mPager.getCurrentItem());
		tap(again, R.id.btn_maincontrol_singer);
		assertNotNull(again.findViewById(R.id.lvSingerArea));
	}
}
