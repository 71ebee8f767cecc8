/*
 * Keeps a local copy of the multiple-combination results in FileStore under the MULTI type name
 * and answers per-country queries from it. fetchCombinations sends the stored copy's etag to the
 * server asynchronously and overwrites the file only when the reply's status is ok. The reading
 * methods use that same file and never wait for a fetch, so until one succeeds they see empty
 * results.
 */
package com.miratix.api;

import android.util.Log;

import com.miratix.api.storage.GetCombinations;
import com.miratix.utils.CustomApplication;
import com.miratix.utils.FileStore;
import com.miratix.utils.IntPair;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ResultViewType;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CombinationsCache {
    /*
        Get multiple combinations cached for one country
     */
    public static ArrayList<GetCombinations.Results> getCombinationsByCountry(String country) {
        // Any exception while loading or filtering skips the partly built list and falls through
        // to an empty one.
        try {
            FileStore store = new FileStore(CustomApplication.getAppContext());
            if(store.fileExists(ResultUtils.getTypeName(ResultViewType.MULTI))) {
                GetCombinations result = (GetCombinations) store.loadObject(ResultUtils.getTypeName(ResultViewType.MULTI));
                ArrayList<GetCombinations.Results> items = new ArrayList<>();
                for(GetCombinations.Results res : result.results) {
                    // The match is exact and case-sensitive.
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
        Load numbers and stars of multiple combinations for a country
     */
    public static ArrayList<IntPair> getCombinationList(String country) {
        ArrayList<IntPair> list = new ArrayList<>();
        ArrayList<GetCombinations.Results> multis = getCombinationsByCountry(country);
        // Keeps first-occurrence order and skips a pair already present; contains relies on
        // IntPair.equals, so two results with the same mc_numbers and mc_stars collapse into one
        // only as far as that equals compares those fields.
        for(int i=0; i<multis.size(); i++) {
            IntPair item = new IntPair();
            item.first = multis.get(i).mc_numbers;
            item.second = multis.get(i).mc_stars;
            if(!list.contains(item)) list.add(item);
        }
        return list;
    }

    /*
        Load saved Etag for multiple combination results
     */
    private static String getSavedEtag() {
        try {
            FileStore store = new FileStore(CustomApplication.getAppContext());
            if(store.fileExists(ResultUtils.getTypeName(ResultViewType.MULTI))) {
                GetCombinations result = (GetCombinations) store.loadObject(ResultUtils.getTypeName(ResultViewType.MULTI));
                return result.etag;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Returned when nothing is cached or loading fails, and still sent as the etag query.
        return "";
    }

    /*
        Request the multiple combinations with the saved Etag and cache the answer when its status is ok
     */
    public static void fetchCombinations() {
        ApiClient apiClient = new ApiClient();
        Call<GetCombinations> call = apiClient.getService().getMultipleCombinations(getSavedEtag());
        // enqueue returns at once and the callbacks run later, so a caller cannot tell when the
        // cache has been refreshed.
        call.enqueue(new Callback<GetCombinations>() {
            @Override
            public void onResponse(Call<GetCombinations> call, Response<GetCombinations> response) {
                if(response.isSuccessful()){
                    GetCombinations result = response.body();
                    // A reply with any other status leaves the existing file untouched, so readers
                    // keep the previous data.
                    if(result.status.equals("ok")) {
                        FileStore store = new FileStore(CustomApplication.getAppContext());
                        store.saveObject(result, ResultUtils.getTypeName(ResultViewType.MULTI));
                    }
                }else{
                    try {
                        // Non-2xx replies are only logged with their code and body text, and the
                        // cache is not changed.
                        Log.e("Error", "Status code: " + response.code() + " Error: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCombinations> call, Throwable t) {
                // Network or parsing failures are printed and logged, likewise leaving the cache
                // as it was.
                t.printStackTrace();
                Log.e("Failed", t.toString());
            }
        });
    }
}
