/*
 * Screen that edits the shared MyCameraInfo settings. onCreate loads them from preferences and
 * shows them; each row either opens a single-choice dialog built from a pair of string arrays,
 * entries as labels and entry values as stored values, or toggles the overlay flag, or resets to
 * defaults. Every change goes through save, which writes the preferences at once and redraws the
 * labels, so nothing is left unsaved when the screen closes.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;

/**
 * 相机默认设置：闪光灯、白平衡、对焦模式、人像框，可恢复默认
 * 改动立即保存到MyCameraInfo，拍照界面下次打开时使用
 */
public class CameraSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The singleton is the same instance other screens read, so changes here are seen there
	 * without reloading.
	 */
	private MyCameraInfo m_camerInfo = MyCameraInfo.getInstance();

	private TextView flashState = null;        // 当前闪光灯模式
	private TextView whiteBalanceState = null; // 当前白平衡
	private TextView focusState = null;        // 当前对焦模式
	private CheckBox manTagState = null;       // 是否显示人像框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_setting_activity);
		// Read before showInfo so the labels show the saved values and not only the defaults.
		m_camerInfo.readInfo(this);

		findViewById(R.id.camera_setting_flash_set).setOnClickListener(this);
		findViewById(R.id.camera_setting_whitebalance_set).setOnClickListener(this);
		findViewById(R.id.camera_setting_focus_set).setOnClickListener(this);
		findViewById(R.id.man_tag_set).setOnClickListener(this);
		findViewById(R.id.camera_setting_init_set).setOnClickListener(this);

		flashState = (TextView) findViewById(R.id.flash_state);
		whiteBalanceState = (TextView) findViewById(R.id.whiteBalanceMode);
		focusState = (TextView) findViewById(R.id.focusMode);
		manTagState = (CheckBox) findViewById(R.id.manTag_state);

		showInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_setting_flash_set:
			chooseValue("闪光灯", R.array.pref_camera_flashmode_entries,
					R.array.pref_camera_flashmode_entryvalues, m_camerInfo.FlashMode, v.getId());
			break;
		case R.id.camera_setting_whitebalance_set:
			chooseValue("白平衡", R.array.pref_camera_whitebalance_entries,
					R.array.pref_camera_whitebalance_entryvalues, m_camerInfo.WhiteBalance, v.getId());
			break;
		case R.id.camera_setting_focus_set:
			chooseValue("对焦模式", R.array.pref_camera_focusmode_entries,
					R.array.pref_camera_focusmode_entryvalues, m_camerInfo.FocusMode, v.getId());
			break;
		case R.id.man_tag_set:
			// Toggled in memory first; save then writes it and updates the check box through
			// showInfo.
			m_camerInfo.HasManTag = !m_camerInfo.HasManTag;
			save();
			break;
		case R.id.camera_setting_init_set:
			// reset changes memory only, so save is needed to make the defaults last.
			m_camerInfo.reset();
			save();
			Toast("已恢复默认设置");
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出单选列表，选中后保存
	 * @param rowId 被点击的设置项，决定改哪个值
	 */
	private void chooseValue(String title, int entriesId, int valuesId, String current, final int rowId) {
		// The two arrays must line up by index: entries[i] is the label for values[i].
		String[] entries = getResources().getStringArray(entriesId);
		final String[] values = getResources().getStringArray(valuesId);
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setSingleChoiceItems(entries, indexOf(values, current), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = values[which];
						// rowId picks which field to change, since one dialog listener serves
						// three rows.
						if (rowId == R.id.camera_setting_flash_set)
							m_camerInfo.FlashMode = value;
						else if (rowId == R.id.camera_setting_whitebalance_set)
							m_camerInfo.WhiteBalance = value;
						else if (rowId == R.id.camera_setting_focus_set)
							m_camerInfo.FocusMode = value;
						// Saved as soon as an item is tapped; Cancel leaves the setting as it was.
						save();
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	// 保存并刷新界面
	private void save() {
		m_camerInfo.writeInfo(this);
		showInfo();
	}

	// 把当前设置显示出来
	private void showInfo() {
		flashState.setText(labelOf(R.array.pref_camera_flashmode_entries,
				R.array.pref_camera_flashmode_entryvalues, m_camerInfo.FlashMode));
		whiteBalanceState.setText(labelOf(R.array.pref_camera_whitebalance_entries,
				R.array.pref_camera_whitebalance_entryvalues, m_camerInfo.WhiteBalance));
		focusState.setText(labelOf(R.array.pref_camera_focusmode_entries,
				R.array.pref_camera_focusmode_entryvalues, m_camerInfo.FocusMode));
		manTagState.setChecked(m_camerInfo.HasManTag);
	}

	// 取值对应的中文名，找不到时显示取值本身
	private String labelOf(int entriesId, int valuesId, String value) {
		String[] entries = getResources().getStringArray(entriesId);
		int i = indexOf(getResources().getStringArray(valuesId), value);
		// The bounds check covers arrays of different lengths; for example, a stored value that is
		// not in the values gives -1 and shows the raw value.
		return (i >= 0 && i < entries.length) ? entries[i] : value;
	}

	private static int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			// values[i] is the receiver, so a null value just never matches and gives -1.
			if (values[i].equals(value))
				return i;
		}
		return -1;
	}
}
