/*
 * Shows a pinyin input page. Pressing its button extends the shared title, trims the pager back to
 * its first two pages, sets main_control.strTableName to "usersongs", saves the typed text in
 * strPinYinText and sets MainActivity.nPinYinOrPopular to 1. It then appends a SongLan page and
 * moves the pager to the next page, where the new page can read that static state.
 */
package com.example.ktv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belnotix.ktv.R;

import java.util.HashMap;
import java.util.List;

public class OrderbyPinYin extends Fragment {
	public static SimpleAdapter popularSongAdapter;
	public static List<HashMap<String, Object>> listSongLan;
	public TextView txvPinYin;
	int mCurSelected = 0;
	public static String strPinYinText;

	public static OrderbyPinYin newInstance() {
		OrderbyPinYin fragment = new OrderbyPinYin();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pinyin, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These views are looked up through the activity, not through this fragment's own view, so
		// the first view with each id in the whole activity is the one used.
		Button button1 = (Button) getActivity().findViewById(R.id.button1);
		txvPinYin = (TextView) getActivity().findViewById(R.id.edit_pinyin);
		
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.str_Title = MainActivity.str_Title
						+ ">"
						+ getString(R.string.pinyin_title);
				MainActivity.txv_Title.setText(MainActivity.str_Title);
				UpdateViewPager();
				main_control.strTableName = "usersongs";

				SongLan fg_SongLan = SongLan.newInstance();
				strPinYinText = txvPinYin.getText().toString();
				MainActivity.listFragments.add(fg_SongLan);

				MainActivity.nPinYinOrPopular = 1;

				int nIndex = MainActivity.mPager.getCurrentItem();
				MainActivity.mPager.setCurrentItem(nIndex + 1);
			}
		});
	}

	public void UpdateViewPager() {
		if (MainActivity.listFragments != null) {
			// Removes pages from the end until two remain and notifies the adapter after each
			// removal; for example, five pages take three passes. A null list, or one with two
			// pages or fewer, is left as it is.
			while (MainActivity.listFragments.size() > 2) {
				int nTemp = MainActivity.listFragments.size();
				MainActivity.listFragments.remove(nTemp - 1);
				MainActivity.mAdapter.notifyDataSetChanged();
			}
		}
	}
}
