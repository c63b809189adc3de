/*
 * Backs a photo grid with ImageFileInfo items loaded by BitmapAssist.getFoldImages from one
 * folder. initFiles reloads the list and carries tick marks over by file name, getView shows each
 * thumbnail and a tick box when the hosting XfPicActivity is in delete mode, and the delete
 * helpers read or clear the ticks. clear recycles the thumbnail bitmaps, so it belongs at the end
 * of the grid's life.
 */
package com.cynevan.xfxg.moudle.photo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.moudle.photo.ImageFileInfo;
import com.cynevan.xfxg.moudle.photo.XfPicActivity;
import com.cynevan.xfxg.moudle.utility.BitmapAssist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地目录图片的缩略图Adapter（幸福相册、本地相册的GridView）
 */
public class SmallImageAdapter extends BaseAdapter {

	/**
	 * 查询MediaStore图片用的列，下标：0文件名 3图片id 4相册id 5相册名
	 */
	public static final String[] STORE_IMAGES = {
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.TITLE,
			MediaStore.Images.Media.DATE_TAKEN,
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

	// 缩略图大小（dip）
	private static final int PHO_DIP = 100;

	private Context mContext;
	private LayoutInflater inflater;
	private Resources res;
	private int m_R_id_layout;   // 如：R.layout.localpic_grid_item
	private String m_path;       // 图片目录
	/**
	 * Thumbnail edge in pixels from 100 dip rounded: density 2.0 gives 200, density 1.5 gives 150.
	 */
	private final int phSize;    // 缩略图大小（像素）

	private List<ImageFileInfo> files = new ArrayList<ImageFileInfo>();

	public SmallImageAdapter(Context con, int R_id_layout, String path) {
		mContext = con;
		m_R_id_layout = R_id_layout;
		m_path = path;
		res = con.getResources();
		inflater = LayoutInflater.from(con);
		phSize = (int) (res.getDisplayMetrics().density * PHO_DIP + 0.5f);
	}

	/**
	 * 重新读取目录下的jpg图片（新的在前）并生成缩略图，保留仍存在的图片的勾选状态
	 */
	public void initFiles() {
		// Ticks are kept by file name, so a file that is gone loses its tick and files with the
		// same name share one.
		Set<String> ticked = new HashSet<String>();
		for (ImageFileInfo info : files) {
			if (info.punch_tick)
				ticked.add(info.name);
		}
		List<ImageFileInfo> list = BitmapAssist.getFoldImages(res, m_path, phSize);
		for (ImageFileInfo info : list) {
			if (ticked.contains(info.name))
				info.punch_tick = true;
		}
		// The list is swapped only after it is fully built; notifyDataSetChanged is left to the
		// caller.
		files = list;
	}

	/**
	 * 释放所有缩略图并清空列表
	 */
	public void clear() {
		for (ImageFileInfo info : files) {
			// Only bitmap-backed drawables are recycled, and the isRecycled check skips bitmaps
			// that were already recycled.
			if (info.smallImage instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) info.smallImage).getBitmap();
				if (bmp != null && !bmp.isRecycled())
					bmp.recycle();
			}
			info.smallImage = null;
		}
		files.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	/**
	 * @return ImageFileInfo
	 */
	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so the thumbnail and tick state below are set again
		// on every call.
		View view = convertView;
		if (view == null)
			view = inflater.inflate(m_R_id_layout, parent, false);
		ImageFileInfo info = files.get(position);

		ImageView image = (ImageView) view.findViewById(R.id.localpic_image);
		image.setImageDrawable(info.smallImage);

		// 批量删除状态下显示勾选框
		ImageView tick = (ImageView) view.findViewById(R.id.tick);
		// The tick view is optional, since the adapter takes any layout id; rows without one skip
		// it.
		if (tick != null) {
			// Delete mode is read from a static flag of XfPicActivity, and only when the context
			// is that activity.
			if (mContext instanceof XfPicActivity && XfPicActivity.deleteState) {
				tick.setVisibility(View.VISIBLE);
				tick.setBackgroundResource(info.punch_tick ? R.drawable.photos_done : R.drawable.photos_edit);
			} else {
				tick.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * 勾选要删除的图片数
	 */
	public int getDeleteCount() {
		int count = 0;
		for (ImageFileInfo info : files) {
			if (info.punch_tick)
				count++;
		}
		return count;
	}

	/**
	 * 取消所有勾选
	 */
	public void removeAlldeleteState() {
		for (ImageFileInfo info : files)
			info.punch_tick = false;
	}

	/**
	 * 勾选的图片文件名（不含目录）
	 */
	public ArrayList<String> getDeletePath() {
		ArrayList<String> names = new ArrayList<String>();
		for (ImageFileInfo info : files) {
			if (info.punch_tick)
				names.add(info.name);
		}
		return names;
	}

	/**
	 * 从列表中去掉文件名为name的图片
	 */
	public void notityremove(String name) {
		// Walking backwards keeps indices valid while removing, and every item with that name is
		// removed; notifyDataSetChanged is left to the caller.
		for (int i = files.size() - 1; i >= 0; i--) {
			if (files.get(i).name.equals(name))
				files.remove(i);
		}
	}
}
