/* Stand-in for the Baidu face SDK's FaceTracker: takes the detection settings; no native tracking here,
 * so they are not kept. */
package com.baidu.idl.facesdk;

public class FaceTracker {

    public void set_min_face_size(int minFaceSize) {
    }

    public void set_isCheckQuality(boolean checkQuality) {
    }

    public void set_eulur_angle_thr(int yaw, int pitch, int roll) {
    }

    public void set_isVerifyLive(boolean verifyLive) {
    }
}
