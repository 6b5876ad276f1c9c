/*
 * An EditText that reports every text change after the word-count label is refreshed, and reports
 * every focus change after optionally hiding the soft keyboard. The length limit and the label
 * work together: setting either one refreshes the label, and each edit refreshes it again.
 */
package com.pritanex.base;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Input field: optional length limit with a "count/max" word-count label, a text-changed callback
 * and a focus callback. By default the soft keyboard is hidden when the field loses focus.
 */
public class CLEditText extends EditText {

    /**
     * 内容改变回调
     */
    public interface EditTextSubmitListener {
        void onTextChanged(CLEditText editText);
    }

    /**
     * 焦点改变回调
     */
    public interface FocusAcquisitionListener {
        void onFocusChange(View view, boolean hasFocus);
    }

    /** Maximum length, 0 = no limit */
    private int maxLength = 0;
    /** 显示字数的控件 */
    private TextView wordCountText = null;
    /** 失去焦点时是否隐藏键盘 */
    private boolean isHideKeyboard = true;
    private EditTextSubmitListener changeCallBack = null;
    private FocusAcquisitionListener focusListener = null;

    public CLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The watcher is added once, in the constructor. afterTextChanged fires after typing, setText
     * or any filter has changed the text, so the label never lags behind the content.
     */
    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateWordCount();
                if (changeCallBack != null) {
                    changeCallBack.onTextChanged(CLEditText.this);
                }
            }
        });
    }

    /**
     * 设置最大字数
     */
    public void setEditTextMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // setFilters replaces any filters set before, including a maxLength from XML. The filter
        // only limits new edits; existing longer text stays, so "hello" with a limit of 3 shows
        // "5/3".
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        updateWordCount();
    }

    /**
     * Sets the view that shows the word count, as "count/max"
     */
    public void setWordCountComponent(TextView wordCountText) {
        this.wordCountText = wordCountText;
        updateWordCount();
    }

    /**
     * Pass false to keep the keyboard open when focus moves away, for example to another field.
     */
    public void setIsHideKeyboard(boolean isHideKeyboard) {
        this.isHideKeyboard = isHideKeyboard;
    }

    public void setOnChangeCallBack(EditTextSubmitListener changeCallBack) {
        this.changeCallBack = changeCallBack;
    }

    public void setOnFocusAcquisitionListener(FocusAcquisitionListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Does nothing until a label is set. With 12 characters and a limit of 50 it shows "12/50";
     * with no positive limit it shows "12".
     */
    private void updateWordCount() {
        if (wordCountText == null) {
            return;
        }
        int count = getText() == null ? 0 : getText().length();
        if (maxLength > 0) {
            wordCountText.setText(count + "/" + maxLength);
        } else {
            wordCountText.setText(String.valueOf(count));
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The window token is taken from this view, so the keyboard closes for the whole window
        // and not just for this field.
        if (!focused && isHideKeyboard) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
        // Called on both gaining and losing focus, after any keyboard hiding.
        if (focusListener != null) {
            focusListener.onFocusChange(this, focused);
        }
    }
}
