/*
 * Fetches an order's details by order number and fills this layout with one view per picture of
 * that order. getOrderPicture stores the number and option flags and calls start, which sends the
 * request through OrderBussinessAPI and shows a progress dialog. The listener callbacks OnFinish
 * and OnFatal move onto the UI thread, casting the context to Activity, and dismiss the dialog.
 * doFinish parses a success into an Order and builds the child views with OrderImageAdapter.
 * refresh clears the children and repeats the request for the stored number.
 */
package com.cynevan.xfxg.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.moudle.oem.struct.Order;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;
import com.cynevan.xfxg.net.async.PicDownloadAPI;
import com.cynevan.xfxg.pay.adapter.OrderImageAdapter;

import org.json.JSONObject;

public class PreviewGallery extends LinearLayout implements BasicWebServiceAPI.OnRequestListener
{
	/**
	 * Created lazily in start and kept across refreshes; in the shown code it is used only to show
	 * toast messages.
	 */
	private PicDownloadAPI api = null;
	private String TAG = "PreviewGallery_Layout";
	
	/**
	 * 订单编号
	 */
	private String mOrderno = "";
	/**
	 * 下载缩略图
	 */
	public Boolean getThumbnail = false;
	/**
	 * 缓存缩略图
	 */
	public Boolean cacheThumbnail = true;
	/**
	 * 保存模板
	 */
	public Boolean saveTemplete = true;
	/**
	 * 是否显示回执
	 */
	public Boolean showHZ = true;
	
	/**
	 * 是否下载照片
	 */
	public Boolean downloadPhoto = false;
	
	/**
	 * Built in setupView, shown by start and dismissed on every callback path.
	 */
	private ProgressDialog dialog = null;

	public PreviewGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupView();
	}

	public PreviewGallery(Context context)
	{
		this(context, null);
	}
	
	private void setupView()
	{
		dialog = new ProgressDialog(getContext());
		dialog.setMessage("正在读取预览图信息,请稍候...");
		dialog.setCancelable(true);
	}
	
	/**
	 * 预览照片信息,使用初始化的成员执行
	 * @param orderno
	 */
	public void getOrderPicture(String orderno)
	{
		// Passes the current public flag values, so set those fields before calling this overload.
		getOrderPicture(orderno,getThumbnail,cacheThumbnail,saveTemplete);
	}
	/**
	 * 预览照片信息
	 * @param orderno 订单编号
	 * @param getThumbnail 缩略图
	 * @param cacheThumbnail 缓存缩略图
	 * @param saveTemplete 保存模板
	 */
	public void getOrderPicture(String orderno,Boolean getThumbnail,Boolean cacheThumbnail,Boolean saveTemplete)
	{
		mOrderno = orderno;
		this.getThumbnail = getThumbnail;
		this.cacheThumbnail = cacheThumbnail;
		this.saveTemplete = saveTemplete;
		start();
	}
	/**
	 * 刷新预览照片
	 */
	public void refresh()
	{
		// Nothing happens until an order number has been stored. The old children are removed
		// first because doFinish inserts views without clearing.
		if(!Method.isNull(mOrderno))
		{
			removeAllViews();
			start();
		}
	}
	
	private void start()
	{
		if(api == null)
			api = new PicDownloadAPI(getContext(),this);
		
		// A new request object is made on each call, with this view as the listener for its
		// results.
		OrderBussinessAPI oba = new OrderBussinessAPI(getContext(),this);
		oba.getOrderDetail(mOrderno);
		
		// The isShowing check keeps a refresh during a pending request from showing the dialog
		// again.
		if(dialog != null && !dialog.isShowing())
			dialog.show();
	}
	
	/**
	 * Runs on the UI thread; any exception here is caught in OnFinish, which shows a generic
	 * toast.
	 */
	private void doFinish(final JSONObject object, final boolean isSuccess,final String reason,final int what) throws Exception
	{
		if(dialog != null)
			dialog.dismiss();
		
		if(isSuccess)
		{
			switch(what)
			{
				// Only results tagged 5 are turned into views; a success with any other code just
				// closes the dialog.
				case 5:
					Order order = new Order();
					order.formatJson(object);
					
					OrderImageAdapter adapter = new OrderImageAdapter(getContext());
					adapter.setPicList(order.picInfos);
					adapter.downloadPhoto(downloadPhoto);
					adapter.showHZ(showHZ);
					
					View view = null;
					// Reverses the adapter order: with 3 pictures, i=0 takes position 2, i=1 takes
					// 1 and i=2 takes 0, each inserted at child index i.
					for(int i=0;i<adapter.getSize();i++)
					{
						// 倒序添加图片
						View v = adapter.getView(adapter.getSize()-1-i,view,null);
						addView(v, i);
					}
				break;
			}
		}
		else
			api.showToast(reason);
	}
	
	@Override
	public void onRequest()
	{
		
	}
	
	@Override
	public void OnFinish(final JSONObject object, final boolean isSuccess,final String reason,final int what)
	{
		((Activity)getContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					doFinish(object,isSuccess,reason,what);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					api.showToast("Sorry~~出错了..");
				}
			}
		});
	}

	@Override
	public void OnFatal(Exception e,final int what)
	{
		((Activity)getContext()).runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				if(dialog != null)
					dialog.dismiss();
			}
		});
	}
}
