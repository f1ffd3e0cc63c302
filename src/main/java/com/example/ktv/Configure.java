/*
 * Lets the user drag three seek bars and, when a drag ends, sends one text command for that bar to
 * the handler held by clientsocket. onProgressChanged caches each bar's progress in a field, and
 * onStopTrackingTouch reads that field, so the command carries the last value seen during the
 * drag. Each command is "ctl_", the room name from DBUtil, a code for the bar, then the value.
 */
package com.example.ktv;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belnotix.ktv.R;

import java.util.HashMap;
import java.util.List;

public class Configure extends Fragment implements AdapterView.OnItemSelectedListener,
		SeekBar.OnSeekBarChangeListener {
	public SimpleAdapter roomAdapter;
	public static List<HashMap<String, Object>> listLanguage;
	private SeekBar seekBar01, seekBar02, seekBar03;
	/**
	 * Each level starts at 60 and changes only when its bar reports progress, so a touch that ends
	 * without moving the bar sends 60.
	 */
	private int nProgressSound = 60;
	private int nProgressMicro = 60;
	private int nProgressYinDiao = 60;
	private Message message;

	public static Configure newInstance() {
		Configure fragment = new Configure();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.config, container, false);
		seekBar01 = (SeekBar) v.findViewById(R.id.SeekBar01);
		seekBar01.setOnSeekBarChangeListener(this);
		seekBar02 = (SeekBar) v.findViewById(R.id.SeekBar02);
		seekBar02.setOnSeekBarChangeListener(this);
		seekBar03 = (SeekBar) v.findViewById(R.id.SeekBar03);
		seekBar03.setOnSeekBarChangeListener(this);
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

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// SeekBar02 feeds the yind value and SeekBar03 the micr value, the same pairing
		// onStopTrackingTouch uses; an id that matches no case is ignored.
		switch (seekBar.getId()) {
		case R.id.SeekBar01:
			nProgressSound = progress;
			break;
		case R.id.SeekBar02:
			nProgressYinDiao = progress;
			break;
		case R.id.SeekBar03:
			nProgressMicro = progress;
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Example: with room name R and SeekBar01 left at 45, the command is ctl_R_soun_45. If
		// obtaining or sending the message throws, for instance because the static handler is
		// unset, the error is printed and nothing is retried.
		switch (seekBar.getId()) {
		case R.id.SeekBar01:
			try {
				String strCmd = "ctl_" + DBUtil.strRoomName + "_soun_"
						+ nProgressSound;
				message = clientsocket.childHandler.obtainMessage(0, strCmd);
				clientsocket.childHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.SeekBar02:
			try {
				String strCmd = "ctl_" + DBUtil.strRoomName + "_yind_"
						+ nProgressYinDiao;
				message = clientsocket.childHandler.obtainMessage(0, strCmd);
				clientsocket.childHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.SeekBar03:
			try {
				String strCmd = "ctl_" + DBUtil.strRoomName + "_micr_"
						+ nProgressMicro;
				message = clientsocket.childHandler.obtainMessage(0, strCmd);
				clientsocket.childHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

}
