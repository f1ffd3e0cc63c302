/*
 * Shows a list of rooms, each row with a name, open time, elapsed minutes and an on/off switch,
 * and turns switch taps into "opn_" or "cls_" commands handed to clientsocket.childHandler. Rows
 * come from the static listAllRooms, which newInstance resets and onActivityCreated binds to the
 * adapter, so newInstance must run first. The adapter's handler refreshes rows: messages 1, 2 and
 * 3 clear the list and ask DBUtil for room status again, and message 6 redraws visible rows in
 * place. A long press on a row with status "1" opens a grid dialog of rooms whose status is "0".
 */
package com.example.ktv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.belnotix.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomControl extends Fragment{
	/**
	 * Set in onActivityCreated; the confirmation and grid dialogs are built on it, so they need
	 * the fragment to have reached that point first.
	 */
	static Context ctx;
	/**
	 * Also created in onActivityCreated; the handler's message 6 branch reads this shared
	 * instance, not a local one.
	 */
	static DBUtil dbUtil;
	public static ListView lvRoomList;
	public static AdapterRoomList adapterRoomList=null;
	/**
	 * Shared by all instances; the adapter holds this same list object, so clearing or filling it
	 * changes what the ListView shows once notifyDataSetChanged is called.
	 */
	public static List<HashMap<String,Object>> listAllRooms;
    public static AlertDialog dialog_closedroom;
    private View view_dialog_closedroom;
    private GridAdapter adapterClosedRoom;
    public static GridView gridview_ClosedRoom;
    public static List<GridInfo> listClosedRooms;
    /**
     * Room id ("roleid") of the row most recently long-pressed while its status was "1"; empty
     * until then.
     */
    public static String strClickedRoomId="";
    public static List<String> groupKey = new ArrayList<String>();
    public String strZiShu ="";	
    public String strLanId = "";
    public LinearLayout Linear_Space;
    /**
     * Guard checked before each command send; the click handlers set it to 1 and back to 0 within
     * the same call.
     */
    static int nIsSending = 0;
	/**
	 * Replaces the static room list with a fresh empty one, so rooms held from an earlier fragment
	 * are dropped.
	 */
	public static RoomControl newInstance() {
	    listAllRooms=new ArrayList<HashMap<String,Object>>();
        RoomControl f = new RoomControl();
        return f;
    }   
	@Override
   	public void onActivityCreated(Bundle savedInstanceState) {    	
       	super.onActivityCreated(savedInstanceState);
       // Views are looked up through the activity, which works here because onActivityCreated runs
       // after onCreateView has inflated the layout.
       lvRoomList = (ListView) getActivity().findViewById(R.id.lvRoomList);
       adapterRoomList = new AdapterRoomList(getActivity(),listAllRooms);
       lvRoomList.setAdapter(adapterRoomList);
       // updateView reads the first and last visible positions from this list view, so it must be
       // set before any message 6 is handled.
       adapterRoomList.setListView(lvRoomList);
       listClosedRooms = new ArrayList<GridInfo>();
       lvRoomList.setOnItemLongClickListener(new ItemLongClickListener());       
       ctx = getActivity();
       Linear_Space = (LinearLayout) getActivity().findViewById(R.id.Linear_Space);
       // Spacer height comes from MainActivity.nHeightRelFoot; width fills the parent.
       Linear_Space.setLayoutParams(new LinearLayout.LayoutParams(
 				LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.nHeightRelFoot));
       dbUtil = new DBUtil();
    }
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.roomcontrol, container, false);
		return v;
		
	}
	
	/**
	 * Adapter for the room rows: each item is a map read through the keys "roleid", "realname",
	 * "status", "opentime" and "eslapse", each cast to String.
	 */
	public static class AdapterRoomList extends ArrayAdapter<HashMap<String,Object>>{
		List<HashMap<String,Object>> list;
		private Context context;
		private ListView listView;
		public AdapterRoomList(Context context, List<HashMap<String,Object>> objects) {
			super(context, 0, objects);
			this.list = objects;
			this.context =context;
		}
		
		/**
		 * Created when the adapter is constructed, so it runs on that thread's looper, here the UI
		 * thread of onActivityCreated. Messages 1, 2 and 3 are handled identically; codes other
		 * than these and 6 are ignored.
		 */
		public Handler mHandler = new Handler(){
			public void handleMessage(Message msg){
				if(msg.what == 1){
					 msg.obj.toString();
					 // Emptying the list and notifying first blanks the rows before
					 // GetRooms_Status is called.
					 RoomControl.listAllRooms.clear();
					 adapterRoomList.notifyDataSetChanged();
					 DBUtil dbUtil = new DBUtil();
					 dbUtil.GetRooms_Status();
				}else if(msg.what == 2){
					 msg.obj.toString();
					 RoomControl.listAllRooms.clear();
					 adapterRoomList.notifyDataSetChanged();
					 DBUtil dbUtil = new DBUtil();
					 dbUtil.GetRooms_Status();
				}else if(msg.what ==  3){
					 msg.obj.toString();
					 RoomControl.listAllRooms.clear();
					 adapterRoomList.notifyDataSetChanged();
					 DBUtil dbUtil = new DBUtil();
					 dbUtil.GetRooms_Status();
				}else if(msg.what == 6){	
					// Walks every item, but updateView only redraws rows currently on screen; each
					// room's status comes from the shared RoomControl.dbUtil by its room id.
					int nSize = list.size();
					for(int i=0;i<nSize;i++ ){						
						String strRoomId =(String)list.get(i).get("roleid");
						List<HashMap<String,Object>> roomStatus =
								dbUtil.GetRooms_Status2(strRoomId);
						updateView(i,roomStatus,1);
					}
					 
				}				
			}			
		};
		
		/**
		 * Redraws one row in place instead of rebinding the whole list. Only the first map of
		 * statusList is used, so the list must not be empty and its "status", "opentime" and
		 * "eslapse" strings must be non-null. nFlag 1 shows the data; any other value shows
		 * "--:--" and "0 M".
		 */
		final void updateView(int itemIndex,
				   List<HashMap<String,Object>> statusList,int nFlag) {
		      final int visiblePosition = listView.getFirstVisiblePosition();
		      final int nLastVisiblePosition = listView.getLastVisiblePosition();
		      HashMap<String,Object> mapItemData = statusList.get(0);
		      if (itemIndex >= visiblePosition && itemIndex<=nLastVisiblePosition) {
		         // Children are indexed from the first visible row: with first visible position 3,
		         // item 5 is child 2.
		         View view = listView.getChildAt(itemIndex - visiblePosition);		         
		         TextView txvItemOpenTime =(TextView)view.findViewById(R.id.txvItemOpenTime);
		         TextView txvItemUsedTime =(TextView)view.findViewById(R.id.txvItemUsedTime);
		         String strStatus= (String)mapItemData.get("status");       		         
		         Switch switch1 =(Switch)view.findViewById(R.id.switch1);
		       	 // Status "0" turns the switch on; any other value turns it off, matching getView.
		       	 if(strStatus.equals("0")){
		       		 switch1.setChecked(true);
		       	 }else{
		       		 switch1.setChecked(false);
		       	 }
		         
		         String strOpenTime = (String)mapItemData.get("opentime");
		         String strEslapse = (String)mapItemData.get("eslapse");   
		         if(nFlag ==1){
		        	 strEslapse =  strEslapse+" M";
		        	 txvItemUsedTime.setText(strEslapse);
		        	 if(strOpenTime.equals("00:00")) strOpenTime = "--:--";
		        	 txvItemOpenTime.setText(strOpenTime);
		         }else{
		        	 txvItemOpenTime.setText("--:--");
		        	 txvItemUsedTime.setText("0"+" M");
		         }		         
		      } 
		   }
		
		public List<HashMap<String, Object>> getList() {
			return list;
		}
		
		public int getCount() {
			return list.size();
		}
		
		public HashMap<String, Object> getItem(int position) {
			return list.get(position);
		}
		
		/**
		 * Row id is simply the position.
		 */
		public long getItemId(int position) {
			return position;
		}
		public boolean isEnabled(int position) {
			if (groupKey.contains(getItem(position))) {// 如果是分组，则返回false
				return false;
			} else {
				return super.isEnabled(position);
			}
		}		
		public void setListView(ListView listView){
			this.listView = listView;
		}
		/**
		 * A recycled row is reused when given; otherwise roomctrlitem is inflated. The switch gets
		 * a new click listener on every bind, replacing the one from the row's previous item, so
		 * the captured room id and name match the item shown.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.roomctrlitem, null);
			}			
        	HashMap<String,Object> map = getItem(position);
        	final String strRoomId = (String)map.get("roleid");
        	final String strRoomName =(String)map.get("realname"); 
        	final String strStatus = (String)map.get("status");
        	TextView txvRoomName =(TextView)view.findViewById(R.id.txvItemRoomName);
        	TextView txvItemOpenTime =(TextView)view.findViewById(R.id.txvItemOpenTime);
        	TextView txvItemUsedTime =(TextView)view.findViewById(R.id.txvItemUsedTime);
        	Switch switch1 =(Switch)view.findViewById(R.id.switch1);
        	 if(strStatus.equals("0")){
        		 switch1.setChecked(true);      		 
        	 }else{
        		 switch1.setChecked(false);        		
        	 }
        	 // A Switch has already toggled when onClick runs, so isChecked gives the new state.
        	 // Turned on asks to close the room and sends "cls_" plus the id; turned off asks to
        	 // open it and sends "opn_" plus the id. Choosing No flips the switch back.
        	 switch1.setOnClickListener(new View.OnClickListener() {
             	@Override
             	public void onClick(View v) {            		
             		final Switch sw = (Switch) v;             		
             		if(sw.isChecked()){           	
             			try {        		 				 
	        	            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	        	            builder.setMessage("Are you sure close the room ** "+strRoomName+"**")
	        	            .setCancelable(false)
	        	            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        	                 public void onClick(DialogInterface dialog, int id) {        	                	   
        	                	   if(nIsSending == 0){
	        	                   String strCmd = "cls_"+strRoomId;
	        	 				   nIsSending = 1;
	        	 				   // The command goes as the message object with what 0; room id
	        	 				   // 12 gives "cls_12".
	        	 				   Message msg = clientsocket.childHandler.obtainMessage(0, strCmd);
	        			   		   clientsocket.childHandler.sendMessage(msg);
	        			   		   nIsSending = 0;
	        	                  }	        	                
	        	                 }
	        	            })
	        	            .setNegativeButton("No", new DialogInterface.OnClickListener() {
	        	                 public void onClick(DialogInterface dialog, int id) {        	                	 
	        	                	 sw.setChecked(false);	        	                        
	        	                      dialog.cancel();
	        	                 }
	        	            });
	        	            builder.create().show();
        	        	}catch(Exception e){
        	        		e.printStackTrace();      
        	        	}	 
             		}else{             			
                    	try {        		 				 
        	            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        	            builder.setMessage("Are you sure open the room ** "+strRoomName+"**")
        	            .setCancelable(false)
        	            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        	                 public void onClick(DialogInterface dialog, int id) {        	                	   
        	                	   if(nIsSending == 0){
        		                   // Room id 12 gives "opn_12".
        		                   String strCmd = "opn_"+strRoomId;     		                  
        		 				   nIsSending = 1;
        		 				   Message msg = clientsocket.childHandler.obtainMessage(0, strCmd);
        				   		   clientsocket.childHandler.sendMessage(msg);
        				   		   nIsSending = 0;
        		                  }        	                  
        	                 }
        	            })
        	            .setNegativeButton("No", new DialogInterface.OnClickListener() {
        	                 public void onClick(DialogInterface dialog, int id) {        	                	 
		        	                	 sw.setChecked(true);	        	                        
		        	                      dialog.cancel();
		        	                 }
        	            });
        	            builder.create().show();
                    	}catch(Exception e){
                    		e.printStackTrace();      
                    	}
                    }
               }   
            });
        	 String strOpenTime = (String)map.get("opentime");
        	 String strEslapse = (String)map.get("eslapse");  
        	 // Elapsed value gets a minutes suffix, so "35" becomes "35 M".
        	 strEslapse =  strEslapse+" M";
        	 txvRoomName.setText(strRoomName);   
        	 // An open time of "00:00" is displayed as "--:--".
        	 if(strOpenTime.equals("00:00")) strOpenTime = "--:--";
        	 txvItemOpenTime.setText(strOpenTime);
        	 txvItemUsedTime.setText(strEslapse);
        	 return view;
		} 
	}   
    
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		public boolean onItemLongClick(AdapterView parent, final View view, int position, long id) {
		// Status is read from the pressed row; only "1" opens the dialog.
		String strStatus =((String)((HashMap<String,Object>)lvRoomList.getItemAtPosition(position)).get("status")) ;
		if(strStatus.equals("1")){
			  // Rebuilt on each press from the whole listAllRooms: every room whose status is "0"
			  // adds its name and id, in list order.
			  listClosedRooms.clear();
			  int nSize = listAllRooms.size();
			  for(int i=0;i<nSize;i++){
				  HashMap<String,Object>mapRoom = listAllRooms.get(i);
				  String strStatusSrc = (String)mapRoom.get("status");
				  if(strStatusSrc.equals("0")){
					  String strRoomName = mapRoom.get("realname").toString();
					  String strRoomId = mapRoom.get("roleid").toString();
					  listClosedRooms.add(new GridInfo(strRoomName,strRoomId));					   
				  }  
			  }
			  strClickedRoomId = ((String)((HashMap<String,Object>)lvRoomList.getItemAtPosition(position)).get("roleid"));
			  // A new dialog, view and adapter are created on each press and stored in the shared
			  // fields.
			  dialog_closedroom = new AlertDialog.Builder(ctx).create(); 
              view_dialog_closedroom = View.inflate(ctx, R.layout.grid_closedroom, null);
              gridview_ClosedRoom = (GridView) view_dialog_closedroom.findViewById(R.id.grid_closedroom1);
              adapterClosedRoom = new GridAdapter(ctx);
              adapterClosedRoom.setList(listClosedRooms);
              gridview_ClosedRoom.setAdapter(adapterClosedRoom);
              dialog_closedroom.setView(view_dialog_closedroom);
              dialog_closedroom.show();		  
              // Returns false here, leaving the long press unconsumed; rows with any other status
              // return true.
              return false;
		}
		    return true;
		}
	}	
}
