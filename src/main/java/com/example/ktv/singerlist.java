/*
 * Shows a paged list of singers inside a pager page, loading more rows through DBUtil when the
 * list is scrolled to its end, and lets the user narrow the list by an area picked from a
 * drop-down menu. Paging and filter state live in static DBUtil fields (page number, counts, sex,
 * city id), which the listeners reset before each new query. The static listSingers list is
 * created by newInstance and wrapped by the adapter in onActivityCreated, so newInstance must come
 * first. Tapping a singer trims the pager to three fragments, appends a song-list fragment, starts
 * a query for that singer's songs and moves the pager forward one page.
 */
package com.example.ktv;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotix.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class singerlist extends Fragment {
	/**
	 * The adapter wraps this same list object, so filters clear it in place instead of replacing
	 * it.
	 */
	public static List<HashMap<String, Object>> listSingers;
	private ListView lvSingerList;
	public static AdapterSingerList AdapterSingers;
	private DBUtil dbUtil;
	public static TextView btnAlphabet_Singer;
	private Context ctx;
	public LinearLayout Linear_Space;
	private LinearLayout btMyPinKeyboard;
	private popmenu_singerarea popMenu;
	public static String strSingerName="";
	public static List<String> groupKey = new ArrayList<String>();
	
	
	/**
	 * Each call resets the static singer list, title and selected singer name, so rows held by an
	 * earlier instance are dropped.
	 */
	public static singerlist newInstance(String title) {
		listSingers=new ArrayList<HashMap<String,Object>>();
		 strTitle = title;
		 strSingerName="";
		 singerlist fragment = new singerlist();	         
	     return fragment;
	}
	private static String strTitle="";

	// Searches singers by pinyin as the text changes
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!s.toString().isEmpty()) {
				listSingers.clear();
				dbUtil=new DBUtil();
				dbUtil.SearchSingerByPinYin(s.toString());
			}
		}
	};

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      
      View v =inflater.inflate(R.layout.singerlview, container, false);		
      Linear_Space=(LinearLayout) v.findViewById(R.id.Linear_Space2);
   	  // Sizes the spacer to full width and MainActivity.nHeightRelFoot pixels high.
   	  Linear_Space.setLayoutParams(new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.FILL_PARENT,MainActivity.nHeightRelFoot));	  
      return v;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState); 
		// Views are looked up through the activity rather than the inflated view, so they must
		// already be in the activity's hierarchy.
		lvSingerList = (ListView) getActivity().findViewById(R.id.lvSingerList);	
		AdapterSingers = new AdapterSingerList(getActivity(), listSingers);	    	
		lvSingerList.setAdapter(AdapterSingers);	
		lvSingerList.setOnItemClickListener(new ItemClickListener());			
		lvSingerList.setOnScrollListener(OnMyScrollListener);
		
		ctx=getActivity();	
		
		popMenu=new popmenu_singerarea(getActivity());
	    // Adds one menu entry per area in singerarea.listSingerArea, in the same order, so
	    // popmenuItemClickListener can use a menu position directly as an index into that list.
	    int n=singerarea.listSingerArea.size();
		for(int i=0;i<n;i++)
		{
			String strCityName=singerarea.listSingerArea.get(i).get("cityname").toString();
			popMenu.addItem(strCityName);
		}
		
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		TextView button1 = (TextView) getActivity().findViewById(R.id.byArea);
		button1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				popMenu.showAsDropDown(v);
			}
		});

	}
	 
	  AbsListView.OnScrollListener OnMyScrollListener = new AbsListView.OnScrollListener() {				  
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}			
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

				// Pages load only while nSingerCount is 0, no page is loading, and the last row is
				// visible. For example, rows 0 to 19 visible out of 20 gives 0+20==20. An empty list
				// (0+0==0) also triggers, which loads the first page after a reset.
				if(  DBUtil. nSingerCount==0 && DBUtil.nIsSoaping==0){
				if ((firstVisibleItem+visibleItemCount)==totalItemCount){
					dbUtil=new DBUtil();
					// Requests page nPageNo with the current sex and city filter, then advances
					// the page so the next scroll to the end asks for the following page.
					dbUtil.GetSingerList(DBUtil.nItemCounts,DBUtil.nPageNo,DBUtil.strSex,
							DBUtil.strCityId);
					DBUtil. nPageNo++;				
					   }}
		    }
	  };
			
	  AdapterView.OnItemClickListener popmenuItemClickListener=new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dbUtil=new DBUtil();
				HashMap<String, Object> cities = singerarea.listSingerArea.get(position);
				String strCityId = (String) cities.get("cityid");
				String strSex = (String) cities.get("sex");
				String strCityName = (String) cities.get("cityname");
				
				// Switching area restarts paging: the page goes back to 1 and the counts are
				// zeroed, so the scroll listener's nSingerCount==0 check lets loading resume.
				DBUtil.strSex=strSex;
				DBUtil. strCityId=strCityId;
				DBUtil.nPageNo = 1;
				DBUtil.nSingerCount = 0;
				DBUtil.nSongCount = 0;
   			
				// Clearing in place keeps the adapter's reference valid, and the now-empty list
				// lets the scroll listener fetch the new area's first page.
				listSingers.clear();
				AdapterSingers.notifyDataSetChanged();

			    MainActivity.edit_Search.setVisibility(View.INVISIBLE);
			    MainActivity.edit_Search2.setVisibility(View.INVISIBLE);

			    if (MainActivity.txv_Title.getVisibility()==View.VISIBLE)
			    {
			    	String strTemp=MainActivity.str_Title;
			    	// Replaces the last breadcrumb segment with the city name, e.g. "A>B" becomes
			    	// "A>City". If ">" is missing or is the first character, nIndex2 is -1 or 0
			    	// and the title is left unchanged.
			    	int nIndex2=strTemp.lastIndexOf(">");
			    	
			    	if(nIndex2>0){
			    					    	
			    	  strTemp=strTemp.substring(0, nIndex2);

	    			MainActivity.str_Title=strTemp+">"+strCityName;
	    			MainActivity.txv_Title.setText(MainActivity.str_Title);}
			    }
				popMenu.dismiss();
			}
	 };
	  
	 
	 
	  /**
	   * Row ids are simply positions, and getCount reads the shared list directly, so changes to
	   * listSingers appear after notifyDataSetChanged.
	   */
	  public  static class AdapterSingerList extends ArrayAdapter<HashMap<String, Object>> {
			private List<HashMap<String, Object>> list;
			private Context context;
			
			public List<HashMap<String, Object>> getList() {
				return list;
			}
			
			public AdapterSingerList(Context context, List<HashMap<String, Object>> objects) {
				super(context, 0, objects);		
				list = objects;
				this.context = context;
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
			
			@Override
			public HashMap<String, Object> getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public boolean isEnabled(int position) {
				return groupKey.contains(getItem(position)) ? false : super.isEnabled(position);
				
			}

			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {		

				View view = convertView;
				// Reuses a recycled row when one is offered and inflates a new one only otherwise;
				// each row shows just the "singername" value.
				if (view == null) {
					view=LayoutInflater.from(getContext()).inflate(R.layout.singerlistitem, null);
				}
				TextView textSingerName=(TextView) view.findViewById(R.id.singername);
				String strSingerName=(String)getItem(position).get("singername");
				textSingerName.setText(strSingerName);			
				return view;
				
			}
				
		}
	
	
	  class ItemClickListener implements ListView.OnItemClickListener {  
          
          @Override  
          public void onItemClick(AdapterView<?> parent, View view, int position,  
                  long id) {  

        	 // Runs first so that at most three fragments remain before the song-list fragment is
        	 // appended below.
        	 UpdateViewPager();
				
        	
				dbUtil=new DBUtil();
				MainActivity.edit_Search.setVisibility(View.INVISIBLE);
				MainActivity.edit_Search2.setVisibility(View.INVISIBLE);
	    		DBUtil.nThreadGetSongsByParam3=1;
        		DBUtil.nThreadSearchSongsThread=0;
        		
        	  	HashMap<String, Object> itemAtPosition = (HashMap<String, Object>) lvSingerList.getItemAtPosition(position);
        	  	String strName=(String)itemAtPosition.get("singername");
        	  	
        	  	strSingerName=strName;
        	  	      			
    			// Extends the breadcrumb, e.g. "A>B" becomes "A>B>name"; the area menu later
    			// replaces whatever follows the last ">".
    			MainActivity.str_Title = MainActivity.str_Title + ">" + strSingerName;
    			MainActivity.txv_Title.setText(MainActivity.str_Title);
    			

  				// The singer name becomes the only song filter: language, word count and pinyin
  				// are cleared, and the flag is set to "0".
  				DBUtil.strSingerName=strName;
  		    	DBUtil.strLanId="";
  		    	DBUtil.strZiShu="";
  		    	DBUtil.strPinYin="";
  		    	DBUtil.strFlag="0";
  				

  				//选择歌手，查询该歌手所有歌曲
				
				DBUtil.nPageNo=1;	 
				DBUtil.nSongCount=0;
				DBUtil.nSingerCount=0;

				// The song fragment is created and added, and its list is cleared, before the
				// query starts, so songs from a previously chosen singer do not remain; the pager
				// then moves one page forward.
				MainActivity.fg_Songlistall = songlistall.newInstance("");
	 			MainActivity.listFragments.add(MainActivity.fg_Songlistall);						
	 			songlistall.listAllSongs.clear();
	 			dbUtil.GetSongsByParam3(DBUtil.nItemCounts,DBUtil.nPageNo,DBUtil.strFlag,DBUtil.strSingerName,DBUtil.strZiShu,DBUtil.strLanId,DBUtil.strImsiCode,DBUtil.strPinYin);
	 			MainActivity.mPager.setCurrentItem(MainActivity.mPager.getCurrentItem()+1);	      
          }  
		}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
    }
	
	public void UpdateViewPager(){
		if(MainActivity.listFragments!=null)
		{
  			    
		// Removes from the end until three remain, notifying the pager adapter after each removal.
		// For example, five fragments lose index 4, then index 3. A null list is skipped.
		while (MainActivity.listFragments.size() > 3) {
 		
		 int i=MainActivity.listFragments.size();
 		 MainActivity.listFragments.remove(i - 1);
 			MainActivity. mAdapter.notifyDataSetChanged();

		 }
		}
	
	}	  
}
