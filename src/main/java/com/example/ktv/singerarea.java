/*
 * Builds a fixed list of 24 singer categories and shows it as the second pager page. A click on a
 * row stores that row's area id and sex code in DBUtil statics and appends a singer list page. The
 * rows are made in onCreateView as maps with "cityid", "cityname" and "sex". Only the name is
 * displayed; the other two keys are read back by the click listener. The page depends on
 * main_control having set MainActivity.nHeightRelFoot and the title first, and it keeps the pager
 * to at most two pages before it adds the third.
 */
package com.example.ktv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belnotix.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 歌手类型
 *
 */
public class singerarea  extends Fragment{

	private ListView 	         lvSingerArea;
	private DBUtil              dbUtil;
	public  LinearLayout        Linear_Space;
	/**
	 * Static and replaced with a new list each time the view is created, so it always holds
	 * exactly the 24 rows built below.
	 */
	public  static List<HashMap<String, Object>> listSingerArea = null;

	public  static singerarea newInstance() {     
		singerarea f = new singerarea();     
		return f;  
	}    

	OnTitleSelectedListener mListener;
	int mCurSelected = 0;

	public interface OnTitleSelectedListener {         
		void onTitleSelected(int i);
	}

	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

		View v = inflater.inflate(R.layout.singerarea, container, false); 

		// Rows follow a fixed pattern: each cityid from "1" to "8" appears three times with sex
		// "1", "2", "3", and row n uses string singerarea_n. For example, zero-based position 4 is
		// cityid "2", sex "2", label singerarea_5.
		listSingerArea = new ArrayList<HashMap<String, Object>>(); 

