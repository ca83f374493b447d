/*
 * Button with a one-call label setter, dimmed drawing while disabled, and an integer tag that lets
 * one click listener tell buttons apart; RowAdapter stores each row's id there.
 */
package com.syvenia.mdlExtension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class mdlButton extends Button {
    private int identificationID;

    public mdlButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setLabel(String text, int size, int color) {
        setText(text);
        setTextSize(size);
        setTextColor(color);
    }
    public void setButtonColor(int color) { setBackgroundColor(color); }

    /* 無効なボタンは薄く表示する */
    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha follows every enable change, so a disabled button draws at 40% opacity.
        setAlpha(enabled ? 1.0f : 0.4f);
    }
    public int getIdentificationID() { return identificationID; }
    public void setIdentificationID(int identificationID) { this.identificationID = identificationID; }
}
