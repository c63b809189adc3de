package com.cynevan.xfxg.moudle.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynevan.testing.AppTestCase;
import com.cynevan.xfxg.global.MyApplication;
import com.cynevan.xfxg.scroll.NotityBean;
import com.example.xingfu360camera_2018.GuideCameraActivity;
import com.example.xingfu360camera_2018.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KnowledgeAndNoticeTest extends AppTestCase {

	@Test
	public void certKnowledgeOpensItsPage() {
		CertKnowledgeActivity page = Robolectric.setupActivity(CertKnowledgeActivity.class);
		assertEquals("办证知识", ((TextView) page.findViewById(R.id.head_layout_tv_text)).getText().toString());
		assertEquals("http://203.0.113.10/sjbzzsk/", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/** As GuideCameraActivity.MyINotify leaves it: the notice saved in MyApplication, then NotityActivity started. */
	private NotityActivity showNotice(String version, String content) {
		NotityBean bean = new NotityBean();
		bean.setVersion(version);
		bean.setContent(content);
		bean.setTime("2099-01-01 00:00:00");
		MyApplication.getInstance().setNotityBean(bean);
		return Robolectric.setupActivity(NotityActivity.class);
	}

	@Test
	public void noticeShowsItsTextAndTickedIsNotShownAgain() {
		NotityActivity notice = showNotice("3", "春节期间冲印订单顺延至初八寄出");
		assertEquals("春节期间冲印订单顺延至初八寄出",
				((TextView) notice.findViewById(R.id.user_notity_activity_tv_2)).getText().toString());
		((CheckBox) notice.findViewById(R.id.checkBox)).setChecked(true);
		notice.findViewById(R.id.iKnow).performClick();
		assertTrue(notice.isFinishing());
		SharedPreferences prefs = notice.getSharedPreferences(GuideCameraActivity.TAG, Context.MODE_PRIVATE);
		assertEquals("3", prefs.getString("Version", null));
		assertFalse(prefs.getBoolean("isShowNotity3", true));
	}

	@Test
	public void noticeClosedWithoutTheTickIsShownAgain() {
		NotityActivity notice = showNotice("4", "新版本上线");
		notice.findViewById(R.id.iKnow).performClick();
		assertTrue(notice.isFinishing());
		SharedPreferences prefs = notice.getSharedPreferences(GuideCameraActivity.TAG, Context.MODE_PRIVATE);
		assertFalse(prefs.contains("Version"));
		assertTrue(prefs.getBoolean("isShowNotity4", true));
	}
}
