/*
 * Keeps the latest lottery results in the file store under the RESULTS type name and reads single
 * fields back out of them. Each getter reloads and casts the whole object per call and returns a
 * fallback (empty list, empty string or EUR) when the file is absent or loading throws.
 * fetchResults sends the saved etag with the user's country and currency, overwrites the cache
 * only when the response status is "ok", and reports through FetchListener. addResult inserts one
 * draw from JSON at the front of an existing cache and clears the stored etag.
 */
package com.miratix.api;

import android.content.Context;
import android.util.Log;

import com.miratix.api.storage.StorageResults;
import com.miratix.utils.Currency;
import com.miratix.utils.CustomApplication;
import com.miratix.utils.FileStore;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ResultViewType;
import com.miratix.utils.UserPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.eujackpot.R;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultsStorage {
    /*
        Load cached lottery results
     */
    public static List<StorageResults.Results> getResults() {
        try {
            FileStore store = new FileStore(CustomApplication.getAppContext());
            if(store.fileExists(ResultUtils.getTypeName(ResultViewType.RESULTS))) {
                StorageResults result = (StorageResults) store.loadObject(ResultUtils.getTypeName(ResultViewType.RESULTS));
                return result.results;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /*
        Load Etag of cached lottery results
     */
    public static String getEtag() {
        try {
            FileStore store = new FileStore(CustomApplication.getAppContext());
            if(store.fileExists(ResultUtils.getTypeName(ResultViewType.RESULTS))) {
                StorageResults result = (StorageResults) store.loadObject(ResultUtils.getTypeName(ResultViewType.RESULTS));
                return result.etag;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /*
        Load last cached currency
     */
    public static Currency getCurrency() {
        try {
            FileStore store = new FileStore(CustomApplication.getAppContext());
            if(store.fileExists(ResultUtils.getTypeName(ResultViewType.RESULTS))) {
                StorageResults result = (StorageResults) store.loadObject(ResultUtils.getTypeName(ResultViewType.RESULTS));
                // The stored code is upper-cased to match the enum constant name, e.g. "eur"
                // becomes EUR; an unknown or null code throws, which is caught, so EUR is
                // returned.
                return Currency.valueOf(result.currency.toUpperCase());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return Currency.EUR;
    }

    /*
        Load last cached country code
     */
    public static String getCountry() {
        try {
            FileStore store = new FileStore(CustomApplication.getAppContext());
            if(store.fileExists(ResultUtils.getTypeName(ResultViewType.RESULTS))) {
                StorageResults result = (StorageResults) store.loadObject(ResultUtils.getTypeName(ResultViewType.RESULTS));
                return result.country;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /*
        Listener used by addResult and fetchResults
     */
    public interface FetchListener {
        void onComplete();
        /**
         * Receives a string resource id, e.g. R.string.error_unknown, not a literal message.
         */
        void onError(int message);
    }

    /*
        Add newest result to cache
     */
    public static void addResult(FetchListener listener, JSONObject json) {
        try {
            FileStore store = new FileStore(CustomApplication.getAppContext());
            // Without an existing cache file the JSON is dropped and nothing is written.
            if(store.fileExists(ResultUtils.getTypeName(ResultViewType.RESULTS))) {
                StorageResults result = (StorageResults) store.loadObject(ResultUtils.getTypeName(ResultViewType.RESULTS));
                for(StorageResults.Results entry : result.results) {
                    // The int from the JSON is boxed for equals; a draw already cached ends the
                    // call without saving.
                    if(entry.resultid.equals(json.getInt("resultid"))) {
                        listener.onComplete();
                        return;
                    }
                }
                // Results is an inner class, so it needs an enclosing StorageResults instance; a
                // throwaway one is created for that.
                StorageResults.Results entry = (new StorageResults()).new Results();
                // A missing or mistyped key throws JSONException before the entry is added, so a
                // partial draw is never saved.
                entry.resultid = json.getInt("resultid");
                entry.draw = json.getInt("draw");
                entry.year = json.getInt("year");
                entry.draw_date = json.getString("draw_date");
                entry.numbers = json.getString("numbers");
                entry.stars = json.getString("stars");
                entry.next_draw = json.getInt("next_draw");
                entry.next_year = json.getInt("next_year");
                entry.next_draw_date = json.getString("next_draw_date");
                entry.next_jackpot = json.getString("next_jackpot");
                // Cleared so the next fetchResults sends an empty etag instead of the one from the
                // server's last full answer.
                result.etag = "";
                // Index 0 keeps the newest draw first.
                result.results.add(0, entry);
                store.saveObject(result, ResultUtils.getTypeName(ResultViewType.RESULTS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a save, when the file is missing, or after any exception, so the caller is
        // told it completed even if nothing was stored.
        listener.onComplete();
    }

    /*
        Request the latest results with the saved Etag and cache the answer when its status is ok
     */
    public static void fetchResults(final FetchListener listener, Context context) {
        ApiClient apiClient = new ApiClient();
        String country = UserPreferences.getCountry(context);
        // getEtag reads the cache, giving an empty string when there is none or it cannot be
        // loaded.
        Call<StorageResults> call = apiClient.getService().getLatestResults(ResultsStorage.getEtag(), country, UserPreferences.getCurrencyForCountry(country).toString());
        call.enqueue(new Callback<StorageResults>() {
            @Override
            public void onResponse(Call<StorageResults> call, Response<StorageResults> response) {
                if(response.isSuccessful()){
                    StorageResults result = response.body();
                    // A 2xx response whose status is not "ok" leaves the existing cache untouched.
                    if(result.status.equals("ok")){
                        try {
                            FileStore store = new FileStore(CustomApplication.getAppContext());
                            store.saveObject(result, ResultUtils.getTypeName(ResultViewType.RESULTS));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Called whether or not the save succeeded or the status was "ok".
                    listener.onComplete();
                }else{
                    try {
                        // Reading the error body can throw IOException, which is caught so onError
                        // still runs.
                        Log.e("Error", "Status code: " + response.code() + " Error: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.onError(R.string.error_unknown);
                }
            }

            @Override
            public void onFailure(Call<StorageResults> call, Throwable t) {
                t.printStackTrace();
                Log.e("Failed", t.toString());
                // Network or parsing failures map to the no-connection message, unlike non-2xx
                // responses.
                listener.onError(R.string.error_no_connection);
            }
        });
    }
}
