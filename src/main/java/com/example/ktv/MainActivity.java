/*
 * Runs the main screen of a song-ordering remote for one room. It hosts a ViewPager whose pages
 * come from the static listFragments list, a bottom bar of playback buttons, and a collapsible
 * panel listing the room's ordered songs. Navigation pushes a fragment onto listFragments and
 * advances the pager. The back key and the back arrow move one page left and trim the breadcrumb
 * title at its last ">". Command buttons send strings to clientsocket.childHandler and share a
 * lockout kept by nTimerFlag and nTimer, which a one-second TimerTask counts. Background work
 * reports through mHandler, whose codes append rows to shared lists or clear them, depending on
 * DBUtil loader flags.
 */
package com.example.ktv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotix.ktv.R;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most views and counters are static fields, so every instance shares them and they stay set after
 * this activity is destroyed; onCreate reassigns the views each time.
 */
public class MainActivity extends FragmentActivity {
	public static Button  btnSearch;
	public static ImageButton btn_Invert;
	
	private LinearLayout btSelectedHead;
	private LinearLayout btConfigure;
	private LinearLayout btCut;
	private LinearLayout btChange;
	private LinearLayout btPause;
	private LinearLayout btReplay;
	private LinearLayout btSound;
	public static ViewPager mPager;//页卡内容
	public static MyFragmentPagerAdapter mAdapter;//页卡适配器
	
	private int offset=0;//动画图片偏移量
	private int currIndex = 0;//当前页卡编号
	private int bmpW = 2;//动画图片宽度
	
	/**
	 * Set only when clientsocket.connect() succeeds in onCreate; onDestroy messages the socket
	 * thread only when this is true.
	 */
	private boolean bSocketConnected = false;
	
	static Context ctx;
	private Activity act;
	private Message message;
	public String strMsgToServer;
	/**
	 * Status 0 keeps footbar_layout_ly at a fixed 44-pixel height; status 1 lets it wrap its
	 * content so the list shows.
	 */
	int nSelectedSongStatus = 0;//当前底部点歌显示状态对应的int值，0显示已点歌曲数量，1显示已点歌曲列表
	public static LinearLayout footbar_layout_ly;
	public static RelativeLayout relFoot;

	OutputStream os;
	public static Handler handler;
	private DBUtil dbUtil;
	
	public static ArrayList<Fragment> listFragments = new ArrayList<Fragment>(); 	
	public static Handler mHandler;
	
	public DragListAdapter adapterclientSongs = null;
	public static int nHeightRelFoot = 0;
	/**
	 * Commands reach this thread as what=0 messages whose obj is the command string, posted to
	 * clientsocket.childHandler.
	 */
	public static clientsocket rxListenerThread;

	//返回(安卓下方左侧退出键)和Home(安卓下方中间按钮)键相应事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {	 
			int nIndex = mPager.getCurrentItem();
			if (edit_Search.getVisibility() == View.VISIBLE) {
				edit_Search.setVisibility(View.INVISIBLE);
			}
			if (edit_Search2.getVisibility() == View.VISIBLE) {
				edit_Search2.setVisibility(View.INVISIBLE);
			}
			
			// Zeroing these loader flags makes mHandler clear songlistall's list, instead of
			// appending, for any row message a loader still sends, so the page being left stops
			// filling.
			DBUtil.nThreadGetSongList_BySinger = 0;
			DBUtil.nThreadGetAllSongs = 0;
			DBUtil.nThreadGetSongsByParam2 = 0;
			DBUtil.nThreadGetSongsByParam3 = 0;
			DBUtil.nThreadGetSongsByPinYin = 0;
			DBUtil.nThreadGetNewSongs = 0;
			DBUtil.nThreadGetMyFavourite = 0;
			DBUtil.nThreadGetPopularSongByParam = 0;
			DBUtil.nThreadOrderSongsByPinYin = 0;
			DBUtil.nThreadSearchSongsThread = 0;
			DBUtil.nClickZiShu_SongLan = 0;
			
