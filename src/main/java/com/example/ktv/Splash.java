/*
 * Shows a numeric keypad that builds a password string. On OK it asks DBUtil which room that
 * password belongs to. It then opens MainActivity as administrator, shows a wrong-password toast,
 * or loads the room's songs and this device's favourites into DBUtil's static fields before
 * opening MainActivity as a room client. The database connection opens in onCreate before any
 * button can be pressed. Every later query goes through the dbUtil instance and the shared DBUtil
 * statics that MainActivity reads after the switch.
 */
package com.example.ktv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotix.ktv.R;

import java.util.HashMap;
import java.util.List;

public class Splash extends Activity{
	  private Context ctx;
	  private final int SPLASH_DISPLAY_LENGTH = 2000;
	  
	  private Button btn_0,btn_1,btn_2,btn_3,btn_4,btn_5,btn_6,btn_7,btn_8,btn_9;
	  private ImageButton btn_Del;
	  private Button btnOk;
	  private TextView txvPsw;
	  
	  /**
	   * Digits typed so far. Only the keypad listeners change it, and OK sends it unchanged to
	   * GetRoomName.
	   */
	  private String strPsw = "";
	  public DBUtil dbUtil;
	  /**
	   * Rows returned for the entered password; being static, other classes can still reach it
	   * through Splash after this activity finishes.
	   */
	  public static List<HashMap<String, Object>> listRoomName;
 
