/*
 * Activity for searching songs or singers by typed text and queueing a picked song for the current
 * room. The search button reads MainActivity.nSearchWhat, resets the matching static result list
 * and puts a new adapter on the list view, then starts a DBUtil query. Result rows arrive later as
 * messages on mHandler, which appends them and refreshes that adapter. Tapping a row checks the
 * room's queued-song count, inserts the song when the count is under 81, sends a list command
 * through clientsocket.childHandler and shows the count on MainActivity.tvSelectedNum. Bottom-bar
 * buttons post room control commands to the same handler, and the header toggles the
 * selected-songs panel height.
 */
package com.example.ktv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotix.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSongs extends Activity{

	private ListView lvSearchSongs;
	public static EditText edit_Search;
	public static Button   btnSearch;
	private DBUtil  dbUtil;
	/**
	 * Static so the handler can notify it, and null until the first song search creates it.
	 */
	static public songlistall.AdapterSongList adapterSearchSongList = null;
	private singerlist.AdapterSingerList  adapterSearchSinger;
	/**
	 * Static result lists, recreated empty in onCreate and cleared again before each search.
	 */
	public static List<HashMap<String, Object>> listSearchSongs;
	public static List<HashMap<String, Object>> listSearchSingers;
	public static Handler handler;
	
	private LinearLayout   btCut;
	private LinearLayout   btChange;
	private LinearLayout   btSound;
	private LinearLayout   btPause;
	private LinearLayout   btReplay;
	private LinearLayout   btSelectedHead;
	
	Context	ctx;
	public static Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topsearchsongs);
		
		listSearchSongs   = new ArrayList<HashMap<String, Object>>();
		listSearchSingers = new ArrayList<HashMap<String, Object>>();
		ctx = this;
		
		lvSearchSongs = (ListView)findViewById(R.id.lvSearchSongList);
		edit_Search   = (EditText)findViewById(R.id.edit_search);
		edit_Search.setVisibility(View.VISIBLE);
		btnSearch     = (Button)   findViewById(R.id.button_search);
		btnSearch.setOnClickListener(clickSearch);
		
		lvSearchSongs.setOnItemClickListener(new ItemClickListener());
		
		//点播歌曲控制栏按钮加载
		btCut = (LinearLayout) findViewById(R.id.botton_cut);
		btCut.setBackgroundResource(R.drawable.bottombar_next_up);
		btCut.setOnClickListener(clickListener_Cut);
		
		btChange = (LinearLayout) findViewById(R.id.botton_change);
		btChange.setOnClickListener(clickListener_Change);
		
		btPause = (LinearLayout) findViewById(R.id.botton_pause);
		btPause.setOnClickListener(clickListener_Pause);
		
		btReplay = (LinearLayout) findViewById(R.id.botton_replay);
		btReplay.setOnClickListener(clickListener_Replay);
		
		btSound = (LinearLayout) findViewById(R.id.botton_sound);
		btSound.setOnClickListener(clickListener_Sound);
		
		TextView textRoom = (TextView) findViewById(R.id.text_Room);
		textRoom.setOnClickListener(clickListener_Sound);
		
		
		btSelectedHead = (LinearLayout) findViewById(R.id.selectedhead);
		btSelectedHead.setOnClickListener(clickListener_SelectedHead);
		
		initMainHandler();
	}
	
	void initMainHandler()
	{
		// Handler() with no arguments binds to the looper of the thread running onCreate, the main
		// thread, so the lists and adapters are changed there. A message with what 1 appends one
		// song map from obj, what 2 appends one singer map, and other codes are ignored.
		// Precondition: the matching adapter must already exist, and only clickSearch creates it.
		mHandler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
		        {
		        case 1:
		        	//更新查询到歌曲信息
		        	HashMap<String, Object> mp = (HashMap<String, Object>)msg.obj;
		        	listSearchSongs.add(mp);
		        	adapterSearchSongList.notifyDataSetChanged();
		        	break;
		        
		        case 2:
		        	//更新查询到歌手的信息
		        	HashMap<String, Object> mp2 = (HashMap<String, Object>)msg.obj;
		        	listSearchSingers.add(mp2);
		        	adapterSearchSinger.notifyDataSetChanged();
		        	break;
		     
		        default:
		        	break;
		        	
			    }
			}
		};
	}
	
	private MainActivity.DragListAdapter adapterclientSongs = null;
	private View.OnClickListener    clickListener_SelectedHead = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) 	
		{
			LinearLayout footbar_layout_ly = (LinearLayout) findViewById(R.id.lvSelectedSongsAll);
			DragListView lvSelectSongs = (DragListView) findViewById(R.id.lvSongSelected);
			// nSelectedSongStatus 0 means collapsed and 1 expanded. Each expand builds a new
			// DragListAdapter over DBUtil.listClientSongs, so the panel shows the queue as it is
			// now. Heights are pixel values: 500 when open and 30 when closed. Collapsing leaves
			// the adapter in place.
			if( nSelectedSongStatus == 0)
			{
				//展开
				adapterclientSongs = new MainActivity.DragListAdapter(ctx, DBUtil.listClientSongs);
				lvSelectSongs.setAdapter(adapterclientSongs);
				nSelectedSongStatus = 1;
				footbar_layout_ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 500)); 
			}
			else 
			{
				//收起
				nSelectedSongStatus = 0;
				footbar_layout_ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 30)); 
			}	
		}
	};
	
	//已点歌曲窗口是否已展开
	int nSelectedSongStatus = 0;
	
	//删除歌曲
	private View.OnClickListener    clickListener_Cut = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) 	
		{
			try
			{
				// Builds ctl_, the room name and a four-letter suffix, and posts it to
				// clientsocket.childHandler as what 0. The other playback buttons differ only in
				// the suffix. Any exception, for instance from a null childHandler, is printed and
				// the click has no other effect.
				String strCmd = "ctl_"+ DBUtil.strRoomName+"_cuta";
				Message message = clientsocket.childHandler.obtainMessage(0, strCmd);
	    		clientsocket.childHandler.sendMessage(message);

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}; 
		
	//切换歌曲
	private View.OnClickListener    clickListener_Change = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) 	
		{
			try
			{
				// Same pattern as the cut button, with the chan suffix.
				String strCmd = "ctl_"+ DBUtil.strRoomName+"_chan";
				Message message = clientsocket.childHandler.obtainMessage(0, strCmd);
	    		clientsocket.childHandler.sendMessage(message);
	    		
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}; 
		
	//暂停播放
	private View.OnClickListener    clickListener_Pause = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			try
			{
				String strCmd = "ctl_"+ DBUtil.strRoomName+"_paus";
				Message message = clientsocket.childHandler.obtainMessage(0, strCmd);
	    		clientsocket.childHandler.sendMessage(message);
	    		
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}; 
		
		
	//重头播放	
	private View.OnClickListener    clickListener_Replay = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) 	
		{
			try
			{
				String strCmd = "ctl_"+ DBUtil.strRoomName+"_repl";
				Message message = clientsocket.childHandler.obtainMessage(0, strCmd);
	    		clientsocket.childHandler.sendMessage(message);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
	}; 
		
	//声音调节
	private View.OnClickListener    clickListener_Sound = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) 	
		{
		}
	};
		
	//搜索按钮相应函数
	private View.OnClickListener clickSearch = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			dbUtil = new DBUtil();
			
			// nSearchWhat 1 searches songs and 2 searches singers. Any other value makes the
			// button do nothing. Each click replaces the list view's adapter so the view shows the
			// kind of result being searched.
			if ( MainActivity.nSearchWhat == 1)   //搜索歌曲
			{
				// Emptied before the query starts, so only rows from this search, appended later
				// through mHandler, are shown.
				listSearchSongs.clear();
				adapterSearchSongList = new songlistall.AdapterSongList(ctx, listSearchSongs);
				lvSearchSongs.setAdapter(adapterSearchSongList);
				
				String strParam =  edit_Search.getText().toString();
				// The edit text is passed exactly as typed, even when empty, together with the
				// usersongs table name.
				dbUtil.GetSongsByPinYin("usersongs", strParam);
			}
			else if (MainActivity.nSearchWhat == 2)   //搜索歌手
			{
				adapterSearchSinger = new singerlist.AdapterSingerList(ctx, listSearchSingers);
				lvSearchSongs.setAdapter(adapterSearchSinger);
				listSearchSingers.clear();
				String strParam =  edit_Search.getText().toString();
				dbUtil.SearchSingerByPinYin(strParam);
			}
		}
	};

	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override  
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long id)   
        {
			// The row is the result map from whichever adapter is current, and its songid value is
			// what gets queued.
			HashMap<String, Object> item = (HashMap<String, Object>) lvSearchSongs.getItemAtPosition(position);  
			String strSongId;
			strSongId = (String)item.get("songid");
			int nSongCount = 0;
			try
			{
				//检查当前已点歌曲是否小于81首，否则不允许再点
				dbUtil = new DBUtil();
				// Reads the songcount string from the first row of the count query. An empty
				// result, a missing value or a non-numeric string throws. The trace is then
				// printed and the method returns before any command is sent or the label is
				// updated.
				String strNum = (String)dbUtil.GetClientSongsCount(DBUtil.strRoomName).get(0).get("songcount");
				nSongCount = Integer.valueOf(strNum);
				
				// Limit of 81. A count of 80 inserts the song and shows 81. A count of 81 inserts
				// nothing but still sends the list command and shows 81.
				if(nSongCount < 81)	
				{
					dbUtil = new DBUtil();
					// After the insert, the tapped row's song name and three singer labels are
					// recolored so the row stands out as picked.
					dbUtil.ExeInsertClientSongs(strSongId, DBUtil.strRoomName);
					nSongCount ++ ;   //已点歌曲按钮显示中的歌曲count加1
					((TextView)arg1.findViewById(R.id.all_songname)).setTextColor(0x2222FFFF);
					((TextView)arg1.findViewById(R.id.songlist_singername1)).setTextColor(0x2222FFFF);
					((TextView)arg1.findViewById(R.id.songlist_singername2)).setTextColor(0x2222FFFF);
					((TextView)arg1.findViewById(R.id.songlist_singername3)).setTextColor(0x2222FFFF);
				}
				//获取已点歌曲后更新MAC已点列表信息
			} catch (Exception e){
				e.printStackTrace();
				return;
			}
			
			try
			{
				// Sends lst_ plus the room name. A failure here is only printed and does not stop
				// the label update below.
				String strCmd = "lst_" + DBUtil.strRoomName;
	    		Message message = clientsocket.childHandler.obtainMessage(0, strCmd);
	    		
	    		clientsocket.childHandler.sendMessage(message);
			} catch (Exception e) {
			e.printStackTrace();
			}
			
			try
			{
				// tvSelectedNum is a static field of MainActivity. If setting its text throws, the
				// exception is caught and printed.
				MainActivity.tvSelectedNum.setText(String.valueOf(nSongCount));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
		
	
}
