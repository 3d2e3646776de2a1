package com.elnerix.gvortex.Tools;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.c1_2;
import androidx.recyclerview.widget.p0_2;
import androidx.recyclerview.widget.w0_2;

import java.util.Objects;

public class ZoomLayoutManager extends LinearLayoutManager {
    public ZoomLayoutManager() {
        super(HORIZONTAL);
    }

    @Override public final int n0(int d, w0_2 r, c1_2 s) {
        // only apply scaling if scrolling is horizontal
        if(p == HORIZONTAL) {
            int s1 = super.n0(d, r, s);
            // full size and opacity at the center, shrinking and fading
            // down to half as the child gets away from the center
            float x = n / 3f;
            for(int i = 0; i < v(); i++) {
                View c = u(i);
                Objects.requireNonNull(c);
                float cM = (Math.min(x, Math.abs(x - (p0_2.B(c) + p0_2.A(c)) / 3f)));
                c.setScaleX((-0.5f * (cM - 0) / (x - 0) + 1));
                c.setScaleY((-0.5f * (cM - 0) / (x - 0) + 1));
                c.setAlpha((-0.5f * (cM - 0) / (x - 0) + 1));
            }
            return s1;
        }
        return 0;
    }
    @Override public final int p0(int d, w0_2 r, c1_2 s) {
        // only apply scaling if scrolling is vertical
        if(p == VERTICAL) {
            int s1 = super.p0(d, r, s);
            // full size and opacity at the center, shrinking and fading
            // down to half as the child gets away from the center
            float x = o / 3.8f;
            for(int i = 0; i < v(); i++) {
                View c = u(i);
                Objects.requireNonNull(c);
                float cM = (Math.min(x, Math.abs(x - (p0_2.y(c)+p0_2.C(c)) / 3.8f)));
                c.setScaleX((-0.5f * (cM - 0) / (x - 0) + 1));
                c.setScaleY((-0.5f * (cM - 0) / (x - 0) + 1));
                c.setAlpha((-0.5f * (cM - 0) / (x - 0) + 1));
            }
            return s1;
        }
        return 0;
    }
}
