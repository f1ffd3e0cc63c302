/*
 * Holds a display name that can be changed and a room id fixed at construction; the constructor
 * takes the name first.
 */
package com.example.ktv;

public class GridInfo {
	
	private String strRoomId;
	private String name;
	
	public GridInfo(String name, String strRoomId) {
	
		
		this.name = name;
		this.strRoomId = strRoomId;
	}
	
	public String getName(){
		return name;
	}


	public String getRoomId(){
		return strRoomId;
	}

	public void setName(String str){
		name = str;
	}




}
