/*
 * Checks the home screen that MainFrame opens in the camera tab. It covers the header, photo
 * counter, banner and first-run hint, the five home buttons, the header buttons for logged-out and
 * logged-in users, the update and notice screens the server state triggers, and back handling.
 * text flattens a view tree into its text. started drains the activity's queue of started intents
 * down to the latest one, so each check sees only what the last action started. Flows that start a
 * screen for a result feed an answer back through receiveResult to see what home does next.
 */
package com.example.xingfu360camera_2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.moudle.cert.CertKnowledgeActivity;
import com.cynevan.xfxg.moudle.cert.NotityActivity;
import com.cynevan.xfxg.moudle.help.OfficialSiteActivity;
import com.cynevan.xfxg.moudle.photo.CertCloudActivity;
import com.cynevan.xfxg.moudle.photo.CloudAlbumActivity;
import com.cynevan.xfxg.moudle.photo.camera.CameraActivity;
import com.cynevan.xfxg.moudle.photo.camera.ServerItemActivity;
import com.cynevan.xfxg.moudle.upload.UpdateDialogActivity;
import com.cynevan.xfxg.moudle.user.UserCentreActivity;
import com.cynevan.xfxg.moudle.user.UserLogonActivity;
import com.cynevan.xfxg.widget.MyHScrollView;
import com.cynevan.xfxg.widget.PlayCartoon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@Config(shadows = { ShadowEmptyViewAnimator.class, ShadowEmptyViewAnimator.Flipper.class })
public class GuideCameraActivityTest extends AppTestCase {

	// text walks the tree depth first and joins the text of each TextView in child order. For
	// example, a counter made of four TextViews holding 1, 2, 3 and 4 gives "1234". Any other leaf
	// adds "".
	static String text(View view) {
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		StringBuilder s = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			s.append(text(((ViewGroup) view).getChildAt(i)));
		return s.toString();
	}

