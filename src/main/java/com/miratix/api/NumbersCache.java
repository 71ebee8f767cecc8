/*
 * Stores the user's saved selections of numbers and stars as one SavedNumbersList in the NUMBERS
 * file of FileStore. Each write loads the whole list, changes it in memory and saves it back.
 * getSavedNumbers returns an empty list when no file exists or loading fails.
 */
package com.miratix.api;

import android.text.TextUtils;

import com.miratix.api.storage.SavedNumbersList;
import com.miratix.utils.CustomApplication;
import com.miratix.utils.FileStore;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ResultViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NumbersCache {
    /*
        Load the saved numbers and stars
     */
    public static ArrayList<SavedNumbersList.Numbers> getSavedNumbers(){
        try {
            FileStore store = new FileStore(CustomApplication.getAppContext());
            if (store.fileExists(ResultUtils.getTypeName(ResultViewType.NUMBERS))) {
                SavedNumbersList nums = (SavedNumbersList) store.loadObject(ResultUtils.getTypeName(ResultViewType.NUMBERS));
                return nums.numbers;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /*
        Save the numbers and stars
     */
    public static void saveNumbers(List<Integer> numbers, List<Integer> stars, String name, String country) {
        // Sorts the caller's lists in place, outside the try, so an unmodifiable list throws to
        // the caller; numbers 12, 3, 45 become "3 12 45" after the join below.
        Collections.sort(numbers);
        Collections.sort(stars);
        try {
            SavedNumbersList nums = new SavedNumbersList();
            FileStore store = new FileStore(CustomApplication.getAppContext());
            if (store.fileExists(ResultUtils.getTypeName(ResultViewType.NUMBERS))) {
                nums = (SavedNumbersList) store.loadObject(ResultUtils.getTypeName(ResultViewType.NUMBERS));
            }
            // Numbers is an inner class, so a throwaway SavedNumbersList serves as its enclosing
            // instance.
            SavedNumbersList.Numbers entry = (new SavedNumbersList()).new Numbers();
            // The random id is what deleteNumbers matches on.
            entry.id = UUID.randomUUID().toString();
            entry.name = name;
            entry.numbers = TextUtils.join(" ", numbers);
            entry.stars = TextUtils.join(" ", stars);
            // More than five numbers or more than two stars, such as 6 numbers with 2 stars, marks
            // a multiple selection, and only then is the country stored.
            if(numbers.size() > 5 || stars.size() > 2){
                entry.isMultiple = true;
                entry.country = country;
            }
            nums.numbers.add(entry);
            store.saveObject(nums, ResultUtils.getTypeName(ResultViewType.NUMBERS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        Delete a selection
     */
    public static void deleteNumbers(SavedNumbersList.Numbers numbers){
        // There is no try here, so exceptions from loading or saving reach the caller. A missing
        // file leaves nothing to do, and otherwise every entry with the given id is dropped.
        FileStore store = new FileStore(CustomApplication.getAppContext());
        if(store.fileExists(ResultUtils.getTypeName(ResultViewType.NUMBERS))) {
            SavedNumbersList nums = (SavedNumbersList) store.loadObject(ResultUtils.getTypeName(ResultViewType.NUMBERS));
            ArrayList<SavedNumbersList.Numbers> newList = new ArrayList<>();
            for(SavedNumbersList.Numbers num : nums.numbers) {
                if(!numbers.id.equals(num.id))
                    newList.add(num);
            }
            nums.numbers = newList;
            store.saveObject(nums, ResultUtils.getTypeName(ResultViewType.NUMBERS));
        }
    }

    /*
        Clear all saved numbers
     */
    public static void clearNumbers(){
        FileStore store = new FileStore(CustomApplication.getAppContext());
        // Writes a fresh empty list instead of deleting the file, so later loads still find a
        // file.
        store.saveObject(new SavedNumbersList(), ResultUtils.getTypeName(ResultViewType.NUMBERS));
    }
}
