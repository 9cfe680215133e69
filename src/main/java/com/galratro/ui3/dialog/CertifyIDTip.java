/*
 * Shows a non-cancelable dialog that collects a real name and an 18-character ID number, then
 * hands them to a CertifyIDConfirmTip for confirmation. onCreateView inflates the layout, and
 * initView wires the views and builds the confirm dialog; the sure button then runs
 * prepareRequestCertifyServer, which validates and shows that dialog. When the confirm dialog
 * reports true, this one dismisses too, and onDismiss notifies dismissCallback. setBaseInfo must
 * run before the view is created, because initView reads demoID to decide forced mode and copies
 * accessToken into the confirm dialog. The static isDenied flag, set when the user refuses, is
 * read by CommonH5Tip.show to suppress its popup.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.InitInfoBean;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui3.listener.CommonTextWatcher;

public class CertifyIDTip
        extends BaseDialogFragment {
    /**
     * Last values read from the fields by prepareRequestCertifyServer and passed to the confirm
     * dialog.
     */
    private String inputID;
    private String inputName;
    /**
     * Built once in initView and reused for every press of the sure button.
     */
    private CertifyIDConfirmTip certifyIDConfirmTip;

    private TextView certifySureBtn;
    private ImageView zk_new_main_iv_certify_id, zk_new_main_iv_certify_name;
    private View zk_new_main_v_certify_id, zk_new_main_v_certify_name;
    private EditText certifyIDEtx, certifyNameEtx;
    private TextView certifyTipTv;
    private TextView zk_res2_tv_certify_bottom_tip_2;
    /**
     * Copied into the confirm dialog only in initView, so a later setBaseInfo call does not reach
     * it.
     */
    private String accessToken;
    private View currentView;
    private AccountManager mAccountManager;

    /**
     * Only used to pick forced mode; it is null unless the deprecated setBaseInfo overload was
     * called.
     */
    String demoID;
    String demoName;
    /**
     * Static, so it is shared by all instances: reset to false in each initView and set to true by
     * the refusal link.
     */
    public static Boolean isDenied = false;
    /**
     * Called with null on every dismissal, whatever closed the dialog.
     */
    private UnionCallBack dismissCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //去掉Dialog的title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close it; only the close icon (when not forced),
        // the refusal link or a confirmed result do.
        setCancelable(false);
        height = 325;
        currentView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_certify_layout"), container, false);
        rootView = currentView;
        initView();
        return currentView;
    }

    public void setDismissCallback(UnionCallBack dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * A demoID longer than 3 characters put here makes initView hide the close icon.
     */
    @Deprecated
    public void setBaseInfo(String accessToken, String demoName, String demoID) {
        this.accessToken = accessToken;
        this.demoID = demoID;
        this.demoName = demoName;

    }

    /**
     * Leaves demoID null, so the close icon stays visible.
     */
    public void setBaseInfo(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ZKTEST", "onResume");

    }

    private void initView() {
        // Clears a refusal left over from an earlier dialog so that CommonH5Tip is no longer
        // suppressed by it.
        isDenied = false;
        certifyNameEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_name"));

        zk_new_main_iv_certify_name = currentView.findViewById(UIManager.getID(mContext,
                "zk_new_main_iv_certify_name"));
        zk_new_main_v_certify_name = currentView.findViewById(UIManager.getID(mContext,
                "zk_new_main_v_certify_name"));
        certifyNameEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_name"));

        zk_new_main_iv_certify_id = currentView.findViewById(UIManager.getID(mContext,
                "zk_new_main_iv_certify_id"));
        zk_new_main_v_certify_id = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_v_certify_id"));
        certifyIDEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_id"));

        certifySureBtn = this.currentView.findViewById(UIManager.getID(mContext,
                "zk_res2_btn_certify_sure"));
        certifyTipTv = this.currentView.findViewById(UIManager.getID(mContext,
                "zk_res2_tv_certify_bottom_tip"));
        zk_res2_tv_certify_bottom_tip_2 = this.currentView.findViewById(UIManager.getID(mContext,
                "zk_res2_tv_certify_bottom_tip_2"));
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
        // highlight stops a colored box appearing on press.
        certifyTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        certifyTipTv.setText(makeCertifyTip());
        certifyTipTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        zk_res2_tv_certify_bottom_tip_2.setMovementMethod(LinkMovementMethod.getInstance());
        zk_res2_tv_certify_bottom_tip_2.setText(makeCertifyTip2());
        zk_res2_tv_certify_bottom_tip_2.setHighlightColor(getResources().getColor(android.R.color.transparent));
        TextView bottomView = this.currentView.findViewById(UIManager.getID(mContext,
                "zk_res2_tv_certify_bottom_1_tip"));
        ImageView certifyTipClose = this.currentView.findViewById(UIManager.getID(mContext,
                "zk_new_main_iv_certify_tip_close"));
        //是否强制性实名认证
        Boolean isForce = demoID != null && demoID.length() > 3;
        // For example, demoID "123456" (length 6) hides the close icon, while null or "abc"
        // (length 3) shows it.
        if (isForce) {
            certifyTipClose.setVisibility(View.GONE);
        } else {
            certifyTipClose.setVisibility(View.VISIBLE);
        }
        certifyTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertifyIDTip.this.dismiss();
            }
        });
        bottomView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before logout and dismiss, so anything reacting to either already sees the
                // refusal.
                isDenied = true;
                UnionSDK.getInstance().logout(mContext);
                CertifyIDTip.this.dismiss();
            }
        });
        certifySureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareRequestCertifyServer();
            }
        });
        this.zk_new_main_iv_certify_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text triggers the text watcher, which hides this clear icon again.
                certifyIDEtx.setText("");
            }
        });
        this.zk_new_main_iv_certify_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                certifyNameEtx.setText("");
            }
        });
        // The super call keeps CommonTextWatcher's handling of the underline view; the clear icon
        // is shown only while the field has text.
        certifyNameEtx.addTextChangedListener(new CommonTextWatcher(this.zk_new_main_v_certify_name) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {
                    zk_new_main_iv_certify_name.setVisibility(View.VISIBLE);
                    if (certifyIDEtx.getText().length() != 0) {

                    }
                } else {
                    zk_new_main_iv_certify_name.setVisibility(View.GONE);
                }
            }
        });

        certifyIDEtx.addTextChangedListener(new CommonTextWatcher(this.zk_new_main_v_certify_id) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {
                    zk_new_main_iv_certify_id.setVisibility(View.VISIBLE);
                    if (certifyNameEtx.getText().length() != 0) {

                    }
                } else {
                    zk_new_main_iv_certify_id.setVisibility(View.GONE);
                }
            }
        });
        certifyIDConfirmTip = new CertifyIDConfirmTip();
        certifyIDConfirmTip.setContext(mContext);
        certifyIDConfirmTip.setAccessToken(accessToken);
        // The confirm dialog reports its outcome here: true closes this dialog as well, which runs
        // onDismiss; false leaves it open for another attempt.
        certifyIDConfirmTip.setDismissCallback((new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                Boolean result = (Boolean) o;
                if (result) {
                    dismiss();
                }
            }

            @Override
            public void onFailure(String s) {

            }
        }));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) dismissCallback.onSuccess(null);
    }

    /**
     * Checks run in order: empty name or ID first, then the ID length. For example, a 17-character
     * ID gets the invalid toast. Only the length is checked, so any 18 characters pass on to the
     * confirm dialog.
     */
    private void prepareRequestCertifyServer() {
        inputID = this.certifyIDEtx.getText().toString();
        inputName = this.certifyNameEtx.getText().toString();
        if ((TextUtils.isEmpty(this.inputID)) || (TextUtils.isEmpty(this.inputName))) {
            UiUtil.showShortToastOnUiThread(mContext, "输入内容不能为空");
            return;
        }
        if (inputID.length() != 18) {
            UiUtil.showShortToastOnUiThread(mContext, "身份证号不合法");
            return;
        }
        if (this.certifyIDConfirmTip != null) {
            this.certifyIDConfirmTip.setInputName(this.inputName);
            this.certifyIDConfirmTip.setInputID(this.inputID);
            // Requires mContext to be an Activity; the confirm dialog is shown through its
            // platform fragment manager.
            Activity activity = (Activity) mContext;
            this.certifyIDConfirmTip.show(activity.getFragmentManager(), "certify_id_confirm");
        }
    }

    /**
     * Builds the first bottom tip from a string resource; the span draws in blue without an
     * underline and opens the FAQ page on tap.
     */
    private SpannableString makeCertifyTip() {
        String content = getString(UIManager.getString(mContext, "zk_new_certify_third_tip"));
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan span1 = new ClickableSpan() {
            public void onClick(View view) {
                openLink("https://faq.example/user_identity_faq.html");
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#235deb"));
            }
        };
        // The link runs from "点击了解" to the end of the text; if that phrase is absent, indexOf
        // returns -1 and setSpan throws.
        spannableString.setSpan(span1, content.indexOf("点击了解"), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds the second bottom tip; tapping it opens the customer service URL held by
     * InitInfoBean.
     */
    private SpannableString makeCertifyTip2() {
        String content = getString(UIManager.getString(mContext, "zk_new_certify_third_tip2"));
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan span1 = new ClickableSpan() {
            public void onClick(View view) {
                openLink(InitInfoBean.getInstance().getH5kf_url());
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#235deb"));
            }
        };
        // As in makeCertifyTip, the link runs from "请联系客服" to the end of the text.
        spannableString.setSpan(span1, content.indexOf("请联系客服"), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Any failure, such as no app handling the URL, is caught and printed, so the tap does nothing
     * instead of crashing.
     */
    private void openLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
