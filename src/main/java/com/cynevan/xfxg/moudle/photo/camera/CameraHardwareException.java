/*
 * Checked exception that wraps the cause of a failed camera open.
 */
package com.cynevan.xfxg.moudle.photo.camera;

/**
 * 打开摄像头失败（被占用、无权限或硬件故障）
 */
public class CameraHardwareException extends Exception {

	private static final long serialVersionUID = 1L;

	public CameraHardwareException(Throwable cause) {
		super(cause);
	}
}
