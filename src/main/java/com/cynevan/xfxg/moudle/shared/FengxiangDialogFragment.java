/*
 * Shows a dialog with four share targets: an SMS compose screen, the in-app SharedActivity (given
 * the image path), and two WeChat targets driven through ShareSDK. onCreateDialog must run before
 * any click, because it reads the image path argument, initializes ShareSDK and builds the
 * platform objects and share params that onClick uses. Each click starts its share and then closes
 * the dialog. Results from both WeChat shares come back to one shared PlatformListener, which
 * shows toasts on the UI thread.
 */
package com.cynevan.xfxg.moudle.shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.xingfu360camera_2018.R;

import java.util.HashMap;

public class FengxiangDialogFragment extends DialogFragment implements View.OnClickListener{
	/**
	 * Prefilled as the message body when the SMS target is chosen.
	 */
	public final String duanxinContent = "#证件照##证件照自己拍#“满意证照自己拍”我正在使用证件照自己拍处理证件照，一起来体验吧！（下载网址：http://www.app-download.example）";
	/**
	 * Filled from the fragment arguments in onCreateDialog and forwarded unchanged to
	 * SharedActivity.
	 */
	String mapPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Host activity captured in onCreateDialog; the listener callbacks use it both to reach the UI
	 * thread and as the toast context.
	 */
	Activity mAc = null;
	private String TAG = getClass().getSimpleName();
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Requires the fragment to have been created with arguments carrying this key.
		mapPath = getArguments().getString("shard_activity_image_path");
		mAc = getActivity();
		//初始化分享SDK
		ShareSDK.initSDK(mAc);
		
		View v = LayoutInflater.from(mAc).inflate(R.layout.fenxiang_select_dialog, null);
		v.findViewById(R.id.duanxinLin).setOnClickListener(this);
		v.findViewById(R.id.weiboLin).setOnClickListener(this);
		v.findViewById(R.id.we_chat_moments).setOnClickListener(this);
		v.findViewById(R.id.we_chat).setOnClickListener(this);
		AlertDialog dialog = new AlertDialog.Builder(mAc).create();
		// Zero padding lets the inflated layout fill the dialog body.
		dialog.setView(v, 0, 0, 0, 0);
		
		// One listener instance is attached to both WeChat platforms, so both report through the
		// same callbacks.
		platformListener = new PlatformListener();
		
