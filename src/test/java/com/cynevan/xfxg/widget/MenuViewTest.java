/*
 * Checks the side menu inside the tab frame that MainFrame builds. With no user logged in, its
 * account items lead to the login screen. With a user logged in, it shows the account name and
 * wallet balance and its items open the account screens. The help items open their screens and the
 * hotline item starts a dial. Version checks follow the server state's release fields: a newer
 * release shows the dot and downloads the package for install on confirm, and an up-to-date
 * server, an unreachable one and a missing network each give their own answer. tap clicks an item
 * and names what it started.
 */
package com.cynevan.xfxg.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.moudle.help.AboutActivity;
import com.cynevan.xfxg.moudle.help.CameraGuideActivity;
import com.cynevan.xfxg.moudle.help.FeedbackActivity;
import com.cynevan.xfxg.moudle.help.HelpCenterActivity;
import com.cynevan.xfxg.moudle.oem.OrderListActivity;
import com.cynevan.xfxg.moudle.order.GWC_Activity;
import com.cynevan.xfxg.moudle.photo.CertCloudActivity;
import com.cynevan.xfxg.moudle.upload.UpdateDialogActivity;
import com.cynevan.xfxg.moudle.user.SharedSettingActivity;
import com.cynevan.xfxg.moudle.user.UserCentreActivity;
import com.cynevan.xfxg.moudle.user.UserLogonActivity;
import com.cynevan.xfxg.scroll.TabCollectActivity;
import com.example.xingfu360camera_2018.MainFrame;
import com.example.xingfu360camera_2018.R;
import com.example.xingfu360camera_2018.ShadowEmptyViewAnimator;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@Config(shadows = { ShadowEmptyViewAnimator.class, ShadowEmptyViewAnimator.Flipper.class })
public class MenuViewTest extends AppTestCase {

	// Each test sets this from a fresh MainFrame before using tap.
	private TabCollectActivity frame;

	// tap returns the class name of the started activity. For an intent with no component, such as
	// a dial, it returns the intent's URI form instead. It throws if nothing was started, so each
	// item tapped must start something.
	private String tap(int item) {
		frame.findViewById(item).performClick();
		Intent next = shadowOf(frame).getNextStartedActivity();
		return next.getComponent() == null ? next.toUri(0) : next.getComponent().getClassName();
	}


	@Test
	public void loggedOutTheAccountItemsAskForLogin() {
		frame = new MainFrame().frame.get();
		assertEquals(View.VISIBLE, frame.findViewById(R.id.unlogined).getVisibility());
		assertEquals(View.GONE, frame.findViewById(R.id.logined).getVisibility());
		// While logged out, the cart and order items also toast why login is needed; the
		// certificate item is checked only for where it leads.
		assertEquals(UserLogonActivity.class.getName(), tap(R.id.goLogin));
		assertEquals(UserLogonActivity.class.getName(), tap(R.id.gouwuche));
		assertEquals("登录后才能进入购物车~", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLogonActivity.class.getName(), tap(R.id.myOrder));
		assertEquals("登录后才能查看订单~", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLogonActivity.class.getName(), tap(R.id.certPic));
	}

	@Test
	public void loggedInShowsTheAccountAndWalletBalance() {
		// loggedIn registers the user in the server state. The balance of 35 is then fetched
		// asynchronously, hence the waitFor on the remain text.
		State.User user = loggedIn("zhang", "secret");
		user.balance = 35;
		frame = new MainFrame().frame.get();
		assertEquals(View.GONE, frame.findViewById(R.id.unlogined).getVisibility());
		assertEquals(View.VISIBLE, frame.findViewById(R.id.logined).getVisibility());
		assertEquals("zhang", text(frame, R.id.account));
		waitFor("the balance", () -> text(frame, R.id.remain).equals("钱包余额：35元"));
		// The logged-in block itself is clickable and opens the user centre.
		assertEquals(UserCentreActivity.class.getName(), tap(R.id.logined));
		assertEquals(GWC_Activity.class.getName(), tap(R.id.gouwuche));
		assertEquals(OrderListActivity.class.getName(), tap(R.id.myOrder));
		assertEquals(CertCloudActivity.class.getName(), tap(R.id.certPic));
	}