		HashMap<String, Object> hashmap = new HashMap<String, Object>(); 
		hashmap.put( "cityid", "1");
		hashmap.put( "cityname", getString(R.string.singerarea_1));
		hashmap.put("sex", "1");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "1");
		hashmap.put("cityname", getString(R.string.singerarea_2));
		hashmap.put("sex", "2");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "1");
		hashmap.put("cityname", getString(R.string.singerarea_3));
		hashmap.put("sex", "3");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "2");
		hashmap.put("cityname", getString(R.string.singerarea_4));
		hashmap.put("sex", "1");
		listSingerArea.add( hashmap );
		hashmap = new HashMap<String, Object>(); 

		hashmap.put("cityid", "2");
		hashmap.put("cityname", getString(R.string.singerarea_5));
		hashmap.put("sex", "2");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "2");
		hashmap.put("cityname", getString(R.string.singerarea_6));
		hashmap.put("sex", "3");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "3");
		hashmap.put("cityname", getString(R.string.singerarea_7));
		hashmap.put("sex", "1");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "3");
		hashmap.put("cityname", getString(R.string.singerarea_8));
		hashmap.put("sex", "2");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "3");
		hashmap.put("cityname", getString(R.string.singerarea_9));
		hashmap.put("sex", "3");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "4");
		hashmap.put("cityname", getString(R.string.singerarea_10));
		hashmap.put("sex", "1");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "4");
		hashmap.put("cityname", getString(R.string.singerarea_11));
		hashmap.put("sex", "2");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "4");
		hashmap.put("cityname", getString(R.string.singerarea_12));
		hashmap.put("sex", "3");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "5");
		hashmap.put("cityname", getString(R.string.singerarea_13));
		hashmap.put("sex", "1");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "5");
		hashmap.put("cityname", getString(R.string.singerarea_14));
		hashmap.put("sex", "2");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "5");
		hashmap.put("cityname", getString(R.string.singerarea_15));
		hashmap.put("sex", "3");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "6");
		hashmap.put("cityname", getString(R.string.singerarea_16));
		hashmap.put("sex", "1");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "6");
		hashmap.put("cityname", getString(R.string.singerarea_17));
		hashmap.put("sex", "2");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "6");
		hashmap.put("cityname", getString(R.string.singerarea_18));
		hashmap.put("sex", "3");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "7");
		hashmap.put("cityname", getString(R.string.singerarea_19));
		hashmap.put("sex", "1");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "7");
		hashmap.put("cityname", getString(R.string.singerarea_20));
		hashmap.put("sex", "2");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "7");
		hashmap.put("cityname", getString(R.string.singerarea_21));
		hashmap.put("sex", "3");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "8");
		hashmap.put("cityname", getString(R.string.singerarea_22));
		hashmap.put("sex", "1");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "8");
		hashmap.put("cityname", getString(R.string.singerarea_23));
		hashmap.put("sex", "2");
		listSingerArea.add( hashmap );

		hashmap = new HashMap<String, Object>(); 
		hashmap.put("cityid", "8");
		hashmap.put("cityname", getString(R.string.singerarea_24));
		hashmap.put("sex", "3");
		listSingerArea.add( hashmap );

		// The adapter binds only "cityname" to R.id.singerarea. getItemAtPosition still returns
		// the whole map, which is how the listener gets cityid and sex.
		lvSingerArea = (ListView) v.findViewById(R.id.lvSingerArea);
		// 使用SimpleAdapter组装数据
		SimpleAdapter adapter = new SimpleAdapter(getActivity(),listSingerArea, 
				R.layout.singerarealist,                        
				new String[] { "cityname"},                        
				new int[] {R.id.singerarea});

		// 动态地设定ListView的Adapter
		lvSingerArea.setAdapter(adapter); 
		// 设置Item点击事件的监听器
		lvSingerArea.setOnItemClickListener(new ItemClickListener());

		Linear_Space = (LinearLayout)v.findViewById(R.id.Linear_Space);
		// The spacer height is the footer height that main_control recorded before adding this
		// page, so the list's last rows are not hidden behind the footer.
		Linear_Space.setLayoutParams(  new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, MainActivity.nHeightRelFoot) );	
		return v;  
	} 

	//只保留前两页，移除其后的所有页面
	public void UpdateViewPager (){
		// Does nothing when the list is null. The home page and this page are never removed.
		if( MainActivity.listFragments != null ){

			// Removes pages from the tail, with the adapter notified after each one. For example,
			// with four pages it removes indices 3 and 2 and leaves two.
			while (MainActivity.listFragments.size() > 2){
				int i = MainActivity.listFragments.size();
				MainActivity.listFragments.remove(i-1);
				// 通知管理器数据已经改变   
				MainActivity.mAdapter.notifyDataSetChanged();
			}
		}
	}

	// 声明一个ItemClickListener类，它是点击各区选项的实现类
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// Trimmed first, so a repeated click replaces the old singer list instead of stacking
			// a new one, and the new fragment always lands at index 2.
			UpdateViewPager();

			// 将点击Item的数据转型为HashMap类型
			HashMap<String, Object> item = (HashMap<String, Object>) lvSingerArea.getItemAtPosition(arg2);
			dbUtil = new DBUtil(); 

			// 取出区域编号、性别和区域名称
			String strCityId =  (String) item.get("cityid");
			String strSex =  (String) item.get("sex");
			String str_Title =  (String) item.get("cityname");
			// Passed on through DBUtil statics, not through the fragment, so the singer list page
			// must read them after this point.
			DBUtil.strSex = strSex;
			DBUtil.strCityId = strCityId;
			// Appends the row label after a ">" separator. For example, a title T with row label L
			// becomes "T>L".
			MainActivity.str_Title = MainActivity.str_Title+">"+str_Title;
			MainActivity.txv_Title.setText ( MainActivity.str_Title );

			singerlist fg_SingerList = singerlist.newInstance("");
			// The singer count, page number and static singer list are reset, so the new page
			// starts from page 1 with no earlier results.
			DBUtil.nSingerCount = 0;
			DBUtil.nPageNo = 1;
			MainActivity.listFragments.add( fg_SingerList );
			singerlist.listSingers.clear();

			// With this page current at index 1, the pager moves to index 2, the fragment just
			// appended.
			int nIndex = MainActivity.mPager.getCurrentItem();
			MainActivity.mPager.setCurrentItem( nIndex+1 );

		}
	} 

}
