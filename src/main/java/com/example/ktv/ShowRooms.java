/*
 * Fragment that lists the rooms returned by DBUtil.GetCountISMI_Room for main_control.strIsmi and
 * records a tapped room against that same value. The room list and its SimpleAdapter live in
 * static fields and are reloaded each time the view is created.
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

public class ShowRooms extends Fragment {

	private ListView   lvRooms;
	private DBUtil     dbUtil;
	public  static SimpleAdapter   roomsAdapter;
	public static List<HashMap<String, Object>> listRooms;
		
	public interface OnTitleSelectedListener
    {
    	public void onTitleSelected(int nSelected);
    }
	OnTitleSelectedListener mListener;
	
	public static ShowRooms newInstance() 
    {
        ShowRooms f = new ShowRooms();
        return f;
    }
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)   
    {
        View v = inflater.inflate(R.layout.showrooms, container, false);
        dbUtil = new DBUtil();
        
        listRooms = dbUtil.GetCountISMI_Room(main_control.strIsmi);

        lvRooms = (ListView) v.findViewById(R.id.listRooms);
        // Each row shows only the roomname key, bound to R.id.room_name. Other keys in the maps
        // are not displayed.
        roomsAdapter = new SimpleAdapter(  getActivity(), listRooms,
        		                 R.layout.roomlistitem, 
				                 new String[] { "roomname" }, 
				                 new int[] {   R.id.room_name});
        
        lvRooms.setAdapter(roomsAdapter);
        lvRooms.setOnItemClickListener( new ItemClickListener());
        
        return v;
    }
	
                 
	class ItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) 
		{
			
			HashMap<String, Object>  item =(HashMap<String, Object>)lvRooms.getItemAtPosition(arg2);  
			
			String strRoomName;
			strRoomName = (String)item.get("roomname");
			try
			{
				// Stores the ismi and the tapped room name with a fixed time string. Any failure
				// is printed and the tap has no other effect.
				dbUtil.insertRoomIsmiInfo  (main_control.strIsmi, strRoomName, "2013-09-04 19:25:00");
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}
	
}
