package com.elnerix.gvortex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import styleable.WidgetStyleable;

import androidx.appcompat.widget.AppCompatImageView;

public class ToggleImageView extends AppCompatImageView {
    public int checkedColor, uncheckedColor;
    public Drawable checkedDrawable, uncheckedDrawable;
    public boolean checked = false;

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, WidgetStyleable.toggleImageView, 0, 0);

            try {
                checkedColor = a.getColor(2, -0x1000000);
                uncheckedColor = a.getColor(3, 0xff888888);
                checkedDrawable = a.getDrawable(0);
                uncheckedDrawable = a.getDrawable(1);
            } finally {
                a.recycle();
            }
        }

        // checked is still false here, so this always applies the unchecked colour; setChecked
        // skips unchanged states, so this first apply is needed.
        setColorFilter(checked ? checkedColor : uncheckedColor);
        if (checkedDrawable != null && uncheckedDrawable != null) {
            setImageDrawable(checked ? checkedDrawable : uncheckedDrawable);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Children from a layout are added after the parent's constructor has pushed its state, so
        // each child adopts the parent's state once attached.
        if (getParent() instanceof ToggleLinearLayout) {
            setChecked(((ToggleLinearLayout)getParent()).checked);
        }
    }

    public void setChecked(boolean check) {
        if (check != checked) {
            checked = check;

            setColorFilter(checked ? checkedColor : uncheckedColor);
            // Images swap only when both drawables are set; otherwise the current image stays.
            if (checkedDrawable != null && uncheckedDrawable != null) {
                setImageDrawable(checked ? checkedDrawable : uncheckedDrawable);
            }
        }
    }
}
