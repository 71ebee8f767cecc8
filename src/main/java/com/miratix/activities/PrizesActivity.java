package com.miratix.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.adapters.PrizesAdapter;
import com.miratix.api.NumbersCache;
import com.miratix.api.storage.StorageResults;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.MatchRepository;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.SavedNumbersCache;
import com.miratix.utils.ThemeColors;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import net.eujackpot.R;

/**
 * Shows the prize breakdown for one draw result, chosen by the int "id" extra. When the extra is
 * absent the lookup uses 0.
 */
public class PrizesActivity extends AppCompatActivity {

    // The result shown in this activity
    StorageResults.Results results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultUtils.lockPortrait(this);
        setContentView(R.layout.activity_prizes);

        // Setup the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enable the toolbar buttons
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // An exception while attaching the back handler is printed, and the screen still goes on
        // to load.
        try {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Check if the result id parameter exists
        if (ResultsCache.getInstance().findByResultId(getIntent().getIntExtra("id", 0)) == null) {
            // Show toast with error message
            ResultUtils.showToast(getString(R.string.error), this, Color.RED);
            // Exit the activity
            finish();
            // Stops onCreate, so the code below runs only when results is non-null.
            return;
        }

        // Get the current result from the intent parameters
        results = ResultsCache.getInstance().findByResultId(getIntent().getIntExtra("id", 0));

        // Advert
        final LinearLayout adsLayout = findViewById(R.id.linearAds);
        // In test mode the saved numbers are replaced by this draw's own numbers plus "10 12"
        // under a test name. The cache reload and the match rebuild come after the submit, in that
        // order, and the advert is hidden.
        if (ResultUtils.isTestMode()) {
            // Save the numbers into the cache (test mode)
            NumbersCache.clearNumbers();
            ResultUtils.submitNumbers(results.numbers, "10 12", getString(R.string.test_name_4));
            SavedNumbersCache.getInstance().reload();
            // Rebuild the matches list
            MatchRepository.getInstance().rebuild();
            // Hide the advert
            adsLayout.setVisibility(View.GONE);
        } else {
            AdView adView = findViewById(R.id.adView);
            AdRequest ad = new AdRequest.Builder()
                    .addTestDevice("D986CA2F5E79CBFACC8D8B152B010610").build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    AnalyticsTracker.instance.logResult("Open Advert From Prizes", null);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    // Error in the ad, hide the container
                    adsLayout.setVisibility(View.GONE);
                }
            });
            adView.loadAd(ad);
        }

        // Supplies the list background colour used below.
        ThemeColors tc = new ThemeColors(this);

        // Get the recycler
        RecyclerView rv = findViewById(R.id.list);

        // Set the adapter (with the results) to the recycler
        rv.setAdapter(new PrizesAdapter(this, results, this));
        rv.setBackgroundColor(tc.listBackground);

        // Track that the prize screen was open
        AnalyticsTracker.instance.logScreen("Prize", this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_prizes, menu);

        // findItem returns null when the menu has no share item. The resulting exception is
        // caught, so the menu still shows.
        try {
            menu.findItem(R.id.menu_action_share).setIcon(R.drawable.ic_glyph_solid_share_alt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the share item is handled here. Every other item, including the toolbar home
        // button, goes to the superclass.
        if (id == R.id.menu_action_share) {

            shareResult(); // Share the draw results to other apps

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Share the results with the selected app.
     */
    private void shareResult() {
        // The share is logged before the chooser opens, whether or not the user completes it.
        AnalyticsTracker.instance.logResult("Share Result", results);

        // Plain-text ACTION_SEND goes through a chooser, so the user picks the target app each
        // time.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_slogan));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, ResultUtils.buildShareMessage(this, results));
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
    }
}
