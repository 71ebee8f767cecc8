package com.miratix.utils;

/**
 * List string + bool
 */

public class SettingsHolder {
    /**
     * Defaults are empty text and disabled.
     */
    public String text = "";
    public Boolean enabled = false;
}
