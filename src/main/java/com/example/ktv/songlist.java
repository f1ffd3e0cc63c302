/*
 * Shows songs in a list, binding each row map's song name, language and up to three singer values
 * to the row's text views through a SimpleAdapter. Rows come from the static listSongs, which
 * newInstance recreates empty, so it must be called before onCreateView wraps it.
 */
package com.example.ktv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belnotix.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class songlist extends Fragment {
	public static List<HashMap<String, Object>> listSongs;	
	private ListView lvSongList;
	private DBUtil dbUtil;
	
	public static songlist newInstance() {
		listSongs=new ArrayList<HashMap<String,Object>>();		
	   songlist fragment = new songlist();		         
	   return fragment;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      
      View v =inflater.inflate(R.layout.songlistlv, container, false);    
      
      dbUtil=new DBUtil();                 
        	
        	lvSongList = (ListView) v.findViewById(R.id.lvSongList);
        	
            // Keys pair with view ids by position, e.g. "songname" goes to all_songname and
            // "singname" to songlist_singername1; a key missing from a row map shows as empty
            // text.
            SimpleAdapter adapter = new  SimpleAdapter(getActivity(),listSongs, R.layout.songlistitem,   
                    new String[] { "songname","songlanname","singname","singername2","singername3"},   
                    // 指定显示的view  
                    new int[] {R.id.all_songname,R.id.songlist_songlan,R.id.songlist_singername1,R.id.songlist_singername2,R.id.songlist_singername3});  
          
            lvSongList.setAdapter(adapter);   
      
      return v;
    }
	
}
