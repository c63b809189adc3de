/*
 * Scans a QR code with the camera and returns its text in the "result" extra with RESULT_OK, or
 * RESULT_CANCELED from the cancel button. The camera opens only once both the surface exists and
 * the activity is resumed, and it is released in onPause. Frames are requested one at a time with
 * a one-shot preview callback and decoded on a separate HandlerThread. A failed decode posts back
 * to the main handler, which asks for the next frame, so at most one frame is in flight. The first
 * successful decode closes the camera and finishes.
 */
package com.cynevan.xfxg.moudle.barCodeScan.zxing;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

/**
 * 二维码扫描：打开摄像头取预览帧，用zxing解码，
 * 解出的文字放在 "result" 里以 RESULT_OK 返回
 **/
public class BarcodeScanActivity extends BaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

	private Camera mCamera = null;
	private SurfaceHolder mHolder = null;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to decide whether
	 * the camera can open yet.
	 */
	private boolean mHasSurface = false;
	// 预览帧尺寸
	private int mPreviewWidth = 0;
	private int mPreviewHeight = 0;

	// 解码线程
	private HandlerThread mDecodeThread = null;
	/**
	 * Runs decode on mDecodeThread, keeping the zxing work off the UI thread.
	 */
	private Handler mDecodeHandler = null;
	/**
	 * Used only from the decode thread, and reset after each frame.
	 */
	private final QRCodeReader mReader = new QRCodeReader();

	// 主线程：接收解码结果
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				returnResult((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				// Each failure requests exactly one more frame, keeping the one-frame-at-a-time
				// loop going.
				requestFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_scan_activity);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
		// Push buffers are needed for camera preview on older Android versions; newer ones ignore
		// the call.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(this);

		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch the surface is not ready yet, so surfaceCreated opens the camera
		// instead.
		if (mHasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// Releasing in onPause frees the camera for other apps; onResume or surfaceCreated reopens
		// it.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the decode looper; queued frames that were not processed are dropped.
		mDecodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel_scan) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mHasSurface) {
			mHasSurface = true;
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here, because onPause, which precedes surface destruction,
		// already releases it.
		mHasSurface = false;
	}

	// 打开摄像头并开始预览
	private void openCamera() {
		// Prevents a second open when onResume and surfaceCreated both fire.
		if (mCamera != null) {
			return;
		}
		try {
			// Opens the first back-facing camera; it returns null on devices without one.
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new RuntimeException("no back camera");
			}
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Rotates only the on-screen preview; frame data stays in sensor orientation and
				// is decoded unrotated.
				mCamera.setDisplayOrientation(90);
			}
			// Read after any setParameters call so the size matches the frames that will actually
			// arrive.
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
			// Starts the frame loop; without this first request no frame would ever be decoded.
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a half-opened camera before finishing, so it is not left held.
			closeCamera();
			Toast("无法打开摄像头");
			finish();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before release so no frame arrives for a released camera.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	// 取下一帧预览
	private void requestFrame() {
		if (mCamera != null) {
			// Does nothing once the camera is closed, which stops the loop after onPause or a
			// result.
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size travels in arg1 and arg2 with the buffer, so decoding needs no other
		// fields.
		mDecodeHandler.obtainMessage(R.id.decode, mPreviewWidth, mPreviewHeight, data)
				.sendToTarget();
	}

	// 在解码线程中解一帧（NV21 的前 width*height 字节即亮度）
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
					width, height, 0, 0, width, height, false);
			// QRCodeReader throws NotFoundException, ChecksumException or FormatException when no
			// readable code is found; all of these leave result null.
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			// 本帧没有二维码
		} finally {
			mReader.reset();
		}
		if (result != null) {
			// The text goes back to the main thread, because setResult and finish belong on the UI
			// thread.
			mHandler.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
		} else {
			mHandler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	private void returnResult(String text) {
		// Closed before finishing so no further frames are requested or delivered.
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}
}
