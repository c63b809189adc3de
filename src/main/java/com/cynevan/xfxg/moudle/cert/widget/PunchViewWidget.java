/*
 * Inflates a layout of three text lines into this LinearLayout and fills each with HTML-formatted
 * notes on ways to get printed photos, with one phrase per note coloured #333333; the first line
 * is filled but then hidden with GONE, so only the second and third show.
 */
package com.cynevan.xfxg.moudle.cert.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;

public class PunchViewWidget extends LinearLayout  {

	TextView textView1,textView2,textView3;
	Activity mAc = null;
	
	public PunchViewWidget(Context context) {
		this(context, null);
	}
	
	public PunchViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The constructor requires an Activity context; any other Context type fails this cast
		// with a ClassCastException.
		mAc = (Activity) context;
		SetupView();
	}
	private void SetupView() {
		LayoutInflater inflater = LayoutInflater.from(mAc);
		// Inflated with no parent, so the XML root's layout params are dropped and addView applies
		// this LinearLayout's default params instead.
		final View updateView = inflater.inflate(R.layout.start_upload_widget2, null);
		this.addView(updateView);
		
		textView1 = (TextView) updateView.findViewById(R.id.text1);
		textView2 = (TextView) updateView.findViewById(R.id.text2);
		textView3 = (TextView) updateView.findViewById(R.id.text3);
		
		Spanned span1 = Method.formatHtml("方式一："
				+ Method.formatColorString("勾选快递服务", "#333333")
				+ "，免费冲印一版贴表相（不含技术服务费），快递费另计，如需加印，每版收取5元的冲印工本费。");
		Spanned span2 = Method.formatHtml("方式一：登录证件照自己拍官方网站（www.idphoto.example）,"
				+ Method.formatColorString("通过图像号和采集时间（或查询密码）在线打印", "#333333")
				+ "。");
		Spanned span3 = Method.formatHtml("方式二：付款后，电子相片和回执会发送至您的邮箱，可"
				+ Method.formatColorString(
				"自行下载打印", "#333333") + "。");
		
		textView1.setText(span1);
		textView1.setVisibility(View.GONE);
		textView2.setText(span2);
		textView3.setText(span3);
	}
	
}
