/*
 * Confirmation dialog for identity verification: it shows the entered name, the ID number split
 * into groups, and an adult or minor label worked out from the birth date in the number. Pressing
 * the confirm button sends the name and ID with the access token through
 * AccountManager.getUserCertifyInfo. On success it reports the pair as JSON to
 * UnionSDK.sCertifyResultCallback, sets isSuccess and dismisses. onDismiss then hands isSuccess to
 * the dismiss callback. setInputName and setInputID must be called before the view is created, and
 * setAccessToken before confirm is pressed.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CertifyIDConfirmTip extends BaseDialogFragment {
    private View currentView;
    private AccountManager mAccountManager;
    private String inputID;
    private String inputName;
    private UnionCallBack dismissCallback;
    UnionCallBack finishCallBack;
    private String accessToken;
    /**
     * Passed to dismissCallback on each dismiss; it stays false unless the server request
     * succeeded.
     */
    private Boolean isSuccess = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touch do not close it; the shown code dismisses it from the error
        // button and after a successful request.
        setCancelable(false);
        // Overrides the base 315 dp before the base onStart sizes the window.
        height = 325;



        currentView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_certify_confirm_layout"), container, false);
        // The base class uses rootView in onStart and onDismiss to hide the keyboard, so it must
        // point at the inflated layout.
        rootView = currentView;
        initView();
        return currentView;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setInputID(String inputID) {
        this.inputID = inputID;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }



    public void setDismissCallback(UnionCallBack dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Runs after the base onStart has sized the window and removes the dim drawn behind
            // the dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void initView() {
        TextView zk_res2_btn_certify_confirm_name = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_confirm_name"));
        TextView zk_res2_btn_certify_confirm_id = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_confirm_id"));
        TextView zk_res2_btn_certify_confirm_type = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_confirm_type"));
        TextView zk_res2_btn_certify_error= currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_error"));
        TextView zk_res2_btn_certify_sure = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_sure"));

        zk_res2_btn_certify_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        zk_res2_btn_certify_confirm_name.setText(inputName);
        // An 18-character ID is shown in groups of 6, 8 and 4 characters; inputID needs at least
        // 14 characters, or substring throws.
        String spacedID = inputID.substring(0,6)+" "+inputID.substring(6,14)+" "+inputID.substring(14);
        zk_res2_btn_certify_confirm_id.setText(spacedID);
        checkCertifyType(zk_res2_btn_certify_confirm_type);

        mAccountManager = new AccountManager();
        finishCallBack = new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The label set by checkCertifyType decides whether the extra minor notice
                // appears; the success toast is shown in both cases.
                if (zk_res2_btn_certify_confirm_type.getText().toString().equals("未成年")) {
                    UiUtil.showShortToastOnUiThread(mContext,"未成年人暂无法登录游戏");
                }
                UiUtil.showShortToastOnUiThread(mContext,"实名成功～");
                isSuccess = true;
                if (UnionSDK.sCertifyResultCallback != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("idcard",inputID);
                        obj.put("name",inputName);
                        if (UnionSDK.sCertifyResultCallback!=null)
                            UnionSDK.sCertifyResultCallback.onSuccess(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // dismiss leads to onDismiss, which passes isSuccess, now true, to
                // dismissCallback.
                dismiss();
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(mContext,msg);

                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        };

        zk_res2_btn_certify_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCertifyServer(finishCallBack);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback!=null) {
            dismissCallback.onSuccess(isSuccess);
        }
    }

    private void checkCertifyType(TextView textView) {
        // An empty map or an empty age makes parsing fail and leaves age at 0, so an ID that
        // cannot be read is labeled as a minor.
        Map map = getBirAgeSex(inputID);
        int age = 0;

        try {
            age = Integer.parseInt(Objects.requireNonNull(map.get("age")).toString());
        } catch (Exception ignored) {

        }
        if (age>=18) {
            textView.setText("成年人");
        } else {
            textView.setText("未成年");
            textView.setTextColor(Color.RED);
        }
    }


        /**
         * Reads birthday, age and sexCode from a 15- or 18-character ID. It returns an empty map
         * if a digit check fails partway through the loop, and empty strings for any other length.
         */
        public Map<String, String> getBirAgeSex(String certificateNo) {
            String birthday = "";
            String age = "";
            String sexCode = "";

            Calendar today = Calendar.getInstance();
            int year = today.get(Calendar.YEAR);
            char[] number = certificateNo.toCharArray();
            boolean check = true;
            if (number.length == 15) {
                for (int i = 0; i < number.length; i++) {
                    if (!check) {
                        return new HashMap<String, String>();
                    }
                    // Each result is tested on the next pass, so the last checked character is
                    // judged only by the check && conditions below.
                    check = Character.isDigit(number[i]);
                }
            } else if (number.length == 18) {

                // The final character of an 18-character number is not checked, so it may be a
                // non-digit.
                for (int i = 0; i < number.length - 1; i++) {
                    if (!check) {
                        return new HashMap<String, String>();
                    }
                    check = Character.isDigit(number[i]);
                }
            }
            if (check && certificateNo.length() == 15) {
                birthday = "19" + certificateNo.substring(6, 8) + "-"
                        + certificateNo.substring(8, 10) + "-"
                        + certificateNo.substring(10, 12);
                // A 15-character number has a two-digit year that is prefixed with 19; sexCode is
                // F when its last three digits are even and M when they are odd.
                sexCode = Integer.parseInt(
                        certificateNo.substring(certificateNo.length() - 3,
                                certificateNo.length())) % 2 == 0 ? "F" : "M";
                age = (year - Integer.parseInt("19" + certificateNo.substring(6, 8))) + "";

            } else if (check && certificateNo.length() == 18) {
                birthday = certificateNo.substring(6, 10) + "-"
                        + certificateNo.substring(10, 12) + "-"
                        + certificateNo.substring(12, 14);
                // For 18 characters the parity comes from the three digits before the final
                // character.
                sexCode = Integer.parseInt(
                        certificateNo.substring(certificateNo.length() - 4,
                                certificateNo.length() - 1)) % 2 == 0 ? "F" : "M";
                age = (year - Integer.parseInt(certificateNo.substring(6, 10))) + "";
            }
            // One year less while this year's birthday is still to come.
            if (!age.isEmpty() && Integer.parseInt(birthday.substring(5, 7)) * 100 + Integer.parseInt(birthday.substring(8))
                    > (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DATE)) {
                // Month and day are compared as month*100+day, with Calendar.MONTH shifted from
                // zero-based. For example, month 9 day 15 gives 915, which is above 301 for month
                // 3 day 1, so the age drops by one; an equal value counts as the birthday reached.
                age = (Integer.parseInt(age) - 1) + "";
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("birthday",birthday);
            map.put("age",age);
            map.put("sexCode",sexCode);
            return map;
        }

    private void requestCertifyServer(UnionCallBack unionCallBack) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("name",inputName);
        hashMap.put("idcard",inputID);
        // The outcome arrives through the callback: finishCallBack toasts, reports and dismisses
        // on success, or toasts the message on failure.
        mAccountManager.getUserCertifyInfo(accessToken,hashMap,unionCallBack);


    }
}
