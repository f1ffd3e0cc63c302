/*
 * A ListView subclass that only passes the two standard constructors through to ListView and adds
 * no behaviour of its own.
 */
package com.example.ktv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

//已点歌曲列表
public class DragListView extends ListView {
	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
