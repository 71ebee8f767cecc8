/*
 * Lists the cached draw results for the user's country in two sections: section 0 holds the latest
 * draw followed by an ad footer, and section 1 holds the previous draws. Rows read from the
 * OtherResultsCache singleton, with section and row mapped to a cache index (0 for the latest
 * draw, row + 1 for earlier ones). The constructor fixes the rendering mode from the country:
 * plain result text, or drawn balls, with "be" also splitting a trailing star sign off the result.
 * Tapping a row shares that entry as plain text, and the ad footer reloads on each bind while
 * adVisible carries the load outcome across binds.
 */
package com.miratix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratix.api.storage.StorageResults;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.OtherResultsCache;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ThemeColors;
import com.miratix.utils.UserPreferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;

import net.eujackpot.R;

public class OtherResultsAdapter extends com.miratix.sections.SectionedAdapter {

    private Context context;
    private ThemeColors colors;
    /**
     * Shared by all ad holders; it starts false, so the ad stays hidden until a load succeeds, and
     * only the ad listener changes it.
     */
    private Boolean adVisible = false;
    private Boolean hasStarSign;
    private Boolean ballsLayout;

    public OtherResultsAdapter(Context context) {
        this.context = context;
        this.colors = new ThemeColors(context);

        // The country is read once, so the layout mode does not follow later preference changes;
        // getCountry must not return null, or equals throws.
        String country = UserPreferences.getCountry(context);
        // Only "be" shows a star sign, and it is also included in ballsLayout, so a star sign
        // always comes with the balls layout.
        this.hasStarSign = country.equals("be");
        this.ballsLayout = country.equals("ie") || country.equals("ch") || country.equals("lu") || country.equals("sk") || country.equals("is") || country.equals("dk") || country.equals("fi") || country.equals("cz") || this.hasStarSign;
    }

    @Override
    protected int countSections() {
        // An empty cache yields no sections at all, so neither a header nor an ad is shown.
        return (OtherResultsCache.getInstance().size() > 0) ? 2 : 0;
    }

    @Override
    protected int countItems(int section) {
        // Example: with 5 cached entries, section 0 has 1 row and section 1 has 4 rows, covering
        // indexes 1 to 4; with a single entry, section 1 has 0 rows.
        int count = OtherResultsCache.getInstance().size();
        if (section == 0) {
            return (count > 0) ? 1 : 0;
        }
        return count - 1;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int section, int position) {
        bindResultRow((ResultViewHolder) holder, section, position);
    }

    @Override
    protected void bindHeader(RecyclerView.ViewHolder holder, int section) {
        bindHeader((HeaderViewHolder) holder, section);
    }

    @Override
    protected void bindFooter(RecyclerView.ViewHolder holder, int section) {
        bindAdHolder((AdViewHolder) holder, section);
    }

    @Override
    protected RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        return createResultHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createHeader(ViewGroup parent, int viewType) {
        return createHeaderHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createFooter(ViewGroup parent, int viewType) {
        return createAdHolder(parent, viewType);
    }

    @Override
    protected boolean hasFooter(int section) {
        // Only the latest-draw section gets the ad footer.
        return section == 0;
    }

    protected HeaderViewHolder createHeaderHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
        return new HeaderViewHolder(view);
    }

    protected ResultViewHolder createResultHolder(final ViewGroup parent, final int viewType) {
        // Balls mode uses the item layout with a ball container, and every other country uses the
        // plain text layout.
        int layout = this.ballsLayout ? R.layout.fragment_item : R.layout.fragment_other_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ResultViewHolder(view);
    }

