/*
 * Uploads one photo for preprocessing and reports the result to a StartUploadActivity. setParam
 * must run before onStart, because onStart reads the stored fields to send either the cloud id or
 * a base64 copy of the local image through UploadAPI. Responses come back through OnFinish: type 1
 * carries the Pid and starts polling with getCollectResult, and type 3 is checked against
 * api.getReturnCode() to poll again or notify the activity. Callback-driven notifications run on
 * the UI thread only while Method.isTop(activity) holds. Ending paths call close(), which frees
 * the bitmap, stops the service and drops the api.
 */
package com.cynevan.xfxg.moudle.upload;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.cynevan.baselib.method.Method;
import com.cynevan.baselib.utils.BitmapAssister;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.UploadAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取pid，上传，查询预处理结果
 * 只负责，一张图片的 上传预处理，返回预处理结果
 */
class UploadService extends Service implements BasicWebServiceAPI.OnRequestListener {

    public static final String TAG = "UploadService";
    private UploadAPI api = null;
    private String pId = "";
    /**
     * JSON key under which the type 1 response carries the image id.
     */
    private String PID = "Pid";
    private StartUploadActivity activity = null;
    private String province = "";
    private String city = "";
    private Boolean ydbz = true; // 邮递标志
    private int colorValue = 0;
    private String sfzmCode = "";
    private String code = "";
    private String mPhotoPath = ""; //图片路径
    /**
     * Stays null when decoding runs out of memory, which makes onStart skip the upload.
     */
    private String base64 = null; // base64编码
    private String exif = null;
    private Bitmap bitmap = null;
    /**
     * A non-empty value selects the cloud path, where only this id is sent and no image data.
     */
    private String cloud_pid = ""; //是否云图上传，也就是说是不是标准证件

    /**
     * The activity gets the UI callbacks and is handed to UploadAPI with this service as listener,
     * so OnFinish and OnFatal arrive here.
     */
    public UploadService(StartUploadActivity activity) {
        this.activity = activity;
        api = new UploadAPI(activity, this);
    }

    /**
     * 设置图片路径
     * @param path 图片路径
     * @param sfzmCode 非标证件转换的证件代码
     * @param color_value 底色值
     * @param cert 证件类型
     * @param cloud_pid 标准证件id，目前标准证件采用云端处理，所以无需上传文件，传id就好
     */
    public void setParam(String path, String code, String sfzmCode, String province, String city, Boolean ydbz, int color_value,
                         String cert, String cloud_pid, String exif) {
        this.mPhotoPath = path;
        this.code = code;
        this.sfzmCode = sfzmCode;
        this.province = province;
        this.city = city;
        this.ydbz = ydbz;
        this.colorValue = color_value;
        this.cloud_pid = cloud_pid;
        this.exif = exif;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null or empty cloud_pid falls through to the local path.
        if (cloud_pid != null && cloud_pid.length() > 0) {//标准证件
            Log.e(TAG, "云图上传");
            api.upload(cloud_pid, code, sfzmCode, province, city, ydbz, String.valueOf(colorValue), exif);
        } else {//非标证件
            Log.e(TAG, "本地上传");
            try {
                // The bitmap is kept in a field so close() can recycle it later.
                bitmap = BitmapAssister.loadBitmap(mPhotoPath, 1000);
                base64 = Method.toBase64(bitmap, 85);
            } catch (OutOfMemoryError error) {
                base64 = null;
                Toast.makeText(activity, "手机运行内存不足，解析本地图片出错，请尝试清理内存~！", Toast.LENGTH_LONG).show();
                activity.finish();
            }
            if (base64 != null) {
                try {
                    api.upload(base64, getFileName(mPhotoPath), code, sfzmCode, province, city, ydbz, String.valueOf(colorValue), exif);
                } catch (Exception e) {
                    if (Method.isTop(activity))
                        uploadFail("上传图片失败！");
                }
            }
        }

        super.onStart(intent, startId);
    }

