/* Stand-in backend for the app's tests and start command (not the real server): account endpoints. */
package jzserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Log in and out, the user's info, password, registration (person and organisation), SMS code,
 * grade and group lists, and the file upload RegisterOtherActivity sends its licence photo to.
 * Users live in table "users" (seed/users.json: the UserInfo keys plus Password and Status),
 * grades in "grades", groups in "groups"; stored requests go to "loginlogs", "smscodes" and
 * "uploads".
 */
public class AccountRoutes {
    public static final String USERS = "users";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(StandInServer s) {
        s.route("/api/mobile/ValidateUser", AccountRoutes::validateUser);
        s.authRoute("/api/mobile/LoginOut", AccountRoutes::loginOut);
        s.authRoute("/api/mobile/GetUserInfo", req -> userInfo(req.user()));
        s.authRoute("/api/mobile/GetPwdOk", AccountRoutes::pwdOk);
        s.authRoute("/api/mobile/CheckLoginStatus", AccountRoutes::checkLoginStatus);
        s.authRoute("/api/mobile/SetUserPassword", AccountRoutes::setUserPassword);
        // called before login (RegisterActivity, RegisterOtherActivity), so no token is needed
        s.route("/api/mobile/Register", AccountRoutes::register);
        s.route("/api/mobile/OtherRegister", AccountRoutes::otherRegister);
        s.route("/api/mobile/SendMsg", AccountRoutes::sendMsg);
        s.route("/api/mobile/GetGradeList", AccountRoutes::gradeList);
        s.route("/api/mobile/GetGroupList", AccountRoutes::groupList);
        s.route("/api/AppMFile/ToLead", AccountRoutes::upload);
    }

    /** The user row as the app's UserInfo: every key but Password. */
    public static Map<String, Object> userInfo(Map<String, Object> user) {
        Map<String, Object> info = Store.copy(user);
        info.remove("Password");
        return info;
    }

    /** The user with this account (any case), or null. */
    public static Map<String, Object> findAccount(Store store, String account) {
        if (account == null) {
            return null;
        }
        for (Map<String, Object> u : store.table(USERS)) {
            if (account.trim().equalsIgnoreCase(Store.str(u.get("UserAccount")))) {
                return u;
            }
        }
        return null;
    }

    // Account, Password, CId, Mac, Longitude?, Latitude?, Position?, MobileToken
    static Object validateUser(Req req) {
        Store store = req.store();
        String account = req.param("Account");
        String password = req.param("Password");
        if (blank(account) || blank(password)) {
            return Reply.fail("请输入用户名和密码");
        }
        Map<String, Object> user = findAccount(store, account);
        if (user == null || !password.equals(Store.str(user.get("Password")))) {
            return Reply.fail("用户名或密码错误");
        }
        String status = Store.str(user.get("Status"));
        if ("Pending".equals(status)) {
            return Reply.fail("账号正在审核中，请等待审核通过");
        }
        if ("Disabled".equals(status)) {
            return Reply.fail("账号已被禁用，请联系管理员");
        }
        String token = store.login(user, req.param("Mac"));
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("Id", store.newId());
        log.put("UserId", user.get("UserId"));
        log.put("UserAccount", user.get("UserAccount"));
        log.put("Mac", req.param("Mac"));
        log.put("MobileToken", req.param("MobileToken"));
        log.put("CId", req.param("CId"));
        log.put("Longitude", req.param("Longitude"));
        log.put("Latitude", req.param("Latitude"));
        log.put("Position", req.param("Position"));
        log.put("CreateTime", Store.now());
        store.insert("loginlogs", log);
        return Reply.ok(userInfo(user)).header("ASPXAUTH", token);
    }

    // Mac
    static Object loginOut(Req req) {
        req.store().logout(req.token());
        return Reply.ok(null, "退出成功");
    }

