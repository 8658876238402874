/*
 * Checks the launcher screen: the first-run privacy dialog, the consent flag it keeps in app
 * preferences, and the update check's results. Agreeing stores the flag and leads to
 * LoginActivity, declining finishes the screen without storing it, and a stored flag skips the
 * dialog. The update tests set the server's advertised version and read what the app wrote into
 * the "share" preferences once the reply is handled.
 */
package com.sytanix.jzface.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen, its privacy dialog and the update check. */
public class WelcomeActivityTest extends AppTest {

    /**
     * Opens the same private preference file the app uses, by name, through the Robolectric
     * application, so reads and writes here are what the activity sees.
     */
    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void agreeingStoresConsentAndOpensLogin() throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_yes).performClick();
        assertTrue(prefs("com.sytanix.jzface_preference").getBoolean("readPermissis", false));
        // LoginActivity is started after a delay, not at the tap, so the test waits; peek leaves
        // the start in the queue for the next line to take.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        waitFor(welcome::isFinishing);
        // Building LoginActivity with the intent WelcomeActivity sent checks that it starts with
        // those extras.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    @Test
    public void decliningClosesTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(prefs("com.sytanix.jzface_preference").getBoolean("readPermissis", false));
    }

    @Test
    public void returningUserSkipsTheDialog() throws Exception {
        // commit() writes synchronously, so the flag is in place before the activity reads it at
        // creation.
        prefs("com.sytanix.jzface_preference").edit().putBoolean("readPermissis", true).commit();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Robolectric resets ShadowDialog between tests, so null means this activity showed no
        // dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckStoresANewerVersion() throws Exception {
        // The server advertises 1.1; the test expects the installed app to count as older than
        // that.
        server.store().setAppVersion("1.1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        final SharedPreferences share = prefs("share");
        // Waits on "ver" because it is written only when the update reply is handled.
        waitFor(() -> share.contains("ver"));
        assertTrue(share.getBoolean("VersionUpdate", false));
        assertEquals("1.1", share.getString("ver", null));
        assertEquals(server.store().apkUrl(), share.getString("apkURL", null));
    }

    @Test
    public void updateCheckWithTheSameVersionClearsTheFlag() throws Exception {
        // Starts with the flag set, so the test can see the check clear it.
        prefs("share").edit().putBoolean("VersionUpdate", true).commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        final SharedPreferences share = prefs("share");
        waitFor(() -> share.contains("ver"));
        // The default is true, so this passes only if the key is present and explicitly false.
        assertFalse(share.getBoolean("VersionUpdate", true));
    }
}
