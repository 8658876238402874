/*
 * Tests the recharge screen and the order records against the test server's store.
 * fromThePaymentGate reaches the recharge screen as a user does, through the low-balance dialog a
 * course tap shows; other tests build the screen directly after logging in. A nested Robolectric
 * shadow replaces the Alipay SDK's pay call, and only the test that names it in @Config uses it.
 * Assertions read orders and users from server.store(), so status, count, price and balance are
 * checked on what was stored, not only on what the screen shows.
 */
package com.sytanix.jzface.me;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.MyAccountActivity;
import com.sytanix.jzface.activity.RechargeDetailActivity;
import com.sytanix.jzface.activity.RechargeListActivity;
import com.sytanix.jzface.fragment.CourseListFragment;
import com.sytanix.jzface.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account money: recharge from the payment gate, orders, records, refund. */
public class MyAccountTest extends MeTest {

    /**
     * Set by fromThePaymentGate or built directly in a test; confirm reads it, so it must be set
     * first.
     */
    private MyAccountActivity account;

    /** Alipay as if the user had paid (answer "9000"): bound by @Config to the one test that needs it. */
    @Implements(PayTask.class)
    public static class ShadowPaidPayTask {
        /**
         * Returns a map shaped like payV2's answer, with resultStatus, an empty memo and the order
         * string echoed back as result.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
            return result;
        }
    }

    /** zhaoliu (paying user, balance below 0) taps a course of the home tab and goes to recharge. */
    private MyAccountActivity fromThePaymentGate() throws Exception {
        // This account starts with a negative balance, -30.5 as checked later, which is what makes
        // the course tap show the recharge dialog.
        MainActivity main = home("zhaoliu", "Zl123456");
        HomeFragment homeTab = tab(main, R.id.btn_home);
        // The course list is taken as the home tab's first child fragment; the cast fails if
        // another fragment comes first.
        final CourseListFragment courses = (CourseListFragment) homeTab.getChildFragmentManager().getFragments().get(0);
        final RecyclerView list = courses.getView().findViewById(R.id.require_course_list);
        // Rows arrive after a request, so tapping before the count is above zero would find no
        // view holder at position 0.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        tapRow(list, 0);
        Dialog gate = ShadowDialog.getLatestDialog();
        // The gate is a dialog, not an activity, so its text is looked up through the window's
        // decor view.
        assertEquals("账户余额不足，是否去充值？", text(gate.getWindow().getDecorView(), R.id.dialog_content));
        gate.findViewById(R.id.btn_confim).performClick();
        account = next(main);
        // The balance label fills after a request, so the checks on it wait for non-empty text.
        waitFor(() -> text(account, R.id.tv_balance).length() > 0);
        return account;
    }

    private void confirm() {
        account.findViewById(R.id.btn_recharge_confirm).performClick();
    }

    private List<Map<String, Object>> unpaidOrders() {
        // Status 0 marks an unpaid order; each count below is of orders still in that state.
        return server.store().findAll("orders", "Status", "0");
    }

    @Test
    public void ordersStayUnpaidWithAlipayAndWechat() throws Exception {
        fromThePaymentGate();
        assertEquals("账户余额：-30.5元", text(account, R.id.tv_balance));
        // The shown amount follows the selection: 10.0 at first, 20.0 after the second option, and
        // 30.0 once the month field says 3.
        assertEquals("10.0", text(account, R.id.tv_recharge_amount));
        account.findViewById(R.id.twoRb).performClick();
        assertEquals("20.0", text(account, R.id.tv_recharge_amount));
        ((EditText) account.findViewById(R.id.et_default_month)).setText("3");
        assertEquals("30.0", text(account, R.id.tv_recharge_amount));
        ((CheckBox) account.findViewById(R.id.checkbox_read)).setChecked(true);

        // Alipay is the method checked here, and with no successful SDK answer the attempt ends in
        // a failure toast, yet the order is already stored.
        confirm();
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals(1, unpaidOrders().size());
        Map<String, Object> order = unpaidOrders().get(0);
        // The order keeps the entered month count 3, the price as text with two decimals, and
        // PayType 1 for the Alipay attempt.
        assertEquals(3, order.get("Count"));
        assertEquals("30.00", order.get("TotalPrice"));
        assertEquals("1", order.get("PayType"));

        account.findViewById(R.id.ll_weChat).performClick();
        // Choosing WeChat clears the Alipay box, so the second confirm goes by WeChat.
        assertTrue(!((CheckBox) account.findViewById(R.id.checkbox_alipay)).isChecked());
        confirm();
        waitFor(() -> "当前微信版本不支持支付".equals(toast()));
        // A second unpaid order shows each confirm creates its own order; the unchanged balance
        // shows that neither attempt credited the account.
        assertEquals(2, unpaidOrders().size());
        assertEquals(-30.5, ((Number) server.store().find("users", "UserAccount", "zhaoliu").get("AccountAmount")).doubleValue(), 0);
    }

