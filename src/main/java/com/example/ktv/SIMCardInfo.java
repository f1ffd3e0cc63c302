/*
 * Wraps the TelephonyManager got from the given context and returns the device's line-1 phone
 * number or subscriber ID (IMSI); getImsi also keeps the last value read in a field.
 */
package com.example.ktv;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfo {
	private TelephonyManager telephonyManager;
    private String IMSI;
    
	 public SIMCardInfo(Context context) {
	  
	  telephonyManager = (TelephonyManager) context
	    .getSystemService(Context.TELEPHONY_SERVICE);
	 }
	 
	 /*** 获取手机号 */
	 public String getNativePhoneNumber() {
	  return telephonyManager.getLine1Number();
	 }
	
	 /*** 获取IMSI */
	 public String getImsi() {
	  IMSI = telephonyManager.getSubscriberId();
	  return IMSI;
	 }
   
}
