/*
 * Sends a blocking POST of a string body to the given URL, with the access token appended as a
 * query parameter, and returns the response body as a UTF-8 string. The two public overloads only
 * fill in defaults before postGeneralUrl does the work. Error statuses still return their body
 * rather than throwing, while connection and write failures propagate as exceptions.
 */
package com.sytanix.jzface.face.facematch;

import com.minovio.OkHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 百度人脸接口的同步 POST (在工作线程调用).
 * 地址后加 access_token; 地址经 OkHttpUtil.target, 与其他请求去往同一服务器.
 */
public class HttpUtil {

    /**
     * Form encoding is the default when the caller gives no content type.
     */
    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        String contentType = "application/x-www-form-urlencoded";
        return post(requestUrl, accessToken, contentType, params);
    }

    public static String post(String requestUrl, String accessToken, String contentType, String params)
            throws Exception {
        // Appended with "?" and no escaping, so requestUrl must not already carry a query string;
        // ".../match" with token abc becomes ".../match?access_token=abc".
        String url = requestUrl + "?access_token=" + accessToken;
        return postGeneralUrl(url, contentType, params, "UTF-8");
    }

    private static String postGeneralUrl(String generalUrl, String contentType, String params, String encoding)
            throws Exception {
        URL url = OkHttpUtil.target(generalUrl).url();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Caching is off so every call reaches the server; doOutput lets the params be sent as a
        // request body.
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);

        try {
            // The whole body is written and the stream closed before the response is read.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            try {
                out.write(params.getBytes(encoding));
                out.flush();
            } finally {
                out.close();
            }

            connection.connect();
            // 出错时接口也返回 json (error_code, error_msg), 一并读出
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            // Collects the whole response in memory before decoding, so multi-byte characters are
            // never split across reads.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // getErrorStream can return null, for example when the error has no body, and then an
            // empty string is returned.
            if (in != null) {
                try {
                    // utils.FileUtil, not this package's FileUtil
                    com.sytanix.jzface.utils.FileUtil.copy(in, bos);
                } finally {
                    in.close();
                }
            }
            // Decoded with the same encoding used to write the request.
            return new String(bos.toByteArray(), encoding);
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}
