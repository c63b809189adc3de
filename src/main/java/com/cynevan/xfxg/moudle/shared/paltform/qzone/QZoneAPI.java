/*
 * Wraps the ShareSDK QZone platform. The constructor fetches the platform object. Login authorizes
 * only when no valid session exists. Send fills QZone share parameters from the given text and
 * image plus fixed title and site fields, then calls share. Share and login outcomes are reported
 * to whatever PlatformActionListener was attached to the platform.
 */
package com.cynevan.xfxg.moudle.shared.paltform.qzone;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.cynevan.xfxg.moudle.shared.paltform.BasicAPI;

import java.util.List;

public class QZoneAPI extends BasicAPI{
	public static final int QZONEAPI = 2;

	public static final int PROGRESS = 0;
	
	/**
	 * Static, so every QZoneAPI shares it, and each new instance replaces it with a platform
	 * fetched for its own activity.
	 */
	private static QZone qZone = null;
	
	
	private Activity activity = null;
	
    private String TAG = "QZONEAPI";
	
	public QZoneAPI(Activity activity){
		this.activity = activity;
		this.id = QZONEAPI;
        qZone = (QZone) ShareSDK.getPlatform(activity, QZone.NAME);
	}
	
	public QZone getApi(){
		return qZone;
	}
	
	public void login(){
		if(!qZone.isValid()){
            qZone.authorize();
		}
	}

	public boolean isValid(){
		return qZone.isValid();
	}
	
	public void removeAccount() {
		qZone.removeAccount();
	}

	@Override
	public void send(String share_text, String image_Path, List<?> friendList, String latitude, String longitude) {
        // Only the text and image path come from the caller; the title, site and their URLs are
        // the same on every share.
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.text = share_text;
        sp.imagePath = image_Path;
        sp.comment = "..";
        sp.title = "证件照自己拍";
        sp.titleUrl = "http://photo-app.example/";
        sp.site = "证件照自己拍";
        sp.siteUrl = "http://photo-app.example/";
        Log.i("QZoneAPI","share_text:" + share_text);
        Log.i("QZoneAPI","imagePath:" + image_Path);
        qZone.share(sp);
	}

    @Override
    public void setPlatformListener(PlatformActionListener platformActionListener) {
        if ( qZone == null)
            qZone = (QZone) ShareSDK.getPlatform(activity, QZone.NAME);
        qZone.setPlatformActionListener(platformActionListener);
    }

    @Override
    public String getPlatformName() {
        return qZone.getName();
    }

}
