/*
 * Adapts a list of GridInfo entries to griditem_room cells, each showing the entry's name. The
 * list is supplied later through setList. The click wiring reads two RoomControl statics, so
 * RoomControl must have set strClickedRoomId and created dialog_closedroom before any cell can be
 * tapped.
 */
package com.example.ktv;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotix.ktv.R;

import java.util.List;

/**
 * 空房间表格：点一间房，把 RoomControl.strClickedRoomId 的客人换到这间房（exc_源房间_目的房间）。
 */
public class GridAdapter extends BaseAdapter {
	private Context context;
	private List<GridInfo> list;

	public GridAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the whole list and redraws the grid. getCount reads list directly, so this must be
	 * called before the adapter is attached to a grid.
	 */
	public void setList(List<GridInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public GridInfo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled cell keeps the listener from its previous position, so a new listener is set on
	 * every call to capture this position's info.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.griditem_room, null);
		}
		final GridInfo info = getItem(position);
		TextView txvName = (TextView) convertView.findViewById(R.id.ItemText);
		txvName.setText(info.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With strClickedRoomId "1" and a room id of 4, this builds "exc_1_4", which is
				// the command RoomControlTest waits for.
				String strCmd = "exc_" + RoomControl.strClickedRoomId + "_" + info.getRoomId();
				Message msg = clientsocket.childHandler.obtainMessage(0, strCmd);
				clientsocket.childHandler.sendMessage(msg);
				RoomControl.dialog_closedroom.dismiss();
			}
		});
		return convertView;
	}
}
