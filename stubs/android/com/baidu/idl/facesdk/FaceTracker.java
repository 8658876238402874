/* Stand-in for the Baidu face SDK's FaceTracker: keeps the detection settings; no native tracking here. */
package com.baidu.idl.facesdk;

public class FaceTracker {

    private int minFaceSize;
    private boolean checkQuality;
    private boolean verifyLive;
    private int[] eulurAngleThr = new int[3];

    public void set_min_face_size(int minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public void set_isCheckQuality(boolean checkQuality) {
        this.checkQuality = checkQuality;
    }

    public void set_eulur_angle_thr(int yaw, int pitch, int roll) {
        eulurAngleThr = new int[]{yaw, pitch, roll};
    }

    public void set_isVerifyLive(boolean verifyLive) {
        this.verifyLive = verifyLive;
    }
}
