/* Stand-in backend for the app's tests and start command (not the real server): one HTTP reply. */
package jzserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP reply: status, headers, body and content type. The app's API replies are JSON objects
 * {"Type":int,"Message":str,"Data":...}; {@link #ok}, {@link #fail} and {@link #type} build them.
 */
public class Reply {
    public static final String JSON = "application/json; charset=utf-8";

    int status = 200;
    final Map<String, String> headers = new LinkedHashMap<>();
    byte[] body = new byte[0];
    String contentType = JSON;

    /** Type 1, empty Message. */
    public static Reply ok(Object data) {
        return type(1, "", data);
    }

    public static Reply ok(Object data, String message) {
        return type(1, message, data);
    }

    /** Type 0 with the message, Data null. */
    public static Reply fail(String message) {
        return type(0, message, null);
    }

    /** The API envelope {"Type":type,"Message":message,"Data":data}. */
    public static Reply type(int type, String message, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("Type", type);
        env.put("Message", message == null ? "" : message);
        env.put("Data", data);
        return json(env);
    }

    /** Any object as JSON, without the envelope (for outside APIs that have another shape). */
    public static Reply json(Object value) {
        Reply r = new Reply();
        r.body = StandInServer.GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
        r.contentType = JSON;
        return r;
    }

    public static Reply text(String text) {
        Reply r = new Reply();
        r.body = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        r.contentType = "text/plain; charset=utf-8";
        return r;
    }

    public static Reply bytes(byte[] data, String contentType) {
        Reply r = new Reply();
        r.body = data == null ? new byte[0] : data;
        r.contentType = contentType == null ? "application/octet-stream" : contentType;
        return r;
    }

    /** A plain-text reply with another HTTP status, e.g. status(404, "not found"). */
    public static Reply status(int status, String text) {
        Reply r = text(text);
        r.status = status;
        return r;
    }

    /** Adds a response header; returns this. */
    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public int status() {
        return status;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public String contentType() {
        return contentType;
    }
}
