/*
 * Base dialog fragment that shows its content as a centered, borderless, transparent window sized
 * from width and height in dp, with the navigation bar hidden in immersive mode. A subclass must
 * assign rootView when it creates its view, and the caller must pass a Context through setContext
 * before the dialog starts, because onStart and onDismiss use both. The soft keyboard is hidden on
 * a tap on rootView, on cancel and on dismiss. makeProtocolString builds text whose two agreement
 * phrases open ProtocolActivity pages.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui4.activity.ProtocolActivity;

/**
 * 基础Dialog
 */

public class BaseDialogFragment extends DialogFragment {
    public View rootView;
    /**
     * Dialog width and height in dp, converted to pixels in onStart; subclasses change them before
     * the dialog starts.
     */
    public int width = 330;
    public int height = 315;
	/**
	 * Set through setContext; onStart uses it for dp conversion and the keyboard service, and
	 * onDismiss casts it to Activity.
	 */
	public Context mContext;
	
	public void setContext(Context context) {
		mContext = context;
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog window exists, so getDialog().getWindow() has a decor view to hand
        // to UiUtil.hideBottomUIMenu.
        UiUtil.hideBottomUIMenu(getDialog().getWindow().getDecorView());
    }

    @Override
    public void onStart() {
        super.onStart();
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            
            DisplayMetrics dm = new DisplayMetrics();
    		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = UiUtil.dp2px(mContext, width);
            params.height = UiUtil.dp2px(mContext, height);
            // When both are negative they are used unconverted, e.g. -1 for both becomes the
            // platform MATCH_PARENT value rather than a pixel count.
            if(width < 0 && height < 0){
                params.width = width;
                params.height = height;
            }
            window.setAttributes(params);

            // 沉浸式全屏，隐藏导航栏
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.getDecorView().setSystemUiVisibility(uiOptions);

        }

        // Tapping the background of rootView hides the soft keyboard; rootView must already be set
        // by the subclass, or this line throws.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(),
                            0);
                }
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Hides the keyboard for the fragment's view before the normal cancel, which runs on back
        // press or an outside touch when the dialog is cancelable.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                if (getActivity() != null) {
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(),
                                0);
                    }
                }
                super.cancel();
            }
        };
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    	Activity mContext = (Activity) this.mContext;
		// Errors while hiding the keyboard are caught and printed, so super.onDismiss still runs.
		try {
			InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (mInputMethodManager != null) {
	            mInputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(),
	            		0);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.onDismiss(dialog);
        
    }
    /**
     * 让两个textView的链接跳到我们自己的H5界面
     * @param content：xml中的值
     * @param color：链接变成的颜色
     * @return
     */
	public SpannableString makeProtocolString(String content, final Context context, final String color) {
		// Returns content with two clickable ranges; each one opens ProtocolActivity with the
		// protocolurl and title extras and draws in the given color without an underline.
		SpannableString spannableString = new SpannableString(content);
		ClickableSpan userProtocolSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
                Uri.Builder builder = Uri.parse("https://sdkh5.vendor.example/page/yhxy.html").buildUpon();
                // The page URL gets a group query parameter holding the analysis id from SdkInfo,
                // read at click time.
                builder.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
                intent.putExtra("protocolurl",builder.toString());
                intent.putExtra("title","用户协议");
                intent.setClass(context, ProtocolActivity.class);
                context.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				// color goes through Color.parseColor each time the span is drawn, so it must be a
				// form such as #FF8800, or parsing throws IllegalArgumentException.
				ds.setColor(Color.parseColor(color));
			}
		};
		ClickableSpan privacyProtocolSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				Uri.Builder builder = Uri.parse("https://sdkh5.vendor.example/page/yszc.html").buildUpon();
                builder.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
				intent.putExtra("protocolurl",builder.toString());
				intent.putExtra("title","隐私政策");
				intent.setClass(context, ProtocolActivity.class);
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor(color));
				ds.setUnderlineText(false);
			}
		};
		// The user agreement span runs from 《用户协议》 up to but not including 与《, and the privacy
		// span runs from 《隐私政策》 up to 。如. content must contain each end marker after its start
		// marker, since indexOf returns -1 for a missing one and setSpan rejects that range.
		spannableString.setSpan(userProtocolSpan, content.indexOf("《用户协议》"), content.indexOf("与《"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(privacyProtocolSpan, content.indexOf("《隐私政策》"), content.indexOf("。如"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

}
