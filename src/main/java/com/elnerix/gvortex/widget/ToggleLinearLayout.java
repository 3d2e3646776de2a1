/*
 * Holds a checked flag for a row of controls and shows it through a swappable background and
 * through its ToggleImageView and ToggleTextView children. The constructor reads the initial flag,
 * whether toggling is enabled and the two backgrounds, falling back to resource colors. It then
 * applies the state and registers a ControlClickListener for clicks. setChecked and setCheckedView
 * both repaint and push the flag to the children; only setChecked also reports the new value to
 * the registered listener.
 */
package com.elnerix.gvortex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elnerix.gvortex.R;

import callback.OnCheckedChangeListener;

import listener.ControlClickListener;

public class ToggleLinearLayout extends LinearLayout {
    public OnCheckedChangeListener listener;
    public boolean checked = false, toggleEnabled = true;
    public Drawable checkedBackground, uncheckedBackground;

    public ToggleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ToggleLinearLayout, 0, 0);

            try {
                checked = a.getBoolean(R.styleable.ToggleLinearLayout_tll_checked, false);
                toggleEnabled = a.getBoolean(R.styleable.ToggleLinearLayout_tll_toggleEnabled, true);
                checkedBackground = a.getDrawable(R.styleable.ToggleLinearLayout_tll_backgroundChecked);
                uncheckedBackground = a.getDrawable(R.styleable.ToggleLinearLayout_tll_backgroundUnchecked);
            } finally {
                a.recycle();
            }
        }
        // After these two lines both backgrounds are non-null, so updateBackground finds a
        // drawable unless a caller later clears one of the public fields.
        if (checkedBackground == null) checkedBackground = new ColorDrawable(getResources().getColor(R.color.toggle_checked_bg));
        if (uncheckedBackground == null) uncheckedBackground = new ColorDrawable(getResources().getColor(R.color.toggle_unchecked_bg));
        updateBackground();
        // Children added after this point are covered by their own onAttachedToWindow, which reads
        // checked from this parent.
        updateChildren();

        setOnClickListener(new ControlClickListener(this, 12));
    }

    public final void updateBackground() {
        if (checked && checkedBackground != null) {
            setBackground(checkedBackground);
        } else if (!checked && uncheckedBackground != null){
            setBackground(uncheckedBackground);
        }
    }

    /**
     * Children of any other type are skipped, and each toggle child ignores a value equal to its
     * own state.
     */
    public final void updateChildren() {
        for (int i = 0; i < getChildCount(); i ++) {
            if (getChildAt(i) instanceof ToggleImageView) {
                ((ToggleImageView) getChildAt(i)).setChecked(checked);
            } else if (getChildAt(i) instanceof ToggleTextView) {
                ((ToggleTextView) getChildAt(i)).setChecked(checked);
            }
        }
    }

    public void setChecked(boolean check) {
        // With toggling disabled the state is re-applied even when unchanged
        if (checked != check || !toggleEnabled) {
            checked = check;
            updateBackground();
            updateChildren();

            if (listener != null) listener.onCheckedChanged(checked);
        }
    }

    /**
     * The same state change as setChecked, but the listener is never called.
     */
    public void setCheckedView(boolean check) {
        if (checked != check || !toggleEnabled) {
            checked = check;
            updateBackground();
            updateChildren();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkListener) {
        listener = checkListener;
    }

    /**
     * Only controls whether setChecked and setCheckedView re-apply an unchanged value; it never
     * blocks either from changing the state.
     */
    public void setToggleEnable(boolean enabled) {
        toggleEnabled = enabled;
    }
}
