package app.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import util.Logger;
import app.util.AnonymousPhotoStore;

/**
 * 相机拍照工具类
 */
public class CameraCapture implements Camera.PictureCallback {
    /**
     * Set only in surfaceCreated; takePicture does nothing while this is still null.
     */
    private SurfaceHolder holder; // 预览控件, 在 surface 创建后才赋值
    private Camera camera; // 相机对象
    private Camera.CameraInfo cameraInfo; // 相机方向
    private final int screenWidth, screenHeight;
    private String savePath; // 与照片一起保存的包名

    public CameraCapture(Context context, SurfaceView surfaceView) {
        SurfaceHolder surfaceViewHolder = surfaceView.getHolder();
        // Push-buffer type is the surface type used for camera preview here.
        surfaceViewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        surfaceViewHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                holder = surfaceHolder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });
    }

    /**
     * 释放相机
     */
    public void release() {
        try {
            if (camera != null) {
                // Detach the surface before stopping; if anything throws, the camera field stays
                // set and is only logged.
                camera.setPreviewDisplay(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            Logger.debug("WanKaiLog", "Camera stopPreview");
            Logger.error("WanKaiLog", e);
        }
    }

    /**
     * 拍照
     *
     * @param path 与照片一起保存的包名
     */
    public void takePicture(String path) {
        // Stored before the holder check, so a skipped capture still replaces the path that the
        // next onPictureTaken will use.
        savePath = path;
        if (holder == null) {
            return;
        }
        // The camera is opened on the first capture, then kept until release(), so later captures
        // reuse it.
        if (camera == null) {
            try {
                camera = android.hardware.Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                cameraInfo = new Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                // Mirrors the sensor orientation for the preview, e.g. orientation 270 gives 360 -
                // 270 = 90.
                camera.setDisplayOrientation(cameraInfo.orientation == 0 ? 0 : (360 - cameraInfo.orientation));
            } catch (Exception e) {
                Logger.info("WanKaiLog", "Camera surfaceCreated");
                Logger.error("WanKaiLog", e);
            }
        }
        try {
            Camera.Parameters params = camera.getParameters();
            // The saved JPEG is always tagged with 270, whatever the preview orientation is.
            params.setRotation(270);
            camera.setParameters(params);
            // A null callback means the capture below does not wait for focus to finish.
            camera.autoFocus(null);
            camera.takePicture(null, null, this);
            Logger.debug("WanKaiLog", "拍照完成");
        } catch (Exception e) {
            Logger.debug("WanKaiLog", "Camera takePicture");
            Logger.error("WanKaiLog", e);
        }
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        AnonymousPhotoStore.savePhoto(bytes, savePath);
        try {
            if (this.camera != null) {
                this.camera.startPreview();
            }
        } catch (Exception ignore) {
        }
    }
}
