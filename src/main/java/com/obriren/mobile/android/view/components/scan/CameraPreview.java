/*
 * Binds a camera supplied by the caller to this surface through the SurfaceHolder callback
 * registered in the constructor. surfaceCreated attaches the preview display. surfaceChanged then
 * restarts the preview turned for portrait, with the frame callback set, and asks for a single
 * autofocus. Nothing here opens or releases the camera.
 */
package com.obriren.mobile.android.view.components.scan;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview. Once the surface has its size, the preview starts and hands each
 * frame to the preview callback and focus results to the autofocus callback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final Camera _camera;
	private final Camera.PreviewCallback _previewCallback;
	private final Camera.AutoFocusCallback _autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
			Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		_camera = camera;
		_previewCallback = previewCallback;
		_autoFocusCallback = autoFocusCallback;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			_camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// A failure is only printed; surfaceChanged still runs and starts the preview.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The activity is held in portrait, so the landscape camera image is turned.
		_camera.stopPreview();
		// The preview is stopped before this, so every size change restarts it with the
		// orientation and frame callback applied again.
		_camera.setDisplayOrientation(90);
		_camera.setPreviewCallback(_previewCallback);
		_camera.startPreview();
		// autoFocus reports to the callback once per call, so further focusing has to be requested
		// again.
		_camera.autoFocus(_autoFocusCallback);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity stops the preview and releases the camera in onPause.
	}
}
