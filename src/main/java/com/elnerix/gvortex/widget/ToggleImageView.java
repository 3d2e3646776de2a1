/*
 * Shows an icon whose tint, and optionally whose image, follows a checked flag set from layout
 * attributes. The constructor reads the two tints and two drawables, then applies the unchecked
 * look because checked starts false. When attached under a ToggleLinearLayout, the view copies
 * that parent's checked field, and the parent later pushes changes through setChecked.
 */
package com.elnerix.gvortex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.elnerix.gvortex.R;

import androidx.appcompat.widget.AppCompatImageView;

public class ToggleImageView extends AppCompatImageView {
    /**
     * Without layout attributes, both colors stay 0 rather than taking the attribute defaults.
     */
    public int checkedColor, uncheckedColor;
    public Drawable checkedDrawable, uncheckedDrawable;
    public boolean checked = false;

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ToggleImageView, 0, 0);

            try {
                checkedColor = a.getColor(R.styleable.ToggleImageView_tiv_tintChecked, Color.BLACK);
                uncheckedColor = a.getColor(R.styleable.ToggleImageView_tiv_tintUnchecked, 0xff888888);
                checkedDrawable = a.getDrawable(R.styleable.ToggleImageView_tiv_imageChecked);
                uncheckedDrawable = a.getDrawable(R.styleable.ToggleImageView_tiv_imageUnchecked);
            } finally {
                a.recycle();
            }
        }

        setColorFilter(checked ? checkedColor : uncheckedColor);
        // Images switch only when both drawables are set; if either is missing, the view keeps its
        // current image and only the tint changes.
        if (checkedDrawable != null && uncheckedDrawable != null) {
            setImageDrawable(checked ? checkedDrawable : uncheckedDrawable);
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
        // Only a real change repaints, so repeated calls with the same value do nothing.
        if (check != checked) {
            checked = check;

            setColorFilter(checked ? checkedColor : uncheckedColor);
            if (checkedDrawable != null && uncheckedDrawable != null) {
                setImageDrawable(checked ? checkedDrawable : uncheckedDrawable);
            }
        }
    }
}
