/*
 * Fetches an OAuth access token from the face service's token endpoint with a client-credentials
 * POST and keeps it in a process-wide singleton. initAccessTokenWithAkSk sends the key pair
 * through OkHttpUtil and parses the body in the main-thread callback. On success it stores the
 * token, then reports it or a FaceError to the listener on a freshly started thread. Failed HTTP
 * calls and bodies without a token both end in onError, with a message taken from the JSON error
 * fields when they are present.
 */
package com.sytanix.jzface;

import android.content.Context;
import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.model.AccessToken;
import com.sytanix.jzface.face.parser.AccessTokenParser;
import com.sytanix.jzface.utils.OnResultListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 百度人脸接口的 access_token: 用 API Key / Secret Key 获取并保存.
 * 结果在新的工作线程上回调 (调用方在回调里 Looper.prepare()/loop(), 不能是主线程).
 */
public class APIService {

    private static final String URL_GEN_ACCESS_TOKEN = "https://aip.baidubce.com/oauth/2.0/token";

    /** 解析失败 */
    private static final int ERROR_PARSE = 11000;

    private static APIService instance;

    /**
     * Set only by setAccessToken, which a successful fetch calls before notifying the listener;
     * null until then.
     */
    private String accessToken;

    private APIService() {
    }

    /**
     * synchronized makes the lazy creation run once even when several threads call at the same
     * moment.
     */
    public static synchronized APIService getInstance() {
        if (instance == null) {
            instance = new APIService();
        }
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 获取 access_token, 成功后保存, 再回调 listener
     *
     * @param ak API Key
     * @param sk Secret Key
     */
    public void initAccessTokenWithAkSk(final OnResultListener<? super AccessToken> listener, Context context,
                                        String ak, String sk) {
        Map<String, String> params = new HashMap<>();
        // Sent as form fields, since no JSON body is set and doPostAsync posts; the HashMap gives
        // no fixed field order.
        params.put("grant_type", "client_credentials");
        params.put("client_id", ak);
        params.put("client_secret", sk);
        HttpInfo info = HttpInfo.Builder()
                .setUrl(URL_GEN_ACCESS_TOKEN)
                .addParams(params)
                .build();
        // context serves only as the OkHttpUtil tag used in its error log.
        OkHttpUtil.getDefault(context).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                try {
                    AccessToken token = new AccessTokenParser().parse(info.getRetDetail());
                    // A body that parses but holds no token, such as an error JSON returned with a
                    // 2xx status, becomes an ERROR_PARSE error.
                    if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
                        error(listener, new FaceError(ERROR_PARSE, errorMessage(info.getRetDetail())));
                        return;
                    }
                    // Stored before the listener thread starts, so the listener can already read
                    // getAccessToken.
                    setAccessToken(token.getAccessToken());
                    result(listener, token);
                } catch (FaceError e) {
                    error(listener, e);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // The HTTP status, or -1 when the call failed without a response, becomes the
                // error code.
                error(listener, new FaceError(info.getNetCode(), errorMessage(info.getRetDetail())));
            }
        });
    }

    /**
     * 接口出错时返回 {"error":..., "error_description":...}; 否则原样返回内容
     */
    private static String errorMessage(String body) {
        try {
            // For {"error":"x"} with no description the result is x; optString gives an empty
            // string for a missing field, so that field is skipped.
            JSONObject object = new JSONObject(body);
            String description = object.optString("error_description");
            if (!TextUtils.isEmpty(description)) {
                return description;
            }
            String error = object.optString("error");
            if (!TextUtils.isEmpty(error)) {
                return error;
            }
        } catch (Exception e) {
            // 不是 json, 原样返回
        }
        return body;
    }

    private static void result(final OnResultListener<? super AccessToken> listener, final AccessToken token) {
        // A new thread for each result keeps the listener's work off the main thread that the HTTP
        // callback runs on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(token);
            }
        }, "APIService-token").start();
    }

    private static void error(final OnResultListener<? super AccessToken> listener, final FaceError error) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        }, "APIService-token").start();
    }
}
