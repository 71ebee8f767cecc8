package com.miratix.utils;

import com.miratix.api.OtherResultsStorage;

import java.util.ArrayList;

/**
 * Store a list of strings in memory to avoid fetching them from storage again
 */

public class StringCache {
    /**
     * Created on first use; the list changes only through reload().
     */
    private static StringCache instance;
    private ArrayList<String> items;

    public static StringCache getInstance() {
        if (instance == null) {
            instance = new StringCache();
        }

        return instance;
    }

    private StringCache() {
        reload();
    }

    public void reload() {
        // Replaces the whole list, so size() and get() reflect the latest load.
        items = OtherResultsStorage.getOtherCountries();
    }

    public int size() {
        return items.size();
    }

    public String get(int index) {
        return items.get(index);
    }
}
