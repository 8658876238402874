/*
 * These tests open a public-welfare activity's detail as lisi, from the welfare tab of the home
 * screen, and act on it. They cover signing up, signing in with a face check and then the current
 * location, and uploading, viewing and deleting photos in the album. They also check the
 * five-photo limit, the day-by-day sign records and what an expired session does. Each test reads
 * the training tables in the stub server's store to confirm what was saved.
 */
package com.sytanix.jzface.training;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.FaceDetectExpActivity;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.PublicWelfareAlbumActivity;
import com.sytanix.jzface.activity.PublicWelfareDetailActivity;
import com.sytanix.jzface.activity.SignDetailActivity;
import com.sytanix.jzface.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jzserver.Store;
import jzserver.TrainingRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A public-welfare activity: sign up, face and location sign-in, photos, the day records. */
public class PublicWelfareDetailTest extends TrainingTest {

    /** lisi (user 1002) opens an activity from tab 3 and waits for its detail. */
    private PublicWelfareDetailActivity open(String title) throws Exception {
        // Each call logs lisi in afresh and opens the home screen.
        FragmentActivity home = home("lisi", "Ls123456");
        RecyclerView list = welfareTab(home);
        // The row whose title view matches is tapped, and next(home) returns the detail screen
        // that the tap started.
        row(list, find(list, R.id.tv_welfare_title, title)).performClick();
        final PublicWelfareDetailActivity detail = next(home);
        // The detail loads asynchronously, so the test waits until the title view shows the
        // requested title.
        waitFor(() -> title.contentEquals(((TextView) detail.findViewById(R.id.tv_welfare_detail_title)).getText()));
        return detail;
    }

