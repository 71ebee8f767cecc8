/*
 * Keeps the stored results plus the stored currency and country in one lazily created instance.
 * reload refreshes all three together from ResultsStorage, and the lookups read the in-memory list
 * by index or by result id.
 */
package com.miratix.utils;

import com.miratix.api.ResultsStorage;
import com.miratix.api.storage.StorageResults.Results;

import java.util.List;

/**
 * Results kept in memory - this prevents having to fetch the results from storage every time they should
 * be used (for example when loading a specific offset of results)
 */

public class ResultsCache {
    private static ResultsCache instance;
    private List<Results> results;
    /**
     * Overwritten on every reload, including the one the constructor runs.
     */
    public Currency currency = Currency.EUR;
    public String country = "";

    public static ResultsCache getInstance() {
        if (instance == null) {
            instance = new ResultsCache();
        }

        return instance;
    }

    private ResultsCache() {
        reload();
    }

    public void reload() {
        results = ResultsStorage.getResults();
        currency = ResultsStorage.getCurrency();
        country = ResultsStorage.getCountry();
    }

    public int size() {
        return results.size();
    }

    public Results get(int index) {
        return results.get(index);
    }

    public Results findById(int resultId) {
        for (Results result : results) {
            // Both id lookups return the first result with a matching id, or null.
            if (result.resultid == resultId) {
                return result;
            }
        }

        return null;
    }

    public boolean hasIndex(int index) {
        return index < results.size();
    }

    public Results findByResultId(int resultId) {
        for (Results result: results) {
            if (result.resultid == resultId) {
                return result;
            }
        }

        return null;
    }

    public boolean hasNextJackpot() {
        if (hasIndex(0)) {
            Results result = get(0);
            // Checks only the first result: "0" or "1500000" give true, an empty string gives
            // false, and text that is not a long makes parseLong throw NumberFormatException.
            return !result.next_jackpot.isEmpty() && Long.parseLong(result.next_jackpot) >= 0;
        }

        return false;
    }
}
