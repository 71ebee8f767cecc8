/*
 * Resolves the list and row colors once from resources, grouped by the row states normal, next
 * prize and won, and exposes them as public fields. Because they are read at construction, they
 * follow the context's configuration at that moment, while isDarkMode reads the current
 * configuration on each call.
 */
package com.miratix.utils;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;

import net.eujackpot.R;

public class ThemeColors {
    public int listBackground;
    private Context context;
    public int rowBackgroundNormal;
    public int rowTextNormal;
    public int rowInfoNormal;
    public int rowBackgroundNextPrize;
    public int rowTextNextPrize;
    public int rowBackgroundWon;
    public int rowTextWon;
    public int rowInfoWon;

    public ThemeColors(Context context) {
        this.context = context;

        listBackground = ContextCompat.getColor(context, R.color.recyclerViewBackground);

        rowBackgroundNormal = ContextCompat.getColor(context, R.color.rowBackgroundNormal);
        rowTextNormal = ContextCompat.getColor(context, R.color.rowTextNormal);
        rowInfoNormal = ContextCompat.getColor(context, R.color.rowInfoNormal);

        // The next-prize state has no info color of its own.
        rowBackgroundNextPrize = ContextCompat.getColor(context, R.color.rowBackgroundNextPrize);
        rowTextNextPrize = ContextCompat.getColor(context, R.color.rowTextNextPrize);

        rowBackgroundWon = ContextCompat.getColor(context, R.color.rowBackgroundWon);
        rowTextWon = ContextCompat.getColor(context, R.color.rowTextWon);
        rowInfoWon = ContextCompat.getColor(context, R.color.rowInfoWon);
    }

    public boolean isDarkMode() {
        // Masks uiMode down to the night bits, so undefined and night-no both give false.
        return ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }

}
