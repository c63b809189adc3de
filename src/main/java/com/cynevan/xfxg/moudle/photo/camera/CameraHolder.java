/*
 * Keeps at most one open Camera in a process-wide singleton. Every method is synchronized on the
 * holder, so open and release from different threads do not interleave. open reuses the camera
 * when the id matches; otherwise it releases the current one first, and release always resets the
 * stored id.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import android.hardware.Camera;

/**
 * 摄像头的唯一持有者：同一时间只打开一个Camera
 */
public class CameraHolder {

	private static CameraHolder sHolder = null;

	private Camera mCamera = null;     // 当前打开的摄像头
	private int mCameraId = -1;        // 当前打开的摄像头id
	private int mNumberOfCameras = -1;

	private CameraHolder() {
	}

	public static synchronized CameraHolder instance() {
		if (sHolder == null)
			sHolder = new CameraHolder();
		return sHolder;
	}

	/**
	 * 设备上的摄像头数量
	 */
	public synchronized int getNumberOfCameras() {
		// Counted once and cached, since the device's camera count does not change while the app
		// runs.
		if (mNumberOfCameras < 0)
			mNumberOfCameras = Camera.getNumberOfCameras();
		return mNumberOfCameras;
	}

	/**
	 * 打开指定摄像头；已打开同一个时直接返回，已打开另一个时先释放
	 * @throws CameraHardwareException 摄像头打不开
	 */
	public synchronized Camera open(int cameraId) throws CameraHardwareException {
		// Reuse needs both a live camera and a matching id; after release the id is -1, so the
		// next open always reopens.
		if (mCamera != null && mCameraId == cameraId)
			return mCamera;
		// The old camera is freed before the new one is opened, since a device may not allow two
		// open at once.
		release();
		try {
			mCamera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			mCamera = null;
			throw new CameraHardwareException(e);
		}
		if (mCamera == null)  // 没有这个摄像头
			throw new CameraHardwareException(new RuntimeException("no camera " + cameraId));
		mCameraId = cameraId;
		return mCamera;
	}

	/**
	 * 释放摄像头，供其他程序使用
	 */
	public synchronized void release() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		// Reset even when nothing was open, so that open never matches a stale id.
		mCameraId = -1;
	}
}
