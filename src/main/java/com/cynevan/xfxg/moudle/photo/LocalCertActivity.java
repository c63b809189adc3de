/*
 * Shows three thumbnails for one picture id taken from the "pid" extra: a portrait, a template and
 * a receipt. Each is sized from WIDE dp converted to pixels and loaded by its own call. When a
 * network is available, tapping one opens CertPreviewActivity_wx with the same pid and a Type
 * string naming which image was tapped.
 */
package com.cynevan.xfxg.moudle.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.NetworkUtils;
import com.cynevan.xfxg.config.LoginManager;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.cert.CertPreviewActivity_wx;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

public class LocalCertActivity extends BaseActivity implements
		View.OnClickListener {
	ThumbnailsImageView thumbnailsImageView1 = null;
	ThumbnailsImageView thumbnailsImageView2 = null;
	ThumbnailsImageView thumbnailsImageView3 = null;
	Intent intent = null;
	LinearLayout leftView = null;

	/**
	 * Thumbnail side in dp. Method.dip2pix converts it before use, so each thumbnail is 250 dp
	 * square in device pixels.
	 */
	public final static int WIDE = 250;

	/**
	 * Keys shared by the incoming intent and the intents this screen starts, so the pid read here
	 * is passed on under the same key.
	 */
	private final String PID = "pid";
	private final String TYPE = "Type";
	private String pic_id = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_cert_activity);
		setupView();
	}

	private void setupView() {
		LoginManager.getInstance().setAutoLogin(this);
		findViewById(R.id.head_layout_right).setVisibility(View.INVISIBLE);
		leftView = ((LinearLayout) findViewById(R.id.head_layout_left));

		((TextView) findViewById(R.id.head_layout_tv_text)).setText("证照备份");

		intent = getIntent();
		pic_id = intent.getStringExtra(PID);

		thumbnailsImageView1 = (ThumbnailsImageView) findViewById(R.id.touxiang);//头像
		thumbnailsImageView2 = (ThumbnailsImageView) findViewById(R.id.mb);//模板

		thumbnailsImageView3 = (ThumbnailsImageView) findViewById(R.id.hz);//回执

		// The pid is set on all three views before any load call below; if the extra was absent,
		// getStringExtra has returned null here.
		thumbnailsImageView1.setPid(pic_id);
		thumbnailsImageView2.setPid(pic_id);
		thumbnailsImageView3.setPid(pic_id);
		// Only the template view has readCacheFile set to false; the other two keep their default.
		thumbnailsImageView2.readCacheFile = false;

		// 设置缩略图宽高
		thumbnailsImageView1.Width = (int) Method.dip2pix(this, WIDE);
		thumbnailsImageView1.Height = (int) Method.dip2pix(this, WIDE);
		thumbnailsImageView2.Width = (int) Method.dip2pix(this, WIDE);
		thumbnailsImageView2.Height = (int) Method.dip2pix(this, WIDE);
		thumbnailsImageView3.Width = (int) Method.dip2pix(this, WIDE);
		thumbnailsImageView3.Height = (int) Method.dip2pix(this, WIDE);

		// 显示照片缩略图
		thumbnailsImageView1.getPhotoThumbnail(
				(int) Method.dip2pix(this, WIDE),
				(int) Method.dip2pix(this, WIDE));

		thumbnailsImageView2.getTemplete();
		thumbnailsImageView3.getHZ();

		thumbnailsImageView1.setOnClickListener(this);
		thumbnailsImageView2.setOnClickListener(this);
		thumbnailsImageView3.setOnClickListener(this);
		leftView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Network state is read on every click, including the back button; a value of 0 is treated
		// as no network, and only a toast is shown.
		int netWorkState = NetworkUtils
				.getNetworkState(getApplicationContext());
		int id = v.getId();
		switch (id) {

		case R.id.head_layout_left:
			finish();
			break;

		case R.id.touxiang:// 头像
			if (netWorkState == 0) {
				Toast.makeText(getApplicationContext(),
						"请打开手机网络...", Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(getApplicationContext(),
						CertPreviewActivity_wx.class);
				// The Type values sent are "touxiang", "hz" and "mb", one for each thumbnail.
				intent.putExtra(TYPE, "touxiang");
				intent.putExtra(PID, pic_id);
				startActivity(intent);
			}
			
			break;

		case R.id.hz:// 回执
			if (netWorkState == 0) {
				Toast.makeText(getApplicationContext(),
						"请打开手机网络...", Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(getApplicationContext(),
						CertPreviewActivity_wx.class);
				intent.putExtra(TYPE, "hz");
				intent.putExtra(PID, pic_id);
				startActivity(intent);
			}
			break;

		case R.id.mb:// 模板
			if (netWorkState == 0) {
				Toast.makeText(getApplicationContext(),
						"请打开手机网络...", Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(getApplicationContext(),
						CertPreviewActivity_wx.class);
				intent.putExtra(TYPE, "mb");
				intent.putExtra(PID, pic_id);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
