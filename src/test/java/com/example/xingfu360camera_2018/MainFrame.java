package com.example.xingfu360camera_2018;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.cynevan.xfxg.global.MyApplication;
import com.cynevan.xfxg.scroll.NotityBean;
import com.cynevan.xfxg.scroll.TabCollectActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The main frame opened as Launcher opens it, with its home tab. Robolectric's TabHost records a tab's Intent but
 * starts no activity, so the tab's activity is built from that Intent and its window put into the tab content before
 * the frame is first laid out, as TabHost and LocalActivityManager do on a device. Returns once the home screen has
 * settled (counter, banner, first-run hint, the notice's answer), so that none of its start-up work lands in a later
 * test.
 */
public class MainFrame {
	public final ActivityController<TabCollectActivity> frame;
	public final ActivityController<GuideCameraActivity> home;

	/** The frame as Launcher and the guide open it. */
	public MainFrame() {
		this(new Intent().putExtra("INDEX", 1));
	}

	public MainFrame(Intent intent) {
		// Read before the frame is created; the wait below ends only once the application holds a
		// different NotityBean, meaning the notice's answer has arrived.
		NotityBean notice = MyApplication.getInstance().getNotityBean();
		frame = Robolectric.buildActivity(TabCollectActivity.class, intent).create();
		TabHost.TabSpec tab = shadowOf(frame.get().getTabHost()).getSpecByTag("tab_camera");
		home = Robolectric.buildActivity(GuideCameraActivity.class, shadowOf(tab).getContentAsIntent()).create();
		((FrameLayout) frame.get().findViewById(android.R.id.tabcontent)).addView(home.get().getWindow().getDecorView());
		// The home gets no visible() call: its decor view already sits in the frame's window.
		frame.start().postCreate(null).resume().visible();
		home.start().postCreate(null).resume();

		ViewGroup counter = home.get().findViewById(R.id.numberLayout);
		ViewGroup banner = home.get().findViewById(R.id.viewFlipper);
		// 20 s limit in all; each pass idles the main looper, then sleeps 10 ms so work on other
		// threads can post its results.
		long end = System.currentTimeMillis() + 20000;
		// Keeps waiting while the counter still reads "*", the banner has no picture, no popup has
		// shown, or the notice is still the one read before creation.
		while (GuideCameraActivityTest.text(counter).equals("*") || banner.getChildCount() == 0
				|| shadowOf(home.get().getApplication()).getLatestPopupWindow() == null
				|| MyApplication.getInstance().getNotityBean() == notice) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) throw new AssertionError("the home screen did not settle");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the wait instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}
}
