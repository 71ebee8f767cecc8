/*
 * Keeps the saved number combinations from NumbersCache in one lazily created instance; reload
 * replaces the list, and remove deletes from NumbersCache first and then reloads so the list
 * follows storage.
 */
package com.miratix.utils;

import com.miratix.api.NumbersCache;
import com.miratix.api.storage.SavedNumbersList.Numbers;

import java.util.ArrayList;

/**
 * Save a list of user saved number combinations to memory (save time on rebuilding everytime)
 */

public class SavedNumbersCache {
    private static SavedNumbersCache instance;
    private ArrayList<Numbers> numbers;

    private SavedNumbersCache() {
        reload();
    }

    public void reload() {
        numbers = NumbersCache.getSavedNumbers();
    }

    public static SavedNumbersCache getInstance() {
        if (instance == null) {
            instance = new SavedNumbersCache();
        }

        return instance;
    }

    public boolean hasIndex(int index) {
        return index < numbers.size();
    }

    public int size() {
        return numbers.size();
    }

    public Numbers get(int index) {
        return numbers.get(index);
    }

    public Numbers findById(String numbersId) {
        for (Numbers entry: numbers) {
            if (entry.id.equals(numbersId)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * An index out of range, such as RecyclerView.NO_POSITION, removes nothing and gives false.
     */
    public Boolean removeAt(int index) {
        // The index >= 0 test is needed because hasIndex checks only the upper bound, so -1 would
        // otherwise reach get and throw.
        Numbers entry = index >= 0 && hasIndex(index) ? get(index) : null;
        return remove(entry);
    }

    public Boolean remove(Numbers entry) {
        if (entry != null) {
            // MatchRepository is not rebuilt here, so its matches still include the deleted entry
            // until rebuild runs.
            NumbersCache.deleteNumbers(entry);
            reload();

            return true;
        }

        return false;
    }
}
