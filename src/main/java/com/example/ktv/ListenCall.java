/*
 * Listens for phone call state changes. When the phone starts ringing, it posts message 2 with the
 * object "phone" to MainActivity's handler; idle and every other state only pass through to the
 * base listener.
 */
package com.example.ktv;

import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ListenCall extends PhoneStateListener {//监听电话打入
	
	@Override
	public void onCallStateChanged(int state, String incomeNumber) {
		switch (state) {
			//来电识别
		case TelephonyManager.CALL_STATE_RINGING:
			Message msg = MainActivity.mHandler.obtainMessage(2, "phone");
			MainActivity.mHandler.sendMessage(msg);
			break;
			//电话挂机
		case TelephonyManager.CALL_STATE_IDLE:
			break;
			//接听电话
		default:
			break;
		}
		super.onCallStateChanged(state, incomeNumber);
	}
}
