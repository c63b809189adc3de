/*
 * Shows an inflated certification input form and lets callers show or hide five of its input rows,
 * each together with a separator line. Each set_ method switches a row and its line between
 * VISIBLE and GONE, so hidden rows give up their space. Each get_ method reads back only the row's
 * own visibility. All of them look up views inside the inflated content, so they work only on an
 * instance whose constructor has run.
 */
package com.cynevan.xfxg.moudle.upload.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.xingfu360camera_2018.R;

public class InputCertificationType extends LinearLayout {

	public View view = null;

	/**
	 * Inflation happens in this constructor, so the one-argument constructor, which passes null
	 * attributes, ends up with the same content.
	 */
	public InputCertificationType(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	public InputCertificationType(Context context) {
		this(context, null);
	}

	/**
	 * Inflating with a null parent drops the root's layout_ attributes, so the content is added
	 * with this LinearLayout's default layout parameters. The layout must contain every id that
	 * the setters and getters look up; otherwise findViewById returns null and the call throws.
	 */
	private void setupView() {
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.upload_photo_input_certificatioin_layout, null);
		addView(view);
	}

	/**
	 * false uses GONE rather than INVISIBLE, so the rows below this one move up into the freed
	 * space.
	 */
	public void set_CertificationAreaSelect(boolean b) {
		if (b) {
			view.findViewById(R.id.input_user_area_shape_line3).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.input_certification_area).setVisibility(
					View.VISIBLE);
		} else {
			view.findViewById(R.id.input_user_area_shape_line3).setVisibility(
					View.GONE);
			view.findViewById(R.id.input_certification_area).setVisibility(
					View.GONE);
		}
	}

	public void set_CountrySelect(boolean b) {
		if (b) {
			view.findViewById(R.id.input_user_area_shape_line0).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.input_country).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.input_user_area_shape_line0).setVisibility(
					View.GONE);
			view.findViewById(R.id.input_country).setVisibility(View.GONE);
		}
	}

	public void set_CunzhaoSizeSelect(boolean b) {
		if (b) {
			view.findViewById(R.id.input_user_area_shape_line1).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.input_cunzhao_size).setVisibility(
					View.VISIBLE);
		} else {
			view.findViewById(R.id.input_user_area_shape_line1).setVisibility(
					View.GONE);
			view.findViewById(R.id.input_cunzhao_size).setVisibility(View.GONE);
		}
	}

	public void set_CunzhaoColorSelect(boolean b) {
		if (b) {
			view.findViewById(R.id.input_user_area_shape_line2).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.input_certification_color).setVisibility(
					View.VISIBLE);
		} else {
			view.findViewById(R.id.input_user_area_shape_line2).setVisibility(
					View.GONE);
			view.findViewById(R.id.input_certification_color).setVisibility(
					View.GONE);
		}
	}

	/**
	 * This row is paired with input_user_sfzm_shape_line4, while the other four rows use the
	 * input_user_area_shape_line ids.
	 */
	public void set_SFZM_Select(boolean b) {
		if (b) {
			view.findViewById(R.id.input_user_sfzm_shape_line4)
					.setVisibility(
							View.VISIBLE);
			view.findViewById(R.id.input_user_sfzm).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.input_user_sfzm_shape_line4)
					.setVisibility(
							View.GONE);
			view.findViewById(R.id.input_user_sfzm).setVisibility(View.GONE);
		}
	}

	/**
	 * Only the row is checked, not its separator line. A row set to INVISIBLE elsewhere also
	 * reports false, because only VISIBLE counts.
	 */
	public boolean get_CertificationAreaVisible() {
		View view1 = view.findViewById(R.id.input_certification_area);
		return view1.getVisibility() == View.VISIBLE;
	}

	public boolean get_CountryVisible() {
		View view1 = view.findViewById(R.id.input_country);
		return view1.getVisibility() == View.VISIBLE;
	}

	public boolean get_CunzhaoSizeVisible() {
		View view1 = view.findViewById(R.id.input_cunzhao_size);
		return view1.getVisibility() == View.VISIBLE;
	}

	public boolean get_CunzhaoColorVisible() {
		View view1 = view.findViewById(R.id.input_certification_color);
		return view1.getVisibility() == View.VISIBLE;
	}

	public boolean get_SFZM_Visible() {
		View view1 = view.findViewById(R.id.input_user_sfzm);
		return view1.getVisibility() == View.VISIBLE;
	}
}
