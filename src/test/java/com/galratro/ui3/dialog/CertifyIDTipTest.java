/*
 * Drives the real-name dialog through a DemoActivity under Robolectric, with a local HTTP server
 * on a free port answering the certify request. Each test opens the form, fills it in and follows
 * the dialogs through input checks, links, a successful submission, the minor warning, a server
 * refusal and a refusal by the player. UI work is queued on the main looper, so each step idles
 * it. Server answers come back on AccountManager's worker thread, so those steps poll with
 * idleUntil.
 */
package com.galratro.ui3.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.R;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.demo.DemoActivity;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServerStub;

/** The real-name form, its confirm dialog against the account server, and refusal. */
@RunWith(RobolectricTestRunner.class)
public class CertifyIDTipTest {
    /**
     * Eighteen characters ending in X; the tests use it whole for a valid submission and with its
     * first character dropped for a too-short one.
     */
    private static final String ADULT_ID = "11010519491231002X";
    private HttpServer server;
    private DemoActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server below.
        server = AccountServerStub.start(0);
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Set after the activity is built because DemoActivity.onCreate writes its own address
        // into the same singleton.
        SdkInfo.getInstance().setAccountServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Server answers come on a worker thread: idle the main looper until they have landed. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of about 10 ms, roughly five seconds. If the condition is never
        // met the loop just ends and the asserts that follow report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    private CertifyIDTip openForm() {
        CertifyIDTip tip = activity.openCertify("token-1");
        idle();
        return tip;
    }

    private CertifyIDConfirmTip submit(CertifyIDTip tip, String name, String id) {
        ((EditText) tip.getView().findViewById(R.id.zk_new_main_edt_certify_name)).setText(name);
        ((EditText) tip.getView().findViewById(R.id.zk_new_main_edt_certify_id)).setText(id);
        // The sure button checks both fields. Valid input opens the confirm dialog under the tag
        // looked up next, and invalid input leaves that lookup null.
        tip.getView().findViewById(R.id.zk_res2_btn_certify_sure).performClick();
        idle();
        return (CertifyIDConfirmTip) activity.getFragmentManager().findFragmentByTag("certify_id_confirm");
    }

    private static TextView text(View view, int id) {
        return view.findViewById(id);
    }

    private static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Clicks the first clickable span in the text, which is enough when the view holds a
        // single link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void formChecksInputAndOpensLinks() throws Exception {
        CertifyIDTip tip = openForm();
        View form = tip.getView();
        // Each row holds an edit field, its clear icon and its underline, so name and id are
        // checked the same way.
        for (int[] field : new int[][]{
                {R.id.zk_new_main_edt_certify_name, R.id.zk_new_main_iv_certify_name, R.id.zk_new_main_v_certify_name},
                {R.id.zk_new_main_edt_certify_id, R.id.zk_new_main_iv_certify_id, R.id.zk_new_main_v_certify_id}}) {
            EditText edit = form.findViewById(field[0]);
            View clear = form.findViewById(field[1]);
            View line = form.findViewById(field[2]);
            // One typed character must show the clear icon and mark the line, and clearing must
            // undo both.
            edit.setText("1");
            assertEquals(View.VISIBLE, clear.getVisibility());
            assertEquals(CommonTextWatcher.LINE_COLOR_MARKED, ((ColorDrawable) line.getBackground()).getColor());
            clear.performClick();
            assertEquals("", edit.getText().toString());
            assertEquals(View.GONE, clear.getVisibility());
            assertEquals(CommonTextWatcher.LINE_COLOR, ((ColorDrawable) line.getBackground()).getColor());
        }
        // An empty id opens no confirm dialog and shows the toast saying input must not be empty.
        assertNull(submit(tip, "张三", ""));
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // Seventeen characters are rejected on the form as an invalid id, without opening the
        // confirm dialog.
        assertNull(submit(tip, "张三", ADULT_ID.substring(1)));
        assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());

        // The first bottom link opens a FAQ page, and the second opens the customer-service
        // address that DemoActivity put in InitInfoBean.
        clickLink(text(form, R.id.zk_res2_tv_certify_bottom_tip));
        assertEquals("https://faq.example/user_identity_faq.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
        clickLink(text(form, R.id.zk_res2_tv_certify_bottom_tip_2));
        assertEquals("https://kf.vendor.example/h5", shadowOf(activity).getNextStartedActivity().getDataString());

        View close = form.findViewById(R.id.zk_new_main_iv_certify_tip_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle();
        assertFalse(tip.isAdded());

        // The three-argument form with a demoID longer than 3 is forced: no close icon.
        CertifyIDTip forced = new CertifyIDTip();
        forced.setContext(activity);
        forced.setBaseInfo("token-1", "张三", "1101");
        forced.show(activity.getFragmentManager(), "forced");
        idle();
        assertEquals(View.GONE, forced.getView().findViewById(R.id.zk_new_main_iv_certify_tip_close).getVisibility());
    }

    @Test
    public void confirmSubmitsToServerAndClosesBoth() throws Exception {
        CertifyIDTip tip = openForm();
        CertifyIDConfirmTip confirm = submit(tip, "张三", ADULT_ID);
        View view = confirm.getView();
        assertEquals("张三", text(view, R.id.zk_res2_btn_certify_confirm_name).getText().toString());
        // The id is shown split into 6, 8 and 4 characters with spaces between the groups.
        assertEquals("110105 19491231 002X", text(view, R.id.zk_res2_btn_certify_confirm_id).getText().toString());
        assertEquals("成年人", text(view, R.id.zk_res2_btn_certify_confirm_type).getText().toString());

        view.findViewById(R.id.zk_res2_btn_certify_sure).performClick();
        // Success closes both the confirm dialog and the form, and the test polls for this because
        // the answer arrives off the main thread.
        idleUntil(() -> !tip.isAdded() && !confirm.isAdded());
        assertFalse(tip.isAdded());
        assertFalse(confirm.isAdded());
        assertEquals("实名成功～", ShadowToast.getTextOfLatestToast());
        // The result hook receives the id and the name exactly as they were typed.
        assertEquals(ADULT_ID, activity.certifyResult.getString("idcard"));
        assertEquals("张三", activity.certifyResult.getString("name"));
    }

    @Test
    public void minorIsMarkedAndWarnedOnSuccess() throws Exception {
        // Born 2020: under 18 until 2038.
        CertifyIDConfirmTip confirm = submit(openForm(), "李四", "110105202001010015");
        TextView type = text(confirm.getView(), R.id.zk_res2_btn_certify_confirm_type);
        assertEquals("未成年", type.getText().toString());
        assertEquals(Color.RED, type.getCurrentTextColor());

        confirm.getView().findViewById(R.id.zk_res2_btn_certify_sure).performClick();
        // Two toasts are expected, the minor warning and then the success message, so the loop
        // waits for the count rather than for one text.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("未成年人暂无法登录游戏"));
        assertEquals("实名成功～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalKeepsDialogsOpen() throws Exception {
        CertifyIDTip tip = openForm();
        // A wrong GB 11643 check character: the server refuses and its message is shown.
        CertifyIDConfirmTip confirm = submit(tip, "张三", "110105194912310021");
        confirm.getView().findViewById(R.id.zk_res2_btn_certify_sure).performClick();
        // Polls on the toast text itself, since a refusal closes nothing else that could be
        // polled.
        idleUntil(() -> "身份证号校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("身份证号校验失败", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isAdded());
        assertTrue(tip.isAdded());
        // A refusal must not reach the result hook.
        assertNull(activity.certifyResult);

        // The error button closes only the confirm dialog and leaves the form open so the input
        // can be corrected.
        confirm.getView().findViewById(R.id.zk_res2_btn_certify_error).performClick();
        idle();
        assertFalse(confirm.isAdded());
        assertTrue(tip.isAdded());
    }

    @Test
    public void refusingLogsOutAndBlocksThePopup() throws Exception {
        CertifyIDTip tip = openForm();
        // Clicking the bottom refusal text must set the static isDenied flag, fire the logout hook
        // and close the form.
        tip.getView().findViewById(R.id.zk_res2_tv_certify_bottom_1_tip).performClick();
        idle();
        assertTrue(CertifyIDTip.isDenied);
        assertTrue(activity.loggedOut);
        assertFalse(tip.isAdded());

        activity.showNotice("https://h5.vendor.example/notice.html", "[]");
        idle();
        // With isDenied set, showing the daily popup adds nothing to the content view.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
