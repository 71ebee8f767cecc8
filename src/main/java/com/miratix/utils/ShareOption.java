/*
 * Holds the fixed data for one share target: its target and action strings, title, icon, the two
 * colours, and a flag that selects the share path. Every field is final and is set once by the
 * constructor.
 */
package com.miratix.utils;

/**
 * One share target built by ShareTargets and drawn as a circle by ResultUtils.renderShareCircles.
 */
class ShareOption {
    final String target;
    final String title;
    final String action;
    final int icon;
    final int iconColor;
    final int backgroundColor;
    final boolean useFacebookSdk;

    ShareOption(String target, String title, String action, int icon, int iconColor, int backgroundColor, boolean useFacebookSdk) {
        this.target = target;
        this.title = title;
        this.action = action;
        this.icon = icon;
        this.iconColor = iconColor;
        this.backgroundColor = backgroundColor;
        this.useFacebookSdk = useFacebookSdk;
    }
}
