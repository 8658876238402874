/* Stand-in backend for the app's tests and start command (not the real server): the update file and the APK. */
package jzserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * version.CheckVersion reads GET /update/shequjiaozheng/androidupdate.ini as "&lt;version&gt;;&lt;apkURL&gt;"
 * (one line, under 1024 bytes), then DownloadThread fetches the APK. Both come from seed/app.json:
 * Version (set it with {@link Store#setAppVersion}), ApkHost + ApkPath (the APK's address, which
 * reaches this server through the proxy setting). The APK is seed/jzface.apk when the class path
 * has one, else a small zip built for the announced version.
 */
public class UpdateRoutes {

    public static void register(StandInServer s) {
        s.route("/update/shequjiaozheng/androidupdate.ini",
                req -> Reply.text(req.store().appVersion() + ";" + req.store().apkUrl()));
        String apkPath = Store.str(s.store().object("app").get("ApkPath"));
        if (!apkPath.isEmpty()) {
            s.route(apkPath, UpdateRoutes::apk);
        }
    }

    static Object apk(Req req) throws IOException {
        byte[] bytes = req.store().seedBytes("jzface.apk");
        if (bytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(req.store().appVersion().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            bytes = out.toByteArray();
        }
        return Reply.bytes(bytes, "application/vnd.android.package-archive");
    }
}
