/*
 * These tests start the comment screen directly, without a course or intent extras, after lisi has
 * logged in. The first tap on submit, with nothing typed, only shows a toast. The second tap, with
 * text, posts the comment to the stub server and closes the screen.
 */
package com.sytanix.jzface.study;

import android.widget.EditText;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.SubmitCommectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The comment screen, started directly. */
public class SubmitCommectActivityTest extends StudyTest {

    @Test
    public void aCommentIsPosted() throws Exception {
        logInLisi();
        final SubmitCommectActivity submit = Robolectric.buildActivity(SubmitCommectActivity.class).setup().get();
        submit.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // An empty submission shows a toast but leaves the screen open.
        assertFalse(submit.isFinishing());
        ((EditText) submit.findViewById(R.id.commectEt)).setText("课程很有帮助");
        submit.findViewById(R.id.submitBtn).performClick();
        // The post is asynchronous, and the screen only finishes after the server answers.
        waitFor(submit::isFinishing);
        List<Map<String, Object>> stored = server.store().table("discussions");
        // The discussions table holds exactly one row, the one posted here.
        assertEquals(1, stored.size());
        assertEquals("课程很有帮助", stored.get(0).get("Content"));
        assertTrue(ShadowToast.showedToast("提交成功"));
    }
}
