/*
 * Shows a Base64-encoded image for an id (Pid) in an ImageView, choosing the image kind by a
 * suffix flag. Each getter first reads a local cache entry keyed by md5 of Pid plus the flag. On a
 * miss it starts a PicDownloadAPI request with a new DoListener. The result is posted to the UI
 * thread, where doFinish picks the field by request code, caches it on a worker thread and passes
 * it to load, which notifies the listener and decodes and shows the bitmap. Pid must be set before
 * the getters that do not take it.
 */
package com.cynevan.xfxg.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.ImageTools;
import com.cynevan.baselib.utils.NetworkUtils;
import com.cynevan.xfxg.config.CacheConfig;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.PicDownloadAPI;

import org.json.JSONObject;

public class ThumbnailsImageView extends ImageView
{
	/**
	 * Set before a download starts and cleared in doFinish and OnFatal. While it is set, any
	 * getter that misses the cache returns without requesting, even for a different image kind, so
	 * each view has at most one download in flight.
	 */
	private Boolean loading = false;
	/**
	 * 缓存文件的过期时间，单位分钟
	 */
	private int timeoutMinute = -1;
	
	/**
	 * 显示图片的宽度像素
	 */
	public int Width = 300;
	/**
	 * 显示图片的高度像素
	 */
	public int Height = 300;
	/**
	 * 图片是否要作为背景画在自身上
	 */
	public Boolean setBackground = false;
	/**
	 * 需要下载的图片加载完毕后，使用前，是否清除自身背景
	 */
	public Boolean clearBackground = false;
	/**
	 * 是否缓存下载的数据
	 */
	public Boolean cacheFile = true;
	/**
	 * 是否读取缓存数据
	 */
	public boolean readCacheFile = true;
	/**
	 * 是否加载bitmap进内存
	 */
	public Boolean loadBmp = true;
	/**
	 * 回执内容标识
	 */
	private String hzFlg = HZ;
	/**
	 * 模板内容标识
	 */
	private String tempFlg = TEMP;
	/**
	 * 个人头像内容标识
	 */
	private String photoFlg = PHOTO;
	/**
	 * 模板预览内容标识
	 */
	private String preTempFlg = Pre_TEMP;
	
	/**
	 * Joined with a flag to name a cache entry: Pid "42" with hzFlg "HZ" gives "42HZ", and md5 of
	 * that is the cache key.
	 */
	private String Pid = "";
	public int Type = -1;
	
	/**
	 * 回执标识
	 */
	public static final String HZ = "HZ";
	/**
	 * 模板标识
	 */
	public static final String TEMP = "temp";
	/**
	 * 个人头像标识
	 */
	public static final String PHOTO = "photo";
	/**
	 * 模板预览标识
	 */
	public static final String Pre_TEMP = "preTemp";

	//大图缓存标识
	public static final String BIG_HZ = "bigHZ";
	/**
	 * The static getCache helpers append these same values as literals, so keys built from these
	 * constants match theirs.
	 */
	public static final String BIG_TEMP = "bigTemp";
	public static final String BIG_PreTEMP = "bigPreTemp";
	public static final String BIG_PHOTO = "bigPhoto";
	
	/**
	 * Optional; load calls it with every string it receives, before any decoding.
	 */
	private OnDownloadCompleteListener listener = null;
	
	public interface OnDownloadCompleteListener
	{
		/**
		 * The string may be empty (no receipt) or null (unknown request code or missing JSON
		 * field).
		 */
		public void OnDownloadPhotoComplete(String base64String);
	}
	
	public ThumbnailsImageView(Context context)
	{
		super(context);
	}

	public ThumbnailsImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * 设置回执内容标识
	 * @param flag
	 */
	public void setHzFlag(String flag)
	{
		hzFlg = flag;
	}
	/**
	 * 设置模板内容标识
	 * @param flag
	 */
	public void setTempFlag(String flag)
	{
		tempFlg = flag;
	}
	/**
	 * 设置照片内容标识
	 * @param flag
	 */
	public void setPhotoFlag(String flag)
	{
		photoFlg = flag;
	}
	
