/*
 * Keeps the signed-in user's Uid, name and Uid type in memory and saves them, with email, login
 * type and an auto-login flag, in the "UserData" SharedPreferences. One shared instance is reached
 * through getInstance or manager. Every method fetches the preferences lazily from the Context it
 * is given. saveUid writes the session, deleteUid clears it but keeps the email, and setAutoLogin
 * reloads Uid, name and type into the fields.
 */
package com.cynevan.xfxg.config;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginManager
{
	/**
	 * Protected, so code outside the package and subclasses uses the static instance.
	 */
	protected LoginManager()
	{


	};

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	private String password = "";

	public static LoginManager getInstance()
	{
		return manager;
	}

	public String Uid = "";
	private  String uName = "";
	public int UidType = 0x01;

	public static final int IMIE = 0x00;
	public static final int ACCOUNT = 0x01;
	public static final String mIsAutoLogin = "isAutoLogin";
	public static LoginManager manager = new LoginManager();

	/**
	 * Filled in on first use by whichever method runs first; later calls reuse it and ignore their
	 * Context.
	 */
	private SharedPreferences preference;
	//个人中心名字
	public static final String USER_NAME = "UserName";
	public static final String UID_TYPE = "UidType";
	public static final String LOGIN_TYPE = "LoginType";

	//用户名
	public static final String LOGIN_NAME = "LoginName";
	/**
	 * Uses the same key as USER_NAME, and LOG_IN_EMAIL shares "Email" with EMAIL, so each pair
	 * reads and writes one stored value.
	 */
	public static final String LOG_IN_NAME = "UserName";

	public static final String LOG_IN_EMAIL = "Email";
	public static final String LOG_IN_PHONE = "Phone";

	public static final String UID = "Uid";
	public static final String NICK_NAME = "NickName";

	//邮箱
	public static final String EMAIL = "Email";

	public static final String LOG_OUT = "Log_out";
	//登录状态
	public static final String KEEP_STATUS = "0";
	public static final String NEED_LOGIN = "1";


	public boolean logined()
	{
		// An empty Uid, "0" (the default that setAutoLogin loads when nothing is stored) and the
		// text "null" all count as logged out.
		if (Uid.length() > 0 && !Uid.equals("0") && !Uid.equals("null"))
		{
			return true;
		}
		return false;
	}

	public void deleteUid(Context context)
	{
		Uid="";
		// The email is read before clear() so that it can be written back; every other key is
		// removed.
		String email = getEmail(context);
		if (preference == null)
		    preference = context.getSharedPreferences("UserData",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.clear();
		edit.putString(EMAIL, email);
		edit.commit();
	}

	/**
	 * 保存user名，用户id，邮箱地址
	 * @param context
	 * @param Uid
	 * @param emial
	 * @param rememberEmail
	 */
	public void saveUid(Context context, String Uid, String emial , boolean rememberEmail){
		// Passes an empty user name and a null login type, so this overload stores both as blank.
		saveUid(context, Uid, "", emial , rememberEmail,null);

	}
	/**
	 * 获取用户名
	 * @param context
	 * @return
	 */
	public String getUserName(Context context)
	{
		if (preference == null)
			preference = context.getSharedPreferences("UserData",
					Context.MODE_PRIVATE);
		String user_name = preference.getString(USER_NAME, 	"");
		return user_name;
	}

	/**
	 * 移除邮箱
	 * @param context
	 */
	public void deleteUserEmail(Context context)
	{
		if (preference == null)
		    preference = context.getSharedPreferences("UserData",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putString(EMAIL, "");
		edit.apply();
	}

	/**
	 * 保存user名，用户id，邮箱地址
	 * @param context
	 * @param Uid
	 * @param emial
	 * @param rememberEmail
	 * @param login_type
	 */
	public void saveUid(Context context, String Uid ,String user_name,  String emial , boolean rememberEmail,String login_type)
	{
		this.Uid = Uid;
		this.uName = user_name;
		if (preference == null)
			preference = context.getSharedPreferences("UserData",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		// Wipes every key in "UserData" before the new values go in, so values saved earlier under
		// other keys are lost.
		edit.clear();
		edit.putBoolean(mIsAutoLogin, rememberEmail);
		edit.putString(USER_NAME, user_name);
		edit.putString(UID, Uid);
		edit.putString(EMAIL, emial);
		// Stores the current UidType field; this method has no parameter for it.
		edit.putInt(UID_TYPE, UidType);
		edit.putString(LOGIN_TYPE, login_type);
		edit.commit();
	}

	/**
	 * 更新昵称!
	 * @param context
	 * @param names
	 */
	public void updateUserName(Context context, String names){
		// Compares with the in-memory name, which saveUid or setAutoLogin set, so a stored name
		// that differs is not rewritten if the field already matches.
		if (uName.equals(names))
			return;

		uName = names;
		if (preference == null)
			preference = context.getSharedPreferences("UserData",
					Context.MODE_PRIVATE);
		String name = preference.getString(USER_NAME, null);

		SharedPreferences.Editor edit = preference.edit();
		// The put in the same editor decides the final value, and apply() writes it to disk
		// asynchronously.
		if(name != null)
			edit.remove(USER_NAME);
		edit.putString(USER_NAME, names);
		edit.apply();
	}


	/**
	 * 邮箱
	 * @param context
	 * @param emial 邮箱地址
	 */
	public void saveEmail(Context context,String emial){
		if (preference == null)
			preference = context.getSharedPreferences("UserData",
					Context.MODE_PRIVATE);
		String email = preference.getString(EMAIL, null);
		SharedPreferences.Editor edit = preference.edit();
		// Same overwrite pattern as updateUserName; it does not touch the other keys.
		if(email != null)
			edit.remove(EMAIL);
		edit.putString(EMAIL, emial);
		edit.apply();

	}

	/**
	 * 获取邮箱
	 * @param context
	 * @return 邮箱地址
	 */
	public String getEmail(Context context)
	{
		if (preference == null)
			preference = context.getSharedPreferences("UserData",
					Context.MODE_PRIVATE);
		String email = preference.getString( EMAIL, 	"");
		return email;
	}

	/**
	 * 获取登录类型
	 * @param context
	 * @return
	 */
	public String getLogin_Type(Context context)
	{
		if (preference == null)
			preference = context.getSharedPreferences("UserData",
					Context.MODE_PRIVATE);
		// Returns LOG_OUT when saveUid has never stored a login type, or when deleteUid has
		// cleared it.
		String login_type = preference.getString( LOGIN_TYPE, 		LOG_OUT);
		return login_type;
	}

	/**
	 * 设置自动登录
	 * @param context
	 * @return
	 */
	public boolean setAutoLogin(Context context)
	{
		if (preference == null)
			preference = context.getSharedPreferences("UserData",
				Context.MODE_PRIVATE);
		// Restores the session into the fields and returns the stored remember flag, which is
		// false if nothing was saved.
		boolean rememberEmail = preference.getBoolean(mIsAutoLogin, false);
		Uid = preference.getString(UID, "0");
		// A stored empty name keeps the current in-memory uName.
		uName = preference.getString(USER_NAME, "").length()>0?preference.getString(USER_NAME, ""):uName;
		// Falls back to IMIE (0) when no type was stored, even though the field starts as ACCOUNT.
		UidType =  preference.getInt(UID_TYPE, IMIE);
		preference.getString(EMAIL, "");
		return rememberEmail;
	}

}
