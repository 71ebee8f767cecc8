/*
 * Reads and writes the app's settings in the private "UserInfo" SharedPreferences file. Setters
 * use the instance's prefs and apply(), which updates the in-memory values at once and writes to
 * disk in the background; the static getters open the same file from any Context, so both paths
 * see the same values. Defaults are latest results on, my numbers off, launch count 0, an empty
 * token, and the country from ResultUtils.getDefaultCountry(). The class also maps country codes
 * to flag emoji and to a Currency.
 */
package com.miratix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UserPreferences {
    private SharedPreferences prefs;
    /**
     * Loaded once in the constructor and updated by setDeviceToken; MyFirebaseMessagingService
     * reads it to tell whether a token was ever saved.
     */
    public String deviceToken;
    public UserPreferences(Context context) {
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        deviceToken = loadDeviceToken();
    }

    /**
     * Package-private, so only classes in this package can store the token.
     */
    void setDeviceToken(String token) {
        deviceToken = token;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("device_token", token);
        editor.apply();
    }

    private String loadDeviceToken() {
        return prefs.getString("device_token", "");
    }

    public void incrementLaunchCount(Context context) {
        // Reads through the context's handle on the same file and writes through this.prefs, so a
        // count of 4 becomes 5; the context argument is used only for that read.
        int launchCount = getLaunchCount(context);

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("launch_count", launchCount + 1);
        editor.apply();
    }

    public int getLaunchCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        return prefs.getInt("launch_count", 0);
    }

    public void resetLaunchCount(Context context) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("launch_count", 0);
        editor.apply();
    }

    public void setLatestResultsEnabled(Boolean enabled) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("latest_results", enabled);
        editor.apply();
    }

    static Boolean isLatestResultsEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Defaults to true, so latest-result pushes show until the user turns them off.
        return prefs.getBoolean("latest_results", true);
    }

    public void setMyNumbersEnabled(Boolean enabled) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("my_numbers", enabled);
        editor.apply();
    }

    static Boolean isMyNumbersEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Defaults to false, unlike latest_results; registerToken turns it on at the first
        // successful registration.
        return prefs.getBoolean("my_numbers", false);
    }

    public void setCountry(String country) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("country", country);
        editor.apply();
    }

    public static String getCountry(Context context) {
        // The default is fetched first and returned whenever no country is stored.
        String country = ResultUtils.getDefaultCountry();
        try {
            SharedPreferences prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            country = prefs.getString("country", country);
        } catch (Exception e) {
            // Just in case, always use fallback without re-throwing the error
            e.printStackTrace();
        }

        return country;
    }

    // Convert country code to flag emoji
    public static String getFlagEmoji(String countryCode) {
        // The map is rebuilt on every call; keys are lowercase two-letter codes, so "GB" or an
        // unlisted code such as "us" returns null.
        Map<String, String> codeToFlag = new HashMap<>();
        codeToFlag.put("pt", "\uD83C\uDDF5\uD83C\uDDF9"); // Portugal
        codeToFlag.put("es", "\uD83C\uDDEA\uD83C\uDDF8"); // Spain
        codeToFlag.put("fr", "\uD83C\uDDEB\uD83C\uDDF7"); // France
        codeToFlag.put("gb", "\uD83C\uDDEC\uD83C\uDDE7"); // UK
        codeToFlag.put("ie", "\uD83C\uDDEE\uD83C\uDDEA"); // Ireland
        codeToFlag.put("ch", "\uD83C\uDDE8\uD83C\uDDED"); // Schweiz
        codeToFlag.put("be", "\uD83C\uDDE7\uD83C\uDDEA"); // Belgium
        codeToFlag.put("at", "\uD83C\uDDE6\uD83C\uDDF9"); // Austria
        codeToFlag.put("lu", "\uD83C\uDDF1\uD83C\uDDFA"); // Luxembourg
        codeToFlag.put("sk", "\uD83C\uDDF8\uD83C\uDDF0"); // Slovakia
        codeToFlag.put("is", "\uD83C\uDDEE\uD83C\uDDF8"); // Iceland
        codeToFlag.put("pl", "\uD83C\uDDF5\uD83C\uDDF1"); // Poland
        codeToFlag.put("se", "\uD83C\uDDF8\uD83C\uDDEA"); // Sweden
        codeToFlag.put("dk", "\uD83C\uDDE9\uD83C\uDDF0"); // Denmark
        codeToFlag.put("de", "\uD83C\uDDE9\uD83C\uDDEA"); // Germany
        codeToFlag.put("hr", "\uD83C\uDDED\uD83C\uDDF7"); // Croatia
        codeToFlag.put("cz", "\uD83C\uDDE8\uD83C\uDDFF"); // Czech
        codeToFlag.put("ee", "\uD83C\uDDEA\uD83C\uDDEA"); // Estonia
        codeToFlag.put("fi", "\uD83C\uDDEB\uD83C\uDDEE"); // Finland
        codeToFlag.put("hu", "\uD83C\uDDED\uD83C\uDDFA"); // Hungary
        codeToFlag.put("it", "\uD83C\uDDEE\uD83C\uDDF9"); // Italy
        codeToFlag.put("lt", "\uD83C\uDDF1\uD83C\uDDF9"); // Lithuania
        codeToFlag.put("nl", "\uD83C\uDDF3\uD83C\uDDF1"); // Netherlands
        codeToFlag.put("no", "\uD83C\uDDF3\uD83C\uDDF4"); // Norway
        codeToFlag.put("si", "\uD83C\uDDF8\uD83C\uDDEE"); // Slovenia
        codeToFlag.put("lv", "\uD83C\uDDF1\uD83C\uDDFB"); // Latvia

        return codeToFlag.get(countryCode);
    }

    public static Currency getCurrencyForCountry(String countryCode) {
        // Case-sensitive match on lowercase codes; "de", "DK" and any unlisted code fall to EUR,
        // and a null code makes the String switch throw NullPointerException.
        switch (countryCode) {
            case "dk":
                return Currency.DKK;
            case "cz":
                return Currency.CZK;
            case "gb":
                return Currency.GBP;
            case "se":
                return Currency.SEK;
            case "ch":
                return Currency.CHF;
            case "hr":
                return Currency.HRK;
            case "pl":
                return Currency.PLN;
            case "no":
                return Currency.NOK;
            default:
               return Currency.EUR;
        }
    }
}