	/**
	 * The size only affects later downloads and is not part of the cache key, so an image cached
	 * at another size is reused as is.
	 */
	public void setSize(int width,int height)
	{
		Width = width;
		Height = height;
	}
	
	public void setPid(String pid)
	{
		Pid = pid;
	}
	
	public String getPid()
	{
		return Pid;
	}
	
	/**
	 * 设置缓存文件的过期时间，单位分钟
	 * @param minute
	 */
	public void setTimeout(int minute)
	{
		timeoutMinute = minute;
	}
	
	/**
	 * 设置文件加载完毕的监听器
	 * @param l
	 */
	public void setOnDownloadCompleteListener(OnDownloadCompleteListener l)
	{
		listener = l;
	}
	
	/**
	 * 获取回执，没有回执时隐藏自身
	 */
	public void getHZ()
	{
		// With no receipt, the listener gets an empty string and the view is hidden instead of
		// downloading.
		if(Method.hasHz(Pid))
		{
			String cache = null;
			if(readCacheFile)
				cache = getCache(Pid+hzFlg);
			
			if(cache == null)
			{
				if(!loading)
				{
					loading = true;
					
					// A fresh listener per request; its result is handled by doFinish on this
					// view.
					PicDownloadAPI api = new PicDownloadAPI(getContext(),new DoListener());
					api.downloadHZ(Pid,Width,Height);
				}
			}
			else
			{
				load(cache);
			}
		}
		else{
			load("");
			setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 获取回执，没有回执时隐藏自身
	 * @param b 传给下载接口的选项
	 */
	public void getHZ(boolean b)
	{
		// Same flow as getHZ(), except that b is forwarded to the download call.
		if(Method.hasHz(Pid))
		{
			String cache = null;
			if(readCacheFile)
				cache = getCache(Pid+hzFlg);
			
			if(cache == null)
			{
				if(!loading)
				{
					loading = true;
					
					PicDownloadAPI api = new PicDownloadAPI(getContext(),new DoListener());
					api.downloadHZ(Pid,Width,Height,b);
				}
			}
			else
			{
				load(cache);
			}
		}
		else{
			load("");
			setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取模板图的缩略图
	 */
	public void getTemplete()
	{
		// Unlike getHZ, nothing is checked before the lookup, so a missing template still triggers
		// a request.
		String cache = null;
		if(readCacheFile)
			cache = getCache(Pid+tempFlg);
		
		if(cache == null)
		{
			if(!loading)
			{
				loading = true;
				
				PicDownloadAPI api = new PicDownloadAPI(getContext(),new DoListener());
				api.downloadThumbnailTemplete(Pid,Width,Height,false);
			}
		}
		else
		{
			load(cache);
		}
	}
	/**
	 * 获取模板预览图的缩略图
	 */
	public void getPreTemplete()
	{
		String cache = null;
		if(readCacheFile)
			cache = getCache(Pid+preTempFlg);
		
		if(cache == null)
		{
			if(!loading)
			{
				loading = true;
				
				PicDownloadAPI api = new PicDownloadAPI(getContext(),new DoListener());
				api.downloadThumbnailTemplete(Pid,Width,Height,true);
			}
		}
		else
		{
			load(cache);
		}
	}
	/**
	 * 获取缓存文件的过期时间，单位分钟
	 */
	public int getTimeout()
	{
		return timeoutMinute;
	}
	
	public void getPhotoThumbnail()
	{
		// Uses the current Width and Height fields.
		getPhotoThumbnail(Width,Height);
	}
	/**
	 * 获取用户证件照
	 * @param pid
	 */
	public void getPhotoThumbnail(String pid)
	{
		// A null or empty pid is ignored. Otherwise it replaces Pid and requests a fixed 120 by
		// 120 thumbnail.
		if(pid != null && pid.length() > 0)
		{
			Pid = pid;
			getPhotoThumbnail(120,120);
		}
	}
	/**
	 * 获取用户证件照，并指定宽度和高度
	 * @param width 宽度
	 * @param height 高度
	 */
	public void getPhotoThumbnail(int width,int height)
	{
		String cache = null;
		if(readCacheFile)
			cache = getCache(Pid+photoFlg);
		
		if(cache == null){
			if(!loading)
			{
				loading = true;
				PicDownloadAPI api = new PicDownloadAPI(getContext(),new DoListener());
				api.downloadPhotoThumbnail(Pid,width,height);
			}
		}else{
			load(cache);
		}
	}
	/**
	 * 获取原图（使用成员变量里的属性）
	 * @param pid
	 */
	public void getOriginalPhoto(String pid)
	{
		String cache = null;
		// Pid is updated first because doFinish (code 50) names the cache entry from Pid plus
		// "yt", not from this argument.
		Pid = pid;
		if(readCacheFile)
			cache = getCache(pid+"yt");
		
		if(cache == null)
		{
			if(!loading)
			{
				loading = true;
				
				PicDownloadAPI api = new PicDownloadAPI(getContext(),new DoListener());
				api.downloadOriginalPhoto(pid,Width,Height);
			}
		}
		else
		{
			load(cache);
		}
	}
	
	/**
	 * 获取原图，并指定宽度和高度
	 * @param pid
	 * @param width 宽度
	 * @param height 高度
	 */
	public void getOriginalPhoto(String pid,int width,int height)
	{
		String cache = null;
		Pid = pid;
		if(readCacheFile)
			cache = getCache(pid+"yt");
		
		if(cache == null)
		{
			if(!loading)
			{
				loading = true;
				
				PicDownloadAPI api = new PicDownloadAPI(getContext(),new DoListener());
				api.downloadOriginalPhoto(pid,width,height);
			}
		}
		else
		{
			load(cache);
		}
	}
	/**
	 * The last bitmap decoded by load(String), kept so that clear() can recycle it.
	 */
	public Bitmap bmp = null;
	public void load(String base64String)
	{
		// The listener runs even when loadBmp is false, so callers can take the raw Base64 data
		// without decoding it.
		if(listener != null)
			listener.OnDownloadPhotoComplete(base64String);
		
		if(loadBmp)
		{
			bmp = Method.getBitmap(base64String);
			load(bmp);
		}
	}
	/**
	 * Frees the pixel memory of the last decoded bitmap and hints the VM to collect.
	 */
	public void clear()
	{
		if(bmp != null)
		{
			bmp.recycle();
			System.gc();
		}
	}
	/**
	 * A null bitmap leaves the current image unchanged, but clearBackground still applies. If both
	 * flags are true, the background is set and then removed.
	 */
	public void load(Bitmap bmp)
	{
		if(bmp != null)
		{
			this.setImageBitmap(bmp);
			if(setBackground)
				this.setBackgroundDrawable(ImageTools.bitmapToDrawableByBD(bmp));
		
			this.setAdjustViewBounds(true);
		}

		if(clearBackground)
			this.setBackgroundDrawable(null);
	}
	
	/**
	 * Returns null on a miss, which the getters treat as "download".
	 */
	protected String getCache(String pid)
	{
		final String encodePid = Method.md5(pid);
		return CacheConfig.getUrlCache(encodePid,timeoutMinute);
	}
	
	/**
	 * Empty names or data are skipped. The write runs on its own thread so the UI thread is not
	 * blocked.
	 */
	protected void cache(String pid,final String data)
	{
		if(pid.length() > 0 && data.length() > 0)
		{
			final String encodePid = Method.md5(pid);
			//开线程缓存文件，防止降低处理效率
			(new Thread(
					new Runnable()
					{
						@Override
						public void run()
						{
							CacheConfig.setUrlCache(data, encodePid);
						}
					}
					)).start();
		}
	}
	
	/**
	 * 返回模板base64文件
	 * @param pid
	 * @return
	 */
	public static String getCacheBase64_temp(String pid){
		// The static helpers always pass -1 and fixed suffixes, so they ignore the instance flags
		// and timeout.
		return CacheConfig.getUrlCache(Method.md5(pid+"bigTemp"),-1);
	}
	/**
	 * 返回模板path
	 * @param pid
	 * @return
	 */
	public static String getCachePath_temp(String pid){
		String encodePid = Method.md5(pid+"bigTemp");

		// The cache directory plus the md5 name: the file that holds the entry read by
		// getCacheBase64_temp.
		String path = CacheConfig.getCachePath()+"/"+encodePid;
		return path;
	}
	
	/**
	 * 返回BIG_PHOTO——base64文件
	 * @param pid
	 * @return
	 */
	public static String getCacheBase64_touxiang(String pid){
		return CacheConfig.getUrlCache(Method.md5(pid+"bigPhoto"),-1);
	}
	
	/**
	 * 返回BIG_PHOTO path
	 * @param pid
	 * @return
	 */
	public static String getCachePath_touxiang(String pid){
		String encodePid = Method.md5(pid+"bigPhoto");
		String path = CacheConfig.getCachePath()+"/"+encodePid;
		return path;
	}
	
	/**
	 * 返回BIG_HZ——base64文件
	 * @param pid
	 * @return
	 */
	public static String getCacheBase64_hz(String pid){
		return CacheConfig.getUrlCache(Method.md5(pid+"bigHZ"),-1);
	}
	
	/**
	 * 返回BIG_HZ path
	 * @param pid
	 * @return
	 */
	public static String getCachePath_hz(String pid){
		String encodePid = Method.md5(pid+"bigHZ");
		String path = CacheConfig.getCachePath()+"/"+encodePid;
		return path;
	}
	
	/**
	 * 下载完成
	 * @param isSuccess
	 */
	private void doFinish(JSONObject object,boolean isSuccess,String reason,int what) throws Exception
	{
		// Cleared first so a new request can start even if handling the response fails.
		loading = false;
		if(isSuccess)
		{
			String data = null,name = "";
			try
			{
				// Codes 2, 3, 5 and 50 select template, receipt, photo and original. Any other
				// code leaves data null, so the length check throws, the exception is caught, and
				// load gets null.
				switch(what)
				{
					//模板
					case 2:
						data = object.getString("Xp");
						name = Pid+tempFlg;
						break;
						
					//回执
					case 3:
						data = object.getString("Receipt");
						name = Pid+hzFlg;
						break;
					
					//头像
					case 5:
						data = object.getString("Xp");
						name = Pid+photoFlg;
						break;
						
					// 原图
					case 50:
						data = object.getString("Xp");
						name = Pid+"yt";
						break;
				}
				
				// Only non-empty data is written, and only when cacheFile is true.
				if(data.length() > 0 && cacheFile)
				{
					cache(name,data);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs even after a parsing failure, so the listener is always called on success,
				// possibly with null.
				load(data);
			}
		}
		else
		{
			// 无网络时不做处理
			if(NetworkUtils.getNetworkState(getContext()) == 0)
			{
			}
		}
	}
	
	/**
	 * Bridges PicDownloadAPI callbacks back to this view.
	 */
	class DoListener implements BasicWebServiceAPI.OnRequestListener
	{
		@Override
		public void onRequest()
		{
			
		}

		/**
		 * The result is handed to the UI thread through the host Activity before any view work.
		 * This needs getContext() to be an Activity, or the cast throws.
		 */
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
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception e,final int what)
		{
			// Only resets loading. Neither load nor the listener is called, so a fatal failure
			// gives no notification and the old image stays.
			loading = false;
			
		}
	}
	
}
