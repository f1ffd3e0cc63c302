/*
 * Tests admin room control against the stub's four rooms, V01 to V04, of which V01 and V02 start
 * open. roomControl logs in as admin, opens the room page and waits until RoomControl.listAllRooms
 * has loaded. statuses flattens that list into name=status pairs so a whole change of state can be
 * compared as one string. Dialogs are answered through the latest AlertDialog, and pushes are
 * checked by waiting for the list to be rebuilt.
 */
package com.example.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.belnotix.ktv.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 管理员的房间控制：开关房间、换房，以及 opn、cls、exc、els 推送。 */
public class RoomControlTest extends KtvTestBase {
	MainActivity roomControl() {
		MainActivity main = login(ADMIN_PSW);
		tap(main, R.id.botton_sound);
		// Only an admin session shows the Room Control button on the sound page.
		assertEquals("Room Control", text(main, R.id.btn_roomctl));
		tap(main, R.id.btn_roomctl);
		waitFor(() -> RoomControl.listAllRooms.size() == 4);
		return main;
	}

	static String statuses() {
		StringBuilder sb = new StringBuilder();
		for (HashMap<String, Object> room : RoomControl.listAllRooms) {
			sb.append(room.get("realname")).append('=').append(room.get("status")).append(' ');
		}
		// For example "V01=1 V02=1 V03=0 V04=0", where 1 marks an open room.
		return sb.toString().trim();
	}

	static View row(int position) {
		// Rows are read by child index, which assumes all four are on screen starting from row 0.
		return RoomControl.lvRoomList.getChildAt(position);
	}

	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void roomsAreListedWithStatusAndTimes() {
		roomControl();
		assertEquals("V01=1 V02=1 V03=0 V04=0", statuses());
		assertEquals("95 M", text(row(0), R.id.txvItemUsedTime));
		assertEquals("--:--", text(row(2), R.id.txvItemOpenTime));
		// The switch is checked for closed rooms and unchecked for open ones, the reverse of
		// status.
		assertFalse(((Switch) row(0).findViewById(R.id.switch1)).isChecked());
		assertTrue(((Switch) row(2).findViewById(R.id.switch1)).isChecked());
	}

	@Test
	public void switchWithYesClosesTheRoom() {
		roomControl();
		// Clicking the switch asks for confirmation; Yes sends cls_1 for room id 1, and the
		// reloaded list shows V01 closed.
		row(0).findViewById(R.id.switch1).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> stub.received.contains("cls_1"));
		waitFor(() -> statuses().equals("V01=0 V02=1 V03=0 V04=0"));
	}

	@Test
	public void switchWithNoIsRestoredAndSendsNothing() {
		roomControl();
		Switch open = (Switch) row(1).findViewById(R.id.switch1);
		open.performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		// No must return each switch to its previous state, and a pause then confirms nothing was
		// sent.
		assertFalse(open.isChecked());
		Switch closed = (Switch) row(3).findViewById(R.id.switch1);
		closed.performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(closed.isChecked());
		pause();
		assertTrue(stub.received.isEmpty());
	}

	@Test
	public void pushesReloadTheRooms() {
		roomControl();
		for (String push : new String[] { "opn_3", "cls_3", "exc_3_4" }) {
			// Each push must make RoomControl fetch the rooms again, which the test detects by a
			// new map instance in the first row.
			HashMap<String, Object> before = RoomControl.listAllRooms.get(0);
			stub.push(push);
			waitFor(() -> RoomControl.listAllRooms.size() == 4 && RoomControl.listAllRooms.get(0) != before);
			assertNotSame(before, RoomControl.listAllRooms.get(0));
		}
		idle();
		TextView usedTime = (TextView) row(0).findViewById(R.id.txvItemUsedTime);
		// Blanked so that the els push can be seen refreshing the used time back to 95 M.
		usedTime.setText("");
		stub.push("els");
		waitFor(() -> usedTime.getText().toString().equals("95 M"));
	}

	@Test
	public void longPressOnOpenRoomMovesItToAPickedClosedRoom() {
		roomControl();
		// A long press on closed room V03 offers nothing. On open V01 it lists the two closed
		// rooms in the grid, and tapping V04 sends exc_1_4, closes the dialog, and leaves V01
		// closed and V04 open.
		RoomControl.lvRoomList.getOnItemLongClickListener().onItemLongClick(RoomControl.lvRoomList, row(2), 2, 2);
		assertEquals(0, RoomControl.listClosedRooms.size());
		RoomControl.lvRoomList.getOnItemLongClickListener().onItemLongClick(RoomControl.lvRoomList, row(0), 0, 0);
		idle();
		assertEquals(2, RoomControl.gridview_ClosedRoom.getCount());
		assertEquals("V03", RoomControl.listClosedRooms.get(0).getName());
		assertEquals("V04", text(RoomControl.gridview_ClosedRoom.getChildAt(1), R.id.ItemText));
		RoomControl.gridview_ClosedRoom.getChildAt(1).performClick();
		assertFalse(RoomControl.dialog_closedroom.isShowing());
		waitFor(() -> stub.received.contains("exc_1_4"));
		waitFor(() -> statuses().equals("V01=0 V02=1 V03=0 V04=1"));
	}

	@Test
	public void roomStatusIsFetchedOffTheMainThread() {
		MainActivity main = login(ADMIN_PSW);
		List<Thread> callers = new CopyOnWriteArrayList<Thread>();
		// Replaces DBUtil.Soap with a subclass that records which thread requests GetRooms_Status
		// while still calling the real service. This lets the test show the call did not run on
		// the main looper thread.
		DBUtil.Soap = new HttpConnSoap() {
			@Override
			public InputStream GetWebService(String methodName, ArrayList<String> paramNames, ArrayList<String> paramValues) {
				if (methodName.equals("GetRooms_Status")) {
					callers.add(Thread.currentThread());
				}
				return super.GetWebService(methodName, paramNames, paramValues);
			}
		};
		tap(main, R.id.botton_sound);
		tap(main, R.id.btn_roomctl);
		waitFor(() -> RoomControl.listAllRooms.size() == 4);
		assertEquals(1, callers.size());
		assertNotSame(Looper.getMainLooper().getThread(), callers.get(0));
	}
}
