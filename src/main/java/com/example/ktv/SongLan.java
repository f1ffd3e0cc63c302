/*
 * Fragment that lists song languages from DBUtil.GetSongLanList and, on a tap, opens a song list
 * page filtered by that language. The tap trims MainActivity.listFragments back to two pages and
 * sets the static DBUtil query fields. It then adds a new songlistall page, clears that page's
 * static song list, fetches page 1 and moves the pager forward one page.
 * MainActivity.nPinYinOrPopular decides whether the query also carries the pinyin text.
 */
package com.example.ktv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belnotix.ktv.R;

import java.util.HashMap;
import java.util.List;

public class SongLan extends Fragment {

	public static SimpleAdapter  popularSongAdapter;
	public static List<HashMap<String, Object>> listSongLan;
	private ListView lvSongLan;
	int mCurSelected = 0;
	private DBUtil dbUtil;
	
	public static SongLan newInstance(){
        SongLan f = new SongLan();
        return f;
    }
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)   
    {
        View v = inflater.inflate(R.layout.songlan, container, false);
        dbUtil = new DBUtil();
		listSongLan = dbUtil.GetSongLanList();
		lvSongLan = (ListView)v.findViewById(R.id.lvSongLan);
		
		// Rows show songlanname and songlannameen. The songlanid key is not displayed but is read
		// on tap.
		SimpleAdapter adapter = new SimpleAdapter(  getActivity(), listSongLan,
        		                 R.layout.songlanlistitem, 
				                 new String[] { "songlanname", "songlannameen" }, 
				                 new int[] {   R.id.songlanname, R.id.songlannameen});
        lvSongLan.setAdapter(adapter);
        
        lvSongLan.setOnItemClickListener(new ItemClickListener());
        return v;
    }
	
	
	/**
	 * Removes pages from the end until two remain, notifying the pager adapter after each removal.
	 * With four pages it removes index 3, then index 2. It does nothing when listFragments is null
	 * or already holds two or fewer pages.
	 */
	public void UpdateViewPager() {

		if (MainActivity.listFragments != null) {

			while (MainActivity.listFragments.size() > 2) {
				int i = MainActivity.listFragments.size();
				MainActivity.listFragments.remove(i - 1);
				MainActivity.mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
		{
			String strId;
			
			HashMap<String, Object> item = (HashMap<String, Object>) lvSongLan.getItemAtPosition(arg2);
			strId = (String) item.get("songlanid");
			String strSongLanName = (String) item.get("songlanname");
			
			// Mode 0 uses flag 3 and the language id only, passing an empty string for the last
			// argument. Other modes use flag 0 and also pass OrderbyPinYin.strPinYinText. Both
			// branches empty strZiShu and strSingerName and start at page 1.
			if (MainActivity.nPinYinOrPopular == 0) {
				UpdateViewPager();
				MainActivity.fg_Songlistall = songlistall.newInstance("");
				main_control.strTableName = "usersongs";
				
				//标记线程为点歌界面查询
            	DBUtil.nThreadSearchSongsThread = 0;
				
            	songlistall.strLanId = strId;
            	DBUtil.nThreadGetSongsByParam3 = 1;
				DBUtil.strFlag = "3";
				DBUtil.strLanId = strId;
				DBUtil.strZiShu = "";
				DBUtil.strSingerName = "";
				DBUtil.strPinYin = "";
				DBUtil.nPageNo = 1;
				MainActivity.listFragments.add(MainActivity.fg_Songlistall);
				// Cleared before the fetch so the new page starts empty. The page has already been
				// added to listFragments at this point.
				songlistall.listAllSongs.clear();
				dbUtil.GetSongsByParam3(DBUtil.nItemCounts,
							            DBUtil.nPageNo,
							            DBUtil.strFlag,
							            "",
							            DBUtil.strZiShu,
							            DBUtil.strLanId,
							            "",
							            "");
				
			} else {
				UpdateViewPager();
				MainActivity.fg_Songlistall = songlistall.newInstance("");
				main_control.strTableName = "usersongs";
				
				//标记线程为点歌界面查询
            	DBUtil.nThreadGetSongsByParam3 = 1;
            	DBUtil.nThreadSearchSongsThread = 0;
           	
				DBUtil.strFlag = "0";
				DBUtil.strLanId = strId;
				DBUtil.strZiShu = "";
				DBUtil.strSingerName = "";
				DBUtil.strPinYin = OrderbyPinYin.strPinYinText;
				DBUtil.nPageNo = 1;
				MainActivity.listFragments.add(MainActivity.fg_Songlistall);
				songlistall.listAllSongs.clear();
				dbUtil.GetSongsByParam3(DBUtil.nItemCounts,
								         DBUtil.nPageNo,
								         DBUtil.strFlag,
								         "",
								         DBUtil.strZiShu,
								         DBUtil.strLanId,
								         "",
								         DBUtil.strPinYin);
			}

			// Moves one page forward from the current one instead of jumping to a fixed index.
			// When two pages were kept, the new page sits at index 2, so this shows it only if the
			// current page is index 1.
			MainActivity.mPager.setCurrentItem(MainActivity.mPager.getCurrentItem() + 1);
		}	
	}
	
	
}