	  @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE); // 将标题栏隐藏
	        setContentView(R.layout.splash);
	        // Allows network access on the main thread, because the DBUtil connection and queries
	        // run directly in onCreate and in the OK listener, which the default policy would
	        // reject.
	        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	        ctx = this;
	        
	        btnOk = (Button)findViewById(R.id.btn_OK);
	        btn_Del = (ImageButton)findViewById(R.id.btn_Del);
	        txvPsw = (TextView)findViewById(R.id.txv_Psw);
	        
	        dbUtil = new DBUtil();
			// The connection is opened before any listener is attached, so the first OK press can
			// query at once.
			DBUtil.getConnection();
			
			btn_Del.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// The guard makes Delete do nothing on an empty entry; without it substring(0,
					// -1) would throw.
					if(strPsw.length()>=1)
					{
						strPsw = strPsw.substring(0, strPsw.length()-1);
						txvPsw.setText(strPsw);
					}
				}
			});
			
			btn_0 = (Button)findViewById(R.id.btn_0);
			btn_0.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// Each digit key appends its own label text, so the layout's button texts
					// decide what is typed; pressing 4 then 2 gives "42".
					strPsw += btn_0.getText().toString();
					txvPsw.setText(strPsw);
				}
			});
			
			btn_1 = (Button)findViewById(R.id.btn_1);
			btn_1.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					strPsw += btn_1.getText().toString();
					txvPsw.setText(strPsw);
				}
			});
			
			btn_2 = (Button)findViewById(R.id.btn_2);
			btn_2.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					strPsw += btn_2.getText().toString();
					txvPsw.setText(strPsw);
				}
			});
			
			btn_3 = (Button)findViewById(R.id.btn_3);
			btn_3.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					strPsw += btn_3.getText().toString();
					txvPsw.setText(strPsw);
				}
			});
			
			btn_4 = (Button)findViewById(R.id.btn_4);
			btn_4.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					strPsw += btn_4.getText().toString();
					txvPsw.setText(strPsw);
				}
			});
			
			btn_5 = (Button)findViewById(R.id.btn_5);
			btn_5.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					strPsw += btn_5.getText().toString();
					txvPsw.setText(strPsw);
				}
			});
			
			btn_6 = (Button)findViewById(R.id.btn_6);
			btn_6.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					strPsw += btn_6.getText().toString();
					txvPsw.setText(strPsw);
				}
			});
			
			btn_7 = (Button)findViewById(R.id.btn_7);
			btn_7.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					strPsw += btn_7.getText().toString();
					txvPsw.setText(strPsw);
				}
			});
			
			btn_8 = (Button)findViewById(R.id.btn_8);
			btn_8.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					strPsw += btn_8.getText().toString();
					txvPsw.setText(strPsw);
				}
			});
			
			btn_9 = (Button)findViewById(R.id.btn_9);
			btn_9.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					strPsw += btn_9.getText().toString();
					txvPsw.setText(strPsw);
				}
			});
	        
	        btnOk.setOnClickListener(new OnClickListener(){
	        	public void onClick(View v) {
	        		try {
	        			// The Wi-Fi MAC address is the per-device key for favourites; a null
	        			// result becomes "0" so the favourites query always gets a value.
	        			DBUtil.strImsiCode = getLocalMacAddress();
	        			if(DBUtil.strImsiCode == null)
	        				DBUtil.strImsiCode = "0";
	        			
	        			listRoomName = dbUtil.GetRoomName(strPsw);
	        			// Only the first row is used. An empty result makes get(0) throw, which
	        			// lands in the catch below. Upper-casing matches the upper-cased names
	        			// that clientsocket's reader compares against.
	        			DBUtil.strRoomName = listRoomName.get(0).get("roomname").toString().toUpperCase();
	        			
		        		// The returned room name doubles as a status: "1" means administrator, "0"
		        		// means no match, and anything else is the client's own room.
		        		if(DBUtil.strRoomName.equals("1"))
		        		{
		        			DBUtil.nIsAdmin = 1;
		        			Intent mainIntent = new Intent(Splash.this,MainActivity.class);
		    				Splash.this.startActivity(mainIntent);
		    				Splash.this.finish();
		        		}
		        		else if(DBUtil.strRoomName.equals("0")) {
		        			Toast toast = Toast.makeText(ctx, "password is not correct, pls try again", Toast.LENGTH_SHORT);
		        			toast.show();
		        		}
		        		else
		        		{
		        			// Client path: the song list and favourites are loaded before
		        			// MainActivity starts, so it finds them already in DBUtil.
		        			DBUtil.nIsAdmin = 0;
		        			
		        			DBUtil.listClientSongs = dbUtil.GetClientSongs(DBUtil.strRoomName);
		        			DBUtil.listMyFavouriteSongs = dbUtil.GetMyFavouriteListSong(DBUtil.strImsiCode);
		        			
		        			// Collects just the song ids into listMyFavouriteId, so favourite
		        			// checks need not walk the full rows.
		        			for (int i = 0; i < DBUtil.listMyFavouriteSongs.size(); i++) {
		        				String strSongId = DBUtil.listMyFavouriteSongs.get(i).get("songid").toString();
				        		DBUtil.listMyFavouriteId.add(strSongId);
		        			}
		        			
		        			int nSize = DBUtil.listClientSongs.size();
		        			// The count is kept as text; 250 songs gives "250".
		        			DBUtil.strSongCount = String.valueOf(nSize);
		        			
		        			Intent mainIntent = new Intent(Splash.this,MainActivity.class);
		    				Splash.this.startActivity(mainIntent);
		    				Splash.this.finish();
		        		}
	        		}
	        		catch (Exception e) {
	        			// Any failure in the chain, network or missing data, ends here and leaves
	        			// the user on the keypad to try again.
	        			e.printStackTrace();
	        			Toast.makeText(ctx, "连接服务器失败", Toast.LENGTH_SHORT).show();
					}
	        		
	        		
	        	}
	        });
	}

	/**
	 * Returns the phone number that SIMCardInfo reports for this device.
	 */
	public String GetTelCardNumber() {
		SIMCardInfo siminfo=new SIMCardInfo(this);
		return siminfo.getNativePhoneNumber();//手机卡号码
	}
	
	/**
	 * Returns the MAC of the current Wi-Fi connection as WifiInfo reports it; the OK listener
	 * replaces a null result.
	 */
	public String getLocalMacAddress() {
	    WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifi.getConnectionInfo();
	    return info.getMacAddress();
	}
 
}
