/*
 * Drives the training-class screens as an ordinary account: the tabbed class list, a class's
 * detail and its sign-up button, check-in at the place, the class photo grid and the sign records
 * with a QR scan. Each test builds the list through trainingList, which waits for the tabs and the
 * first type's rows before switching tab. It then opens a class by the name its row shows.
 * Outcomes are read both from the screen (button text, toasts, slot labels) and from the fake
 * server's tables. The expected check-in slot follows whether the local clock is before noon.
 */
package com.sytanix.jzface.training;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PxActivity;
import com.sytanix.jzface.activity.PxDetailActivity;
import com.sytanix.jzface.activity.PxImageActivity;
import com.sytanix.jzface.activity.ScsnnerQrActivity;
import com.sytanix.jzface.activity.SignDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import jzserver.Store;
import jzserver.TrainingRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Training classes (PxActivity's list, nothing in the app starts it) and a class's detail. */
public class PxTest extends TrainingTest {

    /**
     * Set by trainingList; open reads the detail screen that this list starts next.
     */
    private PxActivity px;

    /** lisi (user 1002, no face login) logs in; the training list is started as the system would. */
    private RecyclerView trainingList(int tab) throws Exception {
        // The login comes first so the list screen runs as this account; the home screen it opens
        // is not used here.
        home("lisi", "Ls123456");
        px = start(PxActivity.class, new Intent());
        final TabLayout tabs = px.findViewById(R.id.px_tabs);
        // There is one tab per training type in the reply, five here; selecting a tab before they
        // exist would fail.
        waitFor(() -> tabs.getTabCount() == 5);
        final RecyclerView list = px.findViewById(R.id.pxRv);
        // the first type's list lands before another is asked for, so the two replies cannot cross
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // The tab index picks the training type; the tests use 0 and 1.
        tabs.getTabAt(tab).select();
        return list;
    }

    /**
     * Returns the detail screen of the named class on the given tab, waiting for its row because
     * the selected tab's list loads after the select.
     */
    private PxDetailActivity open(int tab, String name) throws Exception {
        final RecyclerView list = trainingList(tab);
        waitFor(() -> find(list, R.id.pxNameTv, name) >= 0);
        row(list, find(list, R.id.pxNameTv, name)).performClick();
        return next(px);
    }

    /**
     * The sign button's label is how these tests follow the sign-up state: one label before
     * signing up, another after.
     */
    private static String button(PxDetailActivity detail) {
        return ((Button) detail.findViewById(R.id.signBtn)).getText().toString();
    }

    /**
     * Hours 0 to 11 count as morning, so at 11:59 the morning slot is expected and at 12:00 the
     * afternoon one.
     */
    private static boolean am() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the badge's text measured with real fonts
    public void listShowsTheClassesOfATypeWithTheirCounts() throws Exception {
        RecyclerView list = trainingList(0);
        // type 志愿服务: four classes and the footer
        assertEquals(5, list.getAdapter().getItemCount());
        View row = row(list, find(list, R.id.pxNameTv, "社区环境清洁志愿活动"));
        assertEquals("3人参与/限制名额：30", text(row, R.id.pxNumTv));
        assertEquals("已报名", text(row, R.id.pxStatusTv));
        // the badge has room for its text
        TextView badge = row.findViewById(R.id.pxStatusTv);
        // The laid-out text must fit within the badge's height minus its top and bottom padding.
        assertTrue(badge.getLayout().getHeight() <= badge.getHeight() - badge.getPaddingTop() - badge.getPaddingBottom());
    }

    @Test
    public void signUpThenCancel() throws Exception {
        // This class on tab 1 starts with no sign-up for this account.
        final PxDetailActivity detail = open(1, "关爱留守儿童");
        assertEquals("报名", button(detail));
        detail.findViewById(R.id.signBtn).performClick();
        waitFor(() -> "取消报名".equals(button(detail)));
        assertEquals("报名成功", toast());
        // Signing up adds a member row for class 12 whose Status is Join.
        assertEquals("Join", rows(TrainingRoutes.MEMBERS, "TrainingId", 12).get(0).get("Status"));
        detail.findViewById(R.id.signBtn).performClick();
        waitFor(() -> "报名".equals(button(detail)));
        assertEquals("已取消报名", toast());
        // Cancelling removes the member row instead of changing its Status.
        assertTrue(rows(TrainingRoutes.MEMBERS, "TrainingId", 12).isEmpty());
    }

    @Test
    public void signUpBeforeItOpensIsRefused() throws Exception {
        final PxDetailActivity detail = open(0, "图书馆整理志愿服务");
        detail.findViewById(R.id.signBtn).performClick();
        // The refusal toast is awaited because it comes after the click's request.
        waitFor(() -> "报名尚未开始".equals(toast()));
        assertEquals("报名", button(detail));
        // No member row is written for class 7.
        assertTrue(rows(TrainingRoutes.MEMBERS, "TrainingId", 7).isEmpty());
    }

    @Test
    public void checkInAtThePlaceMarksTodaysSlot() throws Exception {
        PxDetailActivity detail = open(0, "社区环境清洁志愿活动");
        final RecyclerView slots = detail.findViewById(R.id.signLv);
        // The slot list loads asynchronously and holds a single row.
        waitFor(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() == 1);
        final int slot = am() ? R.id.amInTv : R.id.pmInTv;
        assertEquals("未签", text(row(slots, 0), slot));
        detail.findViewById(R.id.scannerRat).performClick();
        // Tapping the button first raises a confirmation dialog asking whether to sign in at the
        // current location.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.btn_confim) != null);
        assertEquals("是否使用当前定位签到？", ((TextView) dialog().findViewById(R.id.dialog_content)).getText().toString());
        dialog().findViewById(R.id.btn_confim).performClick();
        // After confirming, a second dialog shows the result.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.textView) != null);
        assertEquals("签到成功", ((TextView) dialog().findViewById(R.id.textView)).getText().toString());
        assertEquals("已签", text(row(slots, 0), slot));
        List<Map<String, Object>> signs = rows(TrainingRoutes.SIGNS, "SignDate", Store.today());
        assertEquals(1, signs.size());
        assertEquals(am() ? "AMIn" : "PMIn", signs.get(0).get("SignType"));
        // The stored longitude is 116.404, within 1e-6.
        assertEquals(116.404, (Double) signs.get(0).get("Longitude"), 1e-6);
    }

    @Test
    public void checkInBeforeSigningUpIsRefused() throws Exception {
        PxDetailActivity detail = open(1, "关爱留守儿童");
        detail.findViewById(R.id.scannerRat).performClick();
        // The toast is there straight after the click, with no waiting, and no sign-in request
        // follows, so both buttons are refused on the phone.
        assertEquals("请先报名", toast());
        detail.findViewById(R.id.uploadImageBtn).performClick();
        assertEquals("请先报名", toast());
        assertTrue(server.requests("/api/mobile/TrainingSignIn").isEmpty());
    }

    @Test
    public void photosAreUploadedAndDeleted() throws Exception {
        PxDetailActivity detail = open(0, "社区环境清洁志愿活动");
        detail.findViewById(R.id.uploadImageBtn).performClick();
        PxImageActivity images = next(detail);
        final GridView grid = images.findViewById(R.id.pxImageGv);
        // lisi's own photo of the class
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        images.findViewById(R.id.uploadImageRat).performClick();
        pickFromAlbum(images, picture("class.png"));
        // the crop screen writes the cut picture where it is told
        Intent crop = shadowOf(images).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture("cut.png").toPath(), new File(output.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(images).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("图片上传成功", toast());
        // Counts user 1002's photos for training 1: the seeded one plus the upload makes 2;
        // Store.same does the TrainingId match.
        assertEquals(2, server.store().findAll(TrainingRoutes.PHOTOS, "UserId", 1002).stream()
                .filter(p -> Store.same(p.get("TrainingId"), 1)).count());
        // a long press on the new photo deletes it
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        dialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("删除成功", toast());
        assertEquals(1, server.store().findAll(TrainingRoutes.PHOTOS, "UserId", 1002).stream()
                .filter(p -> Store.same(p.get("TrainingId"), 1)).count());
    }

    @Test
    public void signRecordsTakeAQrSignIn() throws Exception {
        PxDetailActivity detail = open(0, "社区环境清洁志愿活动");
        detail.findViewById(R.id.signDetailLat).performClick();
        SignDetailActivity records = next(detail);
        final RecyclerView days = records.findViewById(R.id.signRv);
        // The records list shows four day rows.
        waitFor(() -> days.getAdapter().getItemCount() == 4);
        // The scanned text is the Base64 of an id and a class name joined by a comma; id 1 and
        // this name match the open class.
        DecoratedBarcodeView.setScanText(Base64.encodeToString("1,社区环境清洁志愿活动".getBytes("UTF-8"), Base64.NO_WRAP));
        records.findViewById(R.id.scannerRat).performClick();
        // returnFrom runs the scan screen until it finishes, then hands its result back to the
        // records screen.
        assertTrue(returnFrom(records) instanceof ScsnnerQrActivity);
        waitFor(() -> "签到成功".equals(toast()));
        final int slot = am() ? R.id.amInDetailTv : R.id.pmInDetailTv;
        assertEquals("已签", text(row(days, 0), slot));
        assertEquals(1, rows(TrainingRoutes.SIGNS, "SignDate", Store.today()).size());
    }

    @Test
    public void aQrCodeOfAnotherClassIsRefused() throws Exception {
        PxDetailActivity detail = open(0, "社区环境清洁志愿活动");
        detail.findViewById(R.id.signDetailLat).performClick();
        SignDetailActivity records = next(detail);
        // This code names class 2 with another class's name, so it does not match the open class
        // and no sign-in request goes out.
        DecoratedBarcodeView.setScanText(Base64.encodeToString("2,敬老院关爱探访".getBytes("UTF-8"), Base64.NO_WRAP));
        records.findViewById(R.id.scannerRat).performClick();
        returnFrom(records);
        assertEquals("请选择对应培训班的二维码", toast());
        assertTrue(server.requests("/api/mobile/TrainingSignIn").isEmpty());
    }
}
