/*
 * Feeds the certificate selection list in one of two states: state 0 shows Certification names,
 * and state 1 shows a header row with the chosen certificate name followed by PhotoType names. The
 * setters swap the backing list and the state, then notify the list view. The row count and the
 * meaning of each row position depend on mState, so listName must hold the type the current state
 * casts to.
 */
package com.cynevan.xfxg.moudle.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

import java.util.List;

public class CertificationSelectAdapter extends BaseAdapter {

	/** 状态：0 证件选择，1 类型选择 */
	public int mState = 0;
	/** 证件类型 */
	public List<?> listName = null;// 证件类型
	private Context context = null;
	/** 类型名字 */
	private String certificationName = "";
	
	public CertificationSelectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置证件类型
	 * 
	 * @param listCertifications
	 */
	public void setCerification(List<?> listCertifications) {
		this.listName = listCertifications;
		mState = 0;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置照片类型
	 * 
	 * @param certificationName
	 *            证件名称
	 * @param listPhotoTyes
	 *            照片类型列表
	 */
	public void setPhotoType(String certificationName, List<?> listPhotoTyes) {
		this.listName = listPhotoTyes;
		this.certificationName = certificationName;
		this.mState = 1;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置类型 状态不变
	 * 
	 * @param certificationName
	 *            证件名称
	 * @param listPhotoTyes
	 *            证件列表
	 */
	public void setPhotoType_notsetstate(String certificationName, List<?> listPhotoTyes) {
		// Leaves mState as it is, so in state 0 the list must hold Certification objects or the
		// cast in getStandView fails.
		this.listName = listPhotoTyes;
		this.certificationName = certificationName;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// State 1 adds one header row, so three photo types give four rows.
		return listName.size() + mState;
	}

	@Override
	public Object getItem(int position) {
		return listName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View canvertView, ViewGroup parent) {
		View view = null;
		if (mState == 0) {
			view = getStandView(position, 0, canvertView);
		} else {
			if (position == 0) {
				view = getClickView(certificationName,canvertView);
			} else {
				view = getStandView(position, 1,canvertView);
			}
		}
		return view;
	}
/**
 * 点击了view
 */
	protected View getClickView(String name, View canvertView) {
		if (canvertView == null) {
			canvertView = LayoutInflater.from(context).inflate(R.layout.certification_select_item, null);
		}
		TextView tv_certification_name = (TextView) canvertView.findViewById(R.id.certification_select_cerification_name);
		// Only the header row sets a background, city_select_bg.
		tv_certification_name.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.city_select_bg));		
		tv_certification_name.setText(name);
		return canvertView;
	}

	/** 没有点击时候的view */
	protected View getStandView(int position, int standFix, View canvertView) {

		if (canvertView == null) {
			canvertView = LayoutInflater.from(context).inflate(R.layout.certification_select_item, null);
		}
		TextView tv_certification_name = (TextView) canvertView.findViewById(R.id.certification_select_cerification_name);
		if (mState == 0) {
			// standFix is the number of header rows before the data (0 in state 0, 1 in state 1),
			// so position minus standFix is the list index; in state 0 the type code is also
			// stored as the text view's tag.
			Certification certification = (Certification) listName.get(position - standFix);
			tv_certification_name.setText(certification.name);
			tv_certification_name.setTag(certification.zjlx);
		} else if (mState == 1) {
			PhotoType photoType = (PhotoType) listName.get(position - standFix);
			tv_certification_name.setText(photoType.name);
		}
		return canvertView;
	}
}