    /** Type 1 unless the password is the initial one (seed/app.json InitialPassword), the account or shorter than 6. */
    static Object pwdOk(Req req) {
        Map<String, Object> user = req.user();
        String pw = Store.str(user.get("Password"));
        String initial = Store.str(req.store().object("app").get("InitialPassword"));
        boolean weak = pw.length() < 6 || pw.equals(initial)
                || pw.equalsIgnoreCase(Store.str(user.get("UserAccount")));
        if (weak) {
            return Reply.fail("您的密码为初始密码或过于简单，为了账号安全，请修改密码");
        }
        return Reply.ok(null);
    }

    /** Data.OnlineFlag: false once the user has logged in later from another device. */
    static Object checkLoginStatus(Req req) {
        Store store = req.store();
        Store.Session mine = store.session(req.token());
        Store.Session latest = store.latestSession(mine.user);
        boolean online = latest == mine
                || (mine.mac != null && !mine.mac.isEmpty() && mine.mac.equals(latest.mac));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OnlineFlag", online);
        return data;
    }

    // OldPassword, Password
    static Object setUserPassword(Req req) {
        Map<String, Object> user = req.user();
        String old = req.param("OldPassword");
        String pw = req.param("Password");
        if (old == null || !old.equals(Store.str(user.get("Password")))) {
            return Reply.fail("原密码错误");
        }
        if (blank(pw)) {
            return Reply.fail("新密码不能为空");
        }
        user.put("Password", pw);
        return Reply.ok(null, "修改成功");
    }

    // Account, PassWord, Name, GroupId, IdCard, Grade, Mobile, SmsCode (the code SendMsg sent to Mobile),
    // PortalId, isFaceRegister
    static Object register(Req req) {
        Store store = req.store();
        String account = req.param("Account");
        String password = req.param("PassWord");
        if (blank(account)) {
            return Reply.fail("请输入用户名");
        }
        if (blank(password)) {
            return Reply.fail("请输入密码");
        }
        if (blank(req.param("Name"))) {
            return Reply.fail("请输入姓名");
        }
        if (findAccount(store, account) != null) {
            return Reply.fail("用户名已存在");
        }
        Map<String, Object> group = store.find("groups", "Id", req.param("GroupId"));
        if (group == null) {
            return Reply.fail("所属部门不存在");
        }
        String mobile = req.param("Mobile", "").trim();
        Map<String, Object> sms = store.find("smscodes", "Mobile", mobile);
        if (!mobile.isEmpty() && (sms == null || !sms.get("Code").equals(req.param("SmsCode", "").trim()))) {
            return Reply.fail("验证码错误");
        }
        Map<String, Object> grade = store.find("grades", "Id", req.param("Grade"));
        Map<String, Object> user = newUser(store, account.trim(), password, req.param("Name"));
        user.put("GroupId", group.get("Id"));
        user.put("GroupName", group.get("Name"));
        user.put("Grade", grade == null ? "" : Store.str(grade.get("Id")));
        user.put("GradeName", grade == null ? "" : grade.get("Name"));
        user.put("IdCard", req.param("IdCard", ""));
        user.put("Mobile", req.param("Mobile", ""));
        user.put("Portal", req.param("PortalId", "1"));
        user.put("IsFaceRegister", req.boolParam("isFaceRegister", false));
        user.put("UserType", "User");
        user.put("Roles", "user");
        user.put("Status", "Normal");
        store.insert(USERS, user);
        return Reply.ok(null, "注册成功");
    }

    // Account, Password, Name (organisation), OtherAddress, Mobile, OtherSocialCreditCode,
    // OtherBusinessLicenseImage (the path the upload returned)
    static Object otherRegister(Req req) {
        Store store = req.store();
        String[] keys = {"Account", "Password", "Name", "OtherAddress", "Mobile",
                "OtherSocialCreditCode", "OtherBusinessLicenseImage"};
        for (String k : keys) {
            if (blank(req.param(k))) {
                return Reply.fail("请填写完整");
            }
        }
        if (findAccount(store, req.param("Account")) != null) {
            return Reply.fail("用户名已存在");
        }
        if (store.file(req.param("OtherBusinessLicenseImage")) == null) {
            return Reply.fail("请先上传机构资质");
        }
        Map<String, Object> user = newUser(store, req.param("Account").trim(), req.param("Password"),
                req.param("Name"));
        user.put("Mobile", req.param("Mobile"));
        user.put("OtherAddress", req.param("OtherAddress"));
        user.put("OtherSocialCreditCode", req.param("OtherSocialCreditCode"));
        user.put("OtherBusinessLicenseImage", req.param("OtherBusinessLicenseImage"));
        user.put("UserType", "Other");
        user.put("Roles", "other");
        user.put("NoFaceLogin", true);
        // an organisation logs in only after review
        user.put("Status", "Pending");
        store.insert(USERS, user);
        return Reply.ok(null, "注册成功，等待审核");
    }

