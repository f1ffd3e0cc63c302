/*
 * Shows a paged song list in a Fragment from which a user can queue a song for the current room,
 * toggle favourites, and filter by word count or language. onActivityCreated binds the static
 * ListView to an AdapterSongList over the static listAllSongs list and wires up both filter
 * popups. Filters and scroll paging reset or advance DBUtil's static page and filter fields, then
 * call whichever DBUtil query matches the nThread flag set to 1. newInstance must run before
 * onActivityCreated because it allocates listAllSongs, which the adapter wraps.
 */
package com.example.ktv;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotix.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most state is static and shared with MainActivity, DBUtil and other classes, so only one live
 * instance of this list is assumed at a time.
 */
public class songlistall extends Fragment {
    private DBUtil dbUtil;
    public ImageButton image_Up2Top;
    private ZiShu popMenuZiShu;
    private MenuLanguage popMenuLan;
    /**
     * Set in onActivityCreated; the static adapter and the click listeners use it for their
     * toasts, so it must be set before any row is tapped.
     */
    static Context ctx;
    public int nUp2TopWidth = 0;
    public int nUp2TopHeight = 0;
    /**
     * True while the last visible row has reached the second half of the loaded items; computed in
     * onScroll.
     */
    private boolean bScrollFlag = false;
    /**
     * Latched from bScrollFlag only when a touch-scroll begins and paging is idle; while true,
     * every move event in OnMyTouchListener asks for another page.
     */
    private boolean bIsScrollStopped = false;

    private int ntotalItemCount = 0;

    /**
     * Backing list for adapterSongList; the filters clear it in place so the adapter, which holds
     * the same reference, empties with it.
     */
    public static List<HashMap<String, Object>> listAllSongs;
    public static TextView btnAlphabet_Song;

    public static ImageView image_myfourite;

    public static String strPinYin = "";
    public static String strZiShu = "";
    public static String strLanId = "";
    public static String strSongName = "";

    public static AdapterSongList adapterSongList = null;

    public static List<String> groupKey = new ArrayList<String>();

    public static ListView lvSongAllList;

    private static String strTitle = "";
    /**
     * "X" marks that no order is in progress; ItemClickListener refuses to order unless it holds
     * "X", and resets it to "X" afterwards, including on failure.
     */
    public static String strOrderId;

    public String strSongId;
    public LinearLayout Linear_Space;

