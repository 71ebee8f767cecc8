/*
 * Holds the other results of one country in memory; load replaces the whole list from
 * OtherResultsStorage, and both the constructor and MyFirebaseMessagingService.onComplete load the
 * "-" country.
 */
package com.miratix.utils;

import com.miratix.api.OtherResultsStorage;
import com.miratix.api.storage.StorageResults.Other;

import java.util.List;

/**
 * Other results kept in memory, so they need not be loaded from storage every time.
 */

public class OtherResultsCache {
    private static OtherResultsCache instance;
    private List<Other> others;

    public static OtherResultsCache getInstance() {
        if (instance == null) {
            instance = new OtherResultsCache();
        }

        return instance;
    }

    private OtherResultsCache() {
        load("-");
    }

    public void load(String country) {
        others = OtherResultsStorage.getOtherResultsByCountry(country);
    }

    public int size() {
        return others.size();
    }

    public Other get(int index) {
        return others.get(index);
    }

    public boolean hasIndex(int index) {
        // Checks only the upper bound, so a negative index returns true.
        return index < others.size();
    }

    public Other findByDrawDate(String drawDate) {
        for (Other other : others) {
            // Returns the first entry with that draw date, or null when none matches.
            if (other.draw_date.equals(drawDate)) {
                return other;
            }
        }

        return null;
    }
}
