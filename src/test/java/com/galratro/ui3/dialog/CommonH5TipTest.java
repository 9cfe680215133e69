/*
 * Shows the daily web popup through DemoActivity and reads it back as the first child of the
 * activity's content view, where the popup is expected to attach. Tests check the title taken from
 * the first JSON item, the page and the bridge in its WebView, the once-a-day rule, and the
 * bridge's script call and close.
 */
package com.galratro.ui3.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galratro.R;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.demo.DemoActivity;
import com.galratro.ui.Js.VoucherJsInterface;
import com.galratro.ui.base.BaseWebView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The once-a-day web popup and its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class CommonH5TipTest {
    private static final String URL = "https://h5.vendor.example/notice.html";
    /**
     * Two items; the popup's title is expected to come from the first one, 公告.
     */
    private static final String JSON = "[{\"title\":\"公告\"},{\"title\":\"活动\"}]";
    private DemoActivity activity;

    @Before
    public void setUp() {
        // isDenied is static and is set to true by the refusal test, so it is reset here to keep
        // it from suppressing every popup in this class.
        CertifyIDTip.isDenied = false;
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // hide is called statically, so teardown clears whatever popup a test left attached.
        CommonH5Tip.hide();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CommonH5Tip popup() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() == 0 ? null : (CommonH5Tip) content.getChildAt(0);
    }

    private CommonH5Tip show() {
        activity.showNotice(URL, JSON);
        idle();
        return popup();
    }

    private static BaseWebView webView(CommonH5Tip popup) {
        // The WebView is expected to be the first child of this container.
        return (BaseWebView) ((ViewGroup) popup.findViewById(R.id.zk_new_main_user_voucher_ll)).getChildAt(0);
    }

    @Test
    public void popupShowsOnceADayAndCloses() {
        // Starting from a hidden state makes the null check show that no popup is attached yet.
        CommonH5Tip.hide();
        idle();
        assertNull(popup());

        CommonH5Tip popup = show();
        assertNotNull(popup);
        assertEquals("公告", ((TextView) popup.findViewById(R.id.zk_new_main_iv_common_h5_tip_title)).getText().toString());
        BaseWebView web = webView(popup);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("ZKVSDK") instanceof VoucherJsInterface);

        popup.findViewById(R.id.zk_new_main_iv_common_h5_tip_close).performClick();
        idle();
        assertNull(popup());
        // After a close on the same day, showing again attaches nothing.
        assertNull(show());
    }

    @Test
    public void sameDayOfAnotherMonthDoesNotBlock() {
        // What the day of the month alone would store for the same day of any month.
        PreferenceUtil.putInt(activity, "zk_common_h5_alert", Calendar.getInstance().get(Calendar.DATE));
        // Seeding today's day of the month must not block the popup, so the stored marker has to
        // tell apart the same day in different months.
        assertNotNull(show());
    }

    @Test
    public void bridgeRunsScriptWithJsonAndClosesPopup() {
        CommonH5Tip popup = show();
        ShadowWebView shadow = shadowOf(webView(popup));
        VoucherJsInterface bridge = (VoucherJsInterface) shadow.getJavascriptInterface(VoucherJsInterface.INTERFACE_NAME);
        // The bridge fills %s in the given template with the JSON passed to show and runs the
        // result as a javascript: URL.
        bridge.getVoucherNotic("showVoucher(%s)");
        idle();
        assertEquals("javascript:showVoucher(" + JSON + ")", shadow.getLastEvaluatedJavascript());

        // backToGame must remove the popup, just as the close icon does.
        bridge.backToGame();
        idle();
        assertNull(popup());
    }
}
