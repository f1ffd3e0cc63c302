/*
 * Declares SongSelected as an empty public class, with no fields or methods.
 */
package com.example.ktv;

public class SongSelected{
	
}
