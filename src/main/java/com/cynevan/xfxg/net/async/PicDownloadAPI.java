/*
 * Builds the parameter string for the remote "PicDownload" method and sends it, with one public
 * method per operation: photo, template, receipt and thumbnail downloads, cloud and certificate
 * photo listing and deletion, and banner fetching. Each method overwrites the shared mParameter
 * field and then calls the inherited request with a code. The string is made by joining a head
 * that carries the operation code under "downType", the key part from makeKeyJson, any field pairs
 * and a tail. Because mParameter is a single field, a later call replaces the parameters of an
 * earlier one, so each method builds its string and sends it in the same call.
 */
package com.cynevan.xfxg.net.async;

import android.content.Context;

public class PicDownloadAPI extends BasicWebServiceAPI {

    /**
     * Operation codes go into both the JSON head and makeKeyJson, and every method except the two
     * original-photo ones also passes its code to request.
     */
    public final static int DOWNLOAD_PHOTO = 1;
    public final static int DOWNLOAD_TEMPLETE = 2;
    public final static int DOWNLOAD_HZ = 3;
    public final static int DOWNLOAD_HEAD_ICON = 4;
    public final static int DOWNLOAD_PHOTO_THUMBNAIL = 5;
    public static final int DOWNLOAD_HZ_PATH = 6; // 帆布包邮打印
    public static final int DELETE_CLOUD_PHOTO = 9;
    public static final int GET_CLOUD_PHOTO_INFO = 8;
    public static final int GET_BANNER = 12;
    public static final int DELETE_CERT_PHOTO = 11;
    public static final int GET_CERT_PHOTO_INFO = 10;
    /**
     * Sent under SoftType by the cloud photo, certificate photo and banner operations.
     */
    public static final String ANDROID = "3";
    public static final String SOFT_TYPE = "SoftType";
    public static final String LOAD_PREVIEW = "IsLoadPreview";
    public static final String HZ = "Receipt";
    public static final String XP = "Xp";
    /**
     * The constructor also stores this key in REQUEST_TYPE, and every head in this class is built
     * with it.
     */
    private final String downtype = "downType";
    private final String Pid = "Pid";
    private final String PicType = "PicType";
    private final String MB = "MB";
    private final String Width = "Width";
    private final String Height = "Height";
    private final String PicW = "picW";
    private final String PicH = "picH";
    /**
     * Only the thumbnail and original-photo methods set this, to the id they last requested; it
     * stays empty until one of them runs.
     */
    public String PID = "";
    /**
     * Defaults to the class name; in this class it is read and written only through getTag and
     * setTag.
     */
    private Object tag = "PicDownloadAPI";

    public PicDownloadAPI(Context context, OnRequestListener listener) {
        super(context, listener);
        mMethod = "PicDownload";
        mParameter = "";
        REQUEST_TYPE = downtype;// 类型
    }

    /**
     * 下载原图
     *
     * @param Pid 图片pid
     */
    public void downloadPhoto(String Pid) {
        // The smallest request here: just the operation code, the key part and the picture id as
        // the tail.
        mParameter = makeJsonHead(downtype, DOWNLOAD_PHOTO)
                + makeKeyJson(DOWNLOAD_PHOTO) + makeJsonTail(this.Pid, Pid);

        request(DOWNLOAD_PHOTO);
    }

    /**
     * 下载模板
     *
     * @param Pid 图片pid
     * @param MB  模板
     */
    public void downloadTemplete(String Pid, String MB) {
        mParameter = makeJsonHead(downtype, DOWNLOAD_TEMPLETE)
                + makeKeyJson(DOWNLOAD_TEMPLETE) + makeJson(this.Pid, Pid)
                + makeJsonTail(this.MB, MB);
        request(DOWNLOAD_TEMPLETE);
    }

    /**
     * 下载回执，不需要Pid
     */
    public void downloadHZ(String Pid, int Width, int Height) {
        // Delegates with isNeedPid false, so the request carries IsNeedPid "no".
        downloadHZ(Pid, Width, Height, false);
    }

    /**
     * 下载回执
     *
     * @param isNeedPid 相片是否需要Pid
     */
    public void downloadHZ(String Pid, int Width, int Height, boolean isNeedPid) {
        // The boolean isNeedPid is sent as the string "yes" or "no", and the receipt size follows
        // under Width and Height.
        mParameter = makeJsonHead(downtype, DOWNLOAD_HZ)
                + makeKeyJson(DOWNLOAD_HZ)
                + makeJson(this.Pid, Pid)
                + makeJson("IsNeedPid", isNeedPid ? "yes" : "no")
                + makeJson(this.Width, Width) + makeJsonTail(this.Height, Height);
        request(DOWNLOAD_HZ);
    }

    public void downloadThumbnailTemplete(String Pid, int Width, int Height, boolean loadPrew) {
        // Passes an empty template name as MB.
        downloadThumbnailTemplete(Pid, Width, Height, "", loadPrew);
    }

    /**
     * 下载缩略图 可定制
     */
    public void downloadThumbnailTemplete(String Pid, int Width, int Height, String MB,
                                          boolean loadPrew) {
        // Uses the same operation code as downloadTemplete and differs only by the added Width,
        // Height and IsLoadPreview fields.
        mParameter = makeJsonHead(downtype, DOWNLOAD_TEMPLETE)
                + makeKeyJson(DOWNLOAD_TEMPLETE)
                + makeJson(this.Pid, Pid)
                + makeJson(this.Width, Width)
                + makeJson(this.Height, Height)
                + makeJson(LOAD_PREVIEW, loadPrew ? "yes" : "no")
                + makeJsonTail(this.MB, MB);
        request(DOWNLOAD_TEMPLETE);
    }

