/*
 * Shows text whose color, and optionally whose wording, follows a checked flag set from layout
 * attributes. The constructor reads the two colors and two strings, then applies the unchecked
 * look because checked starts false. Under a ToggleLinearLayout, the view takes the parent's
 * checked field on attach, and the parent later pushes changes through setChecked.
 */
package com.elnerix.gvortex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnerix.gvortex.R;

@SuppressLint("AppCompatCustomView")
public class ToggleTextView extends TextView {
    public int checkedColor, uncheckedColor;
    public String checkedText, uncheckedText;
    public boolean checked = false;

    public ToggleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ToggleTextView, 0, 0);

            try {
                checkedColor = a.getColor(R.styleable.ToggleTextView_ttv_colorChecked, Color.BLACK);
                uncheckedColor = a.getColor(R.styleable.ToggleTextView_ttv_colorUnchecked, 0xff888888);
                // getString gives null for an unset attribute, and a null string leaves the view's
                // own text in place below.
                checkedText = a.getString(R.styleable.ToggleTextView_ttv_textChecked);
                uncheckedText = a.getString(R.styleable.ToggleTextView_ttv_textUnchecked);
            } finally {
                a.recycle();
            }
        }

        setTextColor(checked ? checkedColor : uncheckedColor);
        if (checkedText != null && uncheckedText != null) {
            setText(checked ? checkedText : uncheckedText);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getParent() instanceof ToggleLinearLayout) {
            setChecked(((ToggleLinearLayout)getParent()).checked);
        }
    }

    public void setChecked(boolean check) {
        // Skipped when unchanged, so the parent's repeated updateChildren calls do not reapply the
        // text each time.
        if (check != checked) {
            checked = check;

            setTextColor(checked ? checkedColor : uncheckedColor);
            if (checkedText != null && uncheckedText != null) {
                setText(checked ? checkedText : uncheckedText);
            }
        }
    }
}
