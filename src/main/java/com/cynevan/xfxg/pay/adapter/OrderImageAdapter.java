/*
 * A list adapter shows one row per PicInfo with up to three thumbnail views, and loads their
 * images in order through one shared queue. Each bound row registers its views and pid with the
 * queue, and the queue starts once it holds as many distinct pids as the list has entries.
 * Thumbnails load one view at a time, and the next starts only when the view reports completion.
 * After the last view, if photo download is on, full photos are fetched one pid at a time through
 * PicDownloadAPI, with retries. The context must be an Activity, because the queue casts it for
 * dip conversion and runOnUiThread.
 */
package com.cynevan.xfxg.pay.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.moudle.oem.struct.PicInfo;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.PicDownloadAPI;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class OrderImageAdapter extends BaseAdapter
{

	private Context mContext = null;
	/**
	 * Must be set through setPicList before the list is shown, because getCount reads its size.
	 */
	private ArrayList<PicInfo> mPicInfos = null;
	/**
	 * A single queue serves all rows and keeps every registered view and pid for the adapter's
	 * lifetime.
	 */
	private GetNetImageQuerry querry = null;
	private Boolean mShowHZ = true;
	private Boolean mDownloadPhoto = false;
	/**
	 * Applied only when a row is first inflated, so recycled rows keep the color they were created
	 * with.
	 */
	private int mBackground = 0xffffff;

	public OrderImageAdapter(Context context)
	{
		mContext = context;
		querry = new GetNetImageQuerry(context);
	}

	public void setPicList(ArrayList<PicInfo> picinfos)
	{
		mPicInfos = picinfos;
	}

	public void setBackground(int bg)
	{
		this.mBackground = bg;
	}

	@Override
	public int getCount()
	{
		return mPicInfos.size();
	}

	public int getSize()
	{
		return mPicInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mPicInfos.get(position);
	}

	public void showHZ(Boolean show)
	{
		this.mShowHZ = show;
	}

	public void downloadPhoto(Boolean show)
	{
		this.mDownloadPhoto = show;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_image_item, null);

			convertView.setBackgroundColor(mBackground);
		}

		ThumbnailsImageView headicon = (ThumbnailsImageView) convertView
				.findViewById(R.id.order_image_item_headicon);
		ThumbnailsImageView templete = (ThumbnailsImageView) convertView
				.findViewById(R.id.order_image_item_templete);
		ThumbnailsImageView hz = (ThumbnailsImageView) convertView
				.findViewById(R.id.order_image_item_hz);

		PicInfo info = mPicInfos.get(position);

		// A recycled view is not added twice, but its pid and type are overwritten, so it is
		// retargeted to this item.
		querry.addView(headicon, info.Pid, GetNetImageQuerry.GET_PHOTO_THUMBNAIL);
		querry.addView(templete, info.Pid, GetNetImageQuerry.GET_TEMPLETE_THUMBNAIL);

		if (mShowHZ)
		{
			hz.setVisibility(android.view.View.VISIBLE);
			querry.addView(hz, info.Pid, GetNetImageQuerry.GET_HZ);
		} else
		{
			hz.setVisibility(android.view.View.GONE);
		}

		// 所有条目的图片视图都已加入后才开始请求
		if (querry.pids.size() >= getCount())
		{
			// The started flag makes later calls no-ops. For example, with five items of distinct
			// pids, binding the fifth row makes the size 5, and 5 >= 5 starts loading.
			querry.start();
		}

		return convertView;
	}

	class GetNetImageQuerry implements ThumbnailsImageView.OnDownloadCompleteListener,
			BasicWebServiceAPI.OnRequestListener
	{
		SharedPreferences preferences = null;

		public static final int GET_PHOTO_THUMBNAIL = 1;
		public static final int GET_TEMPLETE_THUMBNAIL = 2;
		public static final int GET_HZ = 3;

		/**
		 * Number of failed attempts allowed for one full photo before the chain moves on to the
		 * next pid.
		 */
		public int retryCount = 3;
		private int retry = 0;

		/**
		 * Cursor into views for the thumbnail pass, while photoIndex is the cursor into pids for
		 * the full-photo pass.
		 */
		private int viewIndex = 0;
		private int photoIndex = 0;
		private boolean started = false;
		private ArrayList<ThumbnailsImageView> views = new ArrayList<ThumbnailsImageView>();
		private ArrayList<String> pids = new ArrayList<String>();

		private android.content.SharedPreferences.Editor editor = null;
		private PicDownloadAPI api = null;

		public GetNetImageQuerry(Context context)
		{
			preferences = context.getSharedPreferences("pid_col_time",
					Context.MODE_PRIVATE);
			editor = preferences.edit();
		}

		/**
		 * Keeps pids unique and in first-seen order, which is the order full photos are downloaded
		 * in.
		 */
		public void addPid(String pid)
		{
			try
			{
				if (pids.size() <= 0)
				{
					pids.add(pid);
				} else if (!pids.contains(pid))
				{
					pids.add(pid);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public int getCount()
		{
			return views.size();
		}

		public Object getItem(int index)
		{
			return views.get(index);
		}

		public void addView(ThumbnailsImageView view, String pid, int type)
		{
			view.setPid(pid);
			view.Type = type;
			view.readCacheFile = false;
			view.setOnDownloadCompleteListener(this);
			if (!views.contains(view))
			{
				views.add(view);
			}

			addPid(pid);
		}

		public void start()
		{
			if (started)
			{
				return;
			}
			started = true;
			// Resumes from viewIndex, which is 0 on the first start.
			doRequest(viewIndex);
		}

		private void doRequest(int index)
		{
			// Once the cursor passes the last registered view, the thumbnail pass ends and the
			// full-photo pass takes over.
			if (index >= getCount())
			{
				// 缩略图全部请求完后下载原图
				downloadPhoto();
			} else
			{
				ThumbnailsImageView view = (ThumbnailsImageView) getItem(index);
				view.clearBackground = true;
				switch (view.Type)
				{
				case GET_PHOTO_THUMBNAIL:
					// A 200dp square for photo thumbnails, converted to pixels for this activity.
					view.Width = (int) Method.dip2pix((Activity) mContext, 200);
					view.Height = view.Width;
					view.getPhotoThumbnail();
					break;
				case GET_TEMPLETE_THUMBNAIL:
					view.Width = (int) Method.dip2pix((Activity) mContext, 250);
					view.Height = view.Height;
					view.getTemplete();
					break;
				case GET_HZ:
					view.Height = (int) Method.dip2pix((Activity) mContext, 100);
					view.Width = view.Height;
					view.getHZ();
					break;

				// A view of unknown type gets no request and is skipped at once.
				default:
					this.OnRequest();
					break;
				}
			}
		}

		/**
		 * Each completion advances the cursor and issues the next request, so thumbnails load
		 * strictly one after another.
		 */
		private void OnRequest()
		{
			viewIndex++;
			doRequest(viewIndex);
		}

		@Override
		public void OnDownloadPhotoComplete(String path)
		{
			OnRequest();
		}

		@Override
		public void onRequest()
		{
		}

		public String getPid(int index)
		{
			return pids.get(index);
		}

		/**
		 * Stores ColTime under the pid at photoIndex in the pid_col_time preferences, then starts
		 * the download chain from that pid.
		 */
		private void downloadPhoto()
		{
			if (mDownloadPhoto)
			{
                if (api == null)
                {
                    api = new PicDownloadAPI(mContext, this);
                }

                PicInfo picinfo = findPicInfo_by_Pid(mPicInfos, getPid(photoIndex));
                editor.putString(picinfo.Pid, picinfo.ColTime);
                editor.commit();
                startDownload(getPid(photoIndex));
            }
		}


		PicInfo findPicInfo_by_Pid(ArrayList<PicInfo> picInfos , String Pid)
		{
			for (int i = 0 ; i<picInfos.size(); i++)
			{
				if ( picInfos.get(i).Pid.equals(Pid) )
				{
					return picInfos.get(i);
				}
			}
			return null;
		}


		private void startDownload(String pid)
		{
			Log.e("请求下载的pid", pid);
			// A photo already saved under CertImagePath is skipped, and the recursion moves
			// forward until it finds a missing file or runs out of pids.
			File file = new File(AppString.CertImagePath + pid);
			if (file.exists())
			{
				photoIndex++;
				if (photoIndex < pids.size())
				{
					startDownload(getPid(photoIndex));
				}
			} else
			{

				api.downloadPhoto(pid);
			}
		}

		@Override
		public void OnFinish(final JSONObject request, final boolean issuccess,
							 final String requestReturn, int what)
		{
			try
			{
				// The image arrives as base64 in the request's "Xp" field. A missing field or any
				// other exception counts as a failed attempt.
				String base64 = request.getString("Xp");
				finallyDo(base64);
			} catch (Exception e)
			{
				finallyDo(null);
			}
		}

		/**
		 * Work is posted to the UI thread, so photoIndex and retry change on one thread.
		 */
		private void finallyDo(final String base64)
		{
			((Activity) mContext).runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						String pid = getPid(photoIndex);

						if (base64 == null)
						{
							retry++;
						}

						// Example with retryCount 3: the first and second failures set retry to 1
						// and 2 and request the same pid again. The third sets it to 3, which
						// resets retry and advances to the next pid.
						if ((base64 != null) || retry >= retryCount)
						{
							retry = 0;
							Method.savePhoto(base64, pid, AppString.CertImagePath);
							photoIndex++;
							if (photoIndex >= pids.size())
							{
								// After the last pid the chain stops, and nothing restarts it.
								return;
							} else
							{
								pid = getPid(photoIndex);
							}
						}

						startDownload(pid);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void OnFatal(Exception exception, int what)
		{
			// A fatal error is handled like a failed attempt and goes through the same retry
			// count.
			finallyDo(null);
		}
	}

}