    protected AdViewHolder createAdHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_otherresults, parent, false);
        return new AdViewHolder(view);
    }

    protected void bindResultRow(final ResultViewHolder holder, int section, int row) {
        // Example: section 1, row 2 maps to cache index 3; any row in section 0 maps to index 0.
        int index = section > 0 ? row + 1 : 0;

        // If the cache no longer holds this index, the holder is left unchanged.
        if(!OtherResultsCache.getInstance().hasIndex(index)) return;

        final StorageResults.Other other = OtherResultsCache.getInstance().get(index);
        // Colours, text size and visibility are reset on every bind because holders are recycled.
        holder.rowContainer.setBackgroundColor(this.colors.rowBackgroundNormal);
        holder.actionImage.setVisibility(View.VISIBLE);

        holder.bottomText.setTextSize(14);
        holder.bottomText.setTypeface(null, Typeface.NORMAL);
        holder.bottomText.setVisibility(View.VISIBLE);

        holder.topText.setTextColor(this.colors.rowTextNormal);
        holder.bottomText.setTextColor(this.colors.rowTextNormal);
        holder.actionImage.setColorFilter(this.colors.rowInfoNormal);

        String date = ResultUtils.formatWeekday(other.draw_date, false) + ", " + ResultUtils.formatDate(other.draw_date);
        holder.topText.setText(date);

        String result = other.result;

        // Stays empty unless a star sign or a location fills it, in which case the bottom line is
        // hidden below.
        String location = "";

        if (!this.ballsLayout) {
            holder.middleText.setText(result);
        } else {
            if (holder.resultBalls != null) holder.resultBalls.removeAllViews();
            holder.actionImage.setImageResource(R.drawable.ic_glyph_solid_share_alt);

            if (this.hasStarSign) {
                // The last space-separated token is taken as the star sign; for example "3 11 24
                // X" yields star sign "X" and balls "3 11 24".
                ArrayList<String> parts = new ArrayList<>(Arrays.asList(result.trim().split(" ")));
                String starSign = parts.get(parts.size() - 1);
                parts.remove(parts.size() - 1);
                result = TextUtils.join(" ", parts);

                location = String.format(this.context.getString(R.string.star_sign), ResultUtils.getStarSignHtml(this.context, this.colors, starSign));
            }

            // Draws the remaining numbers into the row view.
            ResultUtils.renderBalls(this.context, holder.rowView, result, "");
        }

        // A non-empty location replaces any star sign text built above, so only one of them is
        // shown.
        if (other.location != null && !other.location.isEmpty()) {
            location = String.format(this.context.getString(R.string.location_won), ResultUtils.wrapStarSign(this.colors, other.location));
        }

        if (!location.isEmpty()) {
            holder.bottomText.setText(ResultUtils.fromHtml(location));
        } else {
            holder.bottomText.setVisibility(View.GONE);
        }

        // The listener captures the index and reads the cache again at click time, so it shares
        // whatever entry that index holds then; any exception is printed rather than propagated.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    shareResult(OtherResultsCache.getInstance().get(index));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void bindHeader(final HeaderViewHolder holder, int section) {
        holder.headerText.setVisibility(View.GONE);
        holder.emojiContainer.setVisibility(View.VISIBLE);

        // Reset to white because section 0 turns it yellow and header holders are reused.
        holder.emojiLeft.setTextColor(Color.WHITE);

        if (section == 0) {
            holder.emojiLeft.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.starYellow));
            holder.emojiLeft.setText(R.string.latest_draw);
        } else {
            holder.emojiLeft.setText(R.string.previous_draws);
        }

        holder.emojiRight.setText(UserPreferences.getFlagEmoji(UserPreferences.getCountry(this.context)));
    }

    protected void bindAdHolder(final AdViewHolder holder, int section) {
        // The view is hidden only while no ad has loaded; once one has, a rebind keeps it visible
        // during the new request.
        if (!adVisible) {
            holder.adView.setVisibility(View.GONE);
        }

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("D9F6E95117CF97D6B1C8A99A8212F151").build();
        // Each bind replaces the listener and issues a fresh request through adView.loadAd.
        holder.adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                AnalyticsTracker.instance.logResult("Open Advert From Results", null);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                holder.adView.setVisibility(View.GONE);
                adVisible = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                holder.adView.setVisibility(View.VISIBLE);
                adVisible = true;
            }
        });
        holder.adView.loadAd(adRequest);
    }

    /**
     * The share text has three lines: app name with the formatted draw date, the raw result (still
     * including any star sign token), and a path built from otherid and the first locale part.
     */
    private void shareResult(StorageResults.Other other) {
        AnalyticsTracker.instance.logResult("Share Other Result", null);
        String dateTitle = ResultUtils.formatWeekday(other.draw_date, false) + ", " + ResultUtils.formatDate(other.draw_date);

        ArrayList<String> parts = new ArrayList<>();
        parts.add(context.getString(R.string.app_name) + " - " + dateTitle);
        parts.add(other.result);
        parts.add(String.format(this.context.getString(R.string.share_other_result_path), String.valueOf(other.otherid), ResultUtils.getLocaleParts()[0]));

        String shareSubject = this.context.getString(R.string.app_slogan);
        String shareBody = TextUtils.join("\n", parts);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // Opens a chooser instead of a default handler for the plain-text ACTION_SEND intent.
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share)));
    }

    /**
     * middleText is used in plain mode and resultBalls in balls mode; ids missing from the
     * inflated layout leave their field null.
     */
    class ResultViewHolder extends RecyclerView.ViewHolder {

        final TextView topText;
        final TextView middleText;
        final TextView bottomText;
        final View rowView;
        final LinearLayout rowContainer;
        final ImageView actionImage;
        final LinearLayout resultBalls;

        ResultViewHolder(View itemView) {
            super(itemView);
            this.rowView = itemView;
            topText = itemView.findViewById(R.id.top);
            resultBalls = itemView.findViewById(R.id.result_balls);
            middleText = itemView.findViewById(R.id.middle);
            bottomText = itemView.findViewById(R.id.bottom);
            rowContainer = itemView.findViewById(R.id.linear_container);
            actionImage = itemView.findViewById(R.id.row_action_image);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView headerText;
        final LinearLayout emojiContainer;
        final TextView emojiLeft;
        final TextView emojiRight;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.headerText = itemView.findViewById(R.id.header);
            this.emojiContainer = itemView.findViewById(R.id.linear_header_emoji);
            this.emojiLeft = itemView.findViewById(R.id.header_emoji_left);
            this.emojiRight = itemView.findViewById(R.id.header_emoji_right);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout adContainer;
        final AdView adView;

        AdViewHolder(View itemView) {
            super(itemView);
            this.adContainer = itemView.findViewById(R.id.layout_advert);
            this.adView = itemView.findViewById(R.id.adView);
        }
    }
}