    /**
     * Keeps the text after the last '/', so "/sdcard/a.jpg" gives "a.jpg"; a path with no slash
     * gives lastIndexOf -1 and the whole string comes back.
     */
    private String getFileName(String path) {
        int last_index = path.lastIndexOf("/");
        return path.substring(last_index + 1, path.length());
    }

    @Override
    public void onRequest() {

    }

    @Override
    public void OnFinish(JSONObject val, boolean finished, String msg, int type) {
        // Any request not marked finished ends the session with the server message.
        if (!finished) {
            uploadFail(msg);
            return;
        }
        switch (type) {
            case 1: // 上传完成，获取pid
                // A missing Pid or a failed read ends the session; otherwise polling starts and
                // the activity is told processing has begun.
                if (val.has(PID)) {
                    try {
                        pId = val.getString(PID);
                        api.getCollectResult(pId);
                        checkIsCanPay();
                    } catch (JSONException e) {
                        uploadFail("查询相片采集结果失败，请您尝试重新上传相片。");
                    }
                } else {
                    uploadFail("获取图像号失败，请您尝试重新上传相片。");
                }

                break;
            case 3: // 采集结果查询

                int resultCode = api.getReturnCode();
                // Code 3 sends the same query again with no delay and does not close, so polling
                // repeats until another code comes back.
                if (resultCode == 3) {// 未完成预处理，等待
                    api.getCollectResult(pId);
                    activity.pId = pId;
                } else if (resultCode == 5) {// 预处理完成
                    Log.e("resultCode = 预处理成功", pId);
                    producingPhoto();
                } else if (resultCode == 1) {// 预处理通过，可以结算
                    collectSuccessAndCanPay();
                } else if (resultCode == 4) {// 预处理通过
                    collectSuccess();
                } else { //校验不通过，非正常照
                    try {
                        // Commas in msg become semicolons, so "a,b" gives "原因：a;b\n"; if
                        // "Solution" is missing, getString throws and the message keeps only the
                        // reason line.
                        msg = "原因：" + msg.replaceAll(",", ";") + "\n";
                        msg += "解决方案:" + val.getString("Solution").replaceAll("#", ";");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    collectFail(msg);
                }
                break;
            default:
                break;
        }

    }

    // 预处理完成，通知界面
    private void producingPhoto() {
        if (Method.isTop(activity)) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.pId = pId;
                    activity.processSuccessful();
                }
            });
        }
    }

    private void collectSuccess() {
        if (Method.isTop(activity))
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.collectSuccessAndCanPay();
                }
            });
        close();
    }

    /**
     * The bitmap is recycled before the reference is cleared; after this the service holds neither
     * bitmap nor api.
     */
    public void close() {
        if(bitmap!=null){
        bitmap.recycle();
        System.gc();
        }
        bitmap =null;
        stopSelf();
        api = null;
    }

    private void collectFail(final String reason) {
        if (Method.isTop(activity))
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.collectPhotoFail(reason);
                }
            });
        close();
    }

    private void collectSuccessAndCanPay() {
        if (Method.isTop(activity))
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.pId = pId;
                    activity.collectSuccessAndCanPay();
                }
            });
    }

    // 正在对照片采集结果进行采集
    private void checkIsCanPay() {
        if (Method.isTop(activity)) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.isProcessing();
                }
            });
        }
    }

    /**
     * The toast and finish happen only while the activity is on top, but close() runs in every
     * case.
     */
    private void uploadFail(final String value) {
        if (Method.isTop(activity)) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast(value);
                    activity.finish();
                }
            });
        }
        close();
    }

    private void Toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void OnFatal(Exception e, int type) {
        if (Method.isTop(activity)) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String reason = "上传相片失败，请检查网络连接是否正常，尝试重新上传";
                    String tips = "上传图片失败";
                    activity.showUploadFailTips(tips, reason);
                }
            });
        }
        close();
    }

}
