/*
 * A plain View that only holds fields for one song row's singer, song name and language text views
 * and its favourite icon; nothing here sets them.
 */
package com.example.ktv;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class clsSongListItems extends View
{
	TextView textSingerName1;
	TextView textSingerName2;
	TextView textSingerName3;
	TextView textSongName;
	TextView textSongLan;
	
	ImageView image_myfourite;

	public clsSongListItems(Context context) {
		super(context);
	}
}
