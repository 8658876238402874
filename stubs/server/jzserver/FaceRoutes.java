/* Stand-in backend for the app's tests and start command (not the real server): the Baidu face API (token, match) and the app's face endpoints. */
package jzserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The Baidu face REST API as the app calls it (its OkHttp layer and face HttpUtil send
 * https://aip.baidubce.com/... here with the path unchanged):
 * <ul>
 * <li>/oauth/2.0/token: grant_type=client_credentials, client_id, client_secret checked against
 * seed/faceapp.json (ApiKey, SecretKey); the token is kept in table "facetokens" and lasts
 * expires_in seconds. Replies are Baidu's own JSON, not the app envelope.</li>
 * <li>/rest/2.0/face/v2/match: ?access_token=..., form images=&lt;b64&gt;,&lt;b64&gt;;
 * {"result":[{"index_i","index_j","score"}],"result_num"} or {"error_code","error_msg"}.</li>
 * <li>/rest/2.0/face/v3/match: ?access_token=..., JSON array of {image, image_type BASE64|URL};
 * {"error_code":0,"result":{"score",...}}. A URL image is read from the store's files by its path.</li>
 * </ul>
 * A missing or unknown token gives error_code 110, an expired one 111 (the app then fetches a new
 * one). The score is computed from the two images ({@link #score}): the same picture scores 100,
 * a re-encoded copy 90+, a different picture low.
 * <p>
 * The app's face endpoints: UploadUserFaceImg (keeps the user's face photo, sets Face),
 * FACE_REGISTER (sets IsFaceRegister), MFile/UserLoginToLead (the photo of a face login, stored
 * like the other uploads, its path in Data), LOGIN_BY_FACE (compares that photo with the stored
 * face and logs in like ValidateUser) and PcCourseFaceCheck (the PC course face check; its Token
 * is the time encrypted as utils/Operator does).
 */
public class FaceRoutes {
    /** Same key and vector as the app's utils.Operator (AES/CBC/PKCS5Padding, Base64). */
    static final String OPERATOR_KEY = "jzface0123456789";
    static final String OPERATOR_IV = "9876543210jzface";
    /** Scores from here up count as the same face (the app's own threshold). */
    static final double MATCH_SCORE = 70;
    /** Lifetime of a face token, as Baidu's (30 days). */
    static final long TOKEN_SECONDS = 2592000L;
    /** How far the PcCourseFaceCheck token time may be from now. */
    static final long PC_TOKEN_MILLIS = 60 * 1000L;

    static final String FACE_TOKENS = "facetokens";
    static final String FACE_FOLDER = "Content/Upload/Image/UserFace/";
    static final String ADMIN_FACE_FOLDER = "AdminContent/Upload/Image/UserFace/";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(StandInServer s) {
        s.route("/oauth/2.0/token", FaceRoutes::token);
        s.route("/rest/2.0/face/v2/match", FaceRoutes::matchV2);
        s.route("/rest/2.0/face/v3/match", FaceRoutes::matchV3);
        s.authRoute("/api/mobile/UploadUserFaceImg", FaceRoutes::uploadUserFaceImg);
        s.authRoute("/api/mobile/FACE_REGISTER", FaceRoutes::faceRegister);
        // sent before login, without a token (LoginActivity.uploadImage)
        s.route("/api/MFile/UserLoginToLead", AccountRoutes::upload);
        s.route("/api/mobile/LOGIN_BY_FACE", FaceRoutes::faceLogin);
        s.route("/api/mobile/PcCourseFaceCheck", FaceRoutes::pcCourseFaceCheck);
    }

    // ---- Baidu: token ----

    // grant_type, client_id, client_secret
    static Object token(Req req) {
        Store store = req.store();
        Map<String, Object> app = store.object("faceapp");
        if (!"client_credentials".equals(req.param("grant_type"))) {
            return oauthError("unsupported_grant_type", "The authorization grant type is not supported");
        }
        String id = req.param("client_id");
        String secret = req.param("client_secret");
        if (AccountRoutes.blank(id) || !id.equals(Store.str(app.get("ApiKey")))) {
            return oauthError("invalid_client", "unknown client id");
        }
        if (secret == null || !secret.equals(Store.str(app.get("SecretKey")))) {
            return oauthError("invalid_client", "Client authentication failed");
        }
        long now = System.currentTimeMillis();
        StringBuilder hex = new StringBuilder();
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        String token = "24." + hex + "." + TOKEN_SECONDS + "." + (now / 1000) + "."
                + Store.str(app.get("AppId"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("AccessToken", token);
        row.put("ClientId", id);
        row.put("ExpiresAt", now + TOKEN_SECONDS * 1000);
        row.put("CreateDate", Store.now());
        store.insert(FACE_TOKENS, row);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("refresh_token", "25." + hex + "." + (TOKEN_SECONDS * 12) + "." + (now / 1000));
        out.put("expires_in", TOKEN_SECONDS);
        out.put("session_key", hex.reverse().toString());
        out.put("access_token", token);
        out.put("scope", "public brain_all_scope vis-faceverify_faceverify_h5-face-liveness");
        out.put("session_secret", "");
        return Reply.json(out);
    }

    private static Reply oauthError(String error, String description) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", error);
        out.put("error_description", description);
        Reply r = Reply.json(out);
        r.status = 401;
        return r;
    }

    /** null when the access_token of the query is valid, else the Baidu error reply (110 / 111). */
    private static Reply tokenError(Req req) {
        String token = req.param("access_token");
        Map<String, Object> row = AccountRoutes.blank(token) ? null
                : req.store().find(FACE_TOKENS, "AccessToken", token.trim());
        if (row == null) {
            return baiduError(110, "Access token invalid or no longer valid");
        }
        Object exp = row.get("ExpiresAt");
        if (exp instanceof Number && ((Number) exp).longValue() < System.currentTimeMillis()) {
            return baiduError(111, "Access token expired");
        }
        return null;
    }

    /** {"error_code":code,"error_msg":msg}; no log_id, so the text holds no stray digits. */
    private static Reply baiduError(int code, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error_code", code);
        out.put("error_msg", msg);
        return Reply.json(out);
    }

    // ---- Baidu: match ----

    // ?access_token; images=<b64>,<b64>[,...]
    static Object matchV2(Req req) {
        Reply err = tokenError(req);
        if (err != null) {
            return err;
        }
        String images = req.param("images");
        if (AccountRoutes.blank(images)) {
            return baiduError(216101, "not enough param");
        }
        List<byte[]> list = new ArrayList<>();
        for (String part : images.split(",")) {
            byte[] bytes = decodeBase64(part);
            if (bytes == null) {
                return baiduError(216201, "image format error");
            }
            if (bytes.length == 0) {
                return baiduError(216200, "empty image");
            }
            list.add(bytes);
        }
        if (list.size() < 2) {
            return baiduError(216101, "not enough param");
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                Map<String, Object> pair = new LinkedHashMap<>();
                pair.put("index_i", String.valueOf(i));
                pair.put("index_j", String.valueOf(j));
                pair.put("score", score(list.get(i), list.get(j)));
                result.add(pair);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", result);
        out.put("result_num", result.size());
        out.put("log_id", logId());
        return Reply.json(out);
    }

    // ?access_token; [{"image":..,"image_type":"BASE64"|"URL","face_type":..}, {...}]
    static Object matchV3(Req req) {
        Reply err = tokenError(req);
        if (err != null) {
            return err;
        }
        JsonElement body = req.jsonBody();
        if (body == null || !body.isJsonArray()) {
            return baiduError(222200, "request body should be json format");
        }
        JsonArray faces = body.getAsJsonArray();
        if (faces.size() != 2) {
            return baiduError(222001, "param[image] is null");
        }
        List<byte[]> images = new ArrayList<>();
        for (JsonElement e : faces) {
            JsonObject face = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String image = face.has("image") && !face.get("image").isJsonNull() ? face.get("image").getAsString() : "";
            String type = face.has("image_type") && !face.get("image_type").isJsonNull()
                    ? face.get("image_type").getAsString() : "";
            if (image.isEmpty()) {
                return baiduError(222001, "param[image] is null");
            }
            byte[] bytes;
            if ("BASE64".equalsIgnoreCase(type)) {
                bytes = decodeBase64(image);
            } else if ("URL".equalsIgnoreCase(type)) {
                Store.StoredFile f = req.store().file(pathOf(image));
                if (f == null) {
                    return baiduError(222204, "image_url_download_fail");
                }
                bytes = f.bytes;
            } else {
                return baiduError(222002, "param[image_type] format error");
            }
            if (bytes == null || bytes.length == 0) {
                return baiduError(222203, "image check fail");
            }
            images.add(bytes);
        }
        List<Map<String, Object>> faceList = new ArrayList<>();
        for (byte[] b : images) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("face_token", md5(imageBytes(b)));
            faceList.add(f);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("score", score(images.get(0), images.get(1)));
        result.put("face_list", faceList);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error_code", 0);
        out.put("error_msg", "SUCCESS");
        out.put("log_id", logId());
        out.put("timestamp", System.currentTimeMillis() / 1000);
        out.put("cached", 0);
        out.put("result", result);
        return Reply.json(out);
    }

    // ---- the app's face endpoints ----

    /** Multipart "files" (&lt;account&gt;.jpg): the user's face photo; sets Face to its file name. */
    static Object uploadUserFaceImg(Req req) {
        String part = req.file("files") != null ? "files"
                : (req.fileParts().isEmpty() ? null : req.fileParts().iterator().next());
        if (part == null || req.file(part).length == 0) {
            return Reply.fail("请选择人脸照片");
        }
        Store store = req.store();
        Map<String, Object> user = req.user();
        String account = Store.str(user.get("UserAccount"));
        String name = req.fileName(part) == null ? "" : req.fileName(part).replaceAll("[^A-Za-z0-9_.-]", "");
        if (name.isEmpty() || name.startsWith(".")) {
            name = account + ".jpg";
        }
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
        String path = faceFolder(user) + name;
        byte[] bytes = req.file(part);
        store.putFile(path, name, bytes, AccountRoutes.contentType(ext));
        user.put("Face", name);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", store.newId());
        row.put("UserId", user.get("UserId"));
        row.put("UserAccount", account);
        row.put("Path", path);
        row.put("Size", bytes.length);
        row.put("CreateDate", Store.now());
        store.insert("faceimages", row);
        return Reply.ok(name, "上传成功");
    }

    // UserAccount, MobileToken, isFaceRegister
    static Object faceRegister(Req req) {
        Store store = req.store();
        Map<String, Object> user = AccountRoutes.findAccount(store, req.param("UserAccount"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (user != req.user()) {
            return Reply.fail("只能绑定本人的人脸");
        }
        if (faceImage(store, user) == null) {
            return Reply.fail("请先上传人脸照片");
        }
        user.put("IsFaceRegister", req.boolParam("isFaceRegister", true));
        user.put("FaceMobileToken", req.param("MobileToken"));
        return Reply.ok(null, "人脸绑定成功");
    }

    // UserAccount, Longitude, Latitude, Position?, MobileToken, Image? (the UserLoginToLead path)
    static Object faceLogin(Req req) {
        Store store = req.store();
        Map<String, Object> user = AccountRoutes.findAccount(store, req.param("UserAccount"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String status = Store.str(user.get("Status"));
        if ("Pending".equals(status)) {
            return Reply.fail("账号正在审核中，请等待审核通过");
        }
        if ("Disabled".equals(status)) {
            return Reply.fail("账号已被禁用，请联系管理员");
        }
        byte[] face = faceImage(store, user);
        if (face == null || !Boolean.TRUE.equals(user.get("IsFaceRegister"))) {
            return Reply.fail("请先注册脸部识别");
        }
        if (!req.has("Image")) {
            return Reply.fail("请上传人脸照片");
        }
        Store.StoredFile photo = store.file(pathOf(req.param("Image")));
        if (photo == null) {
            return Reply.fail("人脸照片不存在，请重新扫脸登录");
        }
        double score = score(face, photo.bytes);
        if (score < MATCH_SCORE) {
            return Reply.fail("人脸验证失败，与注册的人脸不一致");
        }
        String token = store.login(user, req.param("MobileToken"));
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("Id", store.newId());
        log.put("UserId", user.get("UserId"));
        log.put("UserAccount", user.get("UserAccount"));
        log.put("Mac", req.param("MobileToken"));
        log.put("MobileToken", req.param("MobileToken"));
        log.put("Longitude", req.param("Longitude"));
        log.put("Latitude", req.param("Latitude"));
        log.put("Position", req.param("Position"));
        log.put("Image", pathOf(req.param("Image")));
        log.put("Score", score);
        log.put("Source", "FaceLogin");
        log.put("CreateTime", Store.now());
        store.insert("loginlogs", log);
        user.put("LastFaceLoginDate", Store.now());
        return Reply.ok(AccountRoutes.userInfo(user)).header("ASPXAUTH", token);
    }

    // UserAccount, Token = Operator.encrypt("yyyy-MM-dd HH:mm:ss" of now+5s), Longitude, Latitude, Position?, MobileToken
    static Object pcCourseFaceCheck(Req req) {
        Store store = req.store();
        Map<String, Object> user = AccountRoutes.findAccount(store, req.param("UserAccount"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!req.has("Token")) {
            return Reply.fail("验证令牌不能为空");
        }
        Date time = decryptTime(req.param("Token"));
        if (time == null) {
            return Reply.fail("验证令牌无效");
        }
        if (Math.abs(time.getTime() - System.currentTimeMillis()) > PC_TOKEN_MILLIS) {
            return Reply.fail("验证令牌已过期，请重新刷脸");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", store.newId());
        row.put("UserId", user.get("UserId"));
        row.put("UserAccount", user.get("UserAccount"));
        row.put("Longitude", req.param("Longitude"));
        row.put("Latitude", req.param("Latitude"));
        row.put("Position", req.param("Position"));
        row.put("MobileToken", req.param("MobileToken"));
        row.put("CreateTime", Store.now());
        store.insert("pcfacechecks", row);
        // success is Type 1 with an empty Message (CheckFaceWithPcModel)
        return Reply.ok(null);
    }

    /** The time in the token, or null when it does not decrypt to "yyyy-MM-dd HH:mm:ss". */
    static Date decryptTime(String token) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(OPERATOR_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(OPERATOR_IV.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(decodeBase64(token));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f.setLenient(false);
            return f.parse(new String(plain, StandardCharsets.UTF_8).trim());
        } catch (ParseException | RuntimeException | java.security.GeneralSecurityException e) {
            return null;
        }
    }

    // ---- helpers ----

    /** The folder of the user's face photo: admins' under AdminContent (LoginActivity.matchV3). */
    static String faceFolder(Map<String, Object> user) {
        return "admin".equals(Store.str(user.get("Roles"))) ? ADMIN_FACE_FOLDER : FACE_FOLDER;
    }

    /** The user's stored face photo, or null. */
    static byte[] faceImage(Store store, Map<String, Object> user) {
        String face = Store.str(user.get("Face"));
        if (face.isEmpty()) {
            return null;
        }
        Store.StoredFile f = store.file(faceFolder(user) + face);
        return f == null ? null : f.bytes;
    }

    /** The path of a stored file from a path or a full URL. */
    static String pathOf(String pathOrUrl) {
        String p = pathOrUrl == null ? "" : pathOrUrl.trim();
        if (p.startsWith("http://") || p.startsWith("https://")) {
            try {
                String path = new URI(p.replace(" ", "%20")).getPath();
                return path == null ? "/" : path;
            } catch (Exception e) {
                int slash = p.indexOf('/', p.indexOf("//") + 2);
                return slash < 0 ? "/" : p.substring(slash);
            }
        }
        return p;
    }

    /** Base64 as the app sends it; '+' may have become ' ' in an unencoded form. null if invalid. */
    static byte[] decodeBase64(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(s.trim().replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The similarity (1..100) of two face photos. Both are decoded (ImageIO; a zip holds the photo
     * as its first entry), reduced to 32x32 grey levels and compared by the mean difference d
     * (0..255): 1 + 99 * e^(-d/25), so the same picture gives 100, a re-encoded copy 90 and more,
     * a different picture far below 70. Bytes that are no image are compared byte by byte.
     */
    public static double score(byte[] a, byte[] b) {
        if (a == null || b == null || a.length == 0 || b.length == 0) {
            return 0;
        }
        a = imageBytes(a);
        b = imageBytes(b);
        if (Arrays.equals(a, b)) {
            return 100.0;
        }
        int[] ga = grey(a);
        int[] gb = grey(b);
        double similarity;
        if (ga != null && gb != null) {
            double diff = 0;
            for (int i = 0; i < ga.length; i++) {
                diff += Math.abs(ga[i] - gb[i]);
            }
            similarity = Math.exp(-(diff / ga.length) / 25.0);
        } else {
            int n = Math.min(a.length, b.length);
            int same = 0;
            for (int i = 0; i < n; i++) {
                if (a[i] == b[i]) {
                    same++;
                }
            }
            similarity = same / (double) Math.max(a.length, b.length);
        }
        return Math.round((1 + 99 * similarity) * 100) / 100.0;
    }

    /** The photo inside a zip (first file entry), else the bytes themselves. */
    static byte[] imageBytes(byte[] bytes) {
        if (bytes.length < 4 || bytes[0] != 'P' || bytes[1] != 'K' || bytes[2] != 3 || bytes[3] != 4) {
            return bytes;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                if (!e.isDirectory()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = zip.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    return out.toByteArray();
                }
            }
        } catch (IOException e) {
            return bytes;
        }
        return bytes;
    }

    /** 32x32 mean grey levels of the decoded picture, or null when it is no image. */
    static int[] grey(byte[] bytes) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Throwable e) {
            return null;
        }
        if (img == null || img.getWidth() <= 0 || img.getHeight() <= 0) {
            return null;
        }
        int size = 32;
        int w = img.getWidth();
        int h = img.getHeight();
        int[] out = new int[size * size];
        for (int cy = 0; cy < size; cy++) {
            int y0 = cy * h / size;
            int y1 = Math.max(y0 + 1, (cy + 1) * h / size);
            for (int cx = 0; cx < size; cx++) {
                int x0 = cx * w / size;
                int x1 = Math.max(x0 + 1, (cx + 1) * w / size);
                long sum = 0;
                int n = 0;
                for (int y = y0; y < y1 && y < h; y++) {
                    for (int x = x0; x < x1 && x < w; x++) {
                        int rgb = img.getRGB(x, y);
                        int r = (rgb >> 16) & 0xff;
                        int g = (rgb >> 8) & 0xff;
                        int bl = rgb & 0xff;
                        sum += (r * 299 + g * 587 + bl * 114) / 1000;
                        n++;
                    }
                }
                out[cy * size + cx] = n == 0 ? 0 : (int) (sum / n);
            }
        }
        return out;
    }

    private static long logId() {
        return 1000000000L + (RANDOM.nextLong() & 0x3fffffffL);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }
}
