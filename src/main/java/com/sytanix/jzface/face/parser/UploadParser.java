/*
 * Reads the integer ret field from a registration reply. A missing ret gives 0 through optInt;
 * unparsable JSON is only printed and gives -1.
 */
package com.sytanix.jzface.face.parser;

import com.sytanix.jzface.exception.FaceError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸注册
 */
public class UploadParser implements Parser<Integer> {

    @Override
    public Integer parse(String responseText) throws FaceError{
        try {
            JSONObject response = new JSONObject(responseText);
            return response.optInt("ret");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

}
