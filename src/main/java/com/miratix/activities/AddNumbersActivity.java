/*
 * Lets the user pick one line of main numbers and stars, then saves it when the options-menu save
 * item is chosen. onCreate builds the grid and the picker adapter, and saveNumbers later reads the
 * picked numbers and mode back from that adapter. A line that passes the count check is stored for
 * the user's country, the saved-line and match caches are refreshed, and the screen closes. A line
 * that fails the check leaves everything unchanged and keeps the screen open.
 */
package com.miratix.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.adapters.NumberPickerAdapter;
import com.miratix.api.NumbersCache;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.IntPair;
import com.miratix.utils.MatchRepository;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.SavedNumbersCache;
import com.miratix.utils.UserPreferences;

import java.util.ArrayList;

import net.eujackpot.R;

/**
 * Hosts the number picker; saving stores the picked line and closes the screen.
 */
public class AddNumbersActivity extends AppCompatActivity {

    private NumberPickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultUtils.lockPortrait(this);
        setContentView(R.layout.activity_add_numbers);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above is what makes getSupportActionBar return this
        // toolbar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter = new NumberPickerAdapter(this);
        // The grid is 8 columns wide, and the same layout manager instance is given to both the
        // adapter and the list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 8);
        // Lets the adapter make its header rows span the whole width.
        adapter.setLayoutManager(layoutManager);
        RecyclerView rv = findViewById(R.id.list_numbers);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        AnalyticsTracker.instance.logScreen("Add Numbers", this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_numbers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_save) {
            saveNumbers();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A simple line needs 5 numbers and 2 stars; a multiple line one of the country's pairs.
     */
    private void saveNumbers() {
        IntPair picked = new IntPair();
        // The pair holds the counts picked: how many main numbers and how many stars.
        picked.first = adapter.mainNumbers.size();
        picked.second = adapter.bonusNumbers.size();
        // In simple mode 5 numbers and 2 stars pass, while 6 and 2 fail. Otherwise the pair must
        // equal one of the adapter's combinations, as compared by contains.
        boolean complete = adapter.simpleMode ? picked.first == 5 && picked.second == 2 : adapter.combinations.contains(picked);
        if (!complete) {
            ResultUtils.showToast(getString(R.string.incomplete_selection), this, Color.RED);
            return;
        }

        // The name is trimmed and may be empty.
        String name = ((EditText) findViewById(R.id.edit_name)).getText().toString().trim();
        // Copies of both selections are passed, so later taps in the adapter do not change the
        // lists handed to the store.
        NumbersCache.saveNumbers(new ArrayList<>(adapter.mainNumbers), new ArrayList<>(adapter.bonusNumbers), name, UserPreferences.getCountry(this));
        // Both caches are refreshed before finish, so any screen shown after this one reads them
        // with the new line included.
        SavedNumbersCache.getInstance().reload();
        MatchRepository.getInstance().rebuild();

        AnalyticsTracker.instance.logResult("Saved Numbers", null);
        ResultUtils.showToast(getString(R.string.numbers_saved), this, Color.BLACK);
        finish();
    }
}
