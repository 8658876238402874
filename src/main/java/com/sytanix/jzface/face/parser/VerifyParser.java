/*
 * Parses a 1:1 verify reply into a FaceModel. A positive error_code is thrown as FaceError
 * carrying error_msg. Otherwise the first result value becomes the score, and a non-empty
 * faceliveness string from ext_info is copied.
 */
package com.sytanix.jzface.face.parser;

import android.text.TextUtils;

import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.model.FaceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1：1 验证
 */
public class VerifyParser implements Parser<FaceModel>{

    @Override
    public FaceModel parse(String responseText) throws FaceError {
        FaceModel model = null;
        try {
            JSONObject response = new JSONObject(responseText);
            int errorCode = response.optInt("error_code");
            // Zero, or an absent error_code, which optInt reads as 0, counts as success.
            if (errorCode > 0) {
                String errorMsg = response.optString("error_msg");
                // FaceError is not a JSONException, so it escapes the catch below and reaches the
                // caller.
                throw new FaceError(errorCode, errorMsg);
            }
            JSONArray result = response.optJSONArray("result");
            // The model is created even without a result array, so callers get a model with no
            // score rather than null.
            model = new FaceModel();
            if (null != result) {
                model.setScore(result.getDouble(0));
            }

            JSONObject extInfo = response.optJSONObject("ext_info");
            if (null != extInfo) {
                String faceliveness = extInfo.optString("faceliveness");
                if (!TextUtils.isEmpty(faceliveness)) {
                    model.setFaceliveness(faceliveness);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed: malformed JSON returns null, while a failure after
            // the model exists returns that partly filled model.
            e.printStackTrace();
        }

        return model;
    }
}
