/* Stand-in for MagicWindow's Session (page analytics): nothing is recorded or sent. */
package cn.magicwindow;

import android.content.Context;

public class Session {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
