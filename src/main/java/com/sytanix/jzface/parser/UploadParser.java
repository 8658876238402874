/*
 * Parses a JSON reply into the integer value of its ret field.
 */
package com.sytanix.jzface.parser;

import com.sytanix.jzface.exception.FaceError;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadParser implements Parser<Integer> {
    @Override
    public Integer parse(String jsonString) throws FaceError {
        Integer i = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optInt gives 0 when ret is absent. Text that is not valid JSON is caught and
            // printed, and then -1 is returned.
            i = jsonObject.optInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return i;
    }
}
