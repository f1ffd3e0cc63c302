/*
 * Builds one shared notification whose tap reopens MainActivity, and posts it on demand through
 * the static add method. onStart fills the static notification and the NotificationManager, so add
 * can only run once the service has started, because manager is assigned there. notice_flag
 * records that the notification with id 0 was shown, and a later onCreate cancels that
 * notification and clears the flag.
 */
package com.example.ktv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belnotix.ktv.R;

public class NoticeService extends Service {
	
	public static Notification notification = new Notification();
	public static NotificationManager manager;
	public static int notice_flag=0;
	
	
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		if(notice_flag != 0){
			notice_flag = 0;
			manager.cancel(0);
		}
	}
	@Override
	public void onStart(Intent intent,int startId){
		super.onStart(intent, startId);
		
		notification.icon = R.drawable.microphone;
		notification.tickerText = "山歌KTV安卓版";
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = -1;

		
		Intent notificationintent = new Intent();
		notificationintent.setClassName(getPackageName(), "com.example.ktv.MainActivity");
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0, notificationintent, 0);
		manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notification.setLatestEventInfo(this, "KTV", "山歌KTV安卓版", pendingintent);
		
		
	}
	
	public static void add(){
		notice_flag = 1;
		manager.notify(0, notification);
		
	}
	

}