    /*
     * 帆布包邮打印的返回图片的相对路径
     */
    public void downloadHZ_Path(String pid) {
        mParameter = makeJsonHead(downtype, DOWNLOAD_HZ_PATH)
                + makeKeyJson(DOWNLOAD_HZ_PATH) + makeJsonTail(this.Pid, pid);
        request(DOWNLOAD_HZ_PATH);
    }

    /**
     * 下载缩略图
     *
     * @param picID 图片pid或id
     */
    public void downloadPhotoThumbnail(String picID) {
        // Defaults both sides to 80, so downloadPhotoThumbnail("p1") requests an 80 by 80
        // thumbnail of p1.
        downloadPhotoThumbnail(picID, 80, 80);
    }

    /**
     * 下载缩略图
     *
     * @param picID      图片pid
     * @param thumbnailW 缩略图宽
     * @param thumbnailH 缩略图高
     */
    public void downloadPhotoThumbnail(String picID, int thumbnailW, int thumbnailH) {
        // The picture id and PicType "cer" come before the key part here, and the size goes under
        // picW and picH rather than Width and Height.
        mParameter = makeJsonHead(downtype, DOWNLOAD_PHOTO_THUMBNAIL)
                + makeJson(Pid, picID) + makeJson(PicType, "cer")
                + makeKeyJson(DOWNLOAD_PHOTO_THUMBNAIL) + makeJson(PicW, thumbnailW)
                + makeJsonTail(PicH, thumbnailH);
        PID = picID;
        request(DOWNLOAD_PHOTO_THUMBNAIL);
    }

    // 下载原图
    public void downloadOriginalPhoto(String picID) {
        // Reuses the thumbnail operation code with PicType "yt" and no size, but passes 50 to
        // request instead of the operation code.
        mParameter = makeJsonHead(downtype, DOWNLOAD_PHOTO_THUMBNAIL)
                + makeJson(Pid, picID)
                + makeKeyJson(DOWNLOAD_PHOTO_THUMBNAIL)
                + makeJsonTail(PicType, "yt");
        PID = picID;
        request(50);
    }

    /**
     * 下载原图
     *
     * @param picID 图片pid
     */
    public void downloadOriginalPhoto(String picID, int bmpWidth, int bmpHeight) {
        // Same as the one-argument version, but it also sends the wanted bitmap size under picW
        // and picH.
        mParameter = makeJsonHead(downtype, DOWNLOAD_PHOTO_THUMBNAIL)
                + makeJson(Pid, picID)
                + makeKeyJson(DOWNLOAD_PHOTO_THUMBNAIL)
                + makeJson(PicW, bmpWidth)
                + makeJson(PicH, bmpHeight)
                + makeJsonTail(PicType, "yt");
        PID = picID;
        request(50);
    }

    public void showPhoto() {
    }

    /**
     * 获取网盘下所有照片的地址和Pid
     */
    public void get_cloud_photo_info() {
        // The user id from getUid goes in the tail under the inherited Uid key, together with
        // SoftType "3".
        mParameter = makeJsonHead(downtype, GET_CLOUD_PHOTO_INFO)
                + makeJson(SOFT_TYPE, ANDROID) + makeKeyJson(GET_CLOUD_PHOTO_INFO)
                + makeJsonTail(Uid, getUid());
        request(GET_CLOUD_PHOTO_INFO);
    }

    /**
     * 删除图片
     *
     * @param Pid 图片pid
     */
    public void delete_cloud_photo(String Pid) {
        // Differs from get_cloud_photo_info only in the operation code and the added picture id.
        mParameter = makeJsonHead(downtype, DELETE_CLOUD_PHOTO)
                + makeJson(SOFT_TYPE, ANDROID) + makeJson(this.Pid, Pid)
                + makeKeyJson(DELETE_CLOUD_PHOTO)
                + makeJsonTail(Uid, getUid());
        request(DELETE_CLOUD_PHOTO);

    }

    /**
     * 获取证件照列表
     */
    public void get_cert_photo_info() {
        mParameter = makeJsonHead(downtype, GET_CERT_PHOTO_INFO)
                + makeJson(SOFT_TYPE, ANDROID) + makeKeyJson(GET_CERT_PHOTO_INFO)
                + makeJsonTail(Uid, getUid());
        request(GET_CERT_PHOTO_INFO);
    }

    /**
     * 删除证件照照片
     *
     * @param Pid 图片pid
     */
    public void delete_cert_photo(String Pid) {
        // Mirrors delete_cloud_photo, but with the certificate photo operation code.
        mParameter = makeJsonHead(downtype, DELETE_CERT_PHOTO)
                + makeJson(SOFT_TYPE, ANDROID) + makeJson(this.Pid, Pid)
                + makeKeyJson(DELETE_CERT_PHOTO) + makeJsonTail(Uid, getUid());
        request(DELETE_CERT_PHOTO);

    }

    /**
     * 首页获取广告Banner图
     */
    public void get_banner() {
        // No user id is sent, only SoftType "3".
        mParameter = makeJsonHead(downtype, GET_BANNER)
                + makeKeyJson(GET_BANNER) + makeJsonTail(SOFT_TYPE, ANDROID);
        request(GET_BANNER);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

}
