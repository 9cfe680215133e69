/*
 * Shows a web page as a full-screen overlay on the current activity's content view, at most once
 * per calendar day and only one at a time. show checks the refusal flag from CertifyIDTip and the
 * stored day, then on the UI thread creates the single instance, gives it the URL and JSON, and
 * calls setContent. setContent builds a BaseWebView with a VoucherJsInterface and attaches this
 * view. hide, reached from the close icon or the JavaScript callback, posts removeFromView, which
 * detaches the popup, destroys the web view and clears the static state. The static instance flag
 * and commonH5Tip reference are the shared state that keeps a second popup from appearing.
 */
package com.galratro.ui3.dialog;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.Js.VoucherJsInterface;
import com.galratro.ui.base.BaseWebView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonH5Tip extends FrameLayout {
    private BaseWebView baseWebView;
    private FrameLayout viewGroup;
    private String url, json;
    /**
     * Preference key holding the last day the popup was requested, as a yyyyMMdd number.
     */
    private static String pfkey = "zk_common_h5_alert";
    private String title = "";
    public View rootView;
    public Context mContext;
    /**
     * 0 means no popup is shown; 1 means one is attached or being attached.
     */
    private static volatile int instance = 0;
    /**
     * The live popup that hide acts on; null once it has been removed.
     */
    private static CommonH5Tip commonH5Tip;

    public CommonH5Tip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this view as the parent attaches the layout to it and returns this view,
        // so rootView is the popup itself.
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_common_h5_tip"),
                this);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Private, so popups are only created through show.
     */
    private CommonH5Tip(Context context) {
        this(context, null);
    }

    public CommonH5Tip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Keeps the size FrameLayout measured, measures the children again with the incoming specs,
     * and then sets that size combined with the original modes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setContent() {
        // With no global activity nothing is attached, and instance goes back to 0 so that a later
        // show() can attach.
        if (UiUtil.getGlobleActivity() != null) {
            viewGroup = UiUtil.getGlobleActivity().findViewById(android.R.id.content);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            baseWebView = new BaseWebView(mContext);
            VoucherJsInterface voucherJsInterface = new VoucherJsInterface();
            voucherJsInterface.setWebView(baseWebView);
            // Hands the raw JSON string to the interface as well.
            voucherJsInterface.setJsonArray(json);
            voucherJsInterface.setCallBack(new UnionCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    // The page's callback closes the popup through the static hide.
                    hide();
                }

                @Override
                public void onFailure(String s) {

                }
            });
            baseWebView.addJavascriptInterface(voucherJsInterface, VoucherJsInterface.INTERFACE_NAME);
            baseWebView.loadUrl(url);
            LinearLayout zk_new_main_user_voucher_ll = rootView.findViewById(UIManager.getID(mContext,
                    "zk_new_main_user_voucher_ll"));
            ImageView zk_new_main_iv_common_h5_tip_close = rootView.findViewById(UIManager.getID(mContext,
                    "zk_new_main_iv_common_h5_tip_close"));
            TextView zk_new_main_iv_common_h5_tip_title = rootView.findViewById(UIManager.getID(mContext,
                    "zk_new_main_iv_common_h5_tip_title"));
            zk_new_main_iv_common_h5_tip_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                }
            });
            // The title comes from the first element's "title" field; for example, a first element
            // of {"title":"X"} shows X. An empty array or bad JSON leaves the layout's default
            // title, and a missing field gives "".
            if (json != null) {
                JSONArray jar = null;
                try {
                    jar = new JSONArray(json);
                    if (jar.length() > 0) {
                        JSONObject jobj0 = (JSONObject) jar.get(0);
                        String title = jobj0.optString("title");

                        zk_new_main_iv_common_h5_tip_title.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            zk_new_main_user_voucher_ll.addView(baseWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            layoutParams.gravity = Gravity.CENTER;
            // Animates this view's addition to, and removal from, the activity's content view.
            LayoutTransition layoutTransition = new LayoutTransition();
            viewGroup.setLayoutTransition(layoutTransition);
            // Adds the whole popup at full size over the activity's content.
            viewGroup.addView(this, layoutParams);
        } else {
            instance = 0;
        }
    }

    private void removeFromView() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first removal acts, because instance is set to 0 here; later hide calls
                // do nothing.
                if (instance == 1) {
                    try {
                        instance = 0;
                        // rootView is this view, so the whole popup leaves the content view.
                        viewGroup.removeView(rootView);
                        // Frees the web view and lets go of this popup and its activity.
                        baseWebView.destroy();
                        commonH5Tip = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * context must be an Activity, because the work is posted with runOnUiThread.
     */
    public static void show(Context context, String realUrl, String jsonArray) {
            if (context == null)
                return;
            if (CertifyIDTip.isDenied)
                return;

            // Stores the full date as yyyyMMdd, so only the same calendar day is skipped.
            int lastTime = PreferenceUtil.getInt(context, pfkey);
            Calendar calendar = Calendar.getInstance();
            // Packs the date as year × 10000 + month × 100 + day; for example, month 3, day 5 of
            // year Y gives Y × 10000 + 305.
            int day = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE);
            // Stored before the comparison, so the day is recorded even when the popup is skipped
            // or cannot attach.
            PreferenceUtil.putInt(context, pfkey, day);
            LogUtil.d("common h5:" + day);
            LogUtil.d("common h5:" + lastTime);
            // 0 means no day has been stored yet, so the first call always goes on.
            if (lastTime != 0 && lastTime == day)
                return;

        // The lock only covers posting the runnable; the instance check itself runs later on the
        // UI thread.
        synchronized (CommonH5Tip.class) {
            ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    // A second show while a popup is up is dropped.
                    if (instance == 0){
                            commonH5Tip = new CommonH5Tip(context);
                            commonH5Tip.setUrl(realUrl);
                            commonH5Tip.setJson(jsonArray);
                            // Set before setContent, which puts it back to 0 when there is no
                            // activity to attach to.
                            instance = 1;
                            commonH5Tip.setContent();
                    }
            }
        });

    }
    }

    /**
     * Does nothing when no popup exists; the removal itself is posted to the UI thread.
     */
    public static void hide() {
        synchronized (CommonH5Tip.class) {
            if (commonH5Tip != null) {
                commonH5Tip.removeFromView();
            }
        }
    }
}
