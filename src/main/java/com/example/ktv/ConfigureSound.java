/*
 * Shows the sound, microphone and echo levels kept in static fields of MainActivity, and turns
 * each button press into one text command for the handler held by clientsocket. Each command is
 * "ctl_", the room name, a four-letter target, then inc, des or org. The level buttons act only
 * when DBUtil.nIsAdmin is 0. When it is 1, a room control button is wired instead, and it opens a
 * RoomControl page in the pager. The labels are filled from MainActivity's counters when the view
 * is created, and each music, mic or echo press updates both the counter and its label.
 */
package com.example.ktv;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotix.ktv.R;

import java.util.HashMap;
import java.util.List;

public class ConfigureSound extends Fragment implements AdapterView.OnItemSelectedListener {
	public SimpleAdapter roomAdapter;
	public static List<HashMap<String, Object>> listLanguage;
	private Button btn_music_inc, btn_music_des;
	private Button btn_mic_inc, btn_mic_des;
	private Button btn_yindiao_inc, btn_yindiao_des, btn_yindiao_yuan;
	private Button btn_echo_inc, btn_echo_des;
	public TextView txvSound, txvMicro, txvEcho;
	private Button btn_roomctl;
	private static Context ctx;
	private Message message;

	public static ConfigureSound newInstance() {
		ConfigureSound fragment = new ConfigureSound();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.configsoud, container, false);
		txvSound = (TextView) v.findViewById(R.id.edit_music);
		txvMicro = (TextView) v.findViewById(R.id.edit_mic);
		txvEcho = (TextView) v.findViewById(R.id.edit_echo);
		// The labels read the static counters, so a level changed here still shows when the view
		// is created again.
		txvSound.setText(String.valueOf(MainActivity.nSound));
		txvMicro.setText(String.valueOf(MainActivity.nMicro));
		txvEcho.setText(String.valueOf(MainActivity.nEcho));
		btn_music_inc = (Button) v.findViewById(R.id.btn_music_inc);
		btn_music_inc.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any value other than 0, including 1, makes this button do nothing.
				if (DBUtil.nIsAdmin == 0) {
					try {
						// The counter and label change only after the send, so if sending throws,
						// they stay as they were. There is no bound in either direction.
						String strCmd = "ctl_" + DBUtil.strRoomName
								+ "_soun_inc";
						message = clientsocket.childHandler.obtainMessage(0,
								strCmd);
						clientsocket.childHandler.sendMessage(message);
						MainActivity.nSound++;
						txvSound.setText(String.valueOf(MainActivity.nSound));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		btn_music_des = (Button) v.findViewById(R.id.btn_music_des);
		btn_music_des.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (DBUtil.nIsAdmin == 0) {
					try {
						String strCmd = "ctl_" + DBUtil.strRoomName
								+ "_soun_des";
						message = clientsocket.childHandler.obtainMessage(0,
								strCmd);
						clientsocket.childHandler.sendMessage(message);
						// Mirrors the increase handler: a level shown as 3 reads 2 after a press
						// whose send did not throw.
						MainActivity.nSound--;
						txvSound.setText(String.valueOf(MainActivity.nSound));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The yind buttons only send a command. No counter or label tracks them, so this screen
		// shows no value for yind.
		btn_yindiao_inc = (Button) v.findViewById(R.id.btn_yindiao_inc);
		btn_yindiao_inc.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (DBUtil.nIsAdmin == 0) {
					try {
						String strCmd = "ctl_" + DBUtil.strRoomName
								+ "_yind_inc";
						message = clientsocket.childHandler.obtainMessage(0,
								strCmd);
						clientsocket.childHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		btn_yindiao_des = (Button) v.findViewById(R.id.btn_yindiao_des);
		btn_yindiao_des.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (DBUtil.nIsAdmin == 0) {
					try {
						String strCmd = "ctl_" + DBUtil.strRoomName
								+ "_yind_des";
						message = clientsocket.childHandler.obtainMessage(0,
								strCmd);
						clientsocket.childHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Sends the org action rather than a step up or down, and also leaves every counter
		// unchanged.
		btn_yindiao_yuan = (Button) v.findViewById(R.id.btn_yindiao_yuan);
		btn_yindiao_yuan.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (DBUtil.nIsAdmin == 0) {
					try {
						String strCmd = "ctl_" + DBUtil.strRoomName
								+ "_yind_org";
						message = clientsocket.childHandler.obtainMessage(0,
								strCmd);
						clientsocket.childHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The mic and echo pairs below follow the music pair: send first, then change the
		// MainActivity counter, then refresh its label.
		btn_mic_inc = (Button) v.findViewById(R.id.btn_mic_inc);
		btn_mic_inc.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (DBUtil.nIsAdmin == 0) {
					try {
						String strCmd = "ctl_" + DBUtil.strRoomName
								+ "_micr_inc";
						message = clientsocket.childHandler.obtainMessage(0,
								strCmd);
						clientsocket.childHandler.sendMessage(message);
						MainActivity.nMicro++;
						txvMicro.setText(String.valueOf(MainActivity.nMicro));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		btn_mic_des = (Button) v.findViewById(R.id.btn_mic_des);
		btn_mic_des.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (DBUtil.nIsAdmin == 0) {
					try {
						String strCmd = "ctl_" + DBUtil.strRoomName
								+ "_micr_des";
						message = clientsocket.childHandler.obtainMessage(0,
								strCmd);
						clientsocket.childHandler.sendMessage(message);
						MainActivity.nMicro--;
						txvMicro.setText(String.valueOf(MainActivity.nMicro));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		btn_echo_inc = (Button) v.findViewById(R.id.btn_echo_inc);
		btn_echo_inc.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (DBUtil.nIsAdmin == 0) {
					try {
						String strCmd = "ctl_" + DBUtil.strRoomName
								+ "_echo_inc";
						message = clientsocket.childHandler.obtainMessage(0,
								strCmd);
						clientsocket.childHandler.sendMessage(message);
						MainActivity.nEcho++;
						txvEcho.setText(String.valueOf(MainActivity.nEcho));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		btn_echo_des = (Button) v.findViewById(R.id.btn_echo_des);
		btn_echo_des.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (DBUtil.nIsAdmin == 0) {
					try {
						String strCmd = "ctl_" + DBUtil.strRoomName
								+ "_echo_des";
						message = clientsocket.childHandler.obtainMessage(0,
								strCmd);
						clientsocket.childHandler.sendMessage(message);
						MainActivity.nEcho--;
						txvEcho.setText(String.valueOf(MainActivity.nEcho));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The listener is set only for admins. For any other value the button keeps the layout's
		// text and gets no click handler here.
		if (DBUtil.nIsAdmin == 1) {
			btn_roomctl = (Button) v.findViewById(R.id.btn_roomctl);
			btn_roomctl.setText("Room Control");
			btn_roomctl.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DBUtil dbUtil = new DBUtil();
					RoomControl fg_RoomContrl = RoomControl.newInstance();

					// add appends the page to the end of the list, while the pager moves to the
					// current index plus one. These agree only when the current page is the last
					// one in the list.
					MainActivity.listFragments.add(fg_RoomContrl);
					// 获取房间状态
					dbUtil.GetRooms_Status();
					DBUtil.nIsRoomVisible = 1;
					
					int nIndex = MainActivity.mPager.getCurrentItem();
					MainActivity.mPager.setCurrentItem(nIndex + 1);
				}
			});
		}
		// The host activity is stored in a static field each time the view is created, so the
		// field refers to the most recent host.
		ctx = this.getActivity();
		return v;

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Toast.makeText(getActivity(), "hhhh", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
