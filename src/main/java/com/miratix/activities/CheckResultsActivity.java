/*
 * Shows one saved line, looked up by the "id" extra, in a list driven by SavedNumbersAdapter. If
 * the lookup finds no line, the screen shows an error and closes at once. The options menu opens
 * the statistics screen for the same line, reusing the id held in the numbers field. That field is
 * set in onCreate, and the menu handler reads it.
 */
package com.miratix.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.adapters.SavedNumbersAdapter;
import com.miratix.api.storage.SavedNumbersList;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.SavedNumbersCache;

import net.eujackpot.R;

/**
 * Checks one saved line, chosen by the "id" string extra, against every cached draw.
 */
public class CheckResultsActivity extends AppCompatActivity {

    private SavedNumbersList.Numbers numbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultUtils.lockPortrait(this);
        setContentView(R.layout.activity_check_results);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The id comes from the launching intent. Screens opening this one must put the saved
        // line's id under the "id" key.
        numbers = SavedNumbersCache.getInstance().findById(getIntent().getStringExtra("id"));
        if (numbers == null) {
            // The return stops onCreate before the list and analytics are set up for a line that
            // does not exist.
            ResultUtils.showToast(getString(R.string.error), this, Color.RED);
            finish();
            return;
        }

        RecyclerView rv = findViewById(R.id.list);
        rv.setAdapter(new SavedNumbersAdapter(this, numbers));

        AnalyticsTracker.instance.logScreen("Check Results", this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_check_results, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_statistics) {
            Intent intent = new Intent(this, NumbersStarsActivity.class);
            // The statistics screen gets the same id under the same "id" key.
            intent.putExtra("id", numbers.id);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
