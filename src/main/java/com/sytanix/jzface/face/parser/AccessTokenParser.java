/*
 * Turns a token reply into an AccessToken that holds the raw JSON together with access_token and
 * expires_in. Missing fields become an empty string and 0 through optString and optInt instead of
 * failing. Only malformed JSON fails, and it reaches the caller as FaceError 11000.
 */
package com.sytanix.jzface.face.parser;

import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.model.AccessToken;
import com.sytanix.jzface.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 AccessToken
 */

public class AccessTokenParser implements Parser<AccessToken> {
    @Override
    public AccessToken parse(String responseText) throws FaceError {
        try {
            AccessToken accessToken = new AccessToken();
            accessToken.setJson(responseText);

            JSONObject response = new JSONObject(responseText);
            LogUtil.i("ORC", "json token->" + responseText);
            if (null != response) {
                accessToken.setAccessToken(response.optString("access_token"));
                accessToken.setExpiresIn(response.optInt("expires_in"));
                return accessToken;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSONException is kept as the cause, so callers handle a single error type.
            throw new FaceError(11000, "Json parse error", e);
        }
    }
}
