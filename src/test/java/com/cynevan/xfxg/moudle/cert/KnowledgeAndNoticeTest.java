package com.cynevan.xfxg.moudle.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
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

	/** The notice as GuideCameraActivity.MyINotify leaves it in MyApplication, closed without the tick. */
	@Test
	public void noticeClosedWithoutTheTickIsShownAgain() {
		NotityBean bean = new NotityBean();
		bean.setVersion("4");
		bean.setContent("新版本上线");
		bean.setTime("2099-01-01 00:00:00");
		MyApplication.getInstance().setNotityBean(bean);
		NotityActivity notice = Robolectric.setupActivity(NotityActivity.class);
		notice.findViewById(R.id.iKnow).performClick();
		assertTrue(notice.isFinishing());
		SharedPreferences prefs = notice.getSharedPreferences(GuideCameraActivity.TAG, Context.MODE_PRIVATE);
		assertFalse(prefs.contains("Version"));
		assertTrue(prefs.getBoolean("isShowNotity4", true));
	}
}
