/*
 * The same popup as popmenu_singerarea under another type; items come from the caller.
 */
package com.example.ktv;

import android.content.Context;

//字数弹出菜单
public class ZiShu extends popmenu_singerarea {
	public ZiShu(Context context) {
		super(context);
	}
}
