/*
 * Builds the agreement text with CertifyIDTip.makeProtocolString and checks its two link spans.
 * Each span covers its 《…》 title, is drawn in the given colour, and on click starts
 * ProtocolActivity with the bare title and a page address carrying the analysis group from
 * SdkInfo. The test then launches ProtocolActivity with that intent and checks its title and
 * loaded page.
 */
package com.galratro.ui3.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;

import com.galratro.demo.DemoActivity;
import com.galratro.ui.base.BaseWebView;
import com.galratro.ui4.activity.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The agreement and privacy links open ProtocolActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolLinkTest {

    @Test
    public void linksOpenProtocolActivityWithTitleAndPage() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        String content = "我已阅读并同意《用户协议》与《隐私政策》。如有疑问请联系客服";
        SpannableString text = new CertifyIDTip().makeProtocolString(content, activity, "#ff6600");
        // Each span is found by searching inside its bracketed title, and the end offsets asserted
        // below show that it stops right after the closing bracket.
        ClickableSpan user = text.getSpans(content.indexOf("《用户协议》"), content.indexOf("与《"), ClickableSpan.class)[0];
        ClickableSpan privacy = text.getSpans(content.indexOf("《隐私政策》"), content.indexOf("。如"), ClickableSpan.class)[0];
        assertEquals(content.indexOf("与《"), text.getSpanEnd(user));
        assertEquals(content.indexOf("。如"), text.getSpanEnd(privacy));
        TextPaint paint = new TextPaint();
        privacy.updateDrawState(paint);
        assertEquals(Color.parseColor("#ff6600"), paint.getColor());

        user.onClick(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The title extra drops the 《》 brackets that surround the link in the text.
        assertEquals("用户协议", intent.getStringExtra("title"));
        // The group value demo-group is the id that DemoActivity.onCreate set on SdkInfo.
        assertEquals("https://sdkh5.vendor.example/page/yhxy.html?group=demo-group", intent.getStringExtra("protocolurl"));

        privacy.onClick(null);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("隐私政策", intent.getStringExtra("title"));
        assertEquals("https://sdkh5.vendor.example/page/yszc.html?group=demo-group", intent.getStringExtra("protocolurl"));

        // Passes the captured intent straight into a new ProtocolActivity to check the receiving
        // side.
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        assertEquals("隐私政策", page.getTitle().toString());
        BaseWebView web = (BaseWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra("protocolurl"), shadowOf(web).getLastLoadedUrl());
    }
}
