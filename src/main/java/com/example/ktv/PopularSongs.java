/*
 * Lists songs from the static listpopularsongs through a songlistall.AdapterSongList and, when a
 * song is tapped, queues it for the current room. newInstance stores the title in a static field,
 * so the latest call decides the title that the next onActivityCreated shows. A tap reads the
 * room's queued count through DBUtil and inserts the song when fewer than 81 are queued,
 * recoloring that row. It then sends "lst_" plus the room name to the clientsocket handler and
 * shows the count in MainActivity.tvSelectedNum. Taps do all of this only when DBUtil.nIsAdmin is
 * 0.
 */
package com.example.ktv;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belnotix.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopularSongs extends Fragment {

	public SimpleAdapter popularSongAdapter;
	/**
	 * Static so it can be reached without an instance; each onActivityCreated replaces it with an
	 * adapter over the current list.
	 */
	public static songlistall.AdapterSongList adapterPopularSong = null;
	public LinearLayout Linear_Space;
	public static List<HashMap<String, Object>> listpopularsongs;
	private DBUtil dbUtil;
	public ListView lvPopularSongList;
	private static String strTitle = "";
	private popmenu_singerarea popMenu;
	public static TextView tvAlpha;

	public static PopularSongs newInstance(String title) {
		// The list is replaced, not cleared, so an adapter built earlier on the old list keeps
		// showing the old rows.
		listpopularsongs = new ArrayList<HashMap<String, Object>>();
		PopularSongs fragment = new PopularSongs();
		strTitle = title;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.popularsonglistlv, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		lvPopularSongList = (ListView) getActivity().findViewById(
				R.id.lvPopularSongsList); //获得控件
		tvAlpha = (TextView) getActivity().findViewById(R.id.bySongLan);
		tvAlpha.setText(strTitle);

		adapterPopularSong = new songlistall.AdapterSongList(getActivity(),
				listpopularsongs);
		lvPopularSongList.setAdapter(adapterPopularSong);
		lvPopularSongList.setOnItemClickListener(new ItemClickListener());

		Linear_Space = (LinearLayout) getActivity().findViewById(
				R.id.Linear_Space);
		// The spacer fills the width and takes MainActivity.nHeightRelFoot as its height, read
		// once here, so a later change to that value does not resize it.
		Linear_Space.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, MainActivity.nHeightRelFoot));
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// The row map comes from the list at the tapped position; its "songid" entry is cast
			// to String, and a missing key gives null.
			HashMap<String, Object> hashMap = (HashMap<String, Object>) lvPopularSongList
					.getItemAtPosition(arg2);
			String strSongId = (String) hashMap.get("songid");
			int nSongCount = 0;
			// Any other value makes a tap do nothing at all.
			if (DBUtil.nIsAdmin == 0) { // 点歌者才有此功能
				try {
					dbUtil = new DBUtil();
					// Uses the "songcount" string in the first row; an empty result or a
					// non-numeric value throws, is caught, and nothing is sent or counted.
					String strNum = (String) dbUtil.GetClientSongsCount(
							DBUtil.strRoomName).get(0).get("songcount");

					nSongCount = Integer.valueOf(strNum);
					// For example, with 80 songs queued the insert runs and the count becomes 81;
					// with 81 queued it is skipped and the row keeps its color.
					if (nSongCount < 81) {
						// 插入到点歌台中，这里仅仅是歌曲编号
						dbUtil = new DBUtil();
						dbUtil.ExeInsertClientSongs(strSongId, DBUtil.strRoomName);
						nSongCount = nSongCount + 1;

						// 选中的歌名改变字体颜色
						TextView txvSongName = (TextView) arg1
								.findViewById(R.id.all_songname);
						// 0x2222ffff is an ARGB color: alpha 0x22, red 0x22, green and blue 0xff,
						// giving a mostly transparent cyan.
						txvSongName.setTextColor(0x2222ffff);

						// 选中的歌手名改变字体颜色
						TextView txvSingerName1 = (TextView) arg1
								.findViewById(R.id.songlist_singername1);
						txvSingerName1.setTextColor(0x2222ffff);
						TextView txvSingerName2 = (TextView) arg1
								.findViewById(R.id.songlist_singername2);
						txvSingerName2.setTextColor(0x2222ffff);
						TextView txvSingerName3 = (TextView) arg1
								.findViewById(R.id.songlist_singername3);
						txvSingerName3.setTextColor(0x2222ffff);

						// 选中的语言改变字体颜色
						TextView txvSongLan = (TextView) arg1
								.findViewById(R.id.songlist_songlan);
						txvSongLan.setTextColor(0x2222ffff);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Returning here skips both the list command and the label update whenever
					// counting or inserting fails.
					return;
				}
				// 将已点歌曲名单发向歌曲服务器
				try {
					// Sent even when the insert was skipped.
					String strCmd = "lst_" + DBUtil.strRoomName;
					Message message = clientsocket.childHandler.obtainMessage(
							0, strCmd);
					clientsocket.childHandler.sendMessage(message);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// One was added above only when the insert ran; with 81 already queued the label
				// shows 81.
				// 更新已点歌曲的数量
				try{
					MainActivity.tvSelectedNum.setText(String
							.valueOf(nSongCount));
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
