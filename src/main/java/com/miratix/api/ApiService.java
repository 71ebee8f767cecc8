/*
 * Declares the server's GET endpoints, all on index.php and told apart by the action query value.
 * ApiClient has Retrofit generate the implementation, and each method yields a Call whose body
 * Gson parses into the named model.
 */
package com.miratix.api;

import com.miratix.api.model.GetNumbersStars;
import com.miratix.api.model.GetPushSettings;
import com.miratix.api.model.RegisterPush;
import com.miratix.api.model.UpdateCountry;
import com.miratix.api.model.UpdateSetting;
import com.miratix.api.storage.GetCombinations;
import com.miratix.api.storage.StorageResults;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("/index.php?action=push_settings&type=android&")
    Call<GetPushSettings> getPushSettings(@Query("device") String deviceId);

    @GET("/index.php?action=country_update&type=android&")
    Call<UpdateCountry> updateCountry(@Query("device") String deviceId, @Query("country") String country);

    @GET("/index.php?action=push_update&type=android&")
    Call<UpdateSetting> updateSetting(@Query("device") String deviceId, @Query("key") String key, @Query("active") Boolean active, @Query("lang") String language, @Query("country") String country);

    @GET("/index.php?action=latest_results")
    Call<StorageResults> getLatestResults(@Query("etag") String etag, @Query("country") String country, @Query("currency") String currency);

    @GET("/index.php?action=numbers_stars&")
    Call<GetNumbersStars> getNumbersStars(@Query("numbers") String numbers, @Query("stars") String stars, @Query("country") String country, @Query("currency") String currency);

    /**
     * Receives the etag stored with the last cached combinations, which
     * CombinationsCache.getSavedEtag reads before each fetch.
     */
    @GET("/index.php?action=multiple_combinations")
    Call<GetCombinations> getMultipleCombinations(@Query("etag") String etag);

    @GET("/index.php?action=register_push&type=android&")
    Call<RegisterPush> registerDevice(@Query("device") String id, @Query("lang") String language, @Query("country") String country);
}
