/*
 * Drives the top search bar after a guest login. The first tap on button_search shows edit_Search,
 * and a second tap or Enter sends the typed text. The song list that comes back is checked by name
 * through SongListTest.songs().
 */
package com.example.ktv;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import com.belnotix.ktv.R;

import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** 顶部搜索：第一次按出搜索框，再按或回车按歌名和歌手名搜索。 */
public class SearchTest extends KtvTestBase {
	@Test
	public void secondPressSearchesSongAndSingerNames() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.button_search);
		assertEquals(View.VISIBLE, MainActivity.edit_Search.getVisibility());
		MainActivity.edit_Search.setText("moon");
		tap(main, R.id.button_search);
		waitSoap();
		// "moon" must match Blue Moon although the case differs, and the pager must move to page 1
		// to show the results.
		assertEquals("[Blue Moon]", SongListTest.songs().toString());
		assertEquals(1, MainActivity.mPager.getCurrentItem());

		// Mixed case on purpose: the singer search must ignore case and still find both of that
		// singer's songs.
		MainActivity.edit_Search.setText("WANG fang");
		tap(main, R.id.button_search);
		waitSoap();
		assertEquals("[Peng You, Tian Mi Mi]", SongListTest.songs().toString());
	}

	/** 在手机上打字时输入法是活动的；Robolectric 的输入法总说不活动。 */
	@Implements(InputMethodManager.class)
	public static class ActiveInputMethod extends ShadowInputMethodManager {
		@Implementation
		protected boolean isActive() {
			return true;
		}
	}

	@Test
	@Config(shadows = ActiveInputMethod.class)
	public void enterSearches() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.button_search);
		MainActivity.edit_Search.setText("hai kuo");
		MainActivity.edit_Search.requestFocus();
		// Only a key-down is sent, so the search must start on ACTION_DOWN of Enter; the tap
		// before it only showed the box.
		MainActivity.edit_Search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitSoap();
		assertEquals("[Hai Kuo Tian Kong]", SongListTest.songs().toString());
	}
}
