/*
 * Wraps a PopupWindow around a ListView whose rows come from an ArrayAdapter of strings. Callers
 * add items, register an item click listener, then anchor the menu below a view. The menu stays
 * open until the listener calls dismiss or the user touches outside it.
 */
package com.example.ktv;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnotix.ktv.R;

/**
 * 弹出菜单：歌手地区，也是字数（ZiShu）和语种（MenuLanguage）菜单的实现。
 * 点击时监听器收到的 parent 为菜单的 ListView。
 */
public class popmenu_singerarea {
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private PopupWindow popupWindow;

	public popmenu_singerarea(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.zishupopmenu, null);
		listView = (ListView) view.findViewById(R.id.listzishu);
		// Each string is placed in the textView of a menuitem row.
		adapter = new ArrayAdapter<String>(context, R.layout.menuitem, R.id.textView);
		listView.setAdapter(adapter);
		// The width is the popmenu_width dimension; the height wraps the rows.
		popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xff37474f));
		// Being focusable and outside-touchable lets a touch outside the menu, or the back key,
		// close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void addItem(String text) {
		adapter.add(text);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
