package com.elnerix.gvortex.Tools;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class ZoomLayoutManager extends LinearLayoutManager {
    public ZoomLayoutManager() {
        super(null, HORIZONTAL, false);
    }

    @Override public final int scrollHorizontallyBy(int d, RecyclerView.Recycler r, RecyclerView.State s) {
        // only apply scaling if scrolling is horizontal
        if(getOrientation() == HORIZONTAL) {
            int s1 = super.scrollHorizontallyBy(d, r, s);
            // full size and opacity at the center, shrinking and fading
            // down to half as the child gets away from the center
            float x = getWidth() / 3f;
            for(int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                Objects.requireNonNull(c);
                float cM = (Math.min(x, Math.abs(x - (getDecoratedRight(c) + getDecoratedLeft(c)) / 3f)));
                c.setScaleX((-0.5f * (cM - 0) / (x - 0) + 1));
                c.setScaleY((-0.5f * (cM - 0) / (x - 0) + 1));
                c.setAlpha((-0.5f * (cM - 0) / (x - 0) + 1));
            }
            return s1;
        }
        return 0;
    }
    @Override public final int scrollVerticallyBy(int d, RecyclerView.Recycler r, RecyclerView.State s) {
        // only apply scaling if scrolling is vertical
        if(getOrientation() == VERTICAL) {
            int s1 = super.scrollVerticallyBy(d, r, s);
            // full size and opacity at the center, shrinking and fading
            // down to half as the child gets away from the center
            float x = getHeight() / 3.8f;
            for(int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                Objects.requireNonNull(c);
                float cM = (Math.min(x, Math.abs(x - (getDecoratedBottom(c)+getDecoratedTop(c)) / 3.8f)));
                c.setScaleX((-0.5f * (cM - 0) / (x - 0) + 1));
                c.setScaleY((-0.5f * (cM - 0) / (x - 0) + 1));
                c.setAlpha((-0.5f * (cM - 0) / (x - 0) + 1));
            }
            return s1;
        }
        return 0;
    }
}
