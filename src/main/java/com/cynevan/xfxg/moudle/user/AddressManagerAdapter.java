/*
 * Adapter that shows one address per row and highlights the row whose index equals
 * mCurrentPosition with the pressed frame drawable. The owning activity swaps the public list,
 * sets the current position and calls notifyDataSetChanged. Taps on a row's modify view are
 * forwarded, with that row's index, to the registered OnModifyAddressListener.
 */
package com.cynevan.xfxg.moudle.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.moudle.user.listener.OnModifyAddressListener;

import java.io.Serializable;
import java.util.List;

public class AddressManagerAdapter extends BaseAdapter implements Serializable {

	private static final long serialVersionUID = 1L;

	Context mContext = null;

	/**
	 * Public so the owner can replace the list before calling notifyDataSetChanged; every row
	 * lookup reads from it.
	 */
	public List<AddressInfo> mAddresses = null;

	private OnModifyAddressListener modifyAddressListener = null;

	/**
	 * Index of the highlighted row; it is not clamped to the list size, so a stale value simply
	 * highlights no row.
	 */
	private Integer mCurrentPosition = 0;


	public AddressManagerAdapter(Context context, List<AddressInfo> adds)
	{
		mContext = context;
		mAddresses = adds;

	}

	/**
	 * 设置当前地址位置
	 */
	public void setCurrentPosition(Integer position) {
		this.mCurrentPosition = position;
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	/**
	 * 设置修改地址监听
	 */
	public void setModifyListener(OnModifyAddressListener l) {
		this.modifyAddressListener = l;
	}

	@Override
	public int getCount() {
		return mAddresses.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the row index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled row views are reused, so every view below is reset on each bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.address_manager_item, null);
		}

		RelativeLayout bg = convertView.findViewById(R.id.address_manager_bg);
		int drawableID = 0;
		if (position == mCurrentPosition) {
			drawableID = R.drawable.address_flame_pressed;
		} else {
			drawableID = R.drawable.address_flame_normal;
		}

		if (drawableID != 0) {
			bg.setBackgroundDrawable(mContext.getResources().getDrawable(
					drawableID));
		}

		// Padding is applied after the background because setting a background drawable can
		// replace the view's padding with the drawable's own.
		bg.setPadding(10, 10, 5, 10);

		// 获取数据
		AddressInfo add = mAddresses.get(position);

		TextView tvCity = convertView.findViewById(R.id.address_manager_city);
		// Province, City and District are joined by single spaces; a null field shows as the text
		// null.
		tvCity.setText(new StringBuilder(String.valueOf(add.Province)).append(" ")
				.append(add.City).append(" ").append(add.District).toString());
		TextView tvStreet = convertView.findViewById(R.id.address_manager_street);
		tvStreet.setText(add.Street);
		TextView tvName = convertView.findViewById(R.id.address_manager_name);
		tvName.setText(add.ManName);
		TextView tvPhoto = convertView.findViewById(R.id.address_manager_photo);
		tvPhoto.setText(add.PhoneNum);
		TextView tvEmail = convertView.findViewById(R.id.address_manager_email);
		tvEmail.setText(add.Email);

		// 点击修改
		View modify = convertView.findViewById(R.id.address_manager_modify);
		// A new listener is set on every bind because a recycled row view may have held another
		// position.
		modify.setOnClickListener(new ModifyClick(position));
		return convertView;
	}

	/**
	 * 修改地址时，记录修改的地址位置
	 */
	public class ModifyClick implements View.OnClickListener
	{

		private Integer mPosition = 0;
		public ModifyClick(Integer position){
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// Without a registered listener the tap is ignored.
			if ( modifyAddressListener != null  )
			{
				modifyAddressListener.OnModifyAddress(v, mPosition);
			}
		}
	}


}
