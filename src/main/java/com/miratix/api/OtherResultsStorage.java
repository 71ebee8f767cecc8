/*
 * Reads the cached results object from the file store under the RESULTS type name and derives data
 * from its list of other lotteries: either the entries for one country or the distinct countries
 * present. Both methods reload and cast the whole file on each call, and any exception while
 * loading leaves them with an empty result instead of propagating.
 */
package com.miratix.api;

import com.miratix.AppConfig;
import com.miratix.api.storage.StorageResults;
import com.miratix.utils.CustomApplication;
import com.miratix.utils.FileStore;
import com.miratix.utils.LotteryBrand;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ResultViewType;

import java.util.ArrayList;

public class OtherResultsStorage {
    /*
        Load cached list of other results for one country
     */
    public static ArrayList<StorageResults.Other> getOtherResultsByCountry(String country) {
        try {
            FileStore store = new FileStore(CustomApplication.getAppContext());
            if(store.fileExists(ResultUtils.getTypeName(ResultViewType.RESULTS))) {
                StorageResults result = (StorageResults) store.loadObject(ResultUtils.getTypeName(ResultViewType.RESULTS));
                ArrayList<StorageResults.Other> items = new ArrayList<>();
                for(StorageResults.Other res : result.other) {
                    // Exact, case-sensitive match; an entry with a null country throws, which is
                    // caught, so the caller gets an empty list rather than a partial one.
                    if(res.country.equals(country))
                        items.add(res);
                }
                return items;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /*
        Load cached list of countries with other lotteries results
     */
    public static ArrayList<String> getOtherCountries() {
        ArrayList<String> list = new ArrayList<>();
        try {
            FileStore store = new FileStore(CustomApplication.getAppContext());
            if(store.fileExists(ResultUtils.getTypeName(ResultViewType.RESULTS))) {
                StorageResults result = (StorageResults) store.loadObject(ResultUtils.getTypeName(ResultViewType.RESULTS));
                for(StorageResults.Other res : result.other) {
                    // The contains check drops duplicates while keeping first-seen order, e.g.
                    // entries for A, B, A give [A, B].
                    if(!list.contains(res.country)) list.add(res.country);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        //If building a Eurojackpot app, also add the country codes from ResultUtils
        if(AppConfig.gameType == LotteryBrand.EUJACKPOT) {
            // This runs even when the cache file is missing or fails to load, so for this game
            // type the list can hold only these codes.
            for(String code : ResultUtils.getCountryCodes()){
                if(!list.contains(code)) list.add(code);
            }
        }
        return list;
    }
}
