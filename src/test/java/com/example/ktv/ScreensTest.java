/*
 * Checks the app's resources and screens under Robolectric. Every field of R that the resources
 * resolve must carry the same entry name, and every listed layout must inflate. Screens the app
 * never opens itself are started directly: SearchSongs as an activity, and four fragments added to
 * a bare FragmentActivity. The last test taps the Configure slider after login and waits for the
 * matching level command to show up in stub.received.
 */
package com.example.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.belnotix.ktv.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 资源：R.java 的编号与 apk 一致，各布局能展开；程序里没有入口的界面也能打开。 */
public class ScreensTest extends KtvTestBase {
	@Test
	public void everyResourceInTheApkCarriesRJavasName() throws Exception {
		// A bare FragmentActivity is enough here, since it only supplies the app's Resources for
		// the id-to-name lookup.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		int found = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getFields()) {
				String name;
				try {
					// getInt(null) reads the static id and getResourceEntryName turns it back into
					// a name, so an id that points at a different entry fails the check below.
					name = host.getResources().getResourceEntryName(field.getInt(null));
				} catch (android.content.res.Resources.NotFoundException e) {
					// Ids the resources do not know are skipped and are not counted.
					continue;
				}
				// The nested class name (layout, id, string and so on) is the failure message, so
				// a mismatch says which kind of resource went wrong.
				assertEquals(type.getSimpleName(), field.getName(), name);
				found++;
			}
		}
		// The count is exact, so adding or removing any resource that resolves means this number
		// must change with it.
		assertEquals(323, found);
	}

	@Test
	public void everyLayoutInflates() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Inflating with a parent but attachToRoot false takes the root's layout parameters from
		// the FrameLayout, does not add the view to it, and returns the layout's own root.
		ViewGroup parent = new FrameLayout(host);
		int[] layouts = { R.layout.splash, R.layout.activity_main, R.layout.songselecteditem, R.layout.main_control,
				R.layout.singerarea, R.layout.singerarealist, R.layout.singerlview, R.layout.singerlistitem,
				R.layout.songlistalllv, R.layout.songlistitem, R.layout.songlan, R.layout.songlanlistitem,
				R.layout.pinyin, R.layout.configsoud, R.layout.roomcontrol, R.layout.roomctrlitem,
				R.layout.grid_closedroom, R.layout.griditem_room, R.layout.zishupopmenu, R.layout.menuitem,
				R.layout.topsearchsongs, R.layout.config, R.layout.showrooms, R.layout.roomlistitem,
				R.layout.popularsonglistlv, R.layout.songlistlv };
		for (int layout : layouts) {
			assertNotNull(LayoutInflater.from(host).inflate(layout, parent, false));
		}
	}

	@Test
	public void screensWithNoWayInOpen() {
		DBUtil.getConnection();
		SearchSongs search = start(SearchSongs.class, null);
		assertNotNull(search.findViewById(R.id.lvSearchSongList));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment[] fragments = { Configure.newInstance(), ShowRooms.newInstance(), PopularSongs.newInstance("Top"),
				songlist.newInstance() };
		// All four fragments go into the same android.R.id.content container, so their views sit
		// side by side and the lookups below through the host can find ids from any of them.
		for (Fragment fragment : fragments) {
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			// commit() only schedules the transaction; this call runs it now, so onCreateView has
			// run and getView() is set before the check.
			host.getSupportFragmentManager().executePendingTransactions();
			assertNotNull(fragment.getView());
		}
		// The string passed to PopularSongs.newInstance is expected as the text of bySongLan.
		assertEquals("Top", text(host, R.id.bySongLan));
		assertNotNull((ListView) host.findViewById(R.id.listRooms));
		assertNotNull((ListView) host.findViewById(R.id.lvSongList));
	}

	@Test
	public void configureSliderSendsItsLevelOnRelease() {
		login(GUEST_PSW);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, Configure.newInstance()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The bar must be laid out before its size is read; a width of 0 would put the touch at x
		// = 0.
		idle();
		SeekBar music = (SeekBar) host.findViewById(R.id.SeekBar01);
		// The int width is tripled, then divided as a float: a 401-pixel bar gives 1203 / 4f =
		// 300.75, three quarters across, at half height.
		float x = music.getWidth() * 3 / 4f;
		float y = music.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		music.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at one point, with no move, make a tap that sets progress to the
		// touched position; the release is when the level is expected to be sent.
		music.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Progress must have moved off 60, so the command awaited next carries the level set by
		// this tap.
		assertNotEquals(60, music.getProgress());
		// The command is ctl_V01_soun_ followed by the progress, for example ctl_V01_soun_75.
		waitFor(() -> stub.received.contains("ctl_V01_soun_" + music.getProgress()));
	}
}
