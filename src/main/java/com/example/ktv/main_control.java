/*
 * Shows the home page of a fragment pager as six navigation buttons, each of which opens a second
 * page for browsing or filtering songs. Every click follows the same order. It shows the title
 * bar, records the footer height, trims the pager back to this one page, resets the shared DBUtil
 * query fields, appends one new fragment to MainActivity.listFragments and advances
 * MainActivity.mPager by one. All state passes between pages through static fields of
 * MainActivity, DBUtil and the song list fragments rather than through fragment arguments, so
 * whichever fragment is created next reads what these handlers wrote.
 */
package com.example.ktv;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belnotix.ktv.R;

import java.util.HashMap;
import java.util.List;

public class main_control extends Fragment{
	public LinearLayout main_Space;
	/**
	 * Static so that the next page can read it; the song, favourite, popular and pinyin buttons
	 * set it to "usersongs" or "myfavourite".
	 */
	public static String  strTableName = "";
	private ListView     lvSongAllList;
	private ListView      lvRoomList;
	public    static  List<HashMap<String, Object>> listCountIsmi_Room = null;
	public    static String strIsmi;
	public    static String strSelectedRoom ="";
	public    SimpleAdapter roomAdapter;
	private DBUtil                       dbUtil;
	/**
	 * Creates the fragment with no arguments bundle; everything a page needs is taken from the
	 * static fields.
	 */
	public static main_control newInstance() {     
		main_control f = new main_control();     
		return f;  
	}     

	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

		View v = inflater.inflate(R.layout.main_control, container, false);
		//歌星导航按钮

		LinearLayout  btn_maincontrol_singer = (LinearLayout)v.findViewById(R.id.btn_maincontrol_singer);
		// Singer button: opens the singer-area page and fetches nothing itself, because the area
		// page builds its own fixed list.
		btn_maincontrol_singer.setOnClickListener(new View.OnClickListener(){
			public void onClick ( View v){

				MainActivity.btn_Invert.setVisibility( View.VISIBLE );
				MainActivity.txv_Title.setVisibility( View.VISIBLE );
				MainActivity.str_Title = getString(R.string.maincontrol_singer);
				MainActivity.txv_Title.setText ( MainActivity.str_Title );
				// Captured before the next fragment is built, because singerarea sizes its bottom
				// spacer from MainActivity.nHeightRelFoot in its onCreateView.
				MainActivity.nHeightRelFoot = MainActivity.relFoot.getHeight();
				// Trimming before the add makes the new fragment land at index 1, directly after
				// this page.
				UpdateViewPager ();
				DBUtil.nSongCount    = 0;

				MainActivity.edit_Search.setVisibility ( View.INVISIBLE );
				MainActivity.edit_Search2.setVisibility ( View.INVISIBLE );
				singerarea  fg_Singerarea = singerarea.newInstance();
				MainActivity.listFragments.add ( fg_Singerarea );
				int nIndex = MainActivity.mPager.getCurrentItem();

				// The pager moves to the page right after the current one; with this page current
				// at index 0 that is the fragment just appended.
				MainActivity.mPager.setCurrentItem( nIndex+1 );

			}				   
		});				   
		//歌曲区按钮
		LinearLayout  btn_maincontrol_song= (LinearLayout)v.findViewById(R.id.btn_maincontrol_song);
		btn_maincontrol_song.setOnClickListener(new View.OnClickListener(){
			public void onClick ( View v){

				MainActivity.btn_Invert.setVisibility( View.VISIBLE );
				MainActivity.txv_Title.setVisibility( View.VISIBLE );
				MainActivity.str_Title = getString(R.string.maincontrol_songname);
				MainActivity.txv_Title.setText ( MainActivity.str_Title );
				MainActivity.nHeightRelFoot = MainActivity.relFoot.getHeight();
				UpdateViewPager ();
				DBUtil.nSongCount    = 0;
				MainActivity.edit_Search.setVisibility ( View.INVISIBLE );
				MainActivity.edit_Search2.setVisibility ( View.INVISIBLE );
				// A fresh DBUtil is created on each click and kept in the field, where the room
				// list listener also uses it.
				dbUtil = new DBUtil();
				// The new song list fragment is stored in MainActivity.fg_Songlistall, so that
				// other code can reach the page that is currently open.
				MainActivity.fg_Songlistall = songlistall.newInstance("");
				strTableName = "usersongs";
				MainActivity.listFragments.add( MainActivity.fg_Songlistall );

				// Every DBUtil filter field is reset before the query. Otherwise language, word
				// count, singer or pinyin filters left from an earlier page would carry over into
				// this query, and the page number restarts at 1.
				DBUtil.nThreadSearchSongsThread  = 0;
				DBUtil.nThreadGetSongsByParam3 = 1;
				DBUtil.strFlag = "0";
				DBUtil.strLanId = "";
				DBUtil.strZiShu = "";
				DBUtil.strSingerName = "";
				DBUtil.strPinYin = "";
				DBUtil.nPageNo = 1;
				// Emptied before the fetch, so the new page does not start with rows left from a
				// previous listing.
				songlistall.listAllSongs.clear();
				// The first query uses flag "0", empty filter strings and page 1, with
				// DBUtil.nItemCounts as the page size.
				dbUtil.GetSongsByParam3(DBUtil.nItemCounts, DBUtil.nPageNo, DBUtil.strFlag, "", "", "", "","");

				int nIndex = MainActivity.mPager.getCurrentItem();
				MainActivity.mPager.setCurrentItem( nIndex+1 );   

			}				   
		});			