	/** The screen the activity opened last (since the last look), or null. */
	static String started(Activity activity) {
		// The loop keeps the last non-null intent. Calling started also discards all earlier
		// intents, which the tests use to clear the queue, and a second call with nothing new
		// started returns null.
		Intent last = null;
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;)
			last = next;
		return last == null ? null : last.getComponent().getClassName();
	}

	@Test
	public void homeShowsTitleCounterBannerAndTheFirstRunHint() {
		// The server's count of handled photos becomes the counter's digits and is also stored in
		// the NumberLayout preferences.
		state.handledPhotos = 1234;
		GuideCameraActivity home = new MainFrame().home.get();
		assertEquals("证件照自己拍", ((TextView) home.findViewById(R.id.head_layout_tv_text)).getText().toString());
		assertEquals("登录", text(home.findViewById(R.id.head_layout_right)));
		assertEquals(View.VISIBLE, home.findViewById(R.id.head_layout_right).getVisibility());

		assertEquals("1234", text(home.findViewById(R.id.numberLayout)));
		assertEquals("1234", home.getSharedPreferences("NumberLayout", 0).getString("numberString", null));

		assertEquals(3, ((ViewFlipper) home.findViewById(R.id.viewFlipper)).getChildCount());
		// The three banner images are cached under PlayCartoon in the cache path, one for each of
		// the flipper's three children.
		assertEquals(3, new File(AppString.cachePath + "PlayCartoon").list().length);
		PlayCartoon cartoon = home.findViewById(R.id.myPlayCartoon);
		// A down and an up at the same point 50 ms apart act as a tap on the banner, which opens
		// the official site screen.
		long t = SystemClock.uptimeMillis();
		cartoon.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		cartoon.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
		assertEquals(OfficialSiteActivity.class.getName(), started(home));

		// first run: the hint over the shoot button, one second after start; a tap outside closes it
		PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(hint.isShowing());
		// popViewroot is the hint's outer view, so a click on it counts as a tap outside the hint
		// and closes it.
		hint.getContentView().findViewById(R.id.popViewroot).performClick();
		assertFalse(hint.isShowing());
	}

	@Test
	public void shootAsksForTheServiceThenOpensTheCamera() {
		GuideCameraActivity home = new MainFrame().home.get();
		home.findViewById(R.id.home_btn_01).performClick();
		// Shoot first asks for the service with this request code. A cancelled answer starts
		// nothing, while RESULT_OK goes on to the camera.
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ServerItemActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(GuideCameraActivity.REQUESTCODE_SERVER_ITEM_ACTIVITY, asked.requestCode);
		// Clears the queue so that only what the results start is seen below.
		started(home);
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertNull(started(home));
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		assertEquals(CameraActivity.class.getName(), started(home));
	}

	@Test
	public void certificateLibraryAsksForLoginFirst() {
		GuideCameraActivity home = new MainFrame().home.get();
		home.findViewById(R.id.home_btn_02).performClick();
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(UserLogonActivity.class.getName(), login.intent.getComponent().getClassName());
		started(home);
		// The user is logged in before the login result is fed back, so home finds a user and
		// opens the certificate library.
		loggedIn("zhang", "secret");
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		assertEquals(CertCloudActivity.class.getName(), started(home));
	}

	@Test
	public void menuKnowledgeAlbumAndLoginButtons() {
		MainFrame main = new MainFrame();
		GuideCameraActivity home = main.home.get();
		MyHScrollView menu = main.frame.get().myHScrollView;
		home.findViewById(R.id.home_btn_03).performClick();
		// Button 3 and the header's left button both toggle the frame's menu, which keeps the open
		// state in menuStatus.
		assertTrue(menu.menuStatus);
		home.findViewById(R.id.head_layout_left).performClick();
		assertFalse(menu.menuStatus);
		home.findViewById(R.id.head_layout_left).performClick();
		assertTrue(menu.menuStatus);

		home.findViewById(R.id.home_btn_04).performClick();
		assertEquals(CertKnowledgeActivity.class.getName(), started(home));
		home.findViewById(R.id.home_btn_05).performClick();
		assertEquals(CloudAlbumActivity.class.getName(), started(home));
		home.findViewById(R.id.head_layout_right).performClick();
		assertEquals(UserLogonActivity.class.getName(), started(home));

		// Without an active network the album button only shows a toast and starts nothing.
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.home_btn_05).performClick();
		assertEquals("请先打开网络", ShadowToast.getTextOfLatestToast());
		assertNull(started(home));
	}

	@Test
	public void loggedInTheLoginButtonGivesWayToTheUserCentre() {
		loggedIn("zhang", "secret");
		GuideCameraActivity home = new MainFrame().home.get();
		View right = home.findViewById(R.id.head_layout_right);
		// INVISIBLE keeps the button's space in the header. performClick still reaches it and
		// opens the user centre.
		assertEquals(View.INVISIBLE, right.getVisibility());
		right.performClick();
		assertEquals(UserCentreActivity.class.getName(), started(home));
	}

	@Test
	public void newerVersionOnTheServerOpensTheUpdateDialog() {
		// A release with code 2 in the server state makes home open the update dialog on start.
		// The version, code and size go to it as strings, and no ForceUpdate extra is passed.
		state.releaseVersionName = "1.1";
		state.releaseVersionCode = 2;
		state.releaseDescribe = "上传更快;新增证件类型";
		GuideCameraActivity home = new MainFrame().home.get();
		waitFor("the update dialog", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent update = shadowOf(home).getNextStartedActivity();
		assertEquals(UpdateDialogActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("1.1", update.getStringExtra("VersionName"));
		assertEquals("2", update.getStringExtra("VersionCode"));
		assertEquals("上传更快;新增证件类型", update.getStringExtra("Describe"));
		// The update path carries release code 2 in the package's file name.
		assertEquals("http://203.0.113.10/update/xinfu360_2.apk", update.getStringExtra("UpdatePath"));
		assertTrue(Integer.parseInt(update.getStringExtra("Size")) > 1000000);
		assertFalse(update.hasExtra("ForceUpdate"));
	}

	@Test
	public void newerNoticeIsShownUntilTickedAway() {
		// A notice version in the server state makes home start NotityActivity with the notice's
		// content.
		state.noticeVersion = "1";
		state.noticeContent = "春节期间冲印订单顺延至初八寄出";
		state.noticeTime = "2099-01-01 00:00:00";
		GuideCameraActivity home = new MainFrame().home.get();
		waitFor("the notice", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent shown = shadowOf(home).getNextStartedActivity();
		assertEquals(NotityActivity.class.getName(), shown.getComponent().getClassName());
		NotityActivity notice = Robolectric.buildActivity(NotityActivity.class, shown).setup().get();
		assertEquals("春节期间冲印订单顺延至初八寄出", text(notice, R.id.user_notity_activity_tv_2));
		((CheckBox) notice.findViewById(R.id.checkBox)).setChecked(true);
		// Ticking the box before iKnow records the notice as seen.
		notice.findViewById(R.id.iKnow).performClick();

		// A second home built in the same test starts nothing, so the ticked notice is not shown
		// again.
		assertNull(started(new MainFrame().home.get()));
	}

	@Test
	public void backClosesTheHintThenAsksBeforeLeaving() {
		GuideCameraActivity home = new MainFrame().home.get();
		PopupWindow hint = shadowOf(home.getApplication()).getLatestPopupWindow();
		home.onBackPressed(); // first it closes the first-run hint
		assertFalse(hint.isShowing());
		// The first back only closed the hint; no exit dialog is shown yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the dialog. After idling, home is still running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		// Only the positive button of a fresh exit dialog finishes home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