    /**
     * This is the label of the detail's bottom button, which reads differently before and after
     * the user signs up.
     */
    private static String bottom(PublicWelfareDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tv_camera_upload)).getText().toString();
    }

    @Test
    public void signingUpChangesTheStatus() throws Exception {
        final PublicWelfareDetailActivity detail = open("关爱留守儿童");
        assertEquals("立即报名", bottom(detail));
        // Tapping the bottom button before signing up sends the sign-up request.
        detail.findViewById(R.id.ll_bottom_btn).performClick();
        waitFor(() -> "拍照上传".equals(bottom(detail)));
        assertEquals("报名成功", toast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_activity_album).getVisibility());
        // Training 12 is the activity titled 关爱留守儿童; signing up adds one member row for user 1002
        // with status Join.
        Map<String, Object> member = rows(TrainingRoutes.MEMBERS, "TrainingId", 12).get(0);
        assertEquals(1002, member.get("UserId"));
        assertEquals("Join", member.get("Status"));
    }

    @Test
    public void signInChecksTheFaceThenStoresThePlace() throws Exception {
        final PublicWelfareDetailActivity detail = open("社区环境清洁志愿活动");
        faceOnPhone();
        detail.findViewById(R.id.tv_sign).performClick();
        // Sign-in first starts the face capture screen, and its result goes back to the detail
        // before any location is asked for.
        assertTrue(returnFrom(detail) instanceof FaceDetectExpActivity);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialog_content) != null);
        assertEquals("是否使用当前定位签到？", ((TextView) dialog().findViewById(R.id.dialog_content)).getText().toString());
        dialog().findViewById(R.id.btn_confim).performClick();
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.textView) != null);
        assertEquals("签到成功", ((TextView) dialog().findViewById(R.id.textView)).getText().toString());
        // Sign records are looked up by today's date in the store, and only lisi's single record
        // is expected.
        List<Map<String, Object>> signs = rows(TrainingRoutes.SIGNS, "SignDate", Store.today());
        assertEquals(1, signs.size());
        assertEquals(1002, signs.get(0).get("UserId"));
        // The latitude is stored as a Double, compared to within 1e-6.
        assertEquals(39.915, (Double) signs.get(0).get("Latitude"), 1e-6);
    }

    @Test
    public void anUploadedPhotoIsInTheAlbumWhereItOpensAndIsDeleted() throws Exception {
        final PublicWelfareDetailActivity detail = open("社区环境清洁志愿活动");
        // After signing up, the bottom button starts the photo upload.
        detail.findViewById(R.id.ll_bottom_btn).performClick();
        pickFromAlbum(detail, picture("river.png"));
        waitFor(() -> "照片上传成功".equals(toast()));
        detail.findViewById(R.id.ll_activity_album).performClick();
        PublicWelfareAlbumActivity album = next(detail);
        final RecyclerView photos = album.findViewById(R.id.albumList);
        // Training 1 has three seeded photos, and the upload makes four.
        waitFor(() -> photos.getAdapter().getItemCount() == 4);
        // tap the new one: the viewer opens on it
        row(photos, 3).performClick();
        Dialog viewer = dialog();
        assertNotNull(viewer);
        ViewPager pager = find(viewer.getWindow().getDecorView(), ViewPager.class);
        // The viewer opens on the tapped photo's index, not on the first one.
        assertEquals(3, pager.getCurrentItem());
        viewer.dismiss();
        // a long press deletes it
        row(photos, 3).performLongClick();
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> photos.getAdapter().getItemCount() == 3);
        // Deleting takes the server's photo rows for training 1 back to the three seeded ones.
        assertEquals(3, rows(TrainingRoutes.PHOTOS, "TrainingId", 1).size());
    }

    @Test
    public void aGalleryPhotoUploadedInTheAlbumStaysOnThePhone() throws Exception {
        PublicWelfareDetailActivity detail = open("社区环境清洁志愿活动");
        detail.findViewById(R.id.ll_activity_album).performClick();
        PublicWelfareAlbumActivity album = next(detail);
        final RecyclerView photos = album.findViewById(R.id.albumList);
        waitFor(() -> photos.getAdapter().getItemCount() == 3);
        album.findViewById(R.id.uploadImageRat).performClick();
        File picked = picture("lake.png");
        pickFromAlbum(album, picked);
        waitFor(() -> "照片上传成功".equals(toast()));
        // Uploading from the gallery must not delete the picked file from the phone.
        assertTrue(picked.exists());
    }

    @Test
    public void signRecordsListTheDays() throws Exception {
        PublicWelfareDetailActivity detail = open("社区环境清洁志愿活动");
        detail.findViewById(R.id.ll_sign_today).performClick();
        SignDetailActivity records = next(detail);
        final RecyclerView days = records.findViewById(R.id.signRv);
        // from the first day (two days ago) to today, newest first, and the footer
        waitFor(() -> days.getAdapter().getItemCount() == 4);
        // Row 2 is the oldest of the three days; it has a morning sign-in but no afternoon one.
        assertEquals("已签", text(row(days, 2), R.id.amInDetailTv));
        assertEquals("未签", text(row(days, 2), R.id.pmInDetailTv));
    }

    @Test
    public void anotherFaceIsRefused() throws Exception {
        PublicWelfareDetailActivity detail = open("社区环境清洁志愿活动");
        faceOnPhone();
        // A plain picture of a single colour stands in for someone else's face in front of the
        // camera.
        FaceSDKManager.setCameraImage(picture("someone-else.png", Color.rgb(20, 40, 60)).getPath());
        detail.findViewById(R.id.tv_sign).performClick();
        returnFrom(detail);
        waitFor(() -> "人脸验证失败".equals(toast()));
        // A failed face check sends no sign-in request at all.
        assertTrue(server.requests("/api/mobile/TrainingSignIn").isEmpty());
    }

    @Test
    public void theAlbumTakesAtMostFivePhotos() throws Exception {
        // Two more photos by user 1006 are added to training 1, which brings its three seeded
        // photos to the limit of five.
        for (int i = 0; i < 2; i++) {
            Map<String, Object> photo = new HashMap<>();
            photo.put("Id", 90 + i);
            photo.put("TrainingId", 1);
            photo.put("UserId", 1006);
            photo.put("ImgUrl", "Content/Seed/Training/photo1.png");
            photo.put("CreateDate", Store.now());
            server.store().insert(TrainingRoutes.PHOTOS, photo);
        }
        PublicWelfareDetailActivity detail = open("社区环境清洁志愿活动");
        detail.findViewById(R.id.ll_activity_album).performClick();
        PublicWelfareAlbumActivity album = next(detail);
        final RecyclerView photos = album.findViewById(R.id.albumList);
        waitFor(() -> photos.getAdapter().getItemCount() == 5);
        album.findViewById(R.id.uploadImageRat).performClick();
        assertEquals("活动图片最多可上传5张", toast());
        // At the limit, the upload tap shows only a toast, and the popup for choosing a source
        // never appears.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void anExpiredSessionLeadsToTheLoginDialog() throws Exception {
        PublicWelfareDetailActivity detail = open("关爱留守儿童");
        // Ending the session on the server makes the app's next request fail as logged out.
        server.store().logout(User.getInstance().getSign());
        detail.findViewById(R.id.ll_bottom_btn).performClick();
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialog_content) != null);
        assertEquals("登录已失效，请重新登录", ((TextView) dialog().findViewById(R.id.dialog_content)).getText().toString());
        dialog().findViewById(R.id.btn_confim).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The sign-up was not stored, so training 12 still has no member rows.
        assertTrue(rows(TrainingRoutes.MEMBERS, "TrainingId", 12).isEmpty());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
