/*
 * Static instructions panel that inflates its layout in the constructor and fills three text views
 * with HTML-formatted sentences. In each sentence one phrase is coloured #333333 through
 * Method.formatColorString.
 */
package com.cynevan.xfxg.moudle.upload.widget;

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

/**
 * 上传时的提示
 * 
 * 上传是耗时操作时应显示此页面
 */
public class StratuploadWidget2 extends LinearLayout {

	Activity mAc = null;

	TextView textView1;
	TextView textView2;
	TextView textView3;

	public StratuploadWidget2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the widget is built with an Activity context.
		mAc = (Activity) context;
		SetupView();
	}

	public StratuploadWidget2(Context context) {
		this(context, null);
	}

	private void SetupView() {
		View rootView = LayoutInflater.from(mAc).inflate(
				R.layout.start_upload_widget2, null);
		addView(rootView);

		textView1 = (TextView) rootView.findViewById(R.id.text1);
		textView2 = (TextView) rootView.findViewById(R.id.text2);
		textView3 = (TextView) rootView.findViewById(R.id.text3);

		// Each string joins plain text with a coloured fragment. formatHtml then turns the result
		// into a Spanned, so setText keeps the styling.
		Spanned text1 = Method.formatHtml("方式一："
				+ Method.formatColorString("勾选快递服务", "#333333")
				+ "，免费冲印一版贴表相（不含技术服务费），快递费另计，如需加印，每版收取5元的冲印工本费。");

		Spanned text2 = Method.formatHtml("方式二：登录证件照自己拍官方网站（www.idphoto.example）,"
				+ Method.formatColorString("通过图像号和采集时间（或查询密码）在线打印", "#333333")
				+ "。");

		Spanned text3 = Method.formatHtml("方式三：付款后，电子相片和回执会发送至您的邮箱，可"
				+ Method.formatColorString("自行下载打印", "#333333") + "。");

		textView1.setText(text1);
		textView2.setText(text2);
		textView3.setText(text3);
	}

}
