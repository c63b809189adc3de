package com.cynevan.xfxg.moudle.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.cynevan.standin.State;
import com.cynevan.testing.AppTestCase;
import com.example.xingfu360camera_2018.PreviewActivity2;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HelpScreensTest extends AppTestCase {


	private static Intent clickAndGetStarted(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void aboutShowsTheVersionAndLinksToTheGuideAndTheIntroductionPages() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("关于我们", text(about, R.id.head_layout_tv_text));
		assertEquals("Version:1.0", text(about, R.id.version));
		assertEquals(PreviewActivity2.class.getName(),
				clickAndGetStarted(about, R.id.shouye_preview).getComponent().getClassName());
		assertEquals(FunctionIntroduceActivity.class.getName(),
				clickAndGetStarted(about, R.id.about_activity_function_introduce).getComponent().getClassName());
		assertEquals(MyPhotohomeActivity.class.getName(),
				clickAndGetStarted(about, R.id.about_activity_my_photohome).getComponent().getClassName());
		about.findViewById(R.id.head_layout_left).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void staticPagesShowTheirTitles() {
		assertEquals("功能介绍", text(Robolectric.setupActivity(FunctionIntroduceActivity.class), R.id.head_layout_tv_text));
		assertEquals("我的证件照自己拍", text(Robolectric.setupActivity(MyPhotohomeActivity.class), R.id.head_layout_tv_text));
		assertEquals("服务条款", text(Robolectric.setupActivity(ServiceItemActivity.class), R.id.head_layout_tv_text));
		assertEquals("拍摄指南", text(Robolectric.setupActivity(CameraGuideActivity.class), R.id.head_layout_tv_text));
	}

	@Test
	public void helpCentreOpensEachArticleAsTextWithItsTitle() {
		HelpCenterActivity centre = Robolectric.setupActivity(HelpCenterActivity.class);
		assertEquals("帮助中心", text(centre, R.id.head_layout_tv_text));
		int[] items = { R.id.help_center_1logon, R.id.help_center_2submit, R.id.help_center_3manager, R.id.help_center_4pay };
		String[] titles = { "关于注册登录", "关于递交处理", "关于冲印服务", "关于证照管理" };
		String[] words = { "忘记密码", "开始上传", "快递", "云相册" };
		for (int i = 0; i < items.length; i++) {
			Intent intent = clickAndGetStarted(centre, items[i]);
			HelpCenterTextActivity page = Robolectric.buildActivity(HelpCenterTextActivity.class, intent).setup().get();
			assertEquals(titles[i], text(page, R.id.head_layout_tv_text));
			String article = text(page, R.id.help_center_text_tv1);
			assertTrue(article, article.contains(words[i]));
			assertFalse("the HTML is rendered, not shown: " + article, article.contains("<b>") || article.contains("<br"));
		}
	}

	@Test
	public void helpCentrePayNoticesShowTheNoticeAndTheFeeTables() {
		HelpCenterActivity centre = Robolectric.setupActivity(HelpCenterActivity.class);
		Intent intent = clickAndGetStarted(centre, R.id.help_center_5express);
		HelpCenterPayNoticesActivity page = Robolectric.buildActivity(HelpCenterPayNoticesActivity.class, intent).setup().get();
		assertEquals("付款须知", text(page, R.id.head_layout_tv_text));
		String notices = shadowOf((WebView) page.findViewById(R.id.table1)).getLastLoadDataWithBaseURL().data;
		String fees = shadowOf((WebView) page.findViewById(R.id.table2)).getLastLoadDataWithBaseURL().data;
		assertTrue(notices, notices.contains("<table>") && notices.contains("付款方式"));
		assertTrue(fees, fees.contains("<td>广东省</td><td>10</td>") && fees.contains("<td>青海、西藏、新疆</td><td>25</td>"));
	}

	@Test
	public void feeScreenShowsTheFeeTableAndTheExpressText() {
		HelpCenterFeeActivity page = Robolectric.setupActivity(HelpCenterFeeActivity.class);
		assertEquals("快递收集标准", text(page, R.id.head_layout_tv_text));
		String fees = shadowOf((WebView) page.findViewById(R.id.help_center_fee_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(fees, fees.contains("快递收费标准"));
		assertTrue(text(page, R.id.help_center_fee_text1).contains("广东省：10元"));
	}

	@Test
	public void feedbackReachesTheServerAndItsAnswerIsShown() {
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		assertEquals("意见反馈", text(feedback, R.id.head_layout_tv_text));
		String phoneInfo = text(feedback, R.id.feed_back_photoinfo);
		assertTrue(phoneInfo, phoneInfo.startsWith("厂商：") && phoneInfo.endsWith("Version:1.0"));
		((EditText) feedback.findViewById(R.id.feed_back_contactinfo)).setText("me@mail.example");
		((EditText) feedback.findViewById(R.id.feed_back_content)).setText("拍照页面希望加一个倒计时");
		feedback.findViewById(R.id.head_layout_right).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		waitFor("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("感谢您的反馈，我们会尽快通过 me@mail.example 与您联系", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
		assertEquals(1, state.feedback.size());
		State.Feedback stored = state.feedback.get(0);
		assertEquals("me@mail.example", stored.contact);
		assertEquals("拍照页面希望加一个倒计时", stored.msg);
		assertEquals(phoneInfo, stored.phoneInfo);

		System.setProperty("http.proxyPort", "1"); // the server out of reach
		feedback.findViewById(R.id.head_layout_right).performClick();
		waitFor("the failure", () -> "反馈失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void feedbackWithoutAContactOrAMessageIsCaughtOnThePhone() {
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		feedback.findViewById(R.id.head_layout_right).performClick();
		assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feed_back_contactinfo)).setText("13800000000");
		feedback.findViewById(R.id.head_layout_right).performClick();
		assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertTrue(state.feedback.isEmpty());
	}

	@Test
	public void feedbackFormIsFilledWithTheSignedInEmail() {
		loggedIn("lily", "secret");
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		assertEquals("lily@mail.example", text(feedback, R.id.feed_back_contactinfo));
	}

	@Test
	public void bannerPageOpensTheOfficialSite() {
		OfficialSiteActivity site = Robolectric.setupActivity(OfficialSiteActivity.class);
		assertEquals("证件照自己拍", text(site, R.id.head_layout_tv_text));
		assertEquals("http://203.0.113.10/sjbzzsk/ad/banner_ad.html",
				shadowOf((WebView) site.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
