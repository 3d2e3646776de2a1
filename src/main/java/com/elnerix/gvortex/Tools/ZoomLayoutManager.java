package com.elnerix.gvortex.Tools;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class ZoomLayoutManager extends LinearLayoutManager {
    public ZoomLayoutManager() {
        super(null, HORIZONTAL, false);
    }

    @Override public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // only apply scaling if scrolling is horizontal
        if(getOrientation() == HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            // full size and opacity at the center, shrinking and fading
            // down to half as the child gets away from the center
            float x = getWidth() / 3f;
            for(int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Objects.requireNonNull(child);
                float distance = (Math.min(x, Math.abs(x - (getDecoratedRight(child) + getDecoratedLeft(child)) / 3f)));
                child.setScaleX((-0.5f * (distance - 0) / (x - 0) + 1));
                child.setScaleY((-0.5f * (distance - 0) / (x - 0) + 1));
                child.setAlpha((-0.5f * (distance - 0) / (x - 0) + 1));
            }
            return scrolled;
        }
        return 0;
    }
    @Override public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // only apply scaling if scrolling is vertical
        if(getOrientation() == VERTICAL) {
            int scrolled = super.scrollVerticallyBy(dy, recycler, state);
            // full size and opacity at the center, shrinking and fading
            // down to half as the child gets away from the center
            float x = getHeight() / 3.8f;
            for(int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Objects.requireNonNull(child);
                float distance = (Math.min(x, Math.abs(x - (getDecoratedBottom(child)+getDecoratedTop(child)) / 3.8f)));
                child.setScaleX((-0.5f * (distance - 0) / (x - 0) + 1));
                child.setScaleY((-0.5f * (distance - 0) / (x - 0) + 1));
                child.setAlpha((-0.5f * (distance - 0) / (x - 0) + 1));
            }
            return scrolled;
        }
        return 0;
    }
}
