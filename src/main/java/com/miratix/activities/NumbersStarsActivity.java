/*
 * Shows statistics for one saved set of numbers and stars, chosen by the "id" string extra from
 * SavedNumbersCache. onCreate sets up the toolbar, checks the id, then calls loadStatistics.
 * loadStatistics sends the numbers, the stars, the user's country and that country's currency to
 * the server without blocking the screen. A successful response with status "ok" goes to
 * showResults, which binds the returned results to the list through NumbersStarsAdapter. HTTP
 * errors and connection failures show an error dialog instead.
 */
package com.miratix.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.adapters.NumbersStarsAdapter;
import com.miratix.api.ApiClient;
import com.miratix.api.model.GetNumbersStars;
import com.miratix.api.storage.SavedNumbersList;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.SavedNumbersCache;
import com.miratix.utils.UserPreferences;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.eujackpot.R;

public class NumbersStarsActivity extends AppCompatActivity {

    /**
     * Blocks a second request while one is in flight; loadStatistics sets it and both callbacks
     * clear it.
     */
    private Boolean loading = false;

    // Api client to make requests to the server
    ApiClient apiClient = new ApiClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultUtils.lockPortrait(this);
        setContentView(R.layout.activity_numbers_stars);

        // Setup the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enable toolbar buttons
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Leaves the screen the same way as the system back button; any exception it
                    // throws is only printed.
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Check if numbers id is available and exists
        if (SavedNumbersCache.getInstance().findById(getIntent().getStringExtra("id")) == null) {

            // A missing or unknown id shows an error and closes the screen. The return is needed
            // because finish() does not stop onCreate, so without it loadStatistics would get null
            // and fail on numbers.numbers.
            ResultUtils.showToast(getString(R.string.error), this, Color.RED);
            finish();
            return;

        }

        // Load the statistics for the numbers
        loadStatistics(SavedNumbersCache.getInstance().findById(getIntent().getStringExtra("id")));

        // Track that the statistics screen was open
        AnalyticsTracker.instance.logScreen("Statistics", this);

    }

    /**
     * Load the statistics for a set of numbers from the server
     */
    private void loadStatistics(SavedNumbersList.Numbers numbers) {
        if (loading) {
            return;
        }

        this.loading = true;

        // Get the current set country
        String country = UserPreferences.getCountry(this);

        // Save activity in a variable for callback error display
        final Activity activity = this;

        // Make the request to the server
        this.apiClient.getService().getNumbersStars(
                numbers.numbers,
                numbers.stars,
                country,
                UserPreferences.getCurrencyForCountry(country).toString()
        ).enqueue(new Callback<GetNumbersStars>() {
            @Override
            public void onResponse(Call<GetNumbersStars> call, Response<GetNumbersStars> response) {

                // Cleared before the outcome is handled, so every finished response, good or bad,
                // lets a new load start.
                loading = false;

                if (!response.isSuccessful()) {
                    try {
                        // Reading errorBody().string() can throw IOException, which is only
                        // printed, so the dialog below still shows.
                        Log.e("Error", "Status code: " + response.code() + " Error: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ResultUtils.showErrorDialog(activity, getString(R.string.error_unknown), true);

                } else {
                    GetNumbersStars gns = response.body();
                    // Only an "ok" status fills the list; any other status leaves the screen empty
                    // and shows no message.
                    if (gns.status.equals("ok")) {
                        showResults(gns.results);
                    }

                }
            }

            @Override
            public void onFailure(Call<GetNumbersStars> call, Throwable t) {
                loading = false;

                Log.e("Failed", t.toString());
                try {
                    ResultUtils.showErrorDialog(activity, getString(R.string.error_no_connection), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Show the results in the recycler view
     */
    private void showResults(GetNumbersStars.Results results) {

        // Get the recycler
        RecyclerView rv = findViewById(R.id.list_information);

        // Set the adapter (with the results) to the recycler
        rv.setAdapter(new NumbersStarsAdapter(this, results));

    }
}
