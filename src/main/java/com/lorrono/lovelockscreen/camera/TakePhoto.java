package com.lorrono.lovelockscreen.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.lorrono.lovelockscreen.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Takes one picture with the front camera, with no preview on screen, into the app's files as
 * name_time.jpg, then releases the camera. Without a front camera, or when it fails, no file is
 * written.
 */
public class TakePhoto {

    public static void takePhoto(final String name, final Context context) {
        int front = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                front = i;
            }
        }
        if (front < 0) {
            return;
        }
        Camera camera = null;
        try {
            camera = Camera.open(front);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    taken.release();
                    File photo = new File(context.getFilesDir(), name + "_" + System.currentTimeMillis() + ".jpg");
                    try {
                        FileUtils.copy(new ByteArrayInputStream(data), photo);
                    } catch (IOException e) {
                        photo.delete();
                        Log.w("TakePhoto", e);
                    }
                }
            });
        } catch (Exception e) {
            Log.w("TakePhoto", e);
            if (camera != null) {
                camera.release();
            }
        }
    }
}
