/*
 * Persists login state and third-party profile data in the private "sj" SharedPreferences file,
 * and stores profile head images through UserHeadBmpIO. The int "logonType" records how the user
 * signed in: 0 means signed out or never set, 1 an account id, 2 Tencent and 3 Sina Weibo.
 * LogonUser, SignOutUser, TencentLogon and saveSinaWeiboInfo set it and commit synchronously;
 * saveTencentInfo does not. Head images are named from the stored token plus open id, or from the
 * uid, so getTencentHeadBmp only finds the image while those stored strings still match the ones
 * used when saving.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;

import com.cynevan.xfxg.config.AppString;

public class UserPreferences {
	public  static final String SinaUid="SinaUid";
	public  static final String SinaScreenName="SinaScreenName";
	public  static final String SinaName="SinaName";
	public  static final String SinaGender="SinaGender";
	public String userID;

	/**
	 * Loaded once in the constructor; every read and write in this class goes through this
	 * instance.
	 */
	SharedPreferences prefs;
	
	private Activity mActivity = null;
	
	public UserPreferences(Activity act){
		mActivity = act;
		prefs = getPreference(mActivity);
	}
	private SharedPreferences getPreference(Activity act){
		return act.getSharedPreferences("sj", Context.MODE_PRIVATE);
	}
	public int getLogonType(){
		 return prefs.getInt("logonType", 0);
	}
	
	public void LogonUser(Activity act,String id){
		Editor editor = prefs.edit();
		editor.putInt("logonType", 1);
		editor.putString("id", id);
		editor.commit();
	}
	
	public void SignOutUser(Activity act){
		Editor editor = prefs.edit();
		editor.putInt("logonType", 0);
		// Only the id is cleared; Tencent and Sina keys stay stored after sign-out.
		editor.putString("id", "");
		editor.commit();
	}
	
	public void TencentLogon(Activity act,String mAccessToken,String mOpenId){
		Editor editor = prefs.edit();
		editor.putInt("logonType", 2);
		editor.putString("mAccessToken", mAccessToken);
		editor.putString("mOpenId", mOpenId);
		editor.commit();
	}
	
	public void saveTencentInfo(String name,Bitmap bmp,String token,String id){
		Editor editor = prefs.edit();
		editor.putString("tencentName", name);
		editor.putString("mAccessToken", token);
		editor.putString("mOpenId", id);
		editor.commit();
		
		// The directory and file name are passed separately here, while getTencentHeadBmp
		// concatenates the same pieces into one path for ReadHead.
		UserHeadBmpIO.SaveHead(AppString.UserHeadBmpPath, token+id+".jpg", bmp);
	}
	
	public String getTencentName(){
		return prefs.getString("tencentName", "");
	}
	public String getTencentToken(){
		return prefs.getString("mAccessToken", "");
	}
	public Bitmap getTencentHeadBmp(){
		String token = prefs.getString("mAccessToken", "");
		String id = prefs.getString("mOpenId", "");
		return UserHeadBmpIO.ReadHead(AppString.UserHeadBmpPath+token+id+".jpg")  ;
	}
	
	public void saveSinaWeiboInfo(String uid,String screen_name,String name,String gender,Bitmap bmp){
		Editor editor = prefs.edit();
		editor.putString(SinaUid, uid);
		editor.putString(SinaScreenName, screen_name);
		editor.putString(SinaName, name);
		editor.putString(SinaGender, gender);
		editor.putInt("logonType", 3);
		editor.commit();
		UserHeadBmpIO.SaveHead(AppString.UserHeadBmpPath, uid+".jpg", bmp);
	}
	
	/**
	 * Meant for the Sina key constants above; a key that was never stored yields "".
	 */
	public String getSinaPref(String key){
		return prefs.getString(key, "");
	}
}
