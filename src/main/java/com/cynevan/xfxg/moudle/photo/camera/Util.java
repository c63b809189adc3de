/*
 * Static camera helpers: a modal error dialog whose OK button finishes the activity, and a routine
 * that turns the camera's mount angle plus the screen rotation into the preview's display
 * orientation.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.Surface;

/**
 * 拍照用的小工具
 */
public class Util {

	private Util() {
	}

	/**
	 * 弹出错误对话框，点确定后结束activity
	 */
	public static void showFatalErrorAndFinish(final Activity activity, String title, String message) {
		// No dialog is shown for an activity that is already finishing, because its OK button
		// would only finish it again.
		if (activity.isFinishing())
			return;
		new AlertDialog.Builder(activity)
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.show();
	}

	/**
	 * 根据摄像头的安装角度和屏幕当前方向，设置预览画面的显示角度
	 */
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		// 屏幕相对自然方向转过的角度
		int screenDegrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			screenDegrees = 90;
			break;
		case Surface.ROTATION_180:
			screenDegrees = 180;
			break;
		case Surface.ROTATION_270:
			screenDegrees = 270;
			break;
		default:
			break;
		}

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// 前置摄像头画面是镜像的，要反向补偿
			result = (360 - (info.orientation + screenDegrees) % 360) % 360;
		} else {
			// Back camera example: sensor 90 with screen 270 gives (90-270+360)%360=180; the +360
			// keeps the result non-negative.
			result = (info.orientation - screenDegrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
}
