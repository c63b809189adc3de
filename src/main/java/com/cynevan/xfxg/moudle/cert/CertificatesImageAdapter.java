/*
 * Feeds a list or grid of photo entries. Each row shows a thumbnail, the entry name, its time text
 * and a tick icon. initFiles(List) replaces the files list, which getView and the punch helpers
 * then read. The helpers count, clear and collect entries whose punch_tick flag is set. The tick
 * icon is visible only while CardPicActivity.punch_state is true, and its drawable follows the
 * entry's own flag. No method shown here calls notifyDataSetChanged, so callers must refresh the
 * view after changing entries or flags.
 */
package com.cynevan.xfxg.moudle.cert;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.moudle.photo.ImageFileInfo;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 
 * 类功能说明：图片显示的Adapter
 */
public class CertificatesImageAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflator = null;

	int m_R_id_layout;// 如：R.layout.item_certificates
	String m_path;

	public List<ImageFileInfo> files = new ArrayList<ImageFileInfo>();// 存放照片信息

	protected Semaphore updateSem = new Semaphore(0, true);

	// 照片像素
	protected static final int PHO_DIP = 100;
	protected Resources res;
	public final float PIX_SCALE;
	final int phSize;
	SharedPreferences preferences = null;
	int acquireCount = 0;
	int lastPosition = 0;

	public CertificatesImageAdapter(Context con, int R_id_layout,
			String path) {
		this.mContext = con;
		this.m_path = path;
		m_R_id_layout = R_id_layout;
		res = mContext.getResources();
		inflator = LayoutInflater.from(this.mContext);
		PIX_SCALE = res.getDisplayMetrics().density;
		// Density is rounded to a whole multiplier before scaling the 100-unit base. For example,
		// density 1.5 gives (int)2.0 = 2, so phSize is 200, and density 2.75 gives 3 and 300.
		phSize = (int) (PIX_SCALE + 0.5f) * PHO_DIP;
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = mContext.getSharedPreferences(
				"pid_col_time", 0);
	}


	// 初始化文件列表
	public void initFiles() {
	}

	// 初始化文件列表
	public void initFiles(List<ImageFileInfo> files) {
		// Stores the caller's list reference itself, so later changes the caller makes to that
		// list show up here.
		this.files = files;
	}

	public int getCount() {
		return files.size();
	}

	public Object getItem(int position) {
		return files.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Placeholder text view used when there are no entries.
		if (files.size() == 0) {
			TextView textView = new TextView(mContext);
			view = textView;
			textView.setText("木有图片");
		} else {
			// convertView is never reused, so a fresh row is inflated on each call.
			view = inflator.inflate(m_R_id_layout, null);
			ThumbnailsImageView headView = (ThumbnailsImageView) view
					.findViewById(R.id.head_image);
			TextView textView_name = (TextView) view
					.findViewById(R.id.localpic_name);
			TextView textView_time = (TextView) view
					.findViewById(R.id.localpic_time);
			ImageFileInfo info = files.get(position);
			// Links the entry to its newest row view. The link is overwritten each time this
			// position is drawn.
			info.view = view;
			Log.i("certAdapter" + String.valueOf(position),
					files.get(position).name);
			textView_name.setText(files.get(position).name);
			textView_time.setText(files.get(position).colTime);
			// The entry name is given as the pid before getPhotoThumbnail runs.
			headView.setPid(files.get(position).name);
			
			headView.getPhotoThumbnail();
			
			ImageView tickImageView = (ImageView) view.findViewById(R.id.tick);
			// Tick visibility follows the activity-wide static punch mode, while its drawable
			// follows this entry's flag.
			if (CardPicActivity.punch_state)
				tickImageView.setVisibility(View.VISIBLE);
			else
				tickImageView.setVisibility(View.GONE);
			if (((ImageFileInfo) getItem(position)).punch_tick)
				tickImageView.setBackgroundResource(R.drawable.photos_done);
			else
				tickImageView.setBackgroundResource(R.drawable.photos_edit);
		}

		return view;
	}

	/**
	 * Rows already on screen keep their old drawables until the adapter is refreshed.
	 */
	public void removeAllpunchState() {
		for (int i = 0; i < files.size(); i++) {
			files.get(i).punch_tick = false;
		}
	}

	public int getPunchCount() {
		int count = 0;
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).punch_tick) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the names of ticked entries in list order. For example, ticks on entries 0 and 2 of
	 * [a, b, c] give [a, c].
	 */
	public ArrayList<String> getPunchPid() {
		ArrayList<String> pidArray = new ArrayList<String>();
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).punch_tick) {
				pidArray.add(files.get(i).name);
			}
		}
		return pidArray;
	}
}
