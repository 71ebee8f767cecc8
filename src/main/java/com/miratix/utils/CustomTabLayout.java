/*
 * TabLayout that, before every measure pass, gives each tab a minimum width equal to the display
 * width divided by the tab count, so the tabs stretch evenly across the screen.
 */
package com.miratix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * Stretches the tabs so that they share the screen width equally
 */

public class CustomTabLayout extends TabLayout {
    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);

        int tabCount = slidingTabStrip.getChildCount();
        if (tabCount != 0) {
            // Integer division on the full display width, not this view's width: 1080 px over 4
            // tabs gives 270 each, and any remainder is dropped. The tabCount check avoids
            // dividing by zero, and the widths are set before super.onMeasure so that pass uses
            // them.
            int tabWidth = getContext().getResources().getDisplayMetrics().widthPixels / tabCount;
            for (int i = 0; i < tabCount; i++) {
                slidingTabStrip.getChildAt(i).setMinimumWidth(tabWidth);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
