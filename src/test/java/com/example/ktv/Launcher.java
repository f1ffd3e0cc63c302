/*
 * Runs the app under Robolectric as an interactive console. main executes the single run test
 * through JUnitCore and exits with 0 or 1. run builds Splash, reads commands from standard input,
 * and after each one calls perform, then settle, then show. current is the activity that commands
 * act on, and settle replaces it whenever a new activity is started. find and show both use roots,
 * so an open popup or dialog is searched before the activity window.
 */
package com.example.ktv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动程序（不在测试命令里运行）：Robolectric 充当 Android，启动 Splash。
 * 标准输入每行一个操作：视图 id（点击）、"列表 id 行号"、"列表 id 行号 视图 id"（点击行里的视图）、
 * "long 列表 id 行号"、"type 视图 id 文字"、"push 消息"（替身控制服务器推给所有手机）、"back"。
 * 每行之后打印屏幕上的文字，并把屏幕写到 target/screen.png；做不到的操作打印原因。输入结束即退出。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	public static void main(String[] args) {
		// JUnitCore is used so the Robolectric runner builds the Android environment before run
		// executes.
		System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
	}

	/**
	 * Starts as Splash and follows each activity the app starts; ids and windows are resolved
	 * against it.
	 */
	private Activity current;

	@Test
	public void run() throws Exception {
		current = Robolectric.buildActivity(Splash.class).setup().get();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// Blank lines are skipped with no output and no settling.
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.trim().isEmpty()) {
				System.out.println("> " + line);
				try {
					perform(line.trim());
				} catch (Exception e) {
					// Impossible commands throw IllegalArgumentException with a readable message,
					// while other exceptions are printed whole. Either way the loop goes on.
					System.out.println("  cannot: " + (e instanceof IllegalArgumentException ? e.getMessage() : e));
				}
				settle();
				// Once the app has killed its own process, the run stops here before trying to
				// draw.
				if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
					System.out.println("process ended");
					return;
				}
				show();
			}
		}
	}

	private void perform(String line) throws Exception {
		// The line is split into at most three words so typed text keeps its spaces; for example
		// "type txv_Psw a b" gives word[2] = "a b".
		String[] word = line.split(" ", 3);
		if (word[0].equals("back")) {
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (word[0].equals("type")) {
			((TextView) find(word[1])).setText(word.length > 2 ? word[2] : "");
		} else if (word[0].equals("long")) {
			AbsListView list = (AbsListView) find(word[1]);
			int position = Integer.parseInt(word[2]);
			View row = row(list, position);
			// Calls the list's item long-click listener directly with the row and its id. A list
			// without such a listener throws, and the error is reported.
			list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		} else if (word[0].equals("push")) {
			// 替身的标准输入是 start.sh 建的命名管道，路径在 ktv.push 里
			try (OutputStream out = new FileOutputStream(System.getProperty("ktv.push"), true)) {
				// substring(5) drops "push ". The file is opened for appending, and each message
				// ends in a newline so the stub reads one line per push.
				out.write((line.substring(5) + "\n").getBytes("UTF-8"));
			}
		} else if (word.length > 1) {
			// Any other command with two or more words names a list id and a row position.
			AbsListView list = (AbsListView) find(word[0]);
			int position = Integer.parseInt(word[1]);
			View row = row(list, position);
			if (word.length > 2) {
				View view = row.findViewById(id(word[2]));
				if (view == null) {
					throw new IllegalArgumentException("no view " + word[2] + " in row " + position + " of " + word[0]);
				}
				view.performClick();
			} else if (row.hasOnClickListeners()) {
				row.performClick();
			} else {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		} else {
			// A single word is the id of a view to click.
			find(word[0]).performClick();
		}
	}

	private static View row(AbsListView list, int position) {
		// Position is relative to the first visible row; for example, position 12 with row 10
		// first visible is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new IllegalArgumentException("no row " + position + " on screen");
		}
		return row;
	}

	/** 应用的 id，或 android:id/名字。 */
	private int id(String name) {
		int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
		// getIdentifier returns 0 when the app has no such id, and then the framework's own ids
		// are tried.
		return id != 0 ? id : current.getResources().getIdentifier(name, "id", "android");
	}

	/** 先找弹出菜单和对话框，再找当前界面。 */
	private View find(String name) {
		int id = id(name);
		for (View root : roots()) {
			View view = root.findViewById(id);
			// isShown skips views inside hidden layouts, so an id present in several roots
			// resolves to the visible one.
			if (view != null && view.isShown()) {
				return view;
			}
		}
		throw new IllegalArgumentException("no view " + name + " on screen");
	}

	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		// Only the most recent popup and dialog are considered, and only while they are still
		// showing; the activity window always comes last.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			roots.add(popup.getContentView());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		roots.add(current.getWindow().getDecorView());
		return roots;
	}

	/** 跑主线程消息，等后台线程；换了界面就由宿主启动新的 Activity。 */
	private void settle() throws Exception {
		// 25 rounds of 40 ms looper time plus a 40 ms real sleep give background threads about a
		// second to deliver. An activity started partway through is built at once so the remaining
		// rounds drive it too.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
			Thread.sleep(40);
		}
		// A final idle drains whatever is still due at the current looper time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show() throws Exception {
		List<View> roots = roots();
		// Printed from the activity window upward, so the text of the topmost popup or dialog
		// comes last.
		for (int i = roots.size() - 1; i >= 0; i--) {
			printTexts(roots.get(i));
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Reset so the same toast is not printed again after the next command.
			ShadowToast.reset();
		}
		View screen = current.getWindow().getDecorView();
		// Renders the activity window into an ARGB bitmap of its own size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		// 对话框和弹出菜单画在界面中间
		for (View root : roots.subList(0, roots.size() - 1)) {
			// Each overlay is centred by offsetting half the size difference; for example, a
			// 400-wide dialog on a 1080-wide screen is drawn from x = 340.
			canvas.save();
			canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
		}
		// target/screen.png is overwritten after every command, relative to the working directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view) {
		// A hidden view and its whole subtree are left out.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			String id = "";
			try {
				id = view.getResources().getResourceEntryName(view.getId()) + ": ";
			} catch (Exception e) {
				// 没有 id 的文字
			}
			// Text views with empty text print nothing.
			if (textView.getText().length() > 0) {
				System.out.println("  " + id + textView.getText());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