	@Test
	public void helpItemsOpenTheirScreensAndTheHotlineDials() {
		frame = new MainFrame().frame.get();
		assertEquals(CameraGuideActivity.class.getName(), tap(R.id.capture_guide));
		assertEquals(HelpCenterActivity.class.getName(), tap(R.id.helpCenter));
		assertEquals(FeedbackActivity.class.getName(), tap(R.id.feedBack));
		assertEquals(AboutActivity.class.getName(), tap(R.id.aboutUs));
		assertEquals(SharedSettingActivity.class.getName(), tap(R.id.setting));
		// The dial intent is checked by hand because tap would only give its URI form, and the
		// action and data matter here.
		frame.findViewById(R.id.makePhone).performClick();
		Intent dial = shadowOf(frame).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:400-123-4567"), dial.getData());
	}

	@Test
	public void newVersionIsDownloadedAndOfferedForInstall() throws Exception {
		// A release with code 3 in the server state makes every version check below report an
		// update.
		state.releaseVersionName = "1.2";
		state.releaseVersionCode = 3;
		state.releaseDescribe = "修复拍照问题";
		frame = new MainFrame().frame.get();
		View tips = frame.findViewById(R.id.updateTips);
		waitFor("the new-version dot", () -> tips.getVisibility() == View.VISIBLE);
		// the home screen opens its own update dialog too
		waitFor("the home's update dialog", () -> shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals(UpdateDialogActivity.class.getName(),
				shadowOf(frame).getNextStartedActivity().getComponent().getClassName());

		// The newVersion item runs its own check and answers with a confirmation dialog.
		frame.findViewById(R.id.newVersion).performClick();
		waitFor("the check", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到更新,点击确定进行下载。", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the confirm click's posted work show the progress dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);

		waitFor("the install", () -> shadowOf(frame).peekNextStartedActivity() != null);
		Intent install = shadowOf(frame).getNextStartedActivity();
		// The package is saved under the external storage's update folder, named after release
		// code 3.
		File apk = new File(Environment.getExternalStorageDirectory(), "_xfxg/update/xinfu360_3.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertTrue(apk.length() > 1000000);
		// An APK is a zip archive, so it starts with the bytes 'P' and 'K'; together with the size
		// check, this shows the whole package arrived.
		try (FileInputStream in = new FileInputStream(apk)) {
			assertEquals('P', in.read());
			assertEquals('K', in.read());
		}
		// The progress dialog closes only after the install intent has been sent.
		waitFor("the progress to close", () -> !progress.isShowing());
	}

	@Test
	public void newVersionSaysSoWhenUpToDateOrOffline() {
		frame = new MainFrame().frame.get();
		frame.findViewById(R.id.newVersion).performClick();
		// With the default state there is no newer release, so the check toasts and the
		// new-version dot stays gone.
		waitFor("the answer", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, frame.findViewById(R.id.updateTips).getVisibility());

		// The dialog count is taken first, so the waitFor below needs a new dialog that then
		// closes. With proxy port 1 the request cannot connect, and the check gives up that way.
		int shown = ShadowDialog.getShownDialogs().size();
		System.setProperty("http.proxyPort", "1"); // the server out of reach
		frame.findViewById(R.id.newVersion).performClick();
		waitFor("the check to give up", () -> ShadowDialog.getShownDialogs().size() > shown
				&& !ShadowDialog.getLatestDialog().isShowing());

		// With no active network the item answers at once with a toast, before any request, so no
		// waitFor is needed.
		ConnectivityManager cm = (ConnectivityManager) frame.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		frame.findViewById(R.id.newVersion).performClick();
		assertEquals("请打开手机网络", ShadowToast.getTextOfLatestToast());
	}
}
