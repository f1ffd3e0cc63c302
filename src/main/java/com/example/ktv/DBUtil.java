/*
 * Bridges the app to a remote SOAP web service. Each method fills the shared
 * paramNames/paramValues lists, calls Soap.GetWebService with an operation name, and walks the
 * returned XML with a pull parser. Responses are flat runs of <string> elements, which a running
 * field counter groups into HashMap records with fixed keys. Synchronous methods return those
 * records as a list or a single value. The Thread subclasses parse on a worker thread and post
 * each record to MainActivity.mHandler, polling static nThread* flags so another thread can stop
 * them. getConnection must run first, since every call goes through the static Soap.
 */
package com.example.ktv;

import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.belnotix.ktv.R;

import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DBUtil {
	public static final int NEWSONGS = 6;
	public static final int SINGERBYPINYIN = 2;
	/**
	 * Shared by every instance and thread and assigned only in getConnection, so all calls here
	 * depend on that having run without an exception.
	 */
	public static HttpConnSoap Soap;
	/**
	 * Filled record by record by GetClientSongsThread on its worker thread and cleared by
	 * StartGetClientSongs; it has no initializer here, so it must be assigned before
	 * StartGetClientSongs is called.
	 */
	public static List<HashMap<String, Object>> listClientSongs;

	/**
	 * Request scratch lists reused by every call on this instance: each method clears both, then
	 * adds names and values at matching positions, so index k of paramNames pairs with index k of
	 * paramValues. Because they are shared, two calls on one instance at the same time would mix
	 * their parameters; the thread classes copy them in their constructors so run() does not read
	 * them.
	 */
	private ArrayList<String> paramNames = new ArrayList<String>();
	private ArrayList<String> paramValues = new ArrayList<String>();
	/**
	 * Cleared by every request but filled nowhere in this class; getAllInfo reads it in groups of
	 * three.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();

	/**
	 * Creates the static Soap client that every other method uses. An exception during
	 * construction is swallowed, leaving Soap as it was, possibly null. The returned Connection is
	 * the local con, which is never assigned, so the return value is null.
	 */
	public static Connection getConnection() {
		Connection con = null;
		try {
			Soap = new HttpConnSoap();
		} catch (Exception e) {
		}
		return con;
	}
	//获得当前我所收藏歌曲总数
	public List<HashMap<String, Object>> GetMyFavouriteCount(String strCode){
		// Result rows are one-key maps under "songcount"; the list is empty if the response has no
		// <string> element or parsing fails before the first one.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		XmlPullParser parser = Xml.newPullParser();
		paramNames.add("strCode");
		paramValues.add(strCode);
		InputStream is = Soap.GetWebService("GetMyFavouriteCount", paramNames,paramValues);
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			// i is the 1-based position of the next <string> field inside the current record; with
			// one field per record it stays at 1 and the END_TAG branch emits after every field.
			int i= 1;
			HashMap<String, Object> tempHash = new HashMap<String, Object>();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						switch (i) {
						case 1:
							// next() moves from the START_TAG to its TEXT event so getText()
							// returns the value; the loop's own next() then lands on the matching
							// END_TAG, which is what advances or emits. This relies on every
							// <string> element having text content.
							nEventType = parser.next();
							tempHash.put("songcount",parser.getText());
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Trace for <string>12</string>: START_TAG stores songcount=12, then END_TAG
					// finds i<1 false and the map non-empty, so the map is added and a fresh one
					// started. A wrapper element's closing tag sees an empty map and adds nothing.
					if(i<1){
						i++;
					}else if(tempHash.size() > 0) {
						i=1;
						list.add(tempHash);		
						tempHash = new HashMap<String, Object>();
					}
					break;
				}
				nEventType = parser.next();
			}
			is.close();

		} catch (Exception e) {
			// Any parse or I/O failure is only printed; records added before the failure stay in
			// list and are returned.
			e.printStackTrace();
		}
		return list;
	}
	//获取点歌列表歌曲总数
	public List<HashMap<String, Object>> GetClientSongsCount(String strRoomName){
		// Same one-field pattern as GetMyFavouriteCount, sent with the room name as strRoomName;
		// each <string> in the response becomes its own map under "songcount".
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		XmlPullParser parser = Xml.newPullParser();
		paramNames.add("strRoomName");
		paramValues.add(strRoomName);
		InputStream is = Soap.GetWebService("GetClientSongsCount", paramNames,paramValues);
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			int i= 1;
			HashMap<String, Object> tempHash = new HashMap<String, Object>();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				// The parser starts on START_DOCUMENT; this case only moves on to the first tag.
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						switch (i) {
						case 1:
							nEventType = parser.next();
							tempHash.put("songcount",parser.getText());
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if(i<1){
						i++;
					}else if(tempHash.size() > 0) {
						i=1;
						list.add(tempHash);		
						tempHash = new HashMap<String, Object>();
					}
					break;
				}
				nEventType = parser.next();
			}
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	//获取语种列表
	public List<HashMap<String, Object>> GetSongLanList() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		XmlPullParser parser = Xml.newPullParser();
		
		// No parameters are added, so the request carries only the operation name.
		InputStream is = Soap.GetWebService("GetSongLanList", paramNames,paramValues);
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			int i= 1;
			HashMap<String, Object> tempHash = new HashMap<String, Object>();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						switch (i) {
						case 1:
							nEventType = parser.next();
							tempHash.put("songlanid",parser.getText());
							break;
						case 2:
							nEventType = parser.next();
							tempHash.put("songlanname",parser.getText());
							break;
						case 3:
							nEventType = parser.next();
							tempHash.put("songlannameen",parser.getText());
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Three fields per record: for
					// <string>1</string><string>A</string><string>B</string> the first two
					// END_TAGs raise i to 2 and 3, and the third finds i==3, adds {songlanid=1,
					// songlanname=A, songlannameen=B} and resets i to 1. Any other end tag between
					// fields would also advance i, so the response must be a flat run of <string>
					// elements.
					if(i<3){
						i++;
					}else if(tempHash.size() > 0) {
						i=1;
						list.add(tempHash);		
						tempHash = new HashMap<String, Object>();
					}
					break;
				}
				nEventType = parser.next();
			}
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public String GetSongLanName(){
		
		return null;
		
	}
	//获得所有可以用的房间名
	public List<HashMap<String, Object>> GetRoomName(String strPsw){
		// Sends strPsw and returns one single-key map per <string>, under "roomname"; the list is
		// empty when nothing comes back or parsing fails at once.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strPsw");
		paramValues.add(strPsw);
		XmlPullParser parser = Xml.newPullParser();
		
		InputStream is = Soap.GetWebService("GetRoomName", paramNames,paramValues);
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			int i= 1;
			HashMap<String, Object> tempHash = new HashMap<String, Object>();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						switch (i) {
						case 1:
							nEventType = parser.next();
							tempHash.put("roomname",parser.getText());
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if(i<1){
						i++;
					}else if(tempHash.size() > 0) {
						i=1;
						list.add(tempHash);		
						tempHash = new HashMap<String, Object>();
					}
					break;
				}
				nEventType = parser.next();
			}
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	//获取歌手地区信息
	public List<HashMap<String, Object>> GetSingerArea(){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		XmlPullParser parser = Xml.newPullParser();
		
		InputStream is = Soap.GetWebService("GetSingerArea", paramNames,paramValues);
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			int i= 1;
			HashMap<String, Object> tempHash = new HashMap<String, Object>();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						switch (i) {
						case 1:
							nEventType = parser.next();
							tempHash.put("cityid",parser.getText());

							break;
						case 2:
							nEventType = parser.next();		
							tempHash.put("cityname",parser.getText());

							break;
						case 3:
							nEventType = parser.next();		
							tempHash.put("cityename",parser.getText());
							// Every area record also gets the same drawable resource id under
							// "cityflag", added together with the third field, so it is present
							// only in complete records.
							tempHash.put("cityflag",R.drawable.norse);
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if(i<3){
						i++;
					}else if(tempHash.size() > 0) {
						i=1;
						list.add(tempHash);		
						tempHash = new HashMap<String, Object>();
					}
					break;
				}
				nEventType = parser.next();
			}
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
				
		return list;
	}
	//获取当前的ISMI 号码 与ISMI所对应的房间号
	public List<HashMap<String, Object>> GetCountISMI_Room(String strIsmi){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strIsmi");
		paramValues.add(strIsmi);
		
		InputStream is = Soap.GetWebService("GetCountISMI_Room", paramNames, paramValues);
		XmlPullParser parser = Xml.newPullParser();
		try{
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			int i= 1;
			HashMap<String, Object> tempHash = new HashMap<String, Object>();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						switch (i) {
						case 1:
							nEventType = parser.next();
							// The first field is kept in the instance field strType as well as in
							// the map, because the next two cases read it to choose their keys.
							strType = parser.getText();
							tempHash.put("type",strType);
							break;
						case 2:
							nEventType = parser.next();
							// Layout depends on the first field: for type "1" the record is {type,
							// roomid, roomname}; for any other type it is {type, roomname,
							// ismicode}. Example: 1, 7, R1 gives roomid=7 and roomname=R1, while
							// 0, R1, X gives roomname=R1 and ismicode=X.
							if(strType.equals("1")){
								tempHash.put("roomid",parser.getText());
							}else{
								tempHash.put("roomname", parser.getText());
							}
							break;
						case 3:
							nEventType = parser.next();
							if(strType.equals("1")){
								tempHash.put("roomname", parser.getText());
							}else{
								tempHash.put("ismicode",parser.getText());
							}
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if(i<3){
						i++;
					}else if(tempHash.size() > 0) {
						i=1;
						list.add(tempHash);		
						tempHash = new HashMap<String, Object>();
					}
					break;
				}
				nEventType = parser.next();
			}
			is.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		
		
		return list;

				
	}
	/**
	 * Instance state set from the first field of each GetCountISMI_Room record; it keeps the last
	 * record's type after the call returns.
	 */
	String strType="";
	//只传值，SQL 语句在服务器上
	public void insertRoomIsmiInfo(String strIsmi, String strRoomName, String strLogTime) {
		// Sends the three values in the order strIsmi, strRoomName, strLogTime; nothing from the
		// response is read or returned, so the caller gets no indication of the outcome.
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strIsmi");
		paramNames.add("strRoomName");
		paramNames.add("strLogTime");
		paramValues.add(strIsmi);
		paramValues.add(strRoomName);
		paramValues.add(strLogTime);
		Soap.GetWebService("insertRoomIsmiInfo", paramNames,paramValues);

	}	
	/**
	 * Removes an ordered song by its order id, the value ExeInsertClientSongs returns and
	 * GetClientSongs reports as "orderid"; the response is not read.
	 */
	public void DeleteClientSongs(String strOrderId) {
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strOrderId");
		paramValues.add(strOrderId);
		Soap.GetWebService("DeleteClientSongs", paramNames,paramValues);

	}	
	public void ExeInsertData(String strSql) {
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		// An empty string skips the request entirely; a null strSql throws a NullPointerException
		// here, after the shared lists have already been cleared.
		if(strSql.length()!=0){
			paramNames.add("strSQL");
			paramValues.add(strSql);
			Soap.GetWebService("ExeInsertData", paramNames,paramValues);
		}
		
	}	
	public List<HashMap<String, String>> getAllInfo() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		// Row 0 always holds fixed strings under the same three keys as the data rows.
		HashMap<String, String> tempHash = new HashMap<String, String>();
		tempHash.put("singerid", "ID\u53f7");
		tempHash.put("singername", "\u59d3\u540d");
		tempHash.put("singersex", "\u6027\u522b");
		list.add(tempHash);
		// Data rows take resultList in threes: entries j, j+1 and j+2 become singerid, singername
		// and singersex, so a size not divisible by 3 throws on the last group. resultList is
		// cleared a few lines above, so as written the loop body does not run and only row 0 is
		// returned.
		for (int j = 0; j < resultList.size(); j += 3) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("singerid", resultList.get(j));
			hashMap.put("singername", resultList.get(j + 1));
			hashMap.put("singersex", resultList.get(j + 2));
			list.add(hashMap);
		}
		return list;
	}
	public void insertCargoInfo(String singerid,String strSingername) {

	}
	public void deleteCargoInfo(String singerid) {

	}
	public void ExeInsertMyFavourite(String strsongid,String strImsi) {
		// Adds a song to the favourites tied to strImsi; both values are sent in the order
		// strsongid, strImsi and the response is not read.
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strsongid");
		paramNames.add("strImsi");
		paramValues.add(strsongid);
		paramValues.add(strImsi);
		Soap.GetWebService("ExeInsertMyFavourite", paramNames,paramValues);
	}	

	public void DeleteFromMyFavourite(String strsongid,String strImsi) {
		// Mirror of ExeInsertMyFavourite with the same two parameters in the same order; the
		// response is not read.
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strsongid");
		paramNames.add("strImsi");
		paramValues.add(strsongid);
		paramValues.add(strImsi);
		Soap.GetWebService("DeleteFromMyFavourite", paramNames,paramValues);
	}	

	public void ExeExchangeLines(String strSrcOrderId,String strSrcSongId,String strPosOrderId,String strPosSongId) {
		// Sends the order id and song id of both rows, source pair first, then the target pair;
		// the response is not read, so any new ordering has to be fetched again, for example with
		// GetClientSongs.
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strSrcOrderId");
		paramNames.add("strSrcSongId");
		paramNames.add("strPosOrderId");
		paramNames.add("strPosSongId");
		paramValues.add(strSrcOrderId);
		paramValues.add(strSrcSongId);
		paramValues.add(strPosOrderId);
		paramValues.add(strPosSongId);
		Soap.GetWebService("ExeExchangeLines", paramNames,paramValues);
	}	
	public String ExeInsertClientSongs(String strsongid,String clientname) {
		// Defaults to "0" so a failed request or a response with no <string> still returns a
		// value.
		String strOrderId="0";
		paramNames.clear();
		paramValues.clear();
		paramNames.add("strsongid");
		paramNames.add("clientname");
		paramValues.add(strsongid);
		paramValues.add(clientname);
		resultList.clear();
		InputStream is = Soap.GetWebService("ExeInsertClientSongs",paramNames,paramValues);
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			int i= 1;
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						switch (i) {
						case 1:
							nEventType = parser.next();
							// i never changes in this method, so every <string> goes through case
							// 1 and the last one's text wins; a one-element response returns that
							// element's text as the new order id.
							strOrderId=parser.getText();	
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				nEventType = parser.next();
			}
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strOrderId;
	}
	public void GetAllSongs(String strSql) {
		// Returns at once; the thread parses only while nThreadGetAllSongs is non-zero, so that
		// flag must be set before calling for any record to be posted.
		GetAllSongsThread threadAllSongs=new GetAllSongsThread();
		threadAllSongs.start();
	}

	
	public static List<String> listMyFavouriteId =new ArrayList<String>(); //保存我的收藏歌曲ID
	
	public static List<HashMap<String, Object>> listMyFavouriteSongs;
	public static List<HashMap<String, Object>> listNewSongs =new ArrayList<HashMap<String, Object>>();
	
	public static String strSongCount="";
	public static String strRoomName="";
	public static String strRoomId="";
	public static String strImsiCode="";
	public static String strSex="";	
	public static String strCityId="";
	public static String strSingerName="";
	public static String strFlag="0";//用来区分不同的查询方案
	public static String strZiShu="";//用来区分字数
	public static String strLanId="";//用来区分分类
	public static String strParam="";
	public static String strPinYin="";
	public static int nIsAdmin=0;//是否为管理员
	public static int nIsRoomVisible=0;
	public static int nThreadGetSongList_BySinger=0;//是否按歌手获取歌曲列表
	public static int nThreadGetAllSongs=0;//是否查询全部歌曲信息
	public static int nThreadGetSongsByParam2=0;//分类查询;
	public static int nThreadGetSongsByParam3=0;//分类查询;
	/**
	 * Each nThread* flag gates one worker's parse loop: the loop tests it on every event, so
	 * setting it to 0 from another thread ends parsing at the next event and no further records
	 * are posted.
	 */
	public static int nThreadGetSongsByPinYin=0;
	public static int nThreadGetNewSongs=0;
	public static int nThreadGetMyFavourite=0;
	public static int nThreadGetPopularSongByParam=0;
	public static int nThreadOrderSongsByPinYin=0;
	public static int nThreadSearchSingerByPinYin=0;
	public static int nThreadSearchSongsThread=0;
	
	public static int nClickZiShu_SongLan=0;
	/**
	 * Worker for GetSongsByPinYin: runs that operation and posts each six-field song record to
	 * MainActivity.mHandler with what=11, stopping early once nThreadGetSongsByPinYin becomes 0.
	 */
	public class GetSongsByPinYinThread  extends Thread{
		InputStream  inputStream;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public GetSongsByPinYinThread(String strTable,String strPinYin) {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("strTable") ;
			paramNames.add("strPinYin") ;
			paramValues.add(strTable);
			paramValues.add(strPinYin);
			// The constructor runs on the caller's thread, so this copy is taken before start();
			// run() reads only listNames/listValues, and later reuse of the shared lists by other
			// calls cannot change this request.
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("GetSongsByPinYin", listNames, listValues);
			
			XmlPullParser parser = Xml.newPullParser();
			// Cleared here on the worker thread before the first record is posted.
			songlistall.listAllSongs.clear();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				// Tested on every event; with the flag at 0 the loop exits without posting the
				// half-built record, and the stream is still closed below.
				while (nEventType != XmlPullParser.END_DOCUMENT 
						&& nThreadGetSongsByPinYin!=0) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")) {
							if(nThreadGetSongsByPinYin!=0){
								switch (i) {
								case 1:
									nEventType = parser.next();
									tempHash.put("songid",parser.getText());
									break;
								case 2:
									nEventType = parser.next();
									String strTmp = parser.getText();
									// A field text of "0" is stored as a single space, here and
									// for the other name fields; songid is stored unchanged.
									if(!strTmp.equals("0")){
										tempHash.put("songname",strTmp);
										
									}else{
										tempHash.put("songname", " ");
									}
									break;
								case 3:
									nEventType = parser.next();
									strTmp = parser.getText();
									if(!strTmp.equals("0")){
										tempHash.put("singername",strTmp);
										
									}else{
										tempHash.put("singername", " ");
									}
									break;
								case 4:
									nEventType = parser.next();
									strTmp = parser.getText();
									if(!strTmp.equals("0")){
										tempHash.put("songlanname",strTmp);
										
									}else{
										tempHash.put("songlanname", " ");
									}
									break;
								case 5:
									nEventType = parser.next();
									strTmp = parser.getText();
									if(!strTmp.equals("0")){
										tempHash.put("singername2",strTmp);
										
									}else{
										tempHash.put("singername2", " ");
									}
									break;
								case 6:
									nEventType = parser.next();
									strTmp = parser.getText();
									if(!strTmp.equals("0")){
										tempHash.put("singername3",strTmp);
										
									}else{
										tempHash.put("singername3", " ");
									}
									break;
								}	
							}
							
						}
						break;
					case XmlPullParser.END_TAG:
						if(nThreadGetSongsByPinYin!=0){
							if(i<6){
								i++;
							}else if(tempHash.size() > 0) {
								i=1;
								// The map itself is the message object and the handler reads it
								// later, so a new map must be created right after sending instead
								// of clearing this one.
								Message msg = MainActivity.mHandler.obtainMessage(11, tempHash);
								MainActivity.mHandler.sendMessage(msg);
								tempHash = new HashMap<String, Object>();
							}
						}
						break;
					}
					nEventType = parser.next();
				}	
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		}	
		
	}
	/**
	 * Worker for GetAllSongs: same six-field song layout as the other song workers, posting each
	 * record with what=6; GetClientSongsThread also sends what=6, but only once, after its loop.
	 */
	public class GetAllSongsThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public Handler childHandler;
		/**
		 * A second stop condition beside nThreadGetAllSongs; it starts at 0 and the loop ends as
		 * soon as it equals 1.
		 */
		int nFlag=0;
		public GetAllSongsThread() {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			// No parameters are added, so both copies are empty lists.
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}			
		public void run() {
			inputStream = Soap.GetWebService("GetAllSongs", listNames, listValues);
					//解析返回的xml格式文件
			XmlPullParser parser = Xml.newPullParser();
			
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				songlistall.listAllSongs.clear();
				// Ends at the end of the document, when nFlag becomes 1, or when
				// nThreadGetAllSongs reads 0.
				while (nEventType != XmlPullParser.END_DOCUMENT &&
						nFlag!=1 && nThreadGetAllSongs !=0) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")&&nThreadGetAllSongs !=0) {
							switch (i) {
							case 1:
								nEventType = parser.next();
								String strTmp = parser.getText();
								tempHash.put("songid",strTmp);
								break;
							case 2:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songname",strTmp);
									
								}else{
									tempHash.put("songname", " ");
								}
								break;
							case 3:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername",strTmp);
									
								}else{
									tempHash.put("singername", " ");
								}
								break;
							case 4:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songlanname",strTmp);
									
								}else{
									tempHash.put("songlanname", " ");
								}
								break;
							case 5:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername2",strTmp);
									
								}else{
									tempHash.put("singername2", " ");
								}
								break;
							case 6:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername3",strTmp);
									
								}else{
									tempHash.put("singername3", " ");
								}
								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Fields are counted only while the flag is set; once it is 0 the loop
						// condition ends parsing at the next event anyway.
						if(nThreadGetAllSongs !=0){
							if(i<6){
								i++;
							}else if(tempHash.size() > 0) {
								i=1;
								
								Message msg = MainActivity.mHandler.obtainMessage(6, tempHash);
								MainActivity.mHandler.sendMessage(msg);
								tempHash = new HashMap<String, Object>();			
							}							
						}


						
						break;
					}
					nEventType = parser.next();
				}	
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}		
	
	//获取房间状态
	public void GetRooms_Status() {
		// Returns immediately; the status records arrive later through MainActivity.mHandler.
		GetRooms_StatusThread threadGetRooms_Status=new GetRooms_StatusThread();
		threadGetRooms_Status.start();
	}
	/**
	 * Worker that fetches every room's status as five-field records (roleid, realname, status,
	 * opentime, eslapse) and posts each with what=10. It has no stop flag, so it reads to the end
	 * of the document unless an exception occurs.
	 */
	public class GetRooms_StatusThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public GetRooms_StatusThread() {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("GetRooms_Status", listNames, listValues);
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				while (nEventType != XmlPullParser.END_DOCUMENT) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")) {
							switch (i) {
							case 1:
								nEventType = parser.next();
								tempHash.put("roleid",parser.getText());
								break;
							case 2:
								nEventType = parser.next();
								String strTmp = parser.getText();
								// Only realname and opentime map "0" to a space; roleid, status
								// and eslapse are stored as sent.
								if(!strTmp.equals("0")){
									tempHash.put("realname",strTmp);
								}else{
									tempHash.put("realname", " ");
								}
								break;
							case 3:
								nEventType = parser.next();
								strTmp = parser.getText();
								tempHash.put("status",strTmp);
								break;
							case 4:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("opentime",strTmp);
								}else{
									tempHash.put("opentime", " ");
								}
								break;
							case 5:
								nEventType = parser.next();
								strTmp = parser.getText();
								tempHash.put("eslapse",strTmp);
								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Five fields per record: the fifth END_TAG finds i==5 and posts the
						// record, then i restarts at 1 for the next room.
						if(i<5){
							i++;
						}else if(tempHash.size() > 0) {
							i=1;
							Message msg = MainActivity.mHandler.obtainMessage(10, tempHash);
							MainActivity.mHandler.sendMessage(msg);
							tempHash = new HashMap<String, Object>();
						}
						break;
					}
					nEventType = parser.next();
				}
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	//获取指定房间的状态
	public List<HashMap<String, Object>> GetRooms_Status2(String strRoomId){
		// Synchronous form of GetRooms_StatusThread for one room id: same five keys and "0"
		// handling, but records are collected into the returned list instead of being posted.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		XmlPullParser parser = Xml.newPullParser();
		paramNames.add("strRoomId");
		paramValues.add(strRoomId);
		InputStream is = Soap.GetWebService("GetRooms_Status2", paramNames,paramValues);
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			int i= 1;
			HashMap<String, Object> tempHash = new HashMap<String, Object>();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						switch (i) {
						case 1:
							nEventType = parser.next();
							tempHash.put("roleid",parser.getText());
							break;
						case 2:
							nEventType = parser.next();
							String strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("realname",strTmp);
							}else{
								tempHash.put("realname", " ");
							}
							break;
						case 3:
							nEventType = parser.next();
							strTmp = parser.getText();
							tempHash.put("status",strTmp);
							break;
						case 4:
							nEventType = parser.next();
							strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("opentime",strTmp);
							}else{
								tempHash.put("opentime", " ");
							}
							break;
						case 5:
							nEventType = parser.next();
							strTmp = parser.getText();
							tempHash.put("eslapse",strTmp);
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if(i<5){
						i++;
					}else if(tempHash.size() > 0) {
						i=1;
						list.add(tempHash);		
						tempHash = new HashMap<String, Object>();
					}
					break;
				}
				nEventType = parser.next();
			}
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns the integer in the first <string> of the IsInMyFavourite response, for example 1 for
	 * <string>1</string>. Returns 0 when no <string> appears, and also when the text is not a
	 * number, because the NumberFormatException is caught below.
	 */
	public int IsInMyFourite(String strSongId,String strImsi) {
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strSongId");
		paramNames.add("strImsi");
		paramValues.add(strSongId);
		paramValues.add(strImsi);
		XmlPullParser parser = Xml.newPullParser();
		InputStream is=Soap.GetWebService("IsInMyFavourite", paramNames,paramValues);
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						nEventType = parser.next();
						String strTmp = parser.getText();
						// Closed here because returning from inside the loop skips the close after
						// it.
						is.close();
						return Integer.parseInt(strTmp);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				nEventType = parser.next();
			}
			
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached at END_DOCUMENT without a <string>, or after a caught exception.
		return 0;
	}

	/**
	 * Same single-value pattern as IsInMyFourite, asking IsInClientSongs with the song id and room
	 * name; 0 when there is no answer or a non-numeric one.
	 */
	public int IsInClientSongs(String strSongId,String strRoomName) {
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strSongId");
		paramNames.add("strRoomName");
		paramValues.add(strSongId);
		paramValues.add(strRoomName);
		XmlPullParser parser = Xml.newPullParser();
		InputStream is=Soap.GetWebService("IsInClientSongs", paramNames,paramValues);
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						nEventType = parser.next();
						String strTmp = parser.getText();
						is.close();
						return Integer.parseInt(strTmp);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				nEventType = parser.next();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	//获取所点歌曲列表
	public void StartGetClientSongs(String strParam){
		// Emptied on the caller's thread before the worker starts, so the worker's additions land
		// in an empty list.
		listClientSongs.clear();
		
		GetClientSongsThread threadGetClientSongs=new GetClientSongsThread(strParam);
		threadGetClientSongs.start();
	}
	/**
	 * Unlike the other song workers, this one stores records straight into the static
	 * listClientSongs instead of posting each one, and sends a single what=6 message once parsing
	 * ends. Records carry a seventh field, orderid, which is what DeleteClientSongs and
	 * ExeExchangeLines take.
	 */
	public class GetClientSongsThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public Handler childHandler;
		public GetClientSongsThread(String strRoomName) {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("strRoomName");
			paramValues.add(strRoomName);
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}			
		public void run() {
			inputStream = Soap.GetWebService("GetClientSongs", listNames, listValues);
					//解析返回的xml格式文件
			XmlPullParser parser = Xml.newPullParser();
			
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				while (nEventType != XmlPullParser.END_DOCUMENT
						) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")) {
							switch (i) {
							case 1:
								nEventType = parser.next();
								tempHash.put("songid",parser.getText());
								break;
							case 2:
								nEventType = parser.next();
								String strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songname",strTmp);
								}else{
									tempHash.put("songname", " ");
								}
								break;
							case 3:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername",strTmp);
								}else{
									tempHash.put("singername", " ");
								}
								break;
							case 4:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songlanname",strTmp);
								}else{
									tempHash.put("songlanname", " ");
								}
								break;
							case 5:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername2",strTmp);
								}else{
									tempHash.put("singername2", " ");
								}
								break;
							case 6:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername3",strTmp);
								}else{
									tempHash.put("singername3", " ");
								}
								break;
							case 7:
								nEventType = parser.next();
								tempHash.put("orderid",parser.getText());
								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if(i<7){
							i++;
						}else if(tempHash.size() > 0) {
							i=1;
							// Written from this worker thread; the what=6 message after the loop
							// is sent only once every record has been added.
							listClientSongs.add(tempHash);		
							tempHash = new HashMap<String, Object>();
						}
						break;
					}
					nEventType = parser.next();
				}
				// The object sent is the map left after the last record, normally empty, so the
				// message marks the end rather than carrying data. It is not sent if parsing
				// throws.
				Message msg = MainActivity.mHandler.obtainMessage(6, tempHash);
				MainActivity.mHandler.sendMessage(msg);
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		}	
		
	}
	/**
	 * Blocking counterpart of StartGetClientSongs: same GetClientSongs operation and seven-field
	 * layout, but records go into a fresh local list that is returned, leaving listClientSongs
	 * untouched.
	 */
	public List<HashMap<String, Object>> GetClientSongs(String strRoomName){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strRoomName");
		paramValues.add(strRoomName);
		InputStream is = Soap.GetWebService("GetClientSongs", paramNames,paramValues);
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			int i= 1;
			HashMap<String, Object> tempHash = new HashMap<String, Object>();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						switch (i) {
						case 1:
							nEventType = parser.next();
							tempHash.put("songid",parser.getText());
							break;
						case 2:
							nEventType = parser.next();
							String strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("songname",strTmp);
							}else{
								tempHash.put("songname", " ");
							}
							break;
						case 3:
							nEventType = parser.next();
							strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("singername",strTmp);
							}else{
								tempHash.put("singername", " ");
							}
							break;
						case 4:
							nEventType = parser.next();
							strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("songlanname",strTmp);
							}else{
								tempHash.put("songlanname", " ");
							}
							break;
						case 5:
							nEventType = parser.next();
							strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("singername2",strTmp);
							}else{
								tempHash.put("singername2", " ");
							}
							break;
						case 6:
							nEventType = parser.next();
							strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("singername3",strTmp);
							}else{
								tempHash.put("singername3", " ");
							}
							break;
						case 7:
							nEventType = parser.next();
							tempHash.put("orderid",parser.getText());
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if(i<7){
						i++;
					}else if(tempHash.size() > 0) {
						i=1;
						list.add(tempHash);		
						tempHash = new HashMap<String, Object>();
					}
					break;
				}
				nEventType = parser.next();
			}
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	//按分类查询所有歌曲
	public void GetSongsByParam2(String strTable,String strZiShu,String strLanId,String strImsi,String strPinYin){
		
		// Returns at once; the parameters are captured by the thread's constructor, and results
		// arrive as what=16 messages while nThreadGetSongsByParam2 stays non-zero.
		GetSongsByParam2Thread threadGetSongsByParam2=new GetSongsByParam2Thread(strTable,
				strZiShu,strLanId,strImsi,strPinYin);
		threadGetSongsByParam2.start();
		
	}
	public class GetSongsByParam2Thread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public GetSongsByParam2Thread(String strTable,String strZiShu,
				String strLanId,String strImsi,String strPinYin) {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("strTable") ;
			paramNames.add("strZiShu") ;
			paramNames.add("strLanId") ;
			paramNames.add("strImsi") ;
			paramNames.add("strPinYin") ;
			paramValues.add(strTable);
			paramValues.add(strZiShu);
			paramValues.add(strLanId);
			paramValues.add(strImsi);
			paramValues.add(strPinYin);
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("GetSongsByParam2", listNames, listValues);
			
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				songlistall.listAllSongs.clear();
				// Stops at END_DOCUMENT or as soon as nThreadGetSongsByParam2 reads 0; records
				// already posted stay with the handler.
				while (nEventType != XmlPullParser.END_DOCUMENT &&
						nThreadGetSongsByParam2 !=0) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")&&
								nThreadGetSongsByParam2 !=0) {
							switch (i) {
							case 1:
								nEventType = parser.next();
								tempHash.put("songid",parser.getText());
								break;
							case 2:
								nEventType = parser.next();
								String strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songname",strTmp);
									
								}else{
									tempHash.put("songname", " ");
								}
								break;
							case 3:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername",strTmp);
									
								}else{
									tempHash.put("singername", " ");
								}
								break;
							case 4:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songlanname",strTmp);
									
								}else{
									tempHash.put("songlanname", " ");
								}
								break;
							case 5:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername2",strTmp);
									
								}else{
									tempHash.put("singername2", " ");
								}
								break;
							case 6:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername3",strTmp);
									
								}else{
									tempHash.put("singername3", " ");
								}
								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if(nThreadGetSongsByParam2 !=0){
							if(i<6){
								i++;
							}else if(tempHash.size() > 0) {
								i=1;
								Message msg = MainActivity.mHandler.obtainMessage(16, tempHash);
								MainActivity.mHandler.sendMessage(msg);
								tempHash = new HashMap<String, Object>();
							}
						}

						break;
					}
					nEventType = parser.next();
				}
				inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	//按歌手地区和性别查询歌手，分页
	public static int nPageNo=1;
	/**
	 * Page size constant; GetSingerList, SearchSongs and GetSongsByParam3 take a parameter of the
	 * same name that shadows this field, so the value sent is whatever the caller passes.
	 */
	public static final int nItemCounts=100;
	public static int nSongCount=0;
	public static int nSingerCount=0;
	/**
	 * Busy flag for the paged requests: the constructors of GetSingerListThread, SearchSongsThread
	 * and GetSongsByParam3Thread set it to 1, and their launch methods start nothing while it is
	 * non-zero.
	 */
	public static int nIsSoaping=0;
	public void GetSingerList(int nItemCounts,int nPageNo,String strSex,String strCity){
		// A request made while another paged request is marked busy is dropped, not queued.
		if(nIsSoaping==0){
			GetSingerListThread threadGetSingersList=new GetSingerListThread(nItemCounts,
					nPageNo,strSex,strCity);
			threadGetSingersList.start();
		}
	}	
	//按歌手查询信息，根据条件获取所有歌手
	public class GetSingerListThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public GetSingerListThread(int nItemCounts,
				int nPageNo,String strSex,String strCity) {
			// Set in the constructor, on the caller's thread, so the flag is already 1 when
			// GetSingerList returns.
			nIsSoaping = 1;
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("nItemCounts") ;
			paramNames.add("nPageNo") ;
			paramNames.add("strSex") ;
			paramNames.add("strCity") ;
			// Numbers go over the wire as decimal strings, e.g. 100 and 3 become "100" and "3".
			paramValues.add(Integer.toString(nItemCounts));
			paramValues.add(Integer.toString(nPageNo));
			paramValues.add(strSex);
			paramValues.add(strCity);

			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("GetSingerList", listNames, listValues);
			
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();

				while (nEventType != XmlPullParser.END_DOCUMENT ) {
					switch (nEventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")) {
								switch (i) {
								case 1:
									nEventType = parser.next();
									String strTmp=parser.getText();
									tempHash.put("singerid",strTmp);
									break;
								case 2:
									nEventType = parser.next();
									strTmp=parser.getText();
									tempHash.put("singername",strTmp);
									break;
								case 3:
									nEventType = parser.next();
									strTmp=parser.getText();
									tempHash.put("singersex",strTmp);
									break;
								}
							
						}
						break;
					case XmlPullParser.END_TAG:
							if(i<3){
								i++;
							}
							else if(tempHash.size() > 0) {
								i=1;
								// Singer records are posted with what=7, the same code
								// SearchSingerByPinYinThread uses.
								Message msg = MainActivity.mHandler.obtainMessage(7, tempHash);
								MainActivity.mHandler.sendMessage(msg);
								tempHash = new HashMap<String, Object>();
							}
							
					break;
					}
					nEventType = parser.next();

				}
				// The loop has no stop flag and ends only at END_DOCUMENT, so this end message
				// (what=71, object "b") follows every fully parsed response, after its last
				// record.
				if(nEventType == XmlPullParser.END_DOCUMENT){
					Message msg = MainActivity.mHandler.obtainMessage(71,"b" );
					MainActivity.mHandler.sendMessage(msg);
				}
				inputStream.close();

			} catch (Exception e) {
				nIsSoaping=0;
				e.printStackTrace();
			}
			// Cleared after normal completion as well as after an exception, which lets the next
			// paged request start.
			nIsSoaping=0;
		}	
	}			
	
	//按歌手或歌曲查询信息，分页及连接
	public void SearchSongs(int nItemCounts,int nPageNo,String strZiShu, String strLanId,String strParam){
		// Guarded by the same nIsSoaping flag as GetSingerList and GetSongsByParam3.
		if(nIsSoaping==0){
			SearchSongsThread threadAllSongsByParam=new SearchSongsThread(nItemCounts,nPageNo,strZiShu, strLanId,strParam);
			threadAllSongsByParam.start();
		}
	}		
	
	//按歌手或歌曲搜索歌曲
	public class SearchSongsThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public Handler childHandler;
		public SearchSongsThread(int nItemCounts,int nPageNo,String strZiShu, String strLanId,String strParam) {
			// Marks the paged search busy before the thread is started.
			nIsSoaping = 1;
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("nItemCounts") ;
			paramNames.add("nPageNo") ;
			paramNames.add("strZiShu") ;
			paramNames.add("strLanId") ;
			paramNames.add("strParam") ;
			paramValues.add(Integer.toString(nItemCounts));
			paramValues.add(Integer.toString(nPageNo));
			paramValues.add(strZiShu);
			paramValues.add(strLanId);
			paramValues.add(strParam);

			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("SearchSongs", listNames, listValues);
			
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				
				while (nEventType != XmlPullParser.END_DOCUMENT 
						
						) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")) {
							switch (i) {
							case 1:
								nEventType = parser.next();
								tempHash.put("songid",parser.getText());
								break;
							case 2:
								nEventType = parser.next();
								String strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songname",strTmp);
									
								}else{
									tempHash.put("songname", " ");
								}
								break;
							case 3:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername",strTmp);
									
								}else{
									tempHash.put("singername", " ");
								}
								break;
							case 4:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songlanname",strTmp);
									
								}else{
									tempHash.put("songlanname", " ");
								}
								break;
							case 5:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername2",strTmp);
									
								}else{
									tempHash.put("singername2", " ");
								}
								break;
							case 6:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername3",strTmp);
									
								}else{
									tempHash.put("singername3", " ");
								}
								break;

							}
							
						}
						break;
					case XmlPullParser.END_TAG:

							if(i<6){
								i++;
							}
							else if(tempHash.size() > 0) {
								i=1;
								// Records use the common six-field song layout and go out as
								// what=15 messages; this loop has no stop flag.
								Message msg = MainActivity.mHandler.obtainMessage(15, tempHash);
								MainActivity.mHandler.sendMessage(msg);
								tempHash = new HashMap<String, Object>();
							}
						
							
					break;
					}
					nEventType = parser.next();

				}

				if(nEventType == XmlPullParser.END_DOCUMENT){
					// End marker what=181 with object "a", the same pair GetSongsByParam3Thread
					// sends.
					Message msg = MainActivity.mHandler.obtainMessage(181,"a" );
					MainActivity.mHandler.sendMessage(msg);
				}
				inputStream.close();
				

			} catch (Exception e) {
				// On failure the busy flag is cleared so a new paged request can start.
				nIsSoaping=0;
				e.printStackTrace();
			}
			
		}	
	}	
	//按歌手名获取歌曲列表
	public void GetSongList_BySinger(String strSingerName, String strZiShu, String strLanId){

		// Results arrive as what=13 messages while nThreadGetSongList_BySinger is non-zero.
		GetSongList_BySingerThread threadGetSongsBySingerName=new GetSongList_BySingerThread(strSingerName,
				strZiShu,strLanId);
		threadGetSongsBySingerName.start();
		
	}	
	public class GetSongList_BySingerThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public GetSongList_BySingerThread(String strSingerName, String strZiShu, String strLanId) {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("strSingerName") ;
			paramNames.add("strZiShu") ;
			paramNames.add("strLanId") ;
			paramValues.add(strSingerName);
			paramValues.add(strZiShu);
			paramValues.add(strLanId);
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("GetSongList_BySinger", listNames, listValues);
			
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				songlistall.listAllSongs.clear();
				while (nEventType != XmlPullParser.END_DOCUMENT &&
						nThreadGetSongList_BySinger != 0) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")&&
								nThreadGetSongList_BySinger != 0) {
							// Unlike most song workers, all six fields are stored exactly as
							// received, so "0" values reach the handler unchanged.
							switch (i) {
							case 1:
								nEventType = parser.next();
								tempHash.put("songid",parser.getText());
								break;
							case 2:
								nEventType = parser.next();
								tempHash.put("songname",parser.getText());
								break;
							case 3:
								nEventType = parser.next();
								tempHash.put("singername",parser.getText());
								break;
							case 4:
								nEventType = parser.next();
								tempHash.put("songlanname",parser.getText());
								break;
							case 5:
								nEventType = parser.next();
								tempHash.put("singername2",parser.getText());
								break;
							case 6:
								nEventType = parser.next();
								tempHash.put("singername3",parser.getText());
								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if(nThreadGetSongList_BySinger != 0){
							if(i<6){
								i++;
							}else if(tempHash.size() > 0) {
								i=1;
								Message msg = MainActivity.mHandler.obtainMessage(13, tempHash);
								MainActivity.mHandler.sendMessage(msg);
								tempHash = new HashMap<String, Object>();
							}
						}
						break;
					}
					nEventType = parser.next();
				}
							
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		}	
	}	
	//获取歌手列表
	public void SearchSingerByPinYin(String strPinYin){
				
		// Starts a worker that looks singers up by the strPinYin string and returns at once.
		SearchSingerByPinYinThread threadGetSingersByPinYin=new SearchSingerByPinYinThread(
				strPinYin);
		threadGetSingersByPinYin.start();
		
	}	
	
	/**
	 * Three-field singer records (singerid, singername, singersex) posted with what=7 like
	 * GetSingerListThread, but without a busy flag, a stop flag or an end message.
	 */
	public class SearchSingerByPinYinThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public SearchSingerByPinYinThread(String strPinYin) {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("strPinYin") ;
			paramValues.add(strPinYin);
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("SearchSingerByPinYin", listNames, listValues);
			
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();

				while (nEventType != XmlPullParser.END_DOCUMENT ) {
					switch (nEventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")) {
								switch (i) {
								case 1:
									nEventType = parser.next();
									String strTmp=parser.getText();
									tempHash.put("singerid",strTmp);
									break;
								case 2:
									nEventType = parser.next();
									strTmp=parser.getText();
									tempHash.put("singername",strTmp);
									break;
								case 3:
									nEventType = parser.next();
									strTmp=parser.getText();
									tempHash.put("singersex",strTmp);
									break;
								}
							
						}
						break;
					case XmlPullParser.END_TAG:
							if(i<3){
								i++;
							}
							else if(tempHash.size() > 0) {
								i=1;
								Message msg = MainActivity.mHandler.obtainMessage(7, tempHash);
								MainActivity.mHandler.sendMessage(msg);
								tempHash = new HashMap<String, Object>();
							}
							
					break;
					}
					nEventType = parser.next();
				}
				inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}	
	
	//获取演唱排行榜
	public void GetPopularSongByParam(String strZiShu,String strLanId) {
		// Results arrive as what=17 messages while nThreadGetPopularSongByParam is non-zero.
		GetPopularSongByParamThread threadPopularSongs=new GetPopularSongByParamThread(strZiShu,strLanId);
		threadPopularSongs.start();
	}

	public class GetPopularSongByParamThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public GetPopularSongByParamThread(String strZiShu,String strLanId) {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("strZiShu") ;
			paramNames.add("strLanId") ;
			paramValues.add(strZiShu);
			paramValues.add(strLanId);
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("GetPopularSongByParam", listNames, listValues);
			
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				songlistall.listAllSongs.clear();
				while (nEventType != XmlPullParser.END_DOCUMENT &&
						nThreadGetPopularSongByParam !=0) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")&&
								nThreadGetPopularSongByParam !=0) {
							switch (i) {
							case 1:
								nEventType = parser.next();
								tempHash.put("songid",parser.getText());
								break;
							case 2:
								nEventType = parser.next();
								String strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songname",strTmp);
									
								}else{
									tempHash.put("songname", " ");
								}
								break;
							case 3:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername",strTmp);
									
								}else{
									tempHash.put("singername", " ");
								}
								break;
							case 4:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songlanname",strTmp);
									
								}else{
									tempHash.put("songlanname", " ");
								}
								break;
							case 5:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername2",strTmp);
									
								}else{
									tempHash.put("singername2", " ");
								}
								break;
							case 6:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername3",strTmp);
									
								}else{
									tempHash.put("singername3", " ");
								}
								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if(nThreadGetPopularSongByParam !=0){
							if(i<6){
								i++;
							}else if(tempHash.size() > 0) {
								i=1;
								Message msg = MainActivity.mHandler.obtainMessage(17, tempHash);
								MainActivity.mHandler.sendMessage(msg);
								tempHash = new HashMap<String, Object>();
							}
						}

						
						break;
					}
					nEventType = parser.next();
				}
				inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}	
	public void OrderSongsByPinYin(String strLanId,String strPinYin,String strZiShu) {
		// Parameters are sent in the order strLanId, strPinYin, strZiShu; results arrive as what=9
		// messages while nThreadOrderSongsByPinYin is non-zero.
		OrderSongsByPinYinThread threadOrderSongsByPinYin=new OrderSongsByPinYinThread(
				strLanId,strPinYin,strZiShu);
		threadOrderSongsByPinYin.start();
	}

	public class OrderSongsByPinYinThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public OrderSongsByPinYinThread(String strLanId,String strPinYin,String strZiShu) {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("strLanId") ;
			paramNames.add("strPinYin") ;
			paramNames.add("strZiShu") ;
			paramValues.add(strLanId);
			paramValues.add(strPinYin);
			paramValues.add(strZiShu);
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("OrderSongsByPinYin", listNames, listValues);
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				songlistall.listAllSongs.clear();
				while (nEventType != XmlPullParser.END_DOCUMENT &&
						nThreadOrderSongsByPinYin !=0) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")&&nThreadOrderSongsByPinYin !=0) {
							switch (i) {
							case 1:
								// The flag is tested again before each read, so a stop between the
								// tag and its text skips storing the field; the loop condition
								// then ends parsing.
								if(nThreadOrderSongsByPinYin !=0){
									nEventType = parser.next();
									tempHash.put("songid",parser.getText());
								}

								break;
							case 2:
								if(nThreadOrderSongsByPinYin !=0){
									nEventType = parser.next();
									String strTmp = parser.getText();
									if(!strTmp.equals("0")){
										tempHash.put("songname",strTmp);
										
									}else{
										tempHash.put("songname", " ");
									}
								}

								break;
							case 3:
								if(nThreadOrderSongsByPinYin !=0){
									nEventType = parser.next();
									String strTmp = parser.getText();
									if(!strTmp.equals("0")){
										tempHash.put("singername",strTmp);
										
									}else{
										tempHash.put("singername", " ");
									}
								}

								break;
							case 4:
								if(nThreadOrderSongsByPinYin !=0){
									nEventType = parser.next();
									String strTmp = parser.getText();
									if(!strTmp.equals("0")){
										tempHash.put("songlanname",strTmp);
										
									}else{
										tempHash.put("songlanname", " ");
									}
								}

								break;
							case 5:
								if(nThreadOrderSongsByPinYin !=0){
									nEventType = parser.next();
									String strTmp = parser.getText();
									if(!strTmp.equals("0")){
										tempHash.put("singername2",strTmp);
										
									}else{
										tempHash.put("singername2", " ");
									}
								}

								break;
							case 6:
								if(nThreadOrderSongsByPinYin !=0){
									nEventType = parser.next();
									String strTmp = parser.getText();
									if(!strTmp.equals("0")){
										tempHash.put("singername3",strTmp);
										
									}else{
										tempHash.put("singername3", " ");
									}
								}

								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if(nThreadOrderSongsByPinYin !=0){
							if(i<6){
								i++;
							}else if(tempHash.size() > 0) {
								i=1;
								Message msg = MainActivity.mHandler.obtainMessage(9, tempHash);
								MainActivity.mHandler.sendMessage(msg);
								tempHash = new HashMap<String, Object>();
							}
						}

						break;
					}
					nEventType = parser.next();
				}
				inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}	
	
	
	
	//按拼音查询歌曲
	public void GetSongsByPinYin(String strTable,String strPinYin) {
		// Results arrive as what=11 messages while nThreadGetSongsByPinYin is non-zero.
		GetSongsByPinYinThread threadGetSongsByPinYin=new GetSongsByPinYinThread(strTable,strPinYin);
		threadGetSongsByPinYin.start();
		
	}
	public void GetNewSongs(String strZiShu,String strLanId) {
		// Results arrive as what=12 messages while nThreadGetNewSongs is non-zero.
		GetNewSongsThread threadNewSongs=new GetNewSongsThread(strZiShu,strLanId);
		threadNewSongs.start();
	}

	public class GetNewSongsThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public GetNewSongsThread(String strZiShu,String strLanId) {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("strZiShu") ;
			paramNames.add("strLanId") ;
			paramValues.add(strZiShu);
			paramValues.add(strLanId);
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("GetNewSongs", listNames, listValues);
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				songlistall.listAllSongs.clear();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				while (nEventType != XmlPullParser.END_DOCUMENT && nThreadGetNewSongs !=0) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")&&nThreadGetNewSongs !=0) {
							switch (i) {
							case 1:
								nEventType = parser.next();
								tempHash.put("songid",parser.getText());
								break;
							case 2:
								nEventType = parser.next();
								String strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songname",strTmp);
									
								}else{
									tempHash.put("songname", " ");
								}
								break;
							case 3:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername",strTmp);
									
								}else{
									tempHash.put("singername", " ");
								}
								break;
							case 4:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songlanname",strTmp);
									
								}else{
									tempHash.put("songlanname", " ");
								}
								break;
							case 5:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername2",strTmp);
									
								}else{
									tempHash.put("singername2", " ");
								}
								break;
							case 6:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername3",strTmp);
									
								}else{
									tempHash.put("singername3", " ");
								}
								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// When the flag has been cleared, songlistall.listAllSongs is emptied
						// again at this end tag and no record is posted; the loop condition then
						// ends parsing.
						if(nThreadGetNewSongs ==0){
							songlistall.listAllSongs.clear();
							break;
						}
						if(i<6){
							if(nThreadGetNewSongs !=0){
								i++;
							}
						}else if(tempHash.size() > 0) {
							i=1;
							Message msg = MainActivity.mHandler.obtainMessage(12, tempHash);
							MainActivity.mHandler.sendMessage(msg);
							tempHash = new HashMap<String, Object>();
						}
						break;
					}
					nEventType = parser.next();
				}
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
				
		}		
		
	}
	//获取我的最爱
	public void GetMyFavourite(String strCode, String strZiShu, String strLanId) {
		// Results arrive as what=14 messages while nThreadGetMyFavourite is non-zero.
		GetMyFavouriteThread threadMyFavouriteSongs=new GetMyFavouriteThread(strCode,
				strZiShu,strLanId);
		threadMyFavouriteSongs.start();
	}
	public class GetMyFavouriteThread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public GetMyFavouriteThread(String strCode, String strZiShu, String strLanId) {
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("strCode") ;
			paramNames.add("strZiShu") ;
			paramNames.add("strLanId") ;
			paramValues.add(strCode);
			paramValues.add(strZiShu);
			paramValues.add(strLanId);
			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("GetMyFavourite", listNames, listValues);
			
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				songlistall.listAllSongs.clear();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				while (nEventType != XmlPullParser.END_DOCUMENT && nThreadGetMyFavourite !=0) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						// The stop flag is tested only by the loop and the END_TAG branch, so a
						// field whose start tag has been reached is still stored.
						if (parser.getName().equalsIgnoreCase("string")) {
							switch (i) {
							case 1:
								nEventType = parser.next();
								tempHash.put("songid",parser.getText());
								break;
							case 2:
								nEventType = parser.next();
								String strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songname",strTmp);
									
								}else{
									tempHash.put("songname", " ");
								}
								break;
							case 3:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername",strTmp);
									
								}else{
									tempHash.put("singername", " ");
								}
								break;
							case 4:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songlanname",strTmp);
									
								}else{
									tempHash.put("songlanname", " ");
								}
								break;
							case 5:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername2",strTmp);
									
								}else{
									tempHash.put("singername2", " ");
								}
								break;
							case 6:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername3",strTmp);
									
								}else{
									tempHash.put("singername3", " ");
								}
								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if(nThreadGetMyFavourite !=0){
							if(i<6){
								i++;
							}else if(tempHash.size() > 0) {
								i=1;
								Message msg = MainActivity.mHandler.obtainMessage(14, tempHash);
								MainActivity.mHandler.sendMessage(msg);
								tempHash = new HashMap<String, Object>();
							}
						}
						break;
					}
					nEventType = parser.next();
				}
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}		
		
	}
	/**
	 * Blocking form of GetMyFavouriteThread for one strCode: records go into the returned list
	 * instead of the handler, and no stop flag is consulted.
	 */
	public List<HashMap<String, Object>> GetMyFavouriteListSong(String strCode) {


		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		paramNames.clear();
		paramValues.clear();
		resultList.clear();
		paramNames.add("strCode") ;
		paramNames.add("strZiShu") ;
		paramNames.add("strLanId") ;
		paramValues.add(strCode);
		// Empty strings for strZiShu and strLanId; all three names are still sent, matching the
		// parameter list GetMyFavouriteThread uses for the same operation.
		paramValues.add("");
		paramValues.add("");
		InputStream is = Soap.GetWebService("GetMyFavourite", paramNames,paramValues);
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int nEventType = parser.getEventType();
			int i= 1;
			HashMap<String, Object> tempHash = new HashMap<String, Object>();
			while (nEventType != XmlPullParser.END_DOCUMENT) {
				switch (nEventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("string")) {
						switch (i) {
						case 1:
							nEventType = parser.next();
							tempHash.put("songid",parser.getText());
							break;
						case 2:
							nEventType = parser.next();
							String strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("songname",strTmp);
							}else{
								tempHash.put("songname", " ");
							}
							break;
						case 3:
							nEventType = parser.next();
							strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("singername",strTmp);
							}else{
								tempHash.put("singername", " ");
							}
							break;
						case 4:
							nEventType = parser.next();
							strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("songlanname",strTmp);
							}else{
								tempHash.put("songlanname", " ");
							}
							break;
						case 5:
							nEventType = parser.next();
							strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("singername2",strTmp);
							}else{
								tempHash.put("singername2", " ");
							}
							break;
						case 6:
							nEventType = parser.next();
							strTmp = parser.getText();
							if(!strTmp.equals("0")){
								tempHash.put("singername3",strTmp);
							}else{
								tempHash.put("singername3", " ");
							}
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if(i<6){
						i++;
					}else if(tempHash.size() > 0) {
						i=1;
						list.add(tempHash);		
						tempHash = new HashMap<String, Object>();
					}
					break;
				}
				nEventType = parser.next();
			}
			is.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;		
	}
	/**
	 * Paged song query worker: sends eight parameters to the GetSongsByParam4 operation, posts
	 * six-field records with what=18, then sends the what=181 end marker.
	 */
	public class GetSongsByParam3Thread  extends Thread{
		InputStream  inputStream ;
		ArrayList<String> listNames, listValues;//本线程自己的参数，线程跑起来之前别的调用改不到
		public GetSongsByParam3Thread(int nItemCounts,int nPageNo,String strFlag,
				String strSingerName,String strZiShu,String strLanId,String strImsi,String strPinYin) {
			// Sets the shared busy flag before start(), matching the check in GetSongsByParam3.
			nIsSoaping = 1;
			paramNames.clear();
			paramValues.clear();
			resultList.clear();
			paramNames.add("nItemCounts") ;
			paramNames.add("nPageNo") ;
			paramNames.add("strFlag") ;
			paramNames.add("strSingerName") ;
			paramNames.add("strZiShu") ;
			paramNames.add("strLanId") ;
			paramNames.add("strImsi") ;
			paramNames.add("strPinYin") ;
			paramValues.add(Integer.toString(nItemCounts));
			paramValues.add(Integer.toString(nPageNo));
			paramValues.add(strFlag);
			paramValues.add(strSingerName);
			paramValues.add(strZiShu);
			paramValues.add(strLanId);
			paramValues.add(strImsi);
			paramValues.add(strPinYin);

			listNames = new ArrayList<String>(paramNames);
			listValues = new ArrayList<String>(paramValues);
		}
		public void run() {
			inputStream = Soap.GetWebService("GetSongsByParam4", listNames, listValues);
			
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");	
				int nEventType = parser.getEventType();
				int i= 1;
				HashMap<String, Object> tempHash = new HashMap<String, Object>();
				while (nEventType != XmlPullParser.END_DOCUMENT) {
					switch (nEventType) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("string")) {
							switch (i) {
							case 1:
								nEventType = parser.next();
								tempHash.put("songid",parser.getText());
								break;
							case 2:
								nEventType = parser.next();
								String strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songname",strTmp);
									
								}else{
									tempHash.put("songname", " ");
								}
								break;
							case 3:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername",strTmp);
									
								}else{
									tempHash.put("singername", " ");
								}
								break;
							case 4:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("songlanname",strTmp);
									
								}else{
									tempHash.put("songlanname", " ");
								}
								break;
							case 5:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername2",strTmp);
									
								}else{
									tempHash.put("singername2", " ");
								}
								break;
							case 6:
								nEventType = parser.next();
								strTmp = parser.getText();
								if(!strTmp.equals("0")){
									tempHash.put("singername3",strTmp);
									
								}else{
									tempHash.put("singername3", " ");
								}
								break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if(i<6){
							i++;
						}else if(tempHash.size() > 0) {
							i=1;
							Message msg = MainActivity.mHandler.obtainMessage(18, tempHash);
							MainActivity.mHandler.sendMessage(msg);
							tempHash = new HashMap<String, Object>();
						}
						break;
					}
					nEventType = parser.next();
				}	
				// Always true after a completed loop, since there is no stop flag here.
				if(nEventType == XmlPullParser.END_DOCUMENT){
					Message msg = MainActivity.mHandler.obtainMessage(181,"a" );
					MainActivity.mHandler.sendMessage(msg);
				}
				inputStream.close();
			} catch (Exception e) {
				// An exception clears the busy flag so the next paged request is not blocked.
				nIsSoaping=0;
				e.printStackTrace();
			}
			
		}	
	}	
	
	public void GetSongsByParam3(int nItemCounts,int nPageNo,String strFlag,
			String strSingerName,String strZiShu,String strLanId,String strImsi,String strPinYin){
		// Does nothing while another paged request holds nIsSoaping; otherwise the new thread sets
		// it to 1 in its constructor, before start().
		if(nIsSoaping==0){
			GetSongsByParam3Thread threadGetSongsByParam3=new GetSongsByParam3Thread(nItemCounts,nPageNo,strFlag,
					strSingerName,strZiShu,strLanId,strImsi,strPinYin);
			threadGetSongsByParam3.start();
		}
	}
}
