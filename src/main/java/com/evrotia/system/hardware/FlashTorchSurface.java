package com.evrotia.system.hardware;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera needs a live surface for its preview. A torch request made before the surface exists
 * is held until surfaceCreated.
 */
public class FlashTorchSurface extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder = null;
	private Camera camera = null;
	private boolean torchPending = false;
	
	public FlashTorchSurface(Context context) {
		super(context);
		initHolder();
	}

	public FlashTorchSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHolder();
	}

	public FlashTorchSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHolder();
	}
	
	/**
	 * @return <code>true</code> if the device has a flash.
	 */
	public static boolean hasFlashFeature(Context context){
		boolean res = false;
		String device = Build.DEVICE.trim().toLowerCase();
		// Device "m9" is reported as having no flash, whatever the package manager says.
		if(device.equals("m9")){
			res = false;
		}else{
			res = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		}
		return res;
	}
	
	/**
	 * Turn the torch on.
	 * 
	 * @return <code>true</code> if operation succeeds.
	 */
	public boolean turnOnTorch(){
		boolean res = true;
		// With no surface yet, the request is only remembered. true is returned even though the
		// torch is not on.
		if(surfaceHolder == null){
			torchPending = true;
		}else if(camera == null){
			// A torch that is already on keeps its camera, which cannot be opened a second time.
			try {
				camera = Camera.open();
				camera.setPreviewDisplay(surfaceHolder);
			} catch (Exception e) {
				// If opening the camera or attaching the preview fails, any opened camera is
				// released so it is not left held.
				if (camera != null) {
					camera.release();
					camera = null;
				}
				return false;
			}
			camera.startPreview();
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			try {
				camera.setParameters(parameters);
			} catch (RuntimeException re) {
				re.printStackTrace();
				// A rejected torch mode releases the camera through turnOffTorch.
				turnOffTorch();
				res = false;
			}
		}
		return res;
	}
	
	/**
	 * Turn the torch off.
	 */
	public void turnOffTorch(){
		// Clearing the flag first stops a held request from switching the torch on once the
		// surface arrives.
		torchPending = false;
		if(surfaceHolder == null){
			//nothing to do
		}else{
			// The camera is released on both paths, so a later turnOnTorch can open it again.
			if (camera != null) {
				try {
					Camera.Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					camera.stopPreview();
					camera.release();
					camera = null;
				} catch (RuntimeException re) {
					re.printStackTrace();
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			}
		}
	}

	
	private void initHolder(){
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		// A request made before the surface existed is carried out now.
		if(torchPending){
			torchPending = false;
			turnOnTorch();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is freed when the surface goes away, and a torch that was on is held for
		// surfaceCreated like a request made before the surface existed.
		surfaceHolder = null;
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			torchPending = true;
		}
	}
}
