package com.example.xingfu360camera_2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.scroll.TabCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, as the device's host would do it: runs Launcher with the stand-in server up, lets its 2 s timer fire,
 * follows into the first-run guide (swiped to its last page and entered) or straight into the main frame with its
 * home tab, and prints each screen reached with the texts it shows. Run: mvn -B -q test -Dtest=Start
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@Config(shadows = { ShadowEmptyViewAnimator.class, ShadowEmptyViewAnimator.Flipper.class })
public class Start extends AppTestCase {

	// Prints a header with the screen and the activity's class, then the visible texts of each
	// view tree given.
	private static void print(String screen, Activity activity, View... views) {
		System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ")");
		for (View view : views)
			texts(view, "   ");
	}

	/** Every shown text of the view tree, one a line. */
	private static void texts(View view, String indent) {
		// A hidden view hides its whole subtree, so nothing under it is printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		// The loop condition doubles as the ViewGroup check, so a plain view makes no pass.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts(((ViewGroup) view).getChildAt(i), indent);
	}

	// Waits for the activity's next start, takes it off the queue so it is read only once, and
	// prints its short class name.
	private Intent next(Activity activity) {
		waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("-> " + next.getComponent().getShortClassName());
		return next;
	}

	@Test
	public void start() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		print("启动页 splash, waiting 2 s", launcher);
		Intent next = next(launcher);

		// Any other next screen goes straight to MainFrame.
		if (next.getComponent().getClassName().equals(PreviewActivity.class.getName())) {
			PreviewActivity guide = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
			ViewFlipper pages = guide.findViewById(R.id.flipper);
			print("引导页 first-run guide: " + pages.getChildCount() + " pages", guide);
			// Swipes until the last page, child count minus one: three flings for four pages, the
			// only page with go_into.
			while (pages.getDisplayedChild() < pages.getChildCount() - 1) {
				guide.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0),
						MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 200, 0), -1000, 0);
				System.out.println("   swiped to page " + (pages.getDisplayedChild() + 1));
			}
			guide.findViewById(R.id.go_into).performClick();
			System.out.println("   tapped go_into: toast " + ShadowToast.getTextOfLatestToast());
			next = next(guide);
		}

		// MainFrame returns only once the home screen has settled, so the counter, banner and hint
		// read below are already filled.
		MainFrame main = new MainFrame(next);
		TabCollectActivity frame = main.frame.get();
		GuideCameraActivity home = main.home.get();
		print("主框架 main frame: tab " + frame.getTabHost().getCurrentTabTag() + ", side menu "
				+ (frame.myHScrollView.getMenuState() ? "open" : "closed") + ", its items:", frame,
				frame.findViewById(R.id.menu_content));
		View counter = home.findViewById(R.id.numberLayout);
		ViewFlipper banner = home.findViewById(R.id.viewFlipper);
		print("首页 home screen: banner of " + banner.getChildCount() + " pictures, counter "
				+ GuideCameraActivityTest.text(counter), home, home.findViewById(R.id.mainView));
		// Not null here, since MainFrame waited for this popup.
		print("首次提示 first-run hint over the shoot button", home,
				shadowOf(home.getApplication()).getLatestPopupWindow().getContentView());
	}
}
