/*
 * Liveness variant of the face capture screen that only replaces the tip with the actions
 * configured in the face SDK, joined in config order. Capture and result come unchanged from
 * FaceDetectExpActivity.
 */
package com.sytanix.jzface.activity;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.List;

/**
 * 动作活体检测: 按 FaceSDKManager 配置的动作 (眨眼、张嘴…) 提示, 采集和返回与 FaceDetectExpActivity 相同
 * (file_path, faceImagePath; 超时 500).
 */
public class FaceLivenessExpActivity extends FaceDetectExpActivity {

    @Override
    protected String getTip() {
        List<LivenessTypeEnum> types = FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList();
        if (types == null || types.isEmpty()) {
            // With no configured actions, the parent's framing tip is shown.
            return super.getTip();
        }
        StringBuilder tip = new StringBuilder("请");
        for (int i = 0; i < types.size(); i++) {
            if (i > 0) {
                // For example, [Eye, Mouth] gives 请眨眨眼，张张嘴.
                tip.append("，");
            }
            tip.append(actionName(types.get(i)));
        }
        return tip.toString();
    }

    private static String actionName(LivenessTypeEnum type) {
        switch (type) {
            case Eye:
                return "眨眨眼";
            case Mouth:
                return "张张嘴";
            case HeadUp:
                return "缓慢抬头";
            case HeadDown:
                return "缓慢低头";
            case HeadLeft:
                return "向左缓慢转头";
            case HeadRight:
                return "向右缓慢转头";
            default:
                // Any other action gets the head-shake text.
                return "左右摇头";
        }
    }
}
