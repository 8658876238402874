/*
 * Stand-in for the Baidu face SDK's FaceSDKManager (face detection, liveness, camera).
 * No camera and no face tracking run here. The "camera" hands back an image file that a run or a
 * test puts in its place:
 *   1. the file given to FaceSDKManager.setCameraImage(path), if set and present; otherwise
 *   2. the file <app files dir>/camera/face.jpg (context.getFilesDir() + "/" + CAMERA_IMAGE).
 * With neither present no face is seen, and capture() returns null (the capture screens then
 * report a time-out).
 */
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.facesdk.FaceTracker;

import java.io.File;

public class FaceSDKManager {

    /** Where the camera image is looked for under the app's files dir. */
    public static final String CAMERA_IMAGE = "camera/face.jpg";

    private static FaceSDKManager instance;
    private static String cameraImage;

    private final FaceConfig faceConfig = new FaceConfig();
    private final FaceTracker faceTracker = new FaceTracker();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    /** Puts an image in front of the camera (null takes it away). */
    public static void setCameraImage(String path) {
        cameraImage = path;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public FaceTracker getFaceTracker() {
        return faceTracker;
    }

    /**
     * The image the camera sees now, or null when there is no face in front of it.
     */
    public File capture(Context context) {
        if (cameraImage != null) {
            File file = new File(cameraImage);
            if (file.isFile()) {
                return file;
            }
        }
        File file = new File(context.getFilesDir(), CAMERA_IMAGE);
        return file.isFile() ? file : null;
    }
}
