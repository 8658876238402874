/* Stand-in backend for the app's tests and start command (not the real server): one parsed request. */
package jzserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A request as the routes see it. Parameters are the query and the body merged: a form
 * (x-www-form-urlencoded), the text parts of a multipart/form-data body (file parts go to
 * {@link #file}) and the top-level primitive fields of a JSON object body. Parameter and header
 * names are looked up exactly first, then ignoring case (the app sends both "Page" and "page").
 */
public class Req {
    private final StandInServer server;
    private final String method;
    private final String path;
    private final String query;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileNames = new LinkedHashMap<>();
    private JsonElement json;

    Req(StandInServer server, String method, String path, String rawQuery,
        Map<String, List<String>> headers, byte[] body) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.query = rawQuery;
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                this.headers.put(e.getKey(), e.getValue().get(0));
            }
        }
        this.body = body == null ? new byte[0] : body;
        parseForm(rawQuery);
        parseBody();
    }

    private void parseBody() {
        if (body.length == 0) {
            return;
        }
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(type);
        } else if (lower.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else {
            String text = bodyText().trim();
            if (lower.contains("json") || text.startsWith("{") || text.startsWith("[")) {
                try {
                    json = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    json = null;
                }
                if (json != null && json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        if (v.isJsonNull()) {
                            params.put(e.getKey(), null);
                        } else if (v.isJsonPrimitive()) {
                            params.put(e.getKey(), v.getAsString());
                        }
                    }
                }
            } else if (text.contains("=")) {
                parseForm(text);
            }
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring(9).trim();
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            // the CRLF before the delimiter belongs to the delimiter
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(start, end);
            pos = next;
        }
    }

    private int skipLineEnd(int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private void readPart(int start, int end) {
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int headEnd = indexOf(body, crlf2, start);
        int dataStart;
        if (headEnd < 0 || headEnd > end) {
            byte[] lf2 = "\n\n".getBytes(StandardCharsets.ISO_8859_1);
            headEnd = indexOf(body, lf2, start);
            if (headEnd < 0 || headEnd > end) {
                return;
            }
            dataStart = headEnd + 2;
        } else {
            dataStart = headEnd + 4;
        }
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        for (String line : head.split("\r?\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            files.put(name, data);
            fileNames.put(name, fileName);
        } else {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String line, String attr) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(attr)) {
                String v = piece.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- what routes read ----

    public String method() {
        return method;
    }

    /** The path as sent (without host and query). */
    public String path() {
        return path;
    }

    public String query() {
        return query;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public Map<String, String> headers() {
        return Collections.unmodifiableMap(headers);
    }

    /** The parameter, or null when it was not sent (or sent as JSON null). */
    public String param(String name) {
        if (params.containsKey(name)) {
            return params.get(name);
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** The parameter, or def when it is absent or blank. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.trim().isEmpty() ? def : v;
    }

    public boolean has(String name) {
        String v = param(name);
        return v != null && !v.trim().isEmpty() && !"null".equals(v);
    }

    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public double doubleParam(String name, double def) {
        String v = param(name);
        if (v == null) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean boolParam(String name, boolean def) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        return "true".equalsIgnoreCase(v.trim()) || "1".equals(v.trim());
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The JSON body when it is an object, else null. */
    public JsonObject json() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    /** The JSON body as sent (object, array or primitive), or null. */
    public JsonElement jsonBody() {
        return json;
    }

    /** A field of the JSON body as plain Java values (Map, List, String, Integer, Double, Boolean). */
    public Object jsonValue(String name) {
        JsonObject o = json();
        return o == null ? null : Store.toJava(o.get(name));
    }

    /** The bytes of a file part of a multipart body, or null. */
    public byte[] file(String partName) {
        return files.get(partName);
    }

    /** The file name sent with a file part, or null. */
    public String fileName(String partName) {
        return fileNames.get(partName);
    }

    /** The names of the file parts. */
    public Set<String> fileParts() {
        return Collections.unmodifiableSet(files.keySet());
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The session token of the ASPXAUTH header (may be the text "null" the app sends when unset). */
    public String token() {
        return header("ASPXAUTH");
    }

    /** The logged-in user of the token, or null. */
    public Map<String, Object> user() {
        return server.store().userForToken(token());
    }

    public Store store() {
        return server.store();
    }

    public StandInServer server() {
        return server;
    }

    @Override
    public String toString() {
        return method + " " + path + (query == null || query.isEmpty() ? "" : "?" + query) + " " + params;
    }
}
