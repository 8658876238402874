/*
 * Builds a FaceModel from an identify reply using the first entry of the result array: uid,
 * group_id, user_info and, when present, the first value of its scores. Liveness from ext_info is
 * added only when a model was built.
 */
package com.sytanix.jzface.face.parser;

import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.model.FaceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸核身
 */
public class IdentifyParser implements Parser<FaceModel>{

    @Override
    public FaceModel parse(String responseText) throws FaceError {
        FaceModel model = null;
        try{
            JSONObject response = new JSONObject(responseText);
            JSONArray result = response.optJSONArray("result");

            // Without a result array the method returns null instead of an empty model.
            if (null != result) {
                model = new FaceModel();
                JSONObject info = result.getJSONObject(0);
                // getString throws on a missing uid, group_id or user_info, which ends as
                // FaceError 11000, whereas a missing scores array just leaves the score unset.
                model.setUid(info.getString("uid"));

                JSONArray scoresArray = info.optJSONArray("scores");
                if (null != scoresArray) {
                    model.setScore(scoresArray.getDouble(0));
                }
                model.setGroupID(info.getString("group_id"));
                model.setUserInfo(info.getString("user_info"));

            }

            JSONObject extInfo = response.optJSONObject("ext_info");
            if (null != extInfo && null != model) {
                // optDouble gives NaN when ext_info has no faceliveness value.
                model.setFaceliveness(extInfo.optDouble("faceliveness"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new FaceError(11000, "Json parse error", e);
        }
        return model;
    }
}