		// Params are built once per dialog and reused on every click, so both WeChat targets send
		// the same title, text, icon and link.
		shareParams1 = new WechatMoments.ShareParams();
		weChatMoments = (WechatMoments)ShareSDK.getPlatform(mAc, WechatMoments.NAME);
		weChatMoments.setPlatformActionListener(platformListener);
		shareParams1.title = "证件照自己拍";
		shareParams1.text = "【小米手机学院】：超赞！用手机app可随时拍出证件照，不用费时费力去相馆啦~";
		shareParams1.imageData = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher_rect);
		shareParams1.url = "http://mp.weixin.qq.com/s?__biz=MzA4MzI0OTQzNw==&mid=200246639&idx=1&sn=3ee502c7c76788224b87ccf600c4f74f#rd";
		// 网页分享
		shareParams1.shareType = 4;
		
		
		shareParams2 = new Wechat.ShareParams();
		weChat = (Wechat)ShareSDK.getPlatform(mAc, Wechat.NAME);
		weChat.setPlatformActionListener(platformListener);
		shareParams2.title = "证件照自己拍";
		shareParams2.text = "【小米手机学院】：超赞！用手机app可随时拍出证件照，不用费时费力去相馆啦~";
		shareParams2.imageData = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher_rect);
		shareParams2.url = "http://mp.weixin.qq.com/s?__biz=MzA4MzI0OTQzNw==&mid=200246639&idx=1&sn=3ee502c7c76788224b87ccf600c4f74f#rd";
		shareParams2.shareType = 4;
		
		return dialog ;
	}

	@Override
	public void onClick(View v) {
		// Only the weiboLin branch assigns this; the SMS branch uses its own intent.
		Intent intent = null;
		switch(v.getId()) {
		case R.id.duanxinLin:
			// No address follows the scheme, so the user picks the recipient in the SMS app.
			Uri uri = Uri.parse("smsto:");      
			 Intent intent2 = new Intent(Intent.ACTION_SENDTO, uri);      
			 intent2.putExtra("sms_body", duanxinContent);      
			 startActivity(intent2);
			break;
		case R.id.weiboLin:
			intent = new Intent(mAc, SharedActivity.class);
			intent.putExtra("shard_activity_image_path", mapPath);
			startActivity(intent);
			break;
			
			/**
			 * -----------------------
			 * 点击了微信分享
			 * -----------------------
			 */
		case R.id.we_chat_moments:
			// The outcome is not returned here; it arrives later through platformListener.
			weChatMoments.share(shareParams1);
			break;
		case R.id.we_chat:
			weChat.share(shareParams2);
			break;
		}
		
		// Runs after every click, including ids that match no case, so the dialog closes right
		// after a share is started.
		dismiss() ;
	}
	/**
	 * 微信分享时会用到的被分享对象
	 */
	WechatMoments.ShareParams shareParams1 = null;
	WechatMoments weChatMoments = null;
	
	Wechat.ShareParams shareParams2 = null;
	Wechat weChat = null;
	
	PlatformListener platformListener = null;
	/**
	 * Callbacks post their work through runOnUiThread, since toasts must be shown from the UI
	 * thread.
	 */
	class PlatformListener implements PlatformActionListener {

		public void onComplete(final Platform plat, final int action,
				HashMap<String, Object> res) {
			Log.i(TAG, "微信分享成功");

			mAc.runOnUiThread(new Runnable(){
				public void run() {
					Toast.makeText(mAc, "微信分享成功", Toast.LENGTH_LONG).show();
					 // A second toast follows the success toast, naming the platform and the
					 // action.
					 String text = actionToString(action);
					text = plat.getName() + " completed at " + text;
					Toast.makeText(mAc, text, Toast.LENGTH_LONG).show();
				}
			});
		}

		public void onError(Platform plat, int action, final Throwable t) {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String s = null;
					// Matches on the exception's simple class name rather than its type; both
					// named WeChat exceptions get the same message and any other error gets a
					// generic failure message.
					if ("WechatClientNotExistException".equals(t.getClass()
							.getSimpleName())) {
						s = "目前您的微信版本过低或未打开微信";
					} else if ("WechatTimelineNotSupportedException"
							.equals(t.getClass().getSimpleName())) {
						s = "目前您的微信版本过低或未打开微信";
					} else {
						s = "分享失败";
					}
					Toast.makeText(mAc, s, Toast.LENGTH_LONG).show();
				}
			});

		}

		public void onCancel(final Platform plat, final int action) {
			mAc.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String text = actionToString(action);
					text = plat.getName() + " canceled at " + text;
					Toast.makeText(mAc, text, Toast.LENGTH_LONG).show();
				}
			});
			
		}
		
		/**
		 * Turns a Platform action constant into its name for toast text; for example ACTION_SHARE
		 * yields "<platform name> completed at ACTION_SHARE", and an unlisted value yields
		 * UNKNOWN.
		 */
		String actionToString(int action) {
			switch (action) {
				case Platform.ACTION_AUTHORIZING:
					return "ACTION_AUTHORIZING";
				case Platform.ACTION_GETTING_FRIEND_LIST:
					return "ACTION_GETTING_FRIEND_LIST";
				case Platform.ACTION_FOLLOWING_USER:
					return "ACTION_FOLLOWING_USER";
				case Platform.ACTION_SENDING_DIRECT_MESSAGE:
					return "ACTION_SENDING_DIRECT_MESSAGE";
				case Platform.ACTION_SHARE:
					return "ACTION_SHARE";
				case Platform.ACTION_TIMELINE:
					return "ACTION_TIMELINE";
				case Platform.ACTION_USER_INFOR:
					return "ACTION_USER_INFOR";
				default: {
					return "UNKNOWN";
				}
			}
		}
	}

}
