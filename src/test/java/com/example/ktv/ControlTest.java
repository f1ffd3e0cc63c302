/*
 * Tests the playback and sound controls in a guest session. Buttons are tapped and the commands
 * the stub server receives are checked in order, and stu and lst pushes from the stub are checked
 * against button images and the ordered count. Several tests clear MainActivity.nTimerFlag before
 * a tap so that the five-second press limit does not refuse it. The last two tests point the
 * client at an address with no stub, and cut the stub's connections to see the receiver threads
 * end.
 */
package com.example.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;


import com.belnotix.ktv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** 底部的播放按钮、控制服务器推来的 stu 和 lst、音效页，以及连不上控制服务器。 */
public class ControlTest extends KtvTestBase {
	/**
	 * Reads which drawable resource a view's background was built from, so images can be compared
	 * by resource id.
	 */
	static int image(MainActivity main, int id) {
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** 按一下发出命令；5 秒内再按只给提示，不再发。 */
	static void pressTwice(MainActivity main, int id, String command) {
		// Cleared so the first tap is sent even if an earlier press left the flag set.
		MainActivity.nTimerFlag = 0;
		tap(main, id);
		waitFor(() -> stub.received.contains(command));
		// The size is taken once the first command has arrived, so the second tap can be shown to
		// add nothing.
		int sent = stub.received.size();
		tap(main, id);
		assertEquals("Sorry, in five seconds, only you can click the button on time", toast());
		assertEquals(sent, stub.received.size());
	}

	@Test
	public void playerButtonsSendOnceInFiveSeconds() {
		MainActivity main = login(GUEST_PSW);
		pressTwice(main, R.id.botton_cut, "ctl_V01_cuta");
		pressTwice(main, R.id.botton_replay, "ctl_V01_repl");
		assertEquals("[ctl_V01_cuta, ctl_V01_repl]", stub.received.toString());
	}

	@Test
	public void pauseAndTrackFollowTheStatusPushes() {
		MainActivity main = login(GUEST_PSW);
		pressTwice(main, R.id.botton_pause, "ctl_V01_paus");
		// waitFor is used because the image change arrives asynchronously after the command is
		// sent.
		waitFor(() -> image(main, R.id.botton_pause) == R.drawable.bottombar_play_up);
		MainActivity.nTimerFlag = 0;
		tap(main, R.id.botton_pause);
		waitFor(() -> image(main, R.id.botton_pause) == R.drawable.bottombar_pause_up);

		pressTwice(main, R.id.botton_change, "ctl_V01_chan");
		waitFor(() -> image(main, R.id.botton_change) == R.drawable.bottombar_assistant_disabled);
		MainActivity.nTimerFlag = 0;
		tap(main, R.id.botton_change);
		waitFor(() -> image(main, R.id.botton_change) == R.drawable.bottombar_accompany_down);

		// A status push for room V02 must not affect this V01 client, so after a pause the pause
		// image is unchanged.
		stub.push("stu_V02_pas");
		pause();
		assertEquals(R.drawable.bottombar_pause_up, image(main, R.id.botton_pause));
	}

	@Test
	public void listPushForThisRoomRefreshesTheCount() {
		MainActivity main = login(GUEST_PSW);
		// Adds song 5 for V01 directly in the stored data, so the count only moves when a push for
		// V01 makes the client reload: it stays 2 after lst_V02 and becomes 3 after lst_V01.
		new DBUtil().ExeInsertClientSongs("5", "V01");
		stub.push("lst_V02");
		pause();
		assertEquals("2", text(main, R.id.tvSelectedNum));
		stub.push("lst_V01");
		waitFor(() -> text(main, R.id.tvSelectedNum).equals("3"));
	}

	@Test
	public void soundPageButtonsMoveCountersAndSend() {
		MainActivity main = login(GUEST_PSW);
		tap(main, R.id.text_Room);
		// Counters start at 20 so the results can be traced: music +1 +1 −1 = 21, mic −1 +1 −1 =
		// 19, echo +1 −1 −1 = 19.
		MainActivity.nSound = 20;
		MainActivity.nMicro = 20;
		MainActivity.nEcho = 20;
		int[] buttons = { R.id.btn_music_inc, R.id.btn_music_inc, R.id.btn_music_des, R.id.btn_mic_des,
				R.id.btn_echo_inc, R.id.btn_echo_des, R.id.btn_echo_des, R.id.btn_mic_inc, R.id.btn_mic_des,
				R.id.btn_yindiao_inc, R.id.btn_yindiao_des, R.id.btn_yindiao_yuan };
		for (int i = 0; i < buttons.length; i++) {
			tap(main, buttons[i]);
			// sent is a fresh copy the lambda can capture. Each tap waits for exactly one more
			// command, which fixes the order checked below.
			int sent = i + 1;
			waitFor(() -> stub.received.size() == sent);
		}
		assertEquals("21", text(main, R.id.edit_music));
		assertEquals("19", text(main, R.id.edit_mic));
		assertEquals("19", text(main, R.id.edit_echo));
		assertEquals("[ctl_V01_soun_inc, ctl_V01_soun_inc, ctl_V01_soun_des, ctl_V01_micr_des, ctl_V01_echo_inc,"
				+ " ctl_V01_echo_des, ctl_V01_echo_des, ctl_V01_micr_inc, ctl_V01_micr_des, ctl_V01_yind_inc,"
				+ " ctl_V01_yind_des, ctl_V01_yind_org]", stub.received.toString());
	}

	@Test
	public void failedConnectionGivesToast() {
		MainActivity main = login(GUEST_PSW);
		// With ktv.server pointing at an address where no stub listens, the new MainActivity fails
		// to connect. The finally block restores the address for the tests that follow.
		System.setProperty("ktv.server", "127.0.0.2");
		try {
			start(MainActivity.class, main.getIntent());
			assertEquals("连接服务器失败", toast());
		} finally {
			System.setProperty("ktv.server", "127.0.0.1");
		}
	}

	@Test
	public void droppedConnectionEndsTheReceiver() throws Exception {
		login(GUEST_PSW);
		List<Thread> receivers = new ArrayList<Thread>();
		// Receiver threads are picked out of all live threads by their clientsocket.RxThread type.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof clientsocket.RxThread && thread.isAlive()) {
				receivers.add(thread);
			}
		}
		assertFalse(receivers.isEmpty());
		// When the stub closes every phone connection, each receiver loop must end on its own.
		stub.dropPhones();
		waitFor(() -> receivers.stream().noneMatch(Thread::isAlive));
	}
}
