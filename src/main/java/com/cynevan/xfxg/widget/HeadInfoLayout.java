/*
 * Header block for an order detail screen: it inflates order_detail_headinfo and keeps references
 * to its thumbnail and text views. The thumbnail is loaded by pid, in one of two ways.
 * getHeadInfo(pid) stores the pid and loads it in one call, or setPid followed by getHeadInfo()
 * does it in two steps. setCert and setLocation write the type and address texts directly.
 */
package com.cynevan.xfxg.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;

public class HeadInfoLayout extends LinearLayout
{
	private ProgressDialog dialog = null;
    private String pid = null;
    Context mContext = null;
    Activity mActivity = null;
    TextView tv=null;
    ThumbnailsImageView order_detail_small_iv=null;
    TextView order_detail_type_tv=null;
    TextView order_detail_address_tv=null;
    TextView order_detail_item_colfee=null;
    
    public HeadInfoLayout(Context context)
    {
        super(context);
        mContext = context;
        
        setupView();
    }

    public HeadInfoLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        // Only this constructor sets mActivity; the cast needs an Activity context.
        mActivity = (Activity) context;
        
        setupView();
    }

    private void setupView()
    {
        // Progress dialog built with a fixed message and made non-cancelable, so the back key
        // cannot dismiss it once shown.
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("正在获取图像信息~");
        dialog.setCancelable(false);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_headinfo, null);
        addView(view);
        
        // These casts need the inflated layout to hold a ThumbnailsImageView and TextViews under
        // these ids; otherwise they fail at construction.
        order_detail_small_iv=(ThumbnailsImageView) view.findViewById(R.id.order_detail_small_iv);
        order_detail_type_tv=(TextView) view.findViewById(R.id.order_detail_type_tv);
		  order_detail_address_tv=(TextView) view.findViewById(R.id.order_detail_address_tv);
        order_detail_item_colfee=(TextView) view.findViewById(R.id.order_detail_item_colfee);
    }

	/**
     * 按 pid 获取图像的缩略图
     */
    public void getHeadInfo(String pid){
      this.pid=pid;
      start();
    }
    
    /**
     * Uses the pid from the last setPid or getHeadInfo(pid) call; if neither has run, null is
     * passed to getPhotoThumbnail.
     */
    public void getHeadInfo(){
      start();
    }
    
    public void setPid(String pid){
      this.pid=pid;
    }
    
    private void start(){
    	order_detail_small_iv.getPhotoThumbnail(pid);		//图像的缩略图
    }
    
    public void setCert(String certType_by_Pid) {
    	order_detail_type_tv.setText(certType_by_Pid);
	}
    
    public void setLocation(String location_by_Pid) {
    	order_detail_address_tv.setText(location_by_Pid);
	}
    
    /**
     * Nested callback type that passes datain, status and fee as ints.
     */
    public interface OnCheckBoxUpdatePricer
    {
      public void update(int datain, int status,int fee);
    }
}