		//最新导航按钮
		LinearLayout  btn_maincontrol_newsongs= (LinearLayout)v.findViewById(R.id.btn_maincontrol_newsongs);
		btn_maincontrol_newsongs.setOnClickListener(new View.OnClickListener(){
			public void onClick ( View v){

				MainActivity.btn_Invert.setVisibility( View.VISIBLE );
				MainActivity.txv_Title.setVisibility( View.VISIBLE );

				MainActivity.str_Title = getString(R.string.maincontrol_newsongs);
				MainActivity.txv_Title.setText ( MainActivity.str_Title );
				MainActivity.nHeightRelFoot = MainActivity.relFoot.getHeight();

				UpdateViewPager ();
				DBUtil.nSongCount    = 0;
				MainActivity.edit_Search.setVisibility ( View.INVISIBLE );
				MainActivity.edit_Search2.setVisibility ( View.INVISIBLE );
				dbUtil = new DBUtil();
				MainActivity.fg_Songlistall = songlistall.newInstance("");
				MainActivity.listFragments.add( MainActivity.fg_Songlistall );
				DBUtil.nThreadSearchSongsThread = 0;
				DBUtil.nThreadGetSongsByParam3 = 1;
				// Same sequence as the song button, but with flag "1" passed to GetSongsByParam3.
				DBUtil.strFlag = "1";
				DBUtil.strLanId = "";
				DBUtil.strZiShu = "";
				DBUtil.strSingerName = "";
				DBUtil.strPinYin = "";
				DBUtil.nPageNo = 1;
				songlistall.listAllSongs.clear();
				dbUtil.GetSongsByParam3(DBUtil.nItemCounts, DBUtil.nPageNo, DBUtil.strFlag, "", "", "", "", "");

				int nIndex = MainActivity.mPager.getCurrentItem();
				MainActivity.mPager.setCurrentItem( nIndex+1 );   

			}				   
		});			  

		//我的最爱导航按钮
		LinearLayout btn_maincontrol_myfav = (LinearLayout)v.findViewById(R.id.btn_maincontrol_myfav);
		btn_maincontrol_myfav.setOnClickListener(new View.OnClickListener(){
			public void onClick ( View v){

				MainActivity.btn_Invert.setVisibility( View.VISIBLE );
				MainActivity.txv_Title.setVisibility( View.VISIBLE );

				MainActivity.str_Title = getString(R.string.maincontrol_favourite);
				MainActivity.txv_Title.setText ( MainActivity.str_Title );
				MainActivity.nHeightRelFoot = MainActivity.relFoot.getHeight();
				UpdateViewPager ();
				DBUtil.nSongCount    = 0;
				MainActivity.edit_Search.setVisibility ( View.INVISIBLE );
				MainActivity.edit_Search2.setVisibility ( View.INVISIBLE );
				dbUtil = new DBUtil();
				MainActivity.fg_Songlistall = songlistall.newInstance("");
				// The favourites page reads from "myfavourite"; the song and popular pages read
				// from "usersongs".
				strTableName = "myfavourite" ;
				MainActivity.listFragments.add( MainActivity.fg_Songlistall );
				DBUtil.nThreadSearchSongsThread = 0;
				DBUtil.nThreadGetSongsByParam3 = 1;
				DBUtil.nPageNo = 1;
				// Flag "2" is the only case that passes a seventh argument, DBUtil.strImsiCode, in
				// the call below.
				DBUtil.strFlag = "2";
				DBUtil.strLanId = "";
				DBUtil.strZiShu = "";
				DBUtil.strSingerName = "";
				DBUtil.strPinYin = "";
				songlistall.listAllSongs.clear();
				dbUtil.GetSongsByParam3(DBUtil.nItemCounts, DBUtil.nPageNo, DBUtil.strFlag, "", "", "",DBUtil.strImsiCode, "");

				int nIndex = MainActivity.mPager.getCurrentItem();
				MainActivity.mPager.setCurrentItem( nIndex+1 );

			}				   
		});

		//人气导航按钮

