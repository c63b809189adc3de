/*
 * Robolectric tests for the share flow: the chooser dialog fragment shown on a bare
 * FragmentActivity, the post screen (SharedActivity) opened with a picture, and the friend picker
 * that reads a saved history file. Each chooser test first writes a real image file with
 * picture(), shows the chooser with showChooser, then clicks one row with clickInDialog, which
 * also checks that the chooser closed. The result of each row is read back as a started intent or
 * as a toast. Results that come back after the click are polled with waitFor from AppTestCase
 * instead of being asserted right away.
 */
package com.cynevan.xfxg.moudle.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;

import com.cynevan.xfxg.config.AppString;
import com.cynevan.testing.AppTestCase;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.FutureTask;

public class ShareTest extends AppTestCase {

	/** A picture on the SD card, as PayCompleteActivity and CertPreviewActivity_wx pass it. */
	private String picture() throws Exception {
		File file = new File(AppString.cachePath, "shareTemple.jpg");
		// The cache folder may not exist yet in a fresh test run, and the FileOutputStream below
		// would fail without it.
		file.getParentFile().mkdirs();
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.ic_launcher);
				FileOutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
		}
		return file.getPath();
	}

	/** Shows the chooser as its callers do, and returns the dialog's host. */
	private FragmentActivity showChooser(String path) {
		// setupActivity takes the host through create, start and resume, so its fragment manager
		// can show a dialog.
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		FengxiangDialogFragment fxDialog = new FengxiangDialogFragment();
		Bundle bundle = new Bundle();
		// This is the same key that openPostScreen puts on the SharedActivity intent.
		bundle.putString("shard_activity_image_path", path);
		fxDialog.setArguments(bundle);
		// The empty tag is what the completion test later uses to find this fragment again.
		fxDialog.show(host.getSupportFragmentManager(), "");
		// show() only schedules the transaction; without running it now, no dialog would exist for
		// clickInDialog to find.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	private static void clickInDialog(int id) {
		// This is the most recently shown dialog, so it must be called straight after showChooser.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
		// The row must close the chooser before it acts.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void chooserSmsOpensTheComposerWithTheText() throws Exception {
		FragmentActivity host = showChooser(picture());
		clickInDialog(R.id.duanxinLin);
		// getNextStartedActivity also removes the intent from the queue, so a second read would
		// not see it.
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// "smsto:" with no number opens the composer with no recipient filled in.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("证件照自己拍"));
	}

	@Test
	public void chooserWeiboOpensThePostScreenWithThePicture() throws Exception {
		String path = picture();
		FragmentActivity host = showChooser(path);
		clickInDialog(R.id.weiboLin);
		Intent post = shadowOf(host).getNextStartedActivity();
		assertEquals(SharedActivity.class.getName(), post.getComponent().getClassName());
		// The post screen gets the exact path the chooser was given.
		assertEquals(path, post.getStringExtra(SharedActivity.IMAGE_PATH));
	}

	@Test
	public void chooserWechatRowsShowTheFailureOfTheShare() throws Exception {
		String path = picture();
		showChooser(path);
		clickInDialog(R.id.we_chat);
		// The answer comes later than the click, so the test polls until some toast exists before
		// reading its text.
		waitFor("the WeChat answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// The latest toast is cleared so that the second waitFor cannot pass at once on the first
		// failure.
		ShadowToast.reset();
		showChooser(path);
		clickInDialog(R.id.we_chat_moments);
		waitFor("the Moments answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		// a share that completes is answered on the library's own thread
		FengxiangDialogFragment fxDialog = (FengxiangDialogFragment) showChooser(path).getSupportFragmentManager()
				.findFragmentByTag("");
		// onComplete is called on a new thread, and the FutureTask has a null result, so get()
		// only waits for it and rethrows anything it threw, wrapped in an ExecutionException.
		FutureTask<Void> complete = new FutureTask<>(() -> fxDialog.platformListener.onComplete(fxDialog.weChat,
				Platform.ACTION_SHARE, new HashMap<String, Object>()), null);
		new Thread(complete).start();
		complete.get();
		// The success toast is shown only after the call has finished on the other thread, so it
		// is polled here.
		waitFor("the completion", () -> ShadowToast.showedToast("微信分享成功"));
	}

	private SharedActivity openPostScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedActivity.class);
		intent.putExtra("shard_activity_image_path", picture());
		// setup() runs the full create, start and resume cycle, so the views are ready for the
		// tests.
		return Robolectric.buildActivity(SharedActivity.class, intent).setup().get();
	}

	@Test
	public void postScreenSwitchTurnsBackOffWhenThePlatformRefuses() throws Exception {
		SharedActivity post = openPostScreen();
		assertEquals("分享", ((TextView) post.findViewById(R.id.head_layout_tv_text)).getText().toString());
		ToggleButton sina = (ToggleButton) post.findViewById(R.id.shard_weibo_switch_sinaweibo);
		// The Sina Weibo switch starts off.
		assertFalse(sina.isChecked());
		assertEquals("新浪微博", ((TextView) post.findViewById(R.id.sina_tv)).getText().toString());
		sina.performClick();
		assertTrue(sina.isChecked());
		// The click turns the switch on at once; the refusal arrives later and turns it back off.
		waitFor("the refusal", () -> !sina.isChecked());
		// The default here is true, so the check only passes if false was actually stored under
		// "SINAWEIBO".
		assertFalse(post.getSharedPreferences("ShardConfig", Context.MODE_PRIVATE).getBoolean("SINAWEIBO", true));
	}

	@Test
	public void postScreenWantsTextAndAPlatform() throws Exception {
		SharedActivity post = openPostScreen();
		// The empty-text check comes first, so the text must be filled in before the platform
		// message can appear.
		post.findViewById(R.id.head_layout_right).performClick();
		assertEquals("发送内容不能为空...", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.shard_weibo_text)).setText("我的新证件照");
		post.findViewById(R.id.head_layout_right).performClick();
		assertEquals("请您选择一个平台进行分享", ShadowToast.getTextOfLatestToast());
		post.findViewById(R.id.shard_select_friend).performClick();
		assertEquals("没有可分享的平台", ShadowToast.getTextOfLatestToast());
		// With no platform switched on, the friend picker is not opened.
		assertEquals(null, shadowOf(post).getNextStartedActivity());
	}

	@Test
	public void friendPickerReturnsANameTickedFromTheHistory() throws Exception {
		File history = new File(AppString.historyPath, "_SinaWeiboHistory");
		history.getParentFile().mkdirs();
		// There are two history entries; index 1 is 小李, which is the row ticked below.
		Files.write(history.toPath(), ("{\"history\":[{\"name\":\"小王\",\"url\":\"http://203.0.113.10/a.jpg\",\"account\":\"null\"},"
				+ "{\"name\":\"小李\",\"url\":\"http://203.0.113.10/b.jpg\",\"account\":\"null\"}]}")
				.getBytes(StandardCharsets.UTF_8));
		// as SharedActivity starts it with only Sina Weibo switched on
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFriendShardActivity.class);
		// All four friend lists are empty, and only the sinaWeibo flag is true.
		intent.putStringArrayListExtra("sinaWeiboList", new ArrayList<String>());
		intent.putStringArrayListExtra("qqWeiboList", new ArrayList<String>());
		intent.putStringArrayListExtra("renrenWeiboList", new ArrayList<String>());
		intent.putStringArrayListExtra("doubanWeiboList", new ArrayList<String>());
		intent.putExtra("sinaWeibo", true);
		intent.putExtra("qqWeibo", false);
		intent.putExtra("renren", false);
		intent.putExtra("douban", false);
		Activity picker = Robolectric.buildActivity(SelectFriendShardActivity.class, intent).setup().get();
		// Only the section for the platform that is switched on is shown.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.shard_select_sinaweibo_friend).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.shard_select_qqweibo_friend).getVisibility());

		ListView list = (ListView) picker.findViewById(R.id.shard_at_frind_history_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// This row is built by the adapter outside the list's own layout, but ticking it still has
		// to reach the picker's result.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("小李", ((TextView) row.findViewById(R.id.shard_friend_name)).getText().toString());
		((CheckBox) row.findViewById(R.id.shard_friend_choose)).setChecked(true);

		picker.findViewById(R.id.head_layout_right).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("sinaWeibo");
		assertNotNull(chosen);
		// Only the ticked name comes back, under the "sinaWeibo" key; the unticked 小王 does not.
		assertEquals("[小李]", chosen.toString());
	}
}
