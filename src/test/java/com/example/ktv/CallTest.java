/*
 * Simulates an incoming call after guest login. The test takes the NoticeService intent that
 * MainActivity started and runs that service by hand. It then sets the phone state to ringing and
 * checks two things: MainActivity is finishing, and notification 0 opens MainActivity again.
 */
package com.example.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 来电：发出通知并关闭界面，点通知回到 MainActivity。 */
public class CallTest extends KtvTestBase {
	@Test
	public void ringingPostsNotificationAndCloses() {
		MainActivity main = login(GUEST_PSW);
		// Robolectric only records the started service, so the test reads that intent to build the
		// service with it.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NoticeService.class.getName(), service.getComponent().getClassName());
		// 宿主启动服务
		Robolectric.buildService(NoticeService.class, service).create().startCommand(0, 1);

		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		// idle lets the work triggered by the ringing state run before the checks.
		idle();
		assertTrue(main.isFinishing());
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		// The intent saved inside the PendingIntent is resolved through the package manager, so
		// the check follows the activity it actually targets.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(),
				main.getPackageManager().resolveActivity(open, 0).activityInfo.name);
	}
}