			// An expanded ordered-songs panel is collapsed first; only when it is already
			// collapsed does the key move the pager back.
			if (nSelectedSongStatus == 1) {
				nSelectedSongStatus = 0;
				footbar_layout_ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,44));
			} else {
				if (nIndex > 0) {
					DBUtil.nIsRoomVisible = 0;
					mPager.setCurrentItem(nIndex - 1);
					if (txv_Title.getVisibility() == View.VISIBLE) {
						String strTemp = str_Title;
						// The title is a breadcrumb joined by '>': "Songs>Singer>Hits" becomes
						// "Songs>Singer". A title with no '>' past index 0 is left as it is on
						// this path.
						int nIndex2 = strTemp.lastIndexOf(">");
						if (nIndex2 > 0) {
							str_Title =  strTemp.substring(0, nIndex2);
							txv_Title.setText(str_Title);
						}						
					}
					// nIndex 1 means the pager is now on page 0, so the breadcrumb and the back
					// arrow are cleared.
					if (nIndex ==1) {
						str_Title = "";
						txv_Title.setText("");
						btn_Invert.setVisibility(View.INVISIBLE);
					}
				} else {
					//已在首页，直接结束进程
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}
		// Returning false reports the key as not consumed by this method.
		return false;
	} 
	
	//页面都在静态的 listFragments 里，重建时 onCreate 从首页重新开始，所以不保存旧的页面
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onDestroy() {
		// Message code 1 goes to the socket thread only if that thread was started.
		if (bSocketConnected) {
			clientsocket.childHandler.sendMessage(clientsocket.childHandler.obtainMessage(1));
		}
		// Stops the one-second lockout task scheduled in onCreate.
		timer.cancel();
		
		super.onDestroy();
		
		//停止通知服务
		Intent intent = new Intent(this, NoticeService.class); 
	    getApplicationContext().stopService(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		//不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 允许在主线程中访问网络
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The adapter keeps a reference to the static listFragments, so the clear and add below
		// change the pages it serves.
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),listFragments);
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		main_control fg_main = main_control.newInstance();
		// Clearing drops pages left in the static list by an earlier instance, so page 0 is the
		// new main_control.
		listFragments.clear();
		listFragments.add(fg_main);
		mPager.setCurrentItem(0);
		
		// ctx is static and is read by DragListAdapter and mHandler to build toasts.
		ctx = this;
		act = this;
		
		relFoot = (RelativeLayout) findViewById(R.id.footbar_layout_ly);
		
		btnSearch = (Button) findViewById(R.id.button_search);
		btnSearch.setOnClickListener(clickSearch);
		btn_Invert = (ImageButton) findViewById(R.id.btn_Invert);
		btn_Invert.setOnClickListener(click_btnInvert);
		btn_Invert.setVisibility(View.INVISIBLE);
		txv_Title = (TextView) findViewById(R.id.txv_Title);
		txv_Title.setVisibility(View.INVISIBLE);
		edit_Search = (EditText) findViewById(R.id.edit_search);
		edit_Search.setVisibility(View.INVISIBLE);
		edit_Search.addTextChangedListener(searchTextWatcher);
		edit_Search.setOnKeyListener(onKey_EditSearch);
		edit_Search2 = (EditText) findViewById(R.id.edit_search2);
		edit_Search2.setVisibility(View.INVISIBLE);
		edit_Search2.addTextChangedListener(pinYinTextWatcher);
		
		// Created here on the main thread, so mHandler's handleMessage runs on the UI thread's
		// looper.
		initMainHandler();
		
		btSelectedHead = (LinearLayout) findViewById(R.id.selectedhead);
		btSelectedHead.setOnClickListener(clickListener_SelectedHead);
		
		tvSelectedNum = (TextView) findViewById(R.id.tvSelectedNum);
		// Shows the cached count from DBUtil until a what=3 message refreshes it.
		tvSelectedNum.setText(DBUtil.strSongCount);
		tvSelectedNum.setOnClickListener(clickListener_SelectedHead);
		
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
		
		// Swaps the cut button's image while pressed; returning false leaves the event unconsumed
		// so the click listener still fires.
		btCut.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btCut.setBackgroundResource(R.drawable.bottombar_next_down);
					break;
				case MotionEvent.ACTION_UP:
					btCut.setBackgroundResource(R.drawable.bottombar_next_up);
				default:
					break;

				}
				return false;
			}

		});
		
		// The listener thread is started only if connect() succeeds; otherwise bSocketConnected
		// stays false.
		rxListenerThread = new clientsocket();
		if (rxListenerThread.connect())
		{
			bSocketConnected = true;
			rxListenerThread.start();
		}

		// CreateTask must run before schedule, which needs the task object. The first tick comes
		// after one second, then one each second.
		CreateTask();
		timer = new Timer();
		timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次		
		
		//点歌列表
        footbar_layout_ly = (LinearLayout)act.findViewById(R.id.lvSelectedSongsAll);
        // 44 is in pixels, since LayoutParams takes raw pixel sizes; it is the collapsed height
        // every collapse path uses.
        footbar_layout_ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,44));
        nSelectedSongStatus = 0;
        
		//详点歌列表
		if (DBUtil.nIsAdmin == 0)
		{
			lvSelectSongs = (DragListView) findViewById(R.id.lvSongSelected);
			adapterclientSongs = new DragListAdapter(ctx, DBUtil.listClientSongs);
			lvSelectSongs.setAdapter(adapterclientSongs);
		}
		
		//启动通知服务，监听来电
		startService(new Intent(this, NoticeService.class));
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(new ListenCall(), PhoneStateListener.LISTEN_CALL_STATE);
	}

	 
	//计时器类
	Timer timer ;
	TimerTask task;
	/**
	 * The task drives the lockout on the Timer's own thread: while nTimerFlag is 1 each tick adds
	 * one to nTimer, and the tick that reaches 5 clears both. A command sent just after a tick
	 * stays locked for about five seconds; one sent just before a tick stays locked for about
	 * four.
	 */
	public void CreateTask()
	{
	    task = new TimerTask() 
	    {  
            public void run() 
            {  
	            try
	            {
	                if(nTimerFlag == 1)
	                {
	                	nTimer ++;
	                }
	                if(nTimer == 5)
	                {
	                	nTimerFlag = 0;
	                	nTimer = 0;
	                }
	            }
	            catch (Exception e)
	            {
	            	e.printStackTrace();
	            }
            }  
     };  
	}
	
	/**
	 * When nonzero, pinYinTextWatcher ignores text changes, so setting the pinyin box's text while
	 * it is nonzero starts no query.
	 */
	public static int nEditLocked = 0;
	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any non-empty edit zeroes the loader flags, so rows still arriving from a running
			// query make mHandler clear the list instead of appending. Clearing the box to empty
			// leaves the flags alone.
			if (!s.toString().equals("")) {
				DBUtil.nThreadGetSongList_BySinger = 0;
				DBUtil.nThreadGetAllSongs = 0;
				DBUtil.nThreadGetSongsByParam2 = 0;
				DBUtil.nThreadGetSongsByPinYin = 0;
				DBUtil.nThreadGetNewSongs = 0;
				DBUtil.nThreadGetMyFavourite = 0;
				DBUtil.nThreadGetPopularSongByParam = 0;
				DBUtil.nThreadOrderSongsByPinYin = 0;
				DBUtil.nThreadSearchSongsThread = 0;	
			}
		}
	};
	
	public static int nSearchWhat = 0;
	public static String strSearchParam = "";//搜索的内容
	public static int nPinYinOrPopular = 0;
	public static String strCo = "";
	//按下回车键搜索歌曲
	View.OnKeyListener onKey_EditSearch = new View.OnKeyListener() {
		 public boolean onKey(View v, int keyCode, KeyEvent event) {
		      // Enter hides the keyboard and, while the input method is active, takes the same
		      // path as a second tap on the search button. That tap runs the query because the box
		      // is already visible. The key is consumed either way.
		      if (keyCode == KeyEvent.KEYCODE_ENTER) {		    	  
		    	// 隐藏软键盘
		    	InputMethodManager imm = (InputMethodManager) v.getContext()                             
		    			.getSystemService(INPUT_METHOD_SERVICE);                     
		    	if (imm.isActive()) {                             
		    		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);                     
		    		btnSearch.callOnClick();
		    	}
		    	return true;
		      }
		      return false;
		  }
		};
	
	private TextWatcher pinYinTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{	
			// Empty text or a locked box (nEditLocked nonzero) starts nothing.
			if (!s.toString().equals("") && nEditLocked == 0) {
				
				dbUtil = new DBUtil();
				songlistall.strPinYin = s.toString();
				DBUtil.nThreadGetSongList_BySinger = 0;
				DBUtil.nThreadGetAllSongs = 0;
				DBUtil.nThreadGetSongsByParam2 = 0;
				DBUtil.nThreadGetSongsByPinYin = 0;
				DBUtil.nThreadGetNewSongs = 0;
				DBUtil.nThreadGetMyFavourite = 0;
				DBUtil.nThreadGetPopularSongByParam = 0;
				DBUtil.nThreadOrderSongsByPinYin = 0;
				DBUtil.nThreadSearchSongsThread = 0;
				
				// strZiShu and strLanId are cleared so OrderSongsByPinYin runs with only the
				// pinyin text.
				songlistall.strZiShu = "";
				songlistall.strLanId = "";
				SystemClock.sleep(5L);
				songlistall.listAllSongs.clear();
				songlistall.adapterSongList.notifyDataSetChanged();
				// The flag goes back to 1 only after the list is cleared, so mHandler's case 9
				// appends the new rows; left at 0, each case 9 message would clear the list
				// instead.
				DBUtil.nThreadOrderSongsByPinYin = 1;
				
				dbUtil.OrderSongsByPinYin("", songlistall.strPinYin, "");

			}
		}
	};
	
	/**
	 * Posts a what=1 message to the static handler field once a second without end; an exception
	 * is printed and the loop carries on.
	 */
	class ThreadShow implements Runnable 
	{ 
		public void run() {
			do {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);// 发消息给handler
					System.out.println("send...");
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("thread error...");
				}
			} while (true);
		}
	}
	
	
	/**
	 * Toggles the ordered-songs panel for non-admin users. Opening reloads DBUtil.listClientSongs
	 * for the current room and binds a fresh DragListAdapter; closing only shrinks the panel back
	 * to 44 pixels.
	 */
	private View.OnClickListener clickListener_SelectedHead = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			if (DBUtil.nIsAdmin == 0)
			{
				if (nSelectedSongStatus == 0) {
					dbUtil = new DBUtil();
					// The clear empties the list the previous adapter still holds, before the
					// reference is replaced by the new query result.
					DBUtil.listClientSongs.clear();
					DBUtil.listClientSongs = dbUtil.GetClientSongs(DBUtil.strRoomName);
					adapterclientSongs = new DragListAdapter(ctx, DBUtil.listClientSongs);
					
					lvSelectSongs.setAdapter(adapterclientSongs);
					footbar_layout_ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					nSelectedSongStatus = 1;
				} else {
					nSelectedSongStatus = 0;
					footbar_layout_ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,44));
				}
			}
		}

	};
	
	//切歌
	private View.OnClickListener clickListener_Cut = new View.OnClickListener() 
	{
		public void onClick(View v) {

			try
			{
				// Within this handler nIsClicking is set and cleared before it returns, so the
				// gate that blocks a second tap is nTimerFlag, which the timer task holds at 1 for
				// four to five seconds.
				if(nIsClicking == 0)
				{
					if(nTimerFlag == 0)
					{
						nIsClicking = 1;
						// For room "A01" the command is "ctl_A01_cuta"; the change, pause and
						// replay buttons below differ only in the suffix chan, paus and repl.
						String strCmd = "ctl_" + DBUtil.strRoomName + "_cuta";
						SystemClock.sleep(5L);
						message = clientsocket.childHandler.obtainMessage(0, strCmd);
						clientsocket.childHandler.sendMessage(message);
						nIsClicking = 0;
						// Arming the lockout resets nTimer so the count starts from this tap.
						nTimerFlag = 1;
						nTimer = 0;
					}
					else
					{
						Toast toast1 = Toast.makeText(ctx, "Sorry, in five seconds, only you can click the button on time",
								Toast.LENGTH_SHORT);
						toast1.show();
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};
	
	//切Voice
	private View.OnClickListener clickListener_Change = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			try
			{
				// Same guard, lockout and command shape as the cut button, with suffix chan.
				if(nIsClicking == 0)
				{
					if(nTimerFlag == 0)
					{
						nIsClicking = 1;
						String strCmd = "ctl_" + DBUtil.strRoomName + "_chan";
						SystemClock.sleep(5L);
						message = clientsocket.childHandler.obtainMessage(0, strCmd);
						clientsocket.childHandler.sendMessage(message);
						nIsClicking = 0;
						nTimerFlag = 1;
						nTimer = 0;
					}
					else
					{
						Toast toast1 = Toast.makeText(ctx, "Sorry, in five seconds, only you can click the button on time",
								Toast.LENGTH_SHORT);
						toast1.show();
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	//暂停
	private View.OnClickListener clickListener_Pause = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			try
			{
				// Same guard and lockout as the cut button, with suffix paus.
				if(nIsClicking == 0)
				{
					if(nTimerFlag == 0)
					{
						nIsClicking = 1;
						String strCmd = "ctl_" + DBUtil.strRoomName + "_paus";
						SystemClock.sleep(5L);
						message = clientsocket.childHandler.obtainMessage(0, strCmd);
						clientsocket.childHandler.sendMessage(message);
						nIsClicking = 0;
						nTimerFlag = 1;
						nTimer = 0;
					}
					else
					{
						Toast toast1 = Toast.makeText(ctx, "Sorry, in five seconds, only you can click the button on time",
								Toast.LENGTH_SHORT);
						toast1.show();
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	//重唱
	private View.OnClickListener clickListener_Replay = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
			try
			{
				// Same guard and lockout as the cut button, with suffix repl.
				if(nIsClicking == 0)
				{
					if(nTimerFlag == 0)
					{
						nIsClicking = 1;
						String strCmd = "ctl_" + DBUtil.strRoomName + "_repl";
						SystemClock.sleep(5L);
						message = clientsocket.childHandler.obtainMessage(0, strCmd);
						clientsocket.childHandler.sendMessage(message);
						nIsClicking = 0;
						nTimerFlag = 1;
						nTimer = 0;
					}
					else
					{
						Toast toast1 = Toast.makeText(ctx, "Sorry, in five seconds, only you can click the button on time",
								Toast.LENGTH_SHORT);
						toast1.show();
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/** 音效 */
	private View.OnClickListener clickListener_Sound = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Pages beyond 0 are dropped first, so the sound page lands at index 1 of
			// listFragments.
			UpdateViewPager();
			//音效界面
			ConfigureSound fg_ConSound = ConfigureSound.newInstance();
			listFragments.add(fg_ConSound);
			int nIndex = mPager.getCurrentItem();
			mPager.setCurrentItem(nIndex + 1);
			// The footer's current pixel height is stored in the static nHeightRelFoot.
			nHeightRelFoot = relFoot.getHeight();
	        
		}
	};
	
	@SuppressLint("HandlerLeak")
	void initMainHandler() {

		// Codes: 1 connection failure toast, 2 finish, 3 refresh of ordered songs, 4 playback
		// state, 5 now-playing toast, 10 room rows, 7 and 71 a singer batch, 15, 18 and 181 a song
		// batch, and 6, 9, 11 to 14, 16 and 17 single song rows.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

					case 1:
					{
						Toast toast = Toast.makeText(ctx, "连接服务器失败", Toast.LENGTH_SHORT);
						toast.show();
					}
					break;
					
					case 2:
						NoticeService.add();
						finish();
						break;
					
					case 3:
						// With the panel open, the full list is reloaded and the count is its
						// size. With it closed, only the count query runs, reading the string
						// field songcount of the first row. Either reload is skipped while
						// nIsClicking is 1.
						if(nSelectedSongStatus == 1)
						{
							if(nIsClicking == 0)
							{
								nIsClicking = 1;
								dbUtil = new DBUtil();
								DBUtil.listClientSongs.clear();
								// The old adapter is notified of the emptied list before the
								// reference is replaced and a new adapter bound.
								adapterclientSongs.notifyDataSetChanged();
								DBUtil.listClientSongs = dbUtil.GetClientSongs(DBUtil.strRoomName);
								adapterclientSongs = new DragListAdapter(ctx, DBUtil.listClientSongs);
								lvSelectSongs.setAdapter(adapterclientSongs);
								int nSize = DBUtil.listClientSongs.size();
								tvSelectedNum.setText(String.valueOf(nSize));
								nIsClicking = 0;
							}
						}
						else
						{
							if(nIsClicking == 0)
							{
								nIsClicking = 1;
								dbUtil = new DBUtil();
								List<HashMap<String, Object>> listM = dbUtil.GetClientSongsCount(DBUtil.strRoomName);
								HashMap<String , Object> songMap = listM.get(0);
								String strNum = (String) songMap.get("songcount");
								tvSelectedNum.setText(String.valueOf(strNum));
								nIsClicking = 0;
							}
						}
						break;
					
					case 4:
						{
							//切换音轨
							if(msg.obj.toString().equals("yun")) {
								btChange.setBackgroundResource(R.drawable.bottombar_accompany_down);	
							}else if(msg.obj.toString().equals("ban")) {
								btChange.setBackgroundResource(R.drawable.bottombar_assistant_disabled);
							}
							//暂停、恢复
							else if(msg.obj.toString().equals("ply")){
								btPause.setBackgroundResource(R.drawable.bottombar_pause_up);
							}else if(msg.obj.toString().equals("pas")){
								btPause.setBackgroundResource(R.drawable.bottombar_play_up);
							}
							else if(msg.obj.toString().equals("stp")){
								
							}
							
						}
						break;
					
					case 5:
						{
							String strCurrentSongName = msg.obj.toString();
							Toast toast1 = Toast.makeText(ctx, "当前播放："+strCurrentSongName, Toast.LENGTH_SHORT);
							toast1.show();
						}
						break;
						
					case 10:
						// msg.obj must be a HashMap here; the cast is unchecked, so any other type
						// throws ClassCastException.
						HashMap<String, Object> roomMap = (HashMap<String, Object>) msg.obj;
						RoomControl.listAllRooms.add(roomMap);
						RoomControl.adapterRoomList.notifyDataSetChanged();
						break;
					
					// Singer rows are appended without a redraw, and nSingerCount marks a batch in
					// progress; code 71 later clears the mark and notifies AdapterSingers once.
					case 7:
						DBUtil.nSingerCount = 1;
						HashMap<String, Object> singerMap = (HashMap<String, Object>) msg.obj;
						singerlist.listSingers.add(singerMap);
						break;
					
					case 6:
						// Each gated code follows one rule: while its DBUtil flag is nonzero the
						// row in msg.obj is appended and shown, and once the flag is zeroed any
						// further message clears the list. Here the flag is nThreadGetAllSongs; 9
						// uses nThreadOrderSongsByPinYin, 12 nThreadGetNewSongs, 13
						// nThreadGetSongList_BySinger, 14 nThreadGetMyFavourite, 16
						// nThreadGetSongsByParam2 and 17 nThreadGetPopularSongByParam.
						if(DBUtil.nThreadGetAllSongs == 0)
						{
							songlistall.listAllSongs.clear();
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						else
						{
							HashMap<String, Object> songMap6 = (HashMap<String, Object>) msg.obj;
							songlistall.listAllSongs.add(songMap6);
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						break;
					case 9:
						if(DBUtil.nThreadOrderSongsByPinYin == 0)
						{
							songlistall.listAllSongs.clear();
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						else
						{
							HashMap<String, Object> songMap9 = (HashMap<String, Object>) msg.obj;
							songlistall.listAllSongs.add(songMap9);
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						break;
					// Code 11 appends with no flag check.
					case 11:
						HashMap<String, Object> songMap11 = (HashMap<String, Object>) msg.obj;
						songlistall.listAllSongs.add(songMap11);
						songlistall.adapterSongList.notifyDataSetChanged();
						break;
					case 12:
						if(DBUtil.nThreadGetNewSongs == 0)
						{
							songlistall.listAllSongs.clear();
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						else
						{
							HashMap<String, Object> songMap12 = (HashMap<String, Object>) msg.obj;
							songlistall.listAllSongs.add(songMap12);
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						break;
					case 13:
						if(DBUtil.nThreadGetSongList_BySinger == 0)
						{
							songlistall.listAllSongs.clear();
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						else
						{
							HashMap<String, Object> songMap13 = (HashMap<String, Object>) msg.obj;
							songlistall.listAllSongs.add(songMap13);
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						
						break;
					case 14:
						if(DBUtil.nThreadGetMyFavourite == 0)
						{
							songlistall.listAllSongs.clear();
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						else
						{
							HashMap<String, Object> songMap14 = (HashMap<String, Object>) msg.obj;
							songlistall.listAllSongs.add(songMap14);
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						break;
					// Codes 15 and 18 append without notifying and set nSongCount to 1. Code 181
					// ends the batch: it resets nSongCount and nIsSoaping and hands the list to
					// the adapter through setData.
					case 15:
						HashMap<String, Object> songMap15 = (HashMap<String, Object>) msg.obj;
						songlistall.listAllSongs.add(songMap15);
						DBUtil.nSongCount = 1;
						break;
					case 16:
						if(DBUtil.nThreadGetSongsByParam2 == 0)
						{
							songlistall.listAllSongs.clear();
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						else
						{
							HashMap<String, Object> songMap16 = (HashMap<String, Object>) msg.obj;
							songlistall.listAllSongs.add(songMap16);
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						break;
					case 17:
						if(DBUtil.nThreadGetPopularSongByParam == 0)
						{
							songlistall.listAllSongs.clear();
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						else
						{
							HashMap<String, Object> songMap17 = (HashMap<String, Object>) msg.obj;
							songlistall.listAllSongs.add(songMap17);
							songlistall.adapterSongList.notifyDataSetChanged();
						}
						break;
					case 18:
						DBUtil.nSongCount = 1;
						HashMap<String, Object> songMap18 = (HashMap<String, Object>) msg.obj;
						songlistall.listAllSongs.add(songMap18);
						break;
						
					case 71:
						DBUtil.nSingerCount = 0;
						singerlist.AdapterSingers.notifyDataSetChanged();
						break;
						
					case 181:
						DBUtil.nSongCount = 0;
						songlistall.adapterSongList.setData(songlistall.listAllSongs);
						DBUtil.nIsSoaping = 0;
						break;
			

					}
				}
			};
		}
	
	/**
	 * Works like the back key, but it zeroes only the two search flags and has no exit branch on
	 * page 0. Its title trim skips the visibility check, and a title with no '>' past index 0
	 * clears the title and hides the arrow on whatever page is reached.
	 */
	private View.OnClickListener click_btnInvert = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			int nIndex = mPager.getCurrentItem();
			if (edit_Search.getVisibility() == View.VISIBLE) {
				edit_Search.setVisibility(View.INVISIBLE);
			}
			if (edit_Search2.getVisibility() == View.VISIBLE) {
				edit_Search2.setVisibility(View.INVISIBLE);
			}
			
			DBUtil.nThreadGetSongsByParam3 = 0;
			DBUtil.nThreadSearchSongsThread = 0;

			if (nSelectedSongStatus == 1) {
				nSelectedSongStatus = 0;
				footbar_layout_ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,44));
			} else {
				if (nIndex > 0) {
					DBUtil.nIsRoomVisible = 0;
					mPager.setCurrentItem(nIndex - 1);
					String strTemp = str_Title;
					// str_Title must be non-null here, since lastIndexOf is called on it.
					int nIndex2 = strTemp.lastIndexOf(">");
					if (nIndex2 > 0) {
						str_Title =  strTemp.substring(0, nIndex2);
						txv_Title.setText(str_Title);
					} else {
						str_Title = "";
						txv_Title.setText("");
						btn_Invert.setVisibility(View.INVISIBLE);
					}
					
				} 
			}
			
			
		}
		
	};
	
	/**
	 * Shared lockout state: nIsClicking marks a handler mid-send or mid-reload, nTimerFlag 1
	 * blocks the command buttons, and nTimer counts ticks toward the reset at 5.
	 */
	public static int nIsClicking = 0;
	public static int nTimerFlag = 0;
	public static int nTimer = 0;
	
	 /**
	  * On a what=1 message it applies the same tick rule as the timer task: it counts while
	  * nTimerFlag is 1 and clears both at 5.
	  */
	 Handler handler2 = new Handler()
	 {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
			{
				
				if(nTimerFlag == 1)
                {
                	nTimer ++;
                }
				
				if(nTimer == 5)
                {
					nTimerFlag = 0;
                	nTimer = 0;
                }
			}
		}
		 
	 };
	
	/**
	 * Serves pages straight from the list passed to the two-argument constructor, held by
	 * reference, so edits to listFragments followed by notifyDataSetChanged change the pager.
	 */
	public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		private FragmentManager fm;
		
		/**
		 * With this constructor mFragments stays an empty list of its own and fm stays null, so
		 * the pager has no pages.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public  MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragment) {
			super(fm);
			this.fm = fm;
			mFragments = fragment;
		}
		@Override
		public int getCount() {
		
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragments.get(arg0);
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on each
			// notifyDataSetChanged, which lets removals in UpdateViewPager take effect.
			return POSITION_NONE;
		}
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Rebinds the pager view to the static adapter at page nIndx with a new page listener.
	 */
	public void InitViewPager(int nIndx) {
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(nIndx);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	
	/**
	 * Pops pages from the end until only page 0 remains, notifying after each removal; an empty or
	 * one-page list is left as it is. Example: [main, singers, songs] becomes [main] after two
	 * removals.
	 */
	public void UpdateViewPager()
	{
		if (listFragments != null)
		{
			while(listFragments.size() > 1)
			{
				int i = listFragments.size();
				listFragments.remove(i-1);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	
	public static String str_Title;
	public static TextView txv_Title;
	public static EditText edit_Search;
	public static EditText edit_Search2;
	
	public static songlistall fg_Songlistall = null;
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * With offset 0 and bmpW 2 these come to one = 0*2+2 = 2, two = 4 and three = 8.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three =  two * 2;
		
		@Override
		public void onPageSelected(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}
	
	/**
	 * The first tap shows the search box; a tap while it is visible searches with its text. The
	 * search sets DBUtil to page 1, clears strLanId, strZiShu, strSingerName and strPinYin, pushes
	 * a fresh songlistall page and calls SearchSongs.
	 */
	private View.OnClickListener clickSearch = new View.OnClickListener() 
	{
		public void onClick(View v) {
			edit_Search = (EditText) findViewById(R.id.edit_search);
			txv_Title.setVisibility(View.INVISIBLE);
			
				if(edit_Search.getVisibility() == View.INVISIBLE)
				{
					edit_Search.setVisibility(View.VISIBLE);
					edit_Search2.setVisibility(View.INVISIBLE);
					edit_Search.setFocusable(true);
				}
				else
				{
					edit_Search2.setVisibility(View.INVISIBLE);
					UpdateViewPager();//删除多余页面，只保留第一个页面

					dbUtil = new DBUtil();
					DBUtil.nThreadSearchSongsThread = 1;
					DBUtil.nThreadGetSongsByParam3 = 0;
					String strParam = edit_Search.getText().toString();
					strSearchParam = strParam;
					DBUtil.strParam = strParam;
					DBUtil.strLanId = "";
					DBUtil.strZiShu = "";
					DBUtil.strFlag = "0";
					DBUtil.nSongCount = 0;
					DBUtil.strSingerName = "";
					DBUtil.strPinYin = "";
					DBUtil.nPageNo = 1;
					
					fg_Songlistall = songlistall.newInstance("");
					// The page is added after UpdateViewPager, so it sits at index 1, and the move
					// to nIndex + 1 below shows it when the pager is on page 0.
					listFragments.add(fg_Songlistall);

					songlistall.listAllSongs.clear();
					dbUtil.SearchSongs(DBUtil.nItemCounts, DBUtil.nPageNo, DBUtil.strZiShu, DBUtil.strLanId, strParam);
					int nIndex = mPager.getCurrentItem();
					mPager.setCurrentItem(nIndex + 1);
				}
				
			}

	};
	
	public static TextView tvSelectedNum;
	public static ListView lvSelectSongs;
	
	/**************************加入item拖动效果*************************/
	public static class DragListAdapter extends ArrayAdapter<HashMap<String, Object>> 
	{

		/**
		 * Holds the same list given to the constructor and to ArrayAdapter, so where this adapter
		 * wraps DBUtil.listClientSongs, changes to that list show after notifyDataSetChanged.
		 */
		private List<HashMap<String, Object>> list;
		private Context context; 

		public DragListAdapter(Context context, List<HashMap<String, Object>> objects) 
		{
			// Resource id 0 is passed because getView inflates songselecteditem itself.
			super(context, 0, objects);

			list = objects;
			this.context = context;

		}

		public List<HashMap<String, Object>> getList() 
		{
			return list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) 
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are positions, so a row's id changes when it moves.
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// A row whose map is contained in groupKey is reported disabled; otherwise the
			// ArrayAdapter default applies.
			return groupKey.contains(getItem(position)) ? false : super.isEnabled(position);
		}
		
		/**
		 * Returns 1 if strSongId is in the cached DBUtil.listMyFavouriteId and 0 if not, by linear
		 * scan; strSongId must be non-null.
		 */
		int IsInMyFouriteSong(String strSongId)
		{
			for(int i = 0; i < DBUtil.listMyFavouriteId.size();i++)
			{
				String strSourceId = DBUtil.listMyFavouriteId.get(i);
				if(strSongId.equals(strSourceId))
				{
					return 1;
				}
			}
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

				// Reuses a recycled row view when given one, so every text, image and listener on
				// it is set again below.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.songselecteditem, null);
				}

				TextView  textSongName =(TextView)convertView.findViewById(R.id.all_songname);
				TextView  textSingerName1 =(TextView)convertView.findViewById(R.id.songlist_singername1);
				
				HashMap<String, Object> songMap = getItem(position);
				String strSongName = (String) songMap.get("songname");
				String strSingerName1 = (String) songMap.get("singername");
				final String strOrderId = (String) songMap.get("orderid");
				final String strSongId = (String) songMap.get("songid");
				textSongName.setText(strSongName);
				textSingerName1.setText(strSingerName1);
				
				// These static fields are overwritten for each row bound, so after a redraw they
				// point at the last row's views; each row's listeners are attached right after, to
				// that row's own views.
				imgselected_uptotop = (ImageView) convertView.findViewById(R.id.selected_uptotop);
				imgselected_delete = (ImageView) convertView.findViewById(R.id.selected_delete);
				image_myfourite = (ImageView) convertView.findViewById(R.id.image_myfourite);
				
				// The star's first image comes from the cached ID list, while the click below
				// checks the database.
				if(IsInMyFouriteSong(strSongId) == 0)
				{
					image_myfourite.setBackgroundResource(R.drawable.home_myfav_up);
				}
				else
				{
					image_myfourite.setBackgroundResource(R.drawable.home_myfav_down);
				}
				
				//收藏我的最爱
				image_myfourite.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
						try
						{
							// Membership is read from the database for the user keyed by
							// DBUtil.strImsiCode; the cached ID list is brought in line after each
							// change.
							DBUtil dbUtil = new DBUtil();
							String strPosSongId = (String) getItem(position).get("songid");
							int nIsInMyFourite = dbUtil.IsInMyFourite(strPosSongId, DBUtil.strImsiCode);
							if(nIsInMyFourite != 0)
							{
								dbUtil.DeleteFromMyFavourite(strPosSongId, DBUtil.strImsiCode);
								// Only the first matching ID is removed from the cache.
								for(int i=0; i<DBUtil.listMyFavouriteId.size(); i++)
								{
									if(DBUtil.listMyFavouriteId.get(i).equals(strPosSongId))
									{
										DBUtil.listMyFavouriteId.remove(i);
										break;
									}
								}
								v.setBackgroundResource(R.drawable.home_myfav_up);
							}
							else
							{
								List<HashMap<String, Object>> listM = dbUtil.GetMyFavouriteCount(DBUtil.strImsiCode);
								HashMap<String , Object> songMap = listM.get(0);
								String strNum = (String) songMap.get("songcount");
								int nMyFavouriteCount = Integer.parseInt(strNum);
								// Inserts only while the count is below 81, so the total tops out
								// at 81: a count of 80 allows one more, and 81 shows the toast.
								if(nMyFavouriteCount < 81)
								{
									dbUtil.ExeInsertMyFavourite(strPosSongId, DBUtil.strImsiCode);
									v.setBackgroundResource(R.drawable.home_myfav_down);
									DBUtil.listMyFavouriteId.add(strPosSongId);
								}
								else
								{
									Toast toast1 = Toast.makeText(ctx, "Too many songs you in your favourites", Toast.LENGTH_SHORT);
									toast1.show();
								}
							}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}
					
				});
				
				
				//置顶
				imgselected_uptotop.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						if(nIsClicking == 0)
						{
							if(nTimerFlag == 0)
							{
								nIsClicking = 1;
								
								// Order id 37 in room "A01" gives "upt_A01_37"; the same lockout
								// as the bottom-bar buttons applies.
								String strCmd = "upt_" + DBUtil.strRoomName + "_" + strOrderId;
								SystemClock.sleep(5L);
								Message message = clientsocket.childHandler.obtainMessage(0, strCmd);
								clientsocket.childHandler.sendMessage(message);
								nIsClicking = 0;
								nTimerFlag = 1;
								nTimer = 0;
							}
							else
							{
								Toast toast1 = Toast.makeText(ctx, "Sorry, in five seconds, only you can click the button one time",
										Toast.LENGTH_SHORT);
								toast1.show();
							}
						}
						
					}
					
				});
				
				//删除
				imgselected_delete.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						try
						{
							if(nIsClicking == 0)
							{
								if(nTimerFlag == 0)
								{
									nIsClicking = 1;
									DBUtil dbUtil = new DBUtil();
									// The row is deleted from the database before "lst_" plus the
									// room name is sent through the socket thread; the list itself
									// is not reloaded in this handler.
									dbUtil.DeleteClientSongs(strOrderId);	
									
									SystemClock.sleep(5L);
									String strCmd = "lst_" + DBUtil.strRoomName;
									Message message = clientsocket.childHandler.obtainMessage(0, strCmd);
									clientsocket.childHandler.sendMessage(message);
									
									nIsClicking = 0;
									nTimerFlag = 1;
									nTimer = 0;
								}
								else
								{
									Toast toast1 = Toast.makeText(ctx, "Sorry, in five seconds, only you can click the button on time",
											Toast.LENGTH_SHORT);
									toast1.show();
								}
							}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
				});

			return convertView;

		}

	}

	/**
	 * Rows whose item is found here are disabled by DragListAdapter.isEnabled.
	 */
	public static List<String> groupKey = new ArrayList<String>();
	
	
	public static ImageView imgselected_uptotop;
	public static ImageView imgselected_delete;
	public static ImageView image_myfourite;
	/**
	 * Static starting values of 20, shared by every instance and kept after the activity is
	 * destroyed.
	 */
	public static int nSound = 20;
	public static int nMicro = 20;
	public static int nYinDiao = 20;
	public static int nEcho = 20;

	


}