    /**
     * Resets the static filter strings and the order marker, and replaces listAllSongs with a new
     * empty list, so any earlier results are dropped before the fragment is shown.
     */
    public static songlistall newInstance(String strTitle) {
        listAllSongs = new ArrayList<HashMap<String, Object>>();
        strTitle = "";
        strPinYin = "";
        strZiShu = "";
        strLanId = "";
        strSongName = "";
        strOrderId = "X";
        songlistall f = new songlistall();
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list and filter buttons are found through the activity, so the fragment's view must
        // already be attached when this runs.
        lvSongAllList = (ListView) getActivity().findViewById(R.id.lvSongAllList);

        adapterSongList = new AdapterSongList(getActivity(), listAllSongs);
        // getView inflates a new row only while nClick is 0, so it starts at 0 here.
        adapterSongList.nClick = 0;
        lvSongAllList.setAdapter(adapterSongList);
        lvSongAllList.setOnItemClickListener(new ItemClickListener());

        lvSongAllList.setOnScrollListener(OnMyScrollListener);
        lvSongAllList.setOnTouchListener(OnMyTouchListener);

        popMenuZiShu = new ZiShu(getActivity());
        // The position of each item sets the word-count filter value: position 0 gives "1",
        // position 8 gives "9".
        popMenuZiShu.addItem(getString(R.string.songlist_zishu_1));
        popMenuZiShu.addItem(getString(R.string.songlist_zishu_2));
        popMenuZiShu.addItem(getString(R.string.songlist_zishu_3));
        popMenuZiShu.addItem(getString(R.string.songlist_zishu_4));
        popMenuZiShu.addItem(getString(R.string.songlist_zishu_5));
        popMenuZiShu.addItem(getString(R.string.songlist_zishu_6));
        popMenuZiShu.addItem(getString(R.string.songlist_zishu_7));
        popMenuZiShu.addItem(getString(R.string.songlist_zishu_8));
        popMenuZiShu.addItem(getString(R.string.songlist_zishu_9));
        popMenuZiShu.setOnItemClickListener(popmenuItemZiShuClickListener);

        ctx = getActivity();
        dbUtil = new DBUtil();

        //語系
        popMenuLan = new MenuLanguage(getActivity());
        // As with word count, the language filter value is the item position plus one, so the
        // fourth entry gives "4".
        popMenuLan.addItem(getString(R.string.songlist_songlan_1));
        popMenuLan.addItem(getString(R.string.songlist_songlan_2));
        popMenuLan.addItem(getString(R.string.songlist_songlan_3));
        popMenuLan.addItem(getString(R.string.songlist_songlan_4));
        popMenuLan.addItem(getString(R.string.songlist_songlan_5));
        popMenuLan.addItem(getString(R.string.songlist_songlan_6));
        popMenuLan.addItem(getString(R.string.songlist_songlan_7));
        popMenuLan.addItem(getString(R.string.songlist_songlan_8));
        popMenuLan.setOnItemClickListener(popmenuItemLanClickListener);


        //依字數篩選
        TextView btnZiShu = (TextView) getActivity().findViewById(R.id.byNum_song);
        btnZiShu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenuZiShu.showAsDropDown(v);
            }
        });

        //依語系篩選
        TextView btnLanguage = (TextView) getActivity().findViewById(R.id.byLan_song);
        btnLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenuLan.showAsDropDown(v);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.songlistalllv, container, false);
        Linear_Space = (LinearLayout) v.findViewById(R.id.Linear_Space1);
        // The spacer takes MainActivity.nHeightRelFoot as its height so the list ends above the
        // footer area.
        Linear_Space.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                MainActivity.nHeightRelFoot));
        return v;

    }

    /**
     * Static so other classes can reach it through adapterSongList; it relies on the static ctx
     * and on DBUtil's cached song lists.
     */
    public static class AdapterSongList extends ArrayAdapter<HashMap<String, Object>> {
        private List<HashMap<String, Object>> list;

        private Context context;

        private ListView listView;

        public int nClick = 0;

        public AdapterSongList(Context context, List<HashMap<String, Object>> objects) {
            super(context, 0, objects);
            this.list = objects;
            this.context = context;
        }

        public List<HashMap<String, Object>> getList() {
            return list;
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

        /**
         * Swaps only this adapter's list reference, so getCount and getItem follow the new data
         * while listAllSongs stays unchanged.
         */
        public void setData(List<HashMap<String, Object>> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows whose map is found in groupKey cannot be clicked; every other row falls back to
            // the default behaviour.
            if (groupKey.contains(getItem(position))) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        /**
         * Linear scan of the cached favourite ids; returns 1 at the first equal id and 0
         * otherwise, including when the cache is empty.
         */
        int IsInMyFouriteSong(String strSongId) {
            for (int i = 0; i < DBUtil.listMyFavouriteId.size(); i++) {
                String strSourceId = DBUtil.listMyFavouriteId.get(i);
                if (strSongId.equals(strSourceId)) {
                    return 1;
                }
            }
            return 0;
        }

        /**
         * Same scan over the cached queued songs, comparing each map's "songid"; a 1 means the
         * song is already ordered for this room.
         */
        int IsInClientSong(String strSongId) {
            for (int i = 0; i < DBUtil.listClientSongs.size(); i++) {
                String strSourceId = (String) DBUtil.listClientSongs.get(i).get("songid");
                if (strSongId.equals(strSourceId)) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            clsSongListItems viewItem;
            // A new row gets a clsSongListItems holder stored as its tag; recycled rows reuse that
            // holder so findViewById runs once per row view.
            if (convertView == null) {
                if (nClick == 0) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.songlistitem, null);
                }

                viewItem = new clsSongListItems(getContext());

                viewItem.textSongName = (TextView) convertView.findViewById(R.id.all_songname);
                viewItem.textSingerName1 = (TextView) convertView.findViewById(R.id.songlist_singername1);
                viewItem.textSingerName2 = (TextView) convertView.findViewById(R.id.songlist_singername2);
                viewItem.textSingerName3 = (TextView) convertView.findViewById(R.id.songlist_singername3);
                viewItem.textSongLan = (TextView) convertView.findViewById(R.id.songlist_songlan);

                viewItem.image_myfourite = (ImageView) convertView.findViewById(R.id.image_myfourite);
                convertView.setTag(viewItem);
            } else {
                viewItem = (clsSongListItems) convertView.getTag();
            }
            HashMap<String, Object> map = getItem(position);

            final String strSongName = (String) map.get("songname");
            String strSingerName1 = (String) map.get("singername");
            String strSingerName2 = (String) map.get("singername2");
            String strSingerName3 = (String) map.get("singername3");
            String strSongLan = (String) map.get("songlanname");
            final String strSongId = (String) map.get("songid");
            // Shadows the fragment's static strOrderId, so reading the row's order id here does
            // not touch the ordering marker.
            String strOrderId = (String) map.get("orderid");


            viewItem.textSongName.setText(strSongName);
            viewItem.textSingerName1.setText(strSingerName1);
            viewItem.textSingerName2.setText(strSingerName2);
            viewItem.textSingerName3.setText(strSingerName3);
            viewItem.textSongLan.setText(strSongLan);

            // The colour and favourite logic below runs only for non-admin users (nIsAdmin 0).
            if (DBUtil.nIsAdmin == 0) {
                if (IsInClientSong(strSongId) == 0) {
                    // Songs not yet queued are drawn in opaque green; queued songs use a mostly
                    // transparent grey, the same colour ItemClickListener applies after a
                    // successful order.
                    viewItem.textSongName.setTextColor(0xFF3CFF00);
                    viewItem.textSingerName1.setTextColor(0xFF3CFF00);
                    viewItem.textSingerName2.setTextColor(0xFF3CFF00);
                    viewItem.textSingerName3.setTextColor(0xFF3CFF00);
                    viewItem.textSongLan.setTextColor(0xFF3CFF00);
                } else {
                    viewItem.textSongName.setTextColor(0x2FDEDEDE);
                    viewItem.textSingerName1.setTextColor(0x2FDEDEDE);
                    viewItem.textSingerName2.setTextColor(0x2FDEDEDE);
                    viewItem.textSingerName3.setTextColor(0x2FDEDEDE);
                    viewItem.textSongLan.setTextColor(0x2FDEDEDE);
                }


                // The heart image shows the "down" drawable when the id is in the favourite cache,
                // otherwise the "up" one.
                if (IsInMyFouriteSong(strSongId) == 0) {
                    viewItem.image_myfourite.setBackgroundResource(R.drawable.home_myfav_up);
                } else {
                    viewItem.image_myfourite.setBackgroundResource(R.drawable.home_myfav_down);
                }

                // A listener is set again on every bind, so a recycled row's image always acts on
                // the position it currently shows.
                viewItem.image_myfourite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DBUtil dbUtil = new DBUtil();
                            // The song id is read again at click time from the captured position
                            // rather than from the bind-time strSongId.
                            String strPosSongId = (String) getItem(position).get("songid");
                            // Membership is checked against the database, not the cache; the cache
                            // is then updated to match, removing only the first equal id.
                            if (dbUtil.IsInMyFourite(strPosSongId, DBUtil.strImsiCode) != 0) {
                                dbUtil.DeleteFromMyFavourite(strPosSongId, DBUtil.strImsiCode);
                                for (int i = 0; i < DBUtil.listMyFavouriteId.size(); i++) {
                                    if (DBUtil.listMyFavouriteId.get(i).equals(strPosSongId)) {
                                        DBUtil.listMyFavouriteId.remove(i);
                                        break;
                                    }
                                }
                                v.setBackgroundResource(R.drawable.home_myfav_up);
                            } else {
                                List<HashMap<String, Object>> listMyFavourite = dbUtil.GetMyFavouriteCount(DBUtil.strImsiCode);
                                HashMap<String, Object> map = listMyFavourite.get(0);
                                String strNum = (String) map.get("songcount");
                                int nSongCount = Integer.valueOf(strNum);
                                // Insertion is allowed while the stored count is at most 80: a
                                // count of 80 adds the song for a total of 81, while 81 shows the
                                // toast instead.
                                if (nSongCount < 81) {
                                    dbUtil.ExeInsertMyFavourite(strPosSongId, DBUtil.strImsiCode);
                                    v.setBackgroundResource(R.drawable.home_myfav_down);
                                    DBUtil.listMyFavouriteId.add(strPosSongId);
                                } else {

                                    Toast toast = Toast.makeText(ctx, "Too many songs you in your favourites", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the database calls or in parsing "songcount" is only
                            // printed, so the image and cache stay as they were.
                            e.printStackTrace();
                        }

                    }
                });
            }


            return convertView;
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only non-admin users may order; admins get a toast instead.
            if (DBUtil.nIsAdmin == 0) {
                int nSongCount;
                HashMap<String, Object> map = (HashMap<String, Object>) lvSongAllList.getItemAtPosition(position);
                String strSongId = (String) map.get("songid");

                try {
                    dbUtil = new DBUtil();
                    List<HashMap<String, Object>> listClientCount = dbUtil.GetClientSongsCount(DBUtil.strRoomName);

                    HashMap<String, Object> mapCount = listClientCount.get(0);

                    String strNum = (String) mapCount.get("songcount");
                    // "songcount" must parse as an integer; a parse or lookup failure lands in the
                    // outer catch, which resets strOrderId.
                    nSongCount = Integer.valueOf(strNum);

                    // Same limit as favourites: ordering proceeds when the room has at most 80
                    // songs and no other order holds strOrderId.
                    if ((nSongCount < 81) && strOrderId.equals("X")) {
                        dbUtil = new DBUtil();
                        strOrderId = dbUtil.ExeInsertClientSongs(strSongId, DBUtil.strRoomName);

                        HashMap<String, Object> mapOrdered = new HashMap<String, Object>();
                        mapOrdered.put("songid", strSongId);
                        mapOrdered.put("clientname", DBUtil.strRoomName);
                        // The cached queue is updated locally so later getView calls grey this
                        // song without reloading from the database.
                        DBUtil.listClientSongs.add(mapOrdered);

                        MainActivity.edit_Search.setVisibility(View.INVISIBLE);
                        MainActivity.edit_Search2.setVisibility(View.INVISIBLE);

                        // The clicked row is greyed directly, so it changes at once without
                        // waiting for a rebind.
                        TextView textSongName = (TextView) view.findViewById(R.id.all_songname);
                        textSongName.setTextColor(0x2FDEDEDE);
                        TextView textSingerName1 = (TextView) view.findViewById(R.id.songlist_singername1);
                        textSingerName1.setTextColor(0x2FDEDEDE);
                        TextView textSingerName2 = (TextView) view.findViewById(R.id.songlist_singername2);
                        textSingerName2.setTextColor(0x2FDEDEDE);
                        TextView textSingerName3 = (TextView) view.findViewById(R.id.songlist_singername3);
                        textSingerName3.setTextColor(0x2FDEDEDE);
                        TextView textSongLan = (TextView) view.findViewById(R.id.songlist_songlan);
                        textSongLan.setTextColor(0x2FDEDEDE);

                        strOrderId = "X";

                        try {
                            String strCmd = "lst_" + DBUtil.strRoomName;
                            // Sends "lst_" plus the room name as message what 0 to the client
                            // socket handler; a failure here is printed and does not undo the
                            // insert.
                            Message message = clientsocket.childHandler.obtainMessage(0, strCmd);
                            clientsocket.childHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Shows the new total on the main screen, e.g. a stored count of 12
                        // becomes 13.
                        nSongCount = nSongCount + 1;
                        MainActivity.tvSelectedNum.setText(String.valueOf(nSongCount));

                    } else {
                        Toast toast = Toast.makeText(ctx, "Too many songs you selected", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    strOrderId = "X";
                }
            } else {
                Toast toast = Toast.makeText(getActivity(), "Admin cannot order songs", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override

        public boolean onItemLongClick(AdapterView parent, View view, final int position, long id) {

            return false;
        }
    }

    /**
     * Returns false so the ListView still handles every touch itself; this listener only triggers
     * paging as a side effect.
     */
    View.OnTouchListener OnMyTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    // The default case covers move and other non-down/up actions, so one drag can
                    // advance nPageNo several times whenever nIsSoaping reads 0 on each event.
                    if (bIsScrollStopped) {
                        // Which query loads the next page depends on which browse mode flag is 1;
                        // if neither is, nothing loads.
                        if (DBUtil.nThreadGetSongsByParam3 == 1) {
                            if (DBUtil.nIsSoaping == 0) {
                                dbUtil = new DBUtil();
                                DBUtil.nPageNo = DBUtil.nPageNo + 1;
                                dbUtil.GetSongsByParam3(DBUtil.nItemCounts, DBUtil.nPageNo, DBUtil.strFlag, DBUtil.strSingerName, DBUtil.strZiShu, DBUtil.strLanId, DBUtil.strImsiCode, DBUtil.strPinYin);
                            }
                        } else if (DBUtil.nThreadSearchSongsThread == 1) {
                            if (DBUtil.nIsSoaping == 0) {
                                dbUtil = new DBUtil();
                                DBUtil.nPageNo = DBUtil.nPageNo + 1;
                                dbUtil.SearchSongs(DBUtil.nItemCounts, DBUtil.nPageNo, DBUtil.strZiShu, DBUtil.strLanId, DBUtil.strParam);
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    };

    AbsListView.OnScrollListener OnMyScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Worked example: with 40 items loaded, first visible 10 and 8 visible, 18 < 20 so the
            // flag is false; with 30 items, 18 >= 15 makes it true.
            if ((firstVisibleItem + visibleItemCount) >= (totalItemCount / 2)) {
                bScrollFlag = true;
            } else {
                bScrollFlag = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // The paging latch changes only at the start of a finger drag and only while
            // nIsSoaping is 0; other scroll states leave it untouched.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                if (DBUtil.nIsSoaping == 0) {
                    if (bScrollFlag) {
                        bIsScrollStopped = true;
                    } else {
                        bIsScrollStopped = false;
                    }
                }
            }
        }
    };

    //搜尋歌名
    private TextWatcher textWatcher = new TextWatcher() {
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
            // Empty text does nothing; any non-empty text stops the other list modes by clearing
            // their thread flags before starting the pinyin query.
            if (s.toString().length() > 0) {
                DBUtil.nThreadGetSongList_BySinger = 0;
                DBUtil.nThreadGetAllSongs = 0;
                DBUtil.nThreadGetSongsByParam2 = 0;
                DBUtil.nThreadGetNewSongs = 0;
                DBUtil.nThreadGetMyFavourite = 0;
                DBUtil.nThreadGetPopularSongByParam = 0;
                DBUtil.nThreadOrderSongsByPinYin = 0;
                DBUtil.nThreadSearchSongsThread = 0;
                DBUtil.nThreadGetSongsByParam2 = 0;

                // Pauses the calling thread for 5 ms between clearing the flags and starting the
                // new query.
                SystemClock.sleep(5);

                listAllSongs.clear();
                adapterSongList.notifyDataSetChanged();
                dbUtil = new DBUtil();
                DBUtil.nThreadGetSongsByPinYin = 1;
                // The query uses OrderbyPinYin.strPinYinText rather than the text passed to this
                // callback.
                dbUtil.OrderSongsByPinYin("", OrderbyPinYin.strPinYinText, "");
            }
        }
    };

    /**
     * 依字數篩選歌曲
     */
    AdapterView.OnItemClickListener popmenuItemZiShuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            MainActivity.edit_Search.setVisibility(View.INVISIBLE);
            MainActivity.edit_Search2.setVisibility(View.INVISIBLE);
            // Filtering restarts paging at page 1 with a zero song count and an emptied list
            // before the query for the current browse mode runs.
            strZiShu = String.valueOf(position + 1);
            DBUtil.strZiShu = strZiShu;
            DBUtil.nSongCount = 0;
            DBUtil.nPageNo = 1;
            listAllSongs.clear();
            adapterSongList.notifyDataSetChanged();
            dbUtil = new DBUtil();

            // The new word-count value reaches the query through DBUtil.strZiShu; the other
            // filters, including language, keep their current values.
            if (DBUtil.nThreadGetSongsByParam3 == 1) {
                dbUtil.GetSongsByParam3(DBUtil.nItemCounts, DBUtil.nPageNo, DBUtil.strFlag, DBUtil.strSingerName, DBUtil.strZiShu, DBUtil.strLanId, DBUtil.strImsiCode, DBUtil.strPinYin);
            } else if (DBUtil.nThreadSearchSongsThread == 1) {
                dbUtil.SearchSongs(DBUtil.nItemCounts, DBUtil.nPageNo, DBUtil.strZiShu, DBUtil.strLanId, DBUtil.strParam);
            }
            popMenuZiShu.dismiss();
        }
    };

    /**
     * 依語系篩選歌曲
     */
    AdapterView.OnItemClickListener popmenuItemLanClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            MainActivity.edit_Search.setVisibility(View.INVISIBLE);
            MainActivity.edit_Search2.setVisibility(View.INVISIBLE);
            strLanId = String.valueOf(position + 1);
            // Unlike the word-count menu, choosing a language also resets the title text to
            // MainActivity.str_Title.
            MainActivity.txv_Title.setText(MainActivity.str_Title);
            DBUtil.strLanId = strLanId;
            DBUtil.nSongCount = 0;
            DBUtil.nPageNo = 1;
            listAllSongs.clear();
            adapterSongList.notifyDataSetChanged();
            dbUtil = new DBUtil();

            // The query reads the language through DBUtil.strLanId, so the word-count filter set
            // earlier still applies alongside it.
            if (DBUtil.nThreadGetSongsByParam3 == 1) {
                dbUtil.GetSongsByParam3(DBUtil.nItemCounts, DBUtil.nPageNo, DBUtil.strFlag, DBUtil.strSingerName, DBUtil.strZiShu, DBUtil.strLanId, DBUtil.strImsiCode, DBUtil.strPinYin);
            } else if (DBUtil.nThreadSearchSongsThread == 1) {
                dbUtil.SearchSongs(DBUtil.nItemCounts, DBUtil.nPageNo, DBUtil.strZiShu, DBUtil.strLanId, DBUtil.strParam);
            }

            popMenuLan.dismiss();
        }
    };

}
