/*
 * Scans QR codes from the camera preview and hands the decoded text to WebLogin. The camera is
 * opened in onResume and released in onPause, while the preview surface arrives through the
 * SurfaceHolder callbacks. startPreview runs from whichever of onResume and surfaceCreated happens
 * second, guarded by hasSurface and a non-null camera. Each preview frame goes through decode. The
 * first success sets done, releases the camera, starts WebLogin with the text under "result" and
 * finishes.
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evlevik.weixin.R;
import com.evlevik.weixin.util.WindowUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 扫描二维码（网页登录）
 */
public class MipcaActivityCapture extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private Context mContext;
	private SurfaceHolder surfaceHolder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; tells onResume whether the preview can
	 * start at once or must wait for the surface.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	// 预览尺寸
	private int previewWidth;
	private int previewHeight;
	/**
	 * One reader is reused for every frame; decode resets it after each attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();
	// 已扫描到结果
	private boolean done = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		WindowUtil.setFullScreen(mContext);
		setContentView(R.layout.activity_capture);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// 老版本系统需要指定预览类型
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MipcaActivityCapture");
		MobclickAgent.onResume(this);
		// After a successful scan, a later onResume leaves the camera closed.
		if (done) {
			return;
		}
		try {
			// 打开后置摄像头
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Covers two cases: a failed open, where the exception leaves camera null, and Camera.open
		// returning null when there is no back-facing camera. In both the screen closes instead of
		// scanning.
		if (camera == null) {
			finish();
			return;
		}
		// Stored so decode knows the dimensions of each frame buffer.
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MipcaActivityCapture");
		MobclickAgent.onPause(this);
		closeCamera();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 释放摄像头
	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared first so no more frames reach onPreviewFrame for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			if (camera != null) {
				startPreview();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 每一帧预览数据（NV21）按二维码解码，找到后转到网页登录
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (done || data == null) {
			return;
		}
		String text = decode(data, previewWidth, previewHeight);
		if (text == null) {
			// 未找到，继续扫描
			return;
		}
		// done is set before the camera closes, so any frame already queued is dropped by the
		// check above.
		done = true;
		closeCamera();
		Intent intent = new Intent(mContext, WebLogin.class);
		intent.putExtra("result", text);
		startActivity(intent);
		finish();
	}

	private String decode(byte[] data, int width, int height) {
		// Reads the luminance plane at the start of the NV21 buffer over the whole frame, with
		// offset 0,0, full width and height, and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decode(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			// Any ReaderException means no code in this frame; null tells onPreviewFrame to wait
			// for the next frame.
			return null;
		} finally {
			// Runs after success and failure alike, so the shared reader starts each frame fresh.
			reader.reset();
		}
	}
}
