/*
 * Shows the update details passed in the Intent and drives the download. InitPara loads the
 * extras, hides the later button for forced updates and configures UpdateXFXG; SetupView then
 * fills the texts. Choosing update shows a progress dialog and starts the download, and when it
 * finishes the listener exits the whole app.
 */
package com.cynevan.xfxg.moudle.upload;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.net.AppUpdate;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.config.UpdateXFXG;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.global.MyApplication;
import com.cynevan.xfxg.scroll.TabCollectActivity;

/**
 * 更新的对话框
 * @ClassName: UpdateDialogActivity
 * @Description:
 * 当在检测到新版本出现时，此对话框被启动
 */
public class UpdateDialogActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String VERSION_CODE = "VersionCode";
	public static final String VERSION_NAME = "VersionName";
	public static final String SIZE = "Size";
	public static final String DESCRIBE = "Describe";
	public static final String URI = "UpdatePath";
	public static final String FORCE_UPDATE = "ForceUpdate";
	public static final String UPDATENOTIFICATION = "updateNotification";
	private String mSize = null;
	private String mDescribe = null;
	private String mVersionCode = null;
	private String mVersionName = null;
	private String mUri = null;
	private String mForceUpdate = "";
	private String TAG = "UpdateDialogActivity";

	/** 自动启动升级 */
	private CheckBox checkBox = null;
	/** 无更新 */
	private LinearLayout update_next_timeLayout = null;
	/** 更新 */
	private LinearLayout update_nowLayout = null;
	/** 版本 */
	private TextView versionTextView = null;
	/** 新版本大小 */
	private TextView sizeTextView = null;

	/** 新版本的描述 */
	private TextView describeTextView = null;

	/** 新版本更新类 */
	private UpdateXFXG update = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dailog_activity);
		// InitPara must run first: SetupView reads mSize, mVersionName and mDescribe, which are
		// null until the extras are loaded.
		InitPara();
		SetupView();
	}

	/**
	 * 设置界面
	 */
	private void SetupView() {
		checkBox = (CheckBox) findViewById(R.id.check);
		update_next_timeLayout = (LinearLayout) findViewById(R.id.update_next_time);
		update_nowLayout = (LinearLayout) findViewById(R.id.update_now);
		versionTextView = (TextView) findViewById(R.id.version);
		sizeTextView = (TextView) findViewById(R.id.size);
		describeTextView = (TextView) findViewById(R.id.describe);
		update_next_timeLayout.setOnClickListener(this);// 无更新的点击事件
		update_nowLayout.setOnClickListener(this);// 更新的点击事件
		// The size line below needs a byte count string of at least six digits; it cuts before the
		// last six digits and drops the last four, so 12345678 gives 12 + . + 34 = 12.34MB,
		// truncated, not rounded.
		versionTextView.setText(mVersionName);
		// 字节数转换为保留两位小数的MB
		sizeTextView.setText(mSize.subSequence(0, mSize.length() - 6) + "."
				+ mSize.subSequence(mSize.length() - 6, mSize.length() - 4) + "MB");
		describeTextView.setText(mDescribe);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saves the checkbox state under UPDATENOTIFICATION on every toggle; apply writes
				// it asynchronously.
				getSharedPreferences("pbSharePref", 0).edit().putBoolean(UPDATENOTIFICATION, isChecked).apply();
			}
		});
	}

	/**
	 * 初始化参数
	 */
	private void InitPara() {
		// Every extra is read as a string, so the size and version code must be sent as strings; a
		// missing key gives null.
		Bundle bundle = getIntent().getExtras();
		mSize = bundle.getString(SIZE);
		mDescribe = bundle.getString(DESCRIBE);
		mVersionCode = bundle.getString(VERSION_CODE);
		mVersionName = bundle.getString(VERSION_NAME);
		mUri = bundle.getString(URI);
		mForceUpdate = bundle.getString(FORCE_UPDATE);
		if (mForceUpdate != null) {
			// Case-insensitive: y or Y forces the update; null or any other value keeps both
			// buttons.
			if (mForceUpdate.equalsIgnoreCase("y")) {
				// 服务器给出强制更新标记
				// 去掉“以后再说”按钮
				findViewById(R.id.update_next_time).setVisibility(View.GONE);
			}
		}
		update = new UpdateXFXG();
		update.setUrl(mUri);
		// The APK file name embeds the version code, so different versions download to different
		// files under AppString.UpdatePath.
		update.setName("cynevan_" + mVersionCode + ".apk");
		update.setpath(AppString.UpdatePath);
		// The formatted text is what UpdateXFXG later hands to the progress dialog.
		mDescribe = format(mDescribe);
		update.setDesc(mDescribe);
		update.autoInstall(this);
		update.setOnNewAppDownloadCompleteListener(new NewAppDownComListener());
	}

	/**
	 * 格式化更新信息的描述
	 *  
	 * @param describe
	 * @return
	 */
	private String format(String describe) {
		String total = "";
		// Each semicolon-separated item gets its own line, so a;b becomes a and b each followed by
		// a line break; split drops trailing empty pieces, and describe must not be null.
		String[] s = describe.split(";");
		for (int i = 0; i < s.length; i++) {
			total += s[i] + "\n";
		}
		return total;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_next_time:
			mAc.finish();
			break;
		case R.id.update_now:
			// The progress dialog is shown before update() starts so download progress has
			// somewhere to display.
			mAc.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					update.showProgressDialog(UpdateXFXG.createDialog(mAc, update.getDesc()));
					update.update();
				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 退出程序
		if (TabCollectActivity.getInstance() != null) {
			TabCollectActivity.getInstance().finish();
		}
		finish();
	}

	/**
	 * 下载更新的监听器
	 *
	 */
	class NewAppDownComListener implements AppUpdate.OnNewAppDownloadCompleteListener{
		@Override
		public void OnNewAppDownloading(long downed, long total) {

		}

		@Override
		public void OnNewAppDownloadComplete(String path, boolean result) {
			//下载结束,退出应用程序
			MyApplication.getInstance().exit();
			if(TabCollectActivity.getInstance() != null){
				TabCollectActivity.getInstance().finish();
			}
		}
	}
}
