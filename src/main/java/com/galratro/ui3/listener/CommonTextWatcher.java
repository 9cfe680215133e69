/*
 * One watcher is made per input field, and after every edit it recolours that field's underline
 * view.
 */
package com.galratro.ui3.listener;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框有内容时高亮其下划线
 */
public class CommonTextWatcher implements TextWatcher {
    public static final int LINE_COLOR = Color.parseColor("#dddddd");
    public static final int LINE_COLOR_MARKED = Color.parseColor("#235deb");
    private final View line;

    public CommonTextWatcher(View line) {
        this.line = line;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only emptiness matters: typing "1" gives the marked colour, and clearing back to length
        // 0 restores the plain one.
        line.setBackgroundColor(editable.length() != 0 ? LINE_COLOR_MARKED : LINE_COLOR);
    }
}