    /**
     * The shadow of a non-Android class applies only when its package is instrumented, so both
     * settings are needed.
     */
    @Test
    @Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void anAlipayAnswerOfPaidIsNotAPayment() throws Exception {
        home("zhaoliu", "Zl123456");
        // Built directly after login instead of through the payment gate.
        account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ((CheckBox) account.findViewById(R.id.checkbox_read)).setChecked(true);
        confirm();
        waitFor(() -> "0订单未支付".equals(toast()));
        // Even with the SDK shadow's answer, the stored order keeps status 0, so that answer alone
        // does not mark it paid.
        assertEquals("0", unpaidOrders().get(0).get("Status"));
    }

    @Test
    public void rechargeNeedsMonthsAndTheConvention() throws Exception {
        home("zhaoliu", "Zl123456");
        account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ((EditText) account.findViewById(R.id.et_default_month)).setText("0");
        // This toast comes from typing 0 into the month field, before any confirm.
        assertEquals("请输入大于0的整数", toast());
        confirm();
        // The checks run in order: agreement first, then payment method, so each later toast needs
        // the earlier condition met.
        assertEquals("请先阅读充值相关约定！", toast());
        ((CheckBox) account.findViewById(R.id.checkbox_alipay)).setChecked(false);
        ((CheckBox) account.findViewById(R.id.checkbox_read)).setChecked(true);
        confirm();
        assertEquals("请选择充值方式！", toast());
        // None of the refused attempts reaches the order endpoint.
        assertTrue(server.requests("/api/AppShop/AddOrder").isEmpty());
    }

    @Test
    public void recordsAndRefund() throws Exception {
        fromThePaymentGate();
        account.findViewById(R.id.recharge_record).performClick();
        final RechargeListActivity records = next(account);
        ViewPager pager = records.findViewById(R.id.rechargeVp);
        // Three pages, in the order of the three list ids below: orders, deductions, refunds.
        assertEquals(3, pager.getAdapter().getCount());
        final int[] lists = {R.id.Rv_order, R.id.Rv_deduct, R.id.Rv_refund};
        // Expected rows per page; each list also holds one footer item, hence the + 1 in the wait.
        final int[] sizes = {2, 8, 1};
        // the last tab first: pages off screen lose their views and load again when they come back
        for (int i = 2; i >= 0; i--) {
            pager.setCurrentItem(i);
            final Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            // Copied to an effectively final local so the lambda can index both arrays.
            final int n = i;
            // the rows and the footer
            waitFor(() -> page.getView() != null
                    && ((RecyclerView) page.getView().findViewById(lists[n])).getAdapter().getItemCount() == sizes[n] + 1);
        }
        // Page 0 is where the loop ended, so its view is present when fetched again here.
        RecyclerView orders = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.Rv_order);
        layout(orders);
        // The first order row is JZ10002, the order refunded below.
        assertEquals("订单号：JZ10002", text(orders.findViewHolderForAdapterPosition(0).itemView, R.id.recharge_num));
        tapRow(orders, 0);

        final RechargeDetailActivity detail = next(records);
        assertEquals("充值成功", text(detail, R.id.tv_payState));
        assertEquals("微信", text(detail, R.id.tv_payType));
        // The refund asks for confirmation; the state label turning to success is what shows the
        // server answered.
        detail.findViewById(R.id.btn_refund).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_confim).performClick();
        waitFor(() -> "退款成功".equals(text(detail, R.id.tv_payState)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_refund).getVisibility());
        // The refund of 20.00 sets the order's status to -3 and lowers the balance from -30.5 to
        // -50.5.
        assertEquals("20.00", text(detail, R.id.tv_refundPrice));
        assertEquals("-3", server.store().find("orders", "Id", "JZ10002").get("Status"));
        assertEquals(-50.5, ((Number) server.store().find("users", "UserAccount", "zhaoliu").get("AccountAmount")).doubleValue(), 0);
    }
}
