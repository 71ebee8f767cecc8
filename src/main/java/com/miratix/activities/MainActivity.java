/*
 * Hosts three tab pages in a ViewPager and keeps a field pointing at each live page fragment. It
 * also relays events between them. A change in My Numbers refreshes the Draws list. A country
 * picked in the dialog opened from the menu gives Other Results a new adapter and reloads it. The
 * floating button logs fabAction and opens the number picker. The push menu item starts the
 * notifications screen with the stored device token.
 */
package com.miratix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miratix.adapters.CountryAdapter;
import com.miratix.adapters.OtherResultsAdapter;
import com.miratix.fragments.DrawsFragment;
import com.miratix.fragments.MyNumbersFragment;
import com.miratix.fragments.OtherResultsFragment;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.CustomTabLayout;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.StringCache;
import com.miratix.utils.UserPreferences;

import java.util.ArrayList;

import net.eujackpot.R;

/**
 * Start screen: a toolbar, the Draws, My Numbers and Other Results tabs, and the floating button
 * that opens the number picker.
 */
public class MainActivity extends AppCompatActivity implements MyNumbersFragment.OnNumbersChangedListener, CountryAdapter.CountryListener {

    public FloatingActionButton fab;
    /**
     * Logged as the event when the floating button is tapped. The field is public and not final,
     * so the value logged is whatever it holds at tap time.
     */
    public String fabAction = "Add numbers from Draws";
    /**
     * These three fields are filled in instantiateItem and stay null until the pager creates or
     * restores each page.
     */
    public DrawsFragment drawsFragment;
    public MyNumbersFragment myNumbersFragment;
    public OtherResultsFragment otherResultsFragment;
    private AlertDialog countryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultUtils.lockPortrait(this);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fabAction is read when the button is tapped, not when the listener is set.
                openAddNumbers(fabAction);
            }
        });

        // The order of the titles matches the positions in getItem: 0 Draws, 1 My Numbers, 2 Other
        // Results.
        final int[] titles = {R.string.tab_draws, R.string.tab_mynumbers, R.string.tab_other};
        ViewPager viewPager = findViewById(R.id.viewpager);
        // A limit of 2 for three pages keeps every page alive off screen, so the fragment fields
        // keep pointing at live fragments.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 or 1 gives Other Results. Only 0 to 2 occur, since
                // getCount returns 3.
                return position == 0 ? new DrawsFragment() : position == 1 ? new MyNumbersFragment() : new OtherResultsFragment();
            }

            // Also reached for the fragments the manager restores, so the fields always hold the
            // fragments on screen.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) drawsFragment = (DrawsFragment) fragment;
                else if (position == 1) myNumbersFragment = (MyNumbersFragment) fragment;
                else otherResultsFragment = (OtherResultsFragment) fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((CustomTabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        // When the launch intent carries this extra, the event is logged as "Open From" plus its
        // value, e.g. "Open From Results".
        String pushEvent = getIntent().getStringExtra("trackPushEvent");
        if (pushEvent != null) {
            AnalyticsTracker.instance.logResult(String.format("Open From %s", pushEvent), null);
        }
    }

    public void openAddNumbers(String event) {
        AnalyticsTracker.instance.logResult(event, null);
        startActivity(new Intent(this, AddNumbersActivity.class));
    }

    @Override
    public void onNumbersChanged() {
        // Both checks are needed: the Draws page or its adapter may not exist yet when My Numbers
        // reports a change.
        if (drawsFragment != null && drawsFragment.adapter != null) {
            drawsFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_country) {
            openCountries();
            return true;
        }
        if (item.getItemId() == R.id.menu_action_push) {
            Intent intent = new Intent(this, PushNotificationsActivity.class);
            // The token is read from a new UserPreferences instance and passed under the "token"
            // extra.
            intent.putExtra("token", new UserPreferences(this).deviceToken);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openCountries() {
        // The cache is reloaded before the list is copied, so the dialog lists the countries as
        // they are now.
        StringCache.getInstance().reload();
        ArrayList<String> countries = new ArrayList<>();
        for (int i = 0; i < StringCache.getInstance().size(); i++) {
            countries.add(StringCache.getInstance().get(i));
        }

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CountryAdapter(this, countries, this));
        // The dialog is kept so that onCountryChanged, called back through the CountryAdapter
        // shown in it, can dismiss it.
        countryDialog = new AlertDialog.Builder(this).setTitle(R.string.country).setView(list).show();
    }

    /**
     * The other results get a new adapter, since how they are drawn depends on the country, and
     * load again for the stored country through their fragment, which refreshes its own list and
     * the draws' list once the answer lands.
     */
    @Override
    public void onCountryChanged() {
        // countryDialog is set only in openCountries, so this callback relies on that dialog
        // having been opened first.
        countryDialog.dismiss();
        otherResultsFragment.adapter = new OtherResultsAdapter(this);
        ((RecyclerView) findViewById(R.id.other_list)).setAdapter(otherResultsFragment.adapter);
        otherResultsFragment.loadData(true);
    }
}
