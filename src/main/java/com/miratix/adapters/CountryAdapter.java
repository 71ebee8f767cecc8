/*
 * Lists country codes in a RecyclerView, showing each one's flag emoji and localized name, plus a
 * game name when a matching string exists, with a check icon on the country stored in
 * UserPreferences. Tapping a row sends the device token and that country to the server through
 * ApiClient. Only an HTTP success whose body status is "ok" stores the new country and shows a
 * toast. The CountryListener is told after every server response, successful or not, but not when
 * the call itself fails.
 */
package com.miratix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratix.api.ApiClient;
import com.miratix.api.model.UpdateCountry;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.UserPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

import net.eujackpot.R;

/**
 * Raw adapter: onCreateViewHolder and onBindViewHolder delegate to createHolder and bindCountry,
 * and the cast in onBindViewHolder relies on createHolder being the only holder factory.
 */
public class CountryAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Country codes are used to build resource names and are also the value saved locally and sent
     * to the server; getItemCount returns the list size.
     */
    private List<String> countries;
    private CountryListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCountry((CountryHolder)holder, position);
    }

    public CountryAdapter(Context ctx, List<String> countries, CountryListener listener) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.countries = countries;
        this.listener = listener;
    }

    public CountryHolder createHolder(ViewGroup parent, int viewType) {

        int layoutId = R.layout.fragment_item_country;
        View view = inflater.inflate(layoutId, parent, false);
        return new CountryHolder(view);
    }

    public void bindCountry(CountryHolder holder, int position) {

        final String country = this.countries.get(position);
        // Resource names are built from the code: for example, code "de" looks up the string
        // resources game_de and country_de, and getIdentifier returns 0 when no such resource
        // exists.
        int gameResId = this.context.getResources().getIdentifier(String.format("game_%s", country), "string", this.context.getPackageName());
        int countryResId = this.context.getResources().getIdentifier(String.format("country_%s", country), "string", this.context.getPackageName());

        holder.flagText.setText(UserPreferences.getFlagEmoji(country));

        // A zero gameResId means there is no game name for this country, so only the country name
        // is shown.
        if (gameResId != 0) {
            holder.countryText.setText(String.format(" %1$s: %2$s",
                this.context.getString(countryResId),
                this.context.getString(gameResId)));
        } else {
            holder.countryText.setText(String.format(" %1$s", this.context.getString(countryResId)));
        }

        // Inits the check icon
        holder.selectedIcon.setVisibility(View.INVISIBLE);

        // Check if the current country is associated with this one
        if (country.equals(UserPreferences.getCountry(this.context))) {
            // Setting INVISIBLE just before this matters because RecyclerView reuses holders;
            // otherwise a row reused for another country would keep a stale check mark.
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the country of this particular bind, and each bind replaces the click
                // listener of a reused holder.
                selectCountry(country);
            }
        });

    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public class CountryHolder extends RecyclerView.ViewHolder {

        TextView flagText;
        TextView countryText;
        ImageView selectedIcon;

        CountryHolder(View itemView) {
            super(itemView);
            this.flagText = itemView.findViewById(R.id.textEmoji);
            this.countryText = itemView.findViewById(R.id.textCountry);
            this.selectedIcon = itemView.findViewById(R.id.row_action_image);
        }
    }

    public interface CountryListener {
        void onCountryChanged();
    }

    /**
     * Each call creates a new ApiClient and UserPreferences. The request runs asynchronously and
     * reports back through the adapter's context and listener.
     */
    private void selectCountry(final String country) {
        ApiClient client = new ApiClient();
        client.getService().updateCountry(new UserPreferences(context).deviceToken, country).enqueue(new Callback<UpdateCountry>() {
            @Override
            public void onResponse(Call<UpdateCountry> call, Response<UpdateCountry> response) {

                // Server answered with a successful status
                if (response.isSuccessful()) {
                    // A successful HTTP status alone is not enough: the body must also carry
                    // status "ok" before the choice is saved locally.
                    if (response.body().status.equals("ok")) {
                        AnalyticsTracker.instance.logResult(String.format("Country: %s", country), null);
                        new UserPreferences(context).setCountry(country);
                        ResultUtils.showToast(context.getString(R.string.changed), context, Color.BLACK);
                    }
                } else {
                    try {
                        Log.e("Error", "Status code: " + response.code() + " Error: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after both the success and the error-status branches, so the listener fires
                // even when nothing was saved.
                listener.onCountryChanged();
            }

            @Override
            public void onFailure(Call<UpdateCountry> call, Throwable t) {
                // A network or conversion failure is only logged, and the listener is not
                // notified.
                Log.e("Failed", t.toString());
            }
        });
    }
}
