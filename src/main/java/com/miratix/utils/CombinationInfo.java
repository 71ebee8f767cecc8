/*
 * Builds two localized sentences from a pair of ints, passing them as strings in the order first,
 * second into the combination_info_lines and combination_info_line format resources; for example
 * (5, 2) fills the placeholders with "5" then "2".
 */
package com.miratix.utils;

import android.content.Context;

import net.eujackpot.R;

public class CombinationInfo {
    private Context context;
    private String firstValue = "";
    private String secondValue = "";

    public CombinationInfo(Context context, int first, int second) {
        this.context = context;
        firstValue = String.valueOf(first);
        secondValue = String.valueOf(second);
    }

    public String getLinesText() {
        return String.format(context.getString(R.string.combination_info_lines), firstValue, secondValue);
    }

    public String getLineText() {
        return String.format(context.getString(R.string.combination_info_line), firstValue, secondValue);
    }
}