    private static Map<String, Object> newUser(Store store, String account, String password, String name) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("UserId", store.nextId(USERS, "UserId"));
        user.put("UserAccount", account);
        user.put("Password", password);
        user.put("Username", name);
        user.put("UserPhoto", "");
        user.put("Face", "");
        user.put("IsFaceRegister", false);
        user.put("IsFirstLogin", true);
        user.put("NoFaceLogin", false);
        user.put("PaymentFlag", false);
        user.put("AccountAmount", 0);
        user.put("MonthUseFee", 0);
        user.put("TrainingOpenFlag", false);
        user.put("CreateDate", Store.now());
        return user;
    }

    // MobileNo
    static Object sendMsg(Req req) {
        String mobile = req.param("MobileNo");
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        Store store = req.store();
        mobile = mobile.trim();
        store.remove("smscodes", "Mobile", mobile);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Mobile", mobile);
        row.put("Code", String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
        row.put("CreateDate", Store.now());
        store.insert("smscodes", row);
        return Reply.ok(null, "短信已发送");
    }

    /** Data.GroupInfoList: the grades (Id, Name). */
    static Object gradeList(Req req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("GroupInfoList", req.store().table("grades"));
        return data;
    }

    /** Data.GroupInfoList: the groups whose ParentId is the ParentId sent (top groups when none). */
    static Object groupList(Req req) {
        Store store = req.store();
        String parent = req.param("ParentId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : store.table("groups")) {
            Object p = g.get("ParentId");
            boolean top = p == null || Store.same(p, 0);
            if (blank(parent) ? top : Store.same(p, parent.trim())) {
                list.add(g);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("GroupInfoList", list);
        return data;
    }

    /**
     * The upload: multipart file part "fileToUpload" (else the first file part), param fileType.
     * The file is kept and served at the returned path (Data, without a leading '/').
     * No token is needed (RegisterOtherActivity sends none), but a token that is sent must be valid.
     */
    static Object upload(Req req) {
        String token = req.token();
        if (!blank(token) && !"null".equals(token.trim()) && req.user() == null) {
            return Reply.type(401, "登录已失效", null);
        }
        String part = req.file("fileToUpload") != null ? "fileToUpload"
                : (req.fileParts().isEmpty() ? null : req.fileParts().iterator().next());
        if (part == null || req.file(part).length == 0) {
            return Reply.fail("请选择要上传的文件");
        }
        Store store = req.store();
        String name = req.fileName(part);
        String ext = "";
        if (name != null && name.lastIndexOf('.') >= 0) {
            ext = name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT);
        }
        String folder = req.param("fileType", "File").replaceAll("[^A-Za-z0-9_]", "");
        int id = store.newId();
        String path = "Content/Upload/" + folder + "/"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/" + id + ext;
        byte[] bytes = req.file(part);
        store.putFile(path, name, bytes, contentType(ext));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", id);
        row.put("Path", path);
        row.put("FileName", name);
        row.put("FileType", folder);
        row.put("Size", bytes.length);
        Map<String, Object> user = req.user();
        row.put("UserAccount", user == null ? null : user.get("UserAccount"));
        row.put("CreateDate", Store.now());
        store.insert("uploads", row);
        return Reply.ok(path, "上传成功");
    }

    static String contentType(String ext) {
        switch (ext) {
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            case ".png":
                return "image/png";
            case ".gif":
                return "image/gif";
            case ".pdf":
                return "application/pdf";
            case ".mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
