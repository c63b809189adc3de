/*
 * Shows the camera-guide screen with a back button and title, then reads the camera_setting_excel
 * raw text resource line by line into a buffer.
 */
package com.cynevan.xfxg.moudle.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 系统默认相机指南，设置
 */
public class CameraGuideActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_guide_activity);
		initControl();
		
		InputStream iStream = getResources().openRawResource(R.raw.camera_setting_excel);
		BufferedReader reader = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("");
		String line = null;
		// An I/O failure ends the loop early and leaves whatever lines were already appended in
		// the buffer.
		try {
			// Each line is decoded as UTF-8 and re-appended with a newline, since readLine strips
			// terminators; lines "a" and "b" give "a\nb\n".
			reader = new BufferedReader(new InputStreamReader(iStream,"UTF-8"));
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
				buffer.append("\n");
			}
		} catch (IOException e) {
		}
		
	}
	
	private void initControl() {
		findViewById(R.id.head_layout_left).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.head_layout_tv_text)).setText("拍摄指南");
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.head_layout_left) {
			finish();
		}
	}
}
