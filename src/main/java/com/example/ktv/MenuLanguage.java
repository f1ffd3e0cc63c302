/*
 * A popmenu_singerarea with no changes; callers add its items themselves.
 */
package com.example.ktv;

import android.content.Context;

//语种弹出菜单
public class MenuLanguage extends popmenu_singerarea {
	public MenuLanguage(Context context) {
		super(context);
	}
}