		LinearLayout btn_maincontrol_popularsong = (LinearLayout)v.findViewById(R.id.btn_maincontrol_popularsong);
		btn_maincontrol_popularsong.setOnClickListener(new View.OnClickListener(){
			public void onClick ( View v){

				MainActivity.btn_Invert.setVisibility( View.VISIBLE );
				MainActivity.txv_Title.setVisibility( View.VISIBLE );

				MainActivity.str_Title = getString(R.string.maincontrol_order);
				MainActivity.txv_Title.setText ( MainActivity.str_Title );
				MainActivity.nHeightRelFoot = MainActivity.relFoot.getHeight();

				UpdateViewPager ();
				DBUtil.nSongCount    = 0;
				MainActivity.edit_Search.setVisibility ( View.INVISIBLE );
				MainActivity.edit_Search2.setVisibility ( View.INVISIBLE );

				// No query runs here; the SongLan page that follows does the next step, and
				// nPinYinOrPopular = 0 marks that it was reached from this button.
				strTableName = "usersongs"   ;
				MainActivity.nPinYinOrPopular = 0;

				SongLan fg_SongLan = SongLan.newInstance();
				MainActivity.listFragments.add( fg_SongLan );
				int nIndex = MainActivity.mPager.getCurrentItem();

				MainActivity.mPager.setCurrentItem( nIndex+1 );

			}				   
		});

		//拼音导航按钮

		LinearLayout  btn_maincontrol_pinyin = (LinearLayout)v.findViewById(R.id.btn_maincontrol_pinyin);
		btn_maincontrol_pinyin.setOnClickListener(new View.OnClickListener(){
			public void onClick ( View v){

				MainActivity.btn_Invert.setVisibility( View.VISIBLE );
				MainActivity.txv_Title.setVisibility( View.VISIBLE );

				MainActivity.str_Title = getString(R.string.maincontrol_pinyin);
				MainActivity.txv_Title.setText ( MainActivity.str_Title );
				MainActivity.nHeightRelFoot = MainActivity.relFoot.getHeight();
				UpdateViewPager ();
				DBUtil.nSongCount    = 0;
				MainActivity.edit_Search.setVisibility ( View.INVISIBLE );
				MainActivity.edit_Search2.setVisibility ( View.INVISIBLE );

				// Opens the pinyin ordering page; unlike the popular button it leaves
				// MainActivity.nPinYinOrPopular unchanged.
				OrderbyPinYin fg_PinYin = OrderbyPinYin.newInstance();
				MainActivity.listFragments.add( fg_PinYin );
				strTableName = "usersongs" ;
				int nIndex = MainActivity.mPager.getCurrentItem();

				MainActivity.mPager.setCurrentItem( nIndex+1 );			

			}				   
		});		
		//房间号选择列表界面是隐藏的
		DBUtil.nIsRoomVisible=0;
		return  v;

	}

	@Override     public void onActivityCreated(Bundle savedInstanceState) {                    
		super.onActivityCreated(savedInstanceState);   
	}   

	//只保留首页，移除其后的所有页面
	public void UpdateViewPager (){
		// Does nothing when the list is null. The home page itself is never removed.
		if( MainActivity.listFragments != null ){

			// Pages are removed from the tail, with the adapter notified after each one. For
			// example, with four pages it removes indices 3, 2 and 1, calls notifyDataSetChanged
			// three times and leaves one page.
			while (MainActivity.listFragments.size() > 1){
				int i = MainActivity.listFragments.size();
				MainActivity.listFragments.remove(i-1);
				// 通知管理器数据已经改变   
				MainActivity.mAdapter.notifyDataSetChanged();
			}
		}
	}

	public class GridAdapter extends BaseAdapter {
		/**
		 * Icons are matched to rows by position, so the list given to the constructor must hold at
		 * most six entries for getView to index this array.
		 */
		private Integer[] mImageIds = {R.drawable.home_artists_down,R.drawable.home_songs_down,
				R.drawable.home_newsongs_down,R.drawable.home_myfav_down,
				R.drawable.home_toplists_down,R.drawable.home_themes_down
		};
		private List<HashMap<String,Object>> listItem;
		private Context mContext;
		public GridAdapter (Context context,List<HashMap<String,Object>> objects) {
			listItem = objects;
			mContext = context;
		}
		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the list offers one, so a griditem is inflated only for new
		 * rows. Each row takes its icon from mImageIds[position] and its text from the "ItemText"
		 * key.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.griditem, null);
			} else {
				view = convertView;
			}
			ImageView pic = (ImageView) view.findViewById (R.id.ItemImage);
			TextView title = (TextView) view.findViewById(R.id.ItemText);
			HashMap<String, Object> map = (HashMap<String, Object>)getItem(position);

			pic.setImageResource(mImageIds[position]);
			title.setText((String) map.get("ItemText"));
			return view;
		}
	}

	class lvRoomListItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The clicked row must be a HashMap with a "roomname" String entry.
			String strRoomName = (String)((HashMap<String, Object>) lvRoomList.getItemAtPosition(arg2)).get("roomname");
			
			// Stores the static strIsmi against the chosen room name; any exception is printed and
			// dropped, so a failed insert leaves the UI unchanged.
			try {
                dbUtil.insertRoomIsmiInfo(strIsmi, strRoomName, "2013-09-04 19:25:00");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
