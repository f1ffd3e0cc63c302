/*
 * Shared Robolectric base class. One stub server is started per test class, and static client
 * state is reset before each test. Every activity a test starts is tracked so it can be torn down
 * afterwards. Client threads talk to the stub over real sockets, so the helpers pump the main
 * looper in 20 ms steps while polling with real sleeps.
 */
package com.example.ktv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belnotix.ktv.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ktvstub.KtvStub;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 测试的公共部分：替身服务器、静态状态复位、登录、等待后台线程。 */
@RunWith(RobolectricTestRunner.class)
public abstract class KtvTestBase {
	// 种子数据（stubs/ktv.sql）
	static final String GUEST_PSW = "1111";
	static final String ADMIN_PSW = "9999";
	/**
	 * Expected value of DBUtil.strImsiCode after login, also used as the owner key for favourites.
	 */
	static final String PHONE = "02:00:00:00:00:00";

	/**
	 * Shared by all tests in a class; its state and received commands are cleared before each
	 * test.
	 */
	static KtvStub stub;
	/**
	 * Every activity created through start is kept here so closeActivities can destroy it.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void startStub() throws Exception {
		stub = KtvStub.start();
	}

	@Before
	public void resetState() throws Exception {
		// Statics on MainActivity, clientsocket and DBUtil outlive any activity, so they are put
		// back here or one test's session would leak into the next. Setting childHandler to null
		// is also what makes login's wait meaningful.
		stub.reset();
		stub.received.clear();
		MainActivity.listFragments.clear();
		MainActivity.nTimerFlag = 0;
		MainActivity.nTimer = 0;
		MainActivity.nIsClicking = 0;
		clientsocket.childHandler = null;
		DBUtil.nIsAdmin = 0;
		DBUtil.nIsSoaping = 0;
		DBUtil.nIsRoomVisible = 0;
		DBUtil.strRoomName = "";
		DBUtil.strSongCount = "";
		DBUtil.listMyFavouriteId.clear();
		DBUtil.listClientSongs = new ArrayList<java.util.HashMap<String, Object>>();
	}

	@After
	public void closeActivities() {
		for (ActivityController<?> controller : controllers) {
			// Activities the test already destroyed, for example through recreate, are skipped.
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		// Waiting until the stub sees no phones ensures this test's socket is closed before the
		// next login expects exactly one.
		waitFor(() -> stub.phoneCount() == 0);
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, so it is on screen when
		// returned.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** 在 Splash 上按密码再按 OK；登录成功则打开 MainActivity 并等连上控制服务器。 */
	MainActivity login(String psw) {
		Splash splash = start(Splash.class, null);
		for (char c : psw.toCharArray()) {
			// Digit c maps to the button id btn_c, so "1111" taps btn_1 four times.
			tap(splash, splash.getResources().getIdentifier("btn_" + c, "id", splash.getPackageName()));
		}
		tap(splash, R.id.btn_OK);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("MainActivity opened", next);
		MainActivity main = start(MainActivity.class, next);
		// A non-null childHandler together with exactly one stub connection means the client's
		// socket side is up.
		waitFor(() -> clientsocket.childHandler != null && stub.phoneCount() == 1);
		return main;
	}

	static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("tapped", view.performClick());
		idle();
	}

	/** 点列表的第 position 行（已在屏幕上）。 */
	static View tapRow(AbsListView list, int position) {
		idle();
		// getChildAt counts from the first visible row, so position is made relative; a row that
		// is off screen gives null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
		return row;
	}

	/** 跑主线程的消息，时钟走 20 毫秒，好让布局和动画跟上。 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** 一边跑主线程消息，一边等后台线程，直到条件成立（最多 10 秒）。 */
	static void waitFor(BooleanSupplier condition) {
		// The limit is in real time rather than looper time because the condition depends on other
		// threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				// One more idle runs any UI work posted just as the condition became true, before
				// the caller asserts.
				idle();
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	/** 给后台线程一点时间（等一件不该发生的事）。 */
	static void pause() {
		// Used to check that something does not happen: 300 ms is left for an unwanted result to
		// arrive before the caller looks.
		sleep(300);
		idle();
	}

	/** 等 DBUtil 的分页查询做完（nIsSoaping 回到 0）。 */
	static void waitSoap() {
		waitFor(() -> DBUtil.nIsSoaping == 0);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
