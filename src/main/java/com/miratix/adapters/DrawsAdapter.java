/*
 * Builds a sectioned lottery results list from the shared ResultsCache: an optional next-jackpot
 * section, a latest-draw section with an ad footer, and a section of earlier draws. No section
 * list is stored; rebuild() recomputes it on every count and bind call, so the sections follow the
 * cache's current contents. Drawn-result rows are styled from ThemeColors, get their balls from
 * ResultUtils, and switch to "won" colours when MatchRepository has matches for that draw. Tapping
 * one opens PrizesActivity with its id. The adLoaded flag is shared by every ad footer bind.
 */
package com.miratix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.activities.PrizesActivity;
import com.miratix.api.storage.StorageResults;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.DrawResult;
import com.miratix.utils.MatchRepository;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.ThemeColors;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import net.eujackpot.R;

public class DrawsAdapter extends com.miratix.sections.SectionedAdapter {

    /**
     * Each hook casts to the holder made by the matching create method, so the base class must
     * pair headers, items and footers with their own creators for these casts to hold.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int section, int position) {
        this.bindResultHolder((ResultHolder)holder, section, position);
    }

    @Override
    protected void bindFooter(RecyclerView.ViewHolder holder, int section) {
        this.bindAdHolder((AdHolder)holder, section);
    }

    @Override
    protected void bindHeader(RecyclerView.ViewHolder holder, int section) {
        this.bindHeaderHolder((HeaderHolder)holder, section);
    }

    @Override
    protected RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        return this.createResultHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createFooter(ViewGroup parent, int viewType) {
        return this.createAdHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createHeader(ViewGroup parent, int viewType) {
        return this.createHeaderHolder(parent, viewType);
    }

    /**
     * Section kinds, in the order rebuild() adds them.
     */
    private enum RowType { NEXT_PRIZE, LATEST, PREVIOUS }

    private Context context;

    private ThemeColors colors;

    /**
     * Starts false, so the first footer bind hides the AdView until onAdLoaded reports success.
     * The ad listener callbacks set and clear it.
     */
    private Boolean adLoaded = false;

    public DrawsAdapter(Context context) {
        this.context = context;

        this.colors = new ThemeColors(this.context);
    }

    /**
     * An empty cache gives no sections. Otherwise NEXT_PRIZE comes first only when
     * hasNextJackpot() is true, then LATEST and PREVIOUS. With a next jackpot the result is
     * [NEXT_PRIZE, LATEST, PREVIOUS]; without one, LATEST is section 0 and PREVIOUS is section 1.
     */
    private ArrayList<RowType> rebuild() {
        ArrayList<RowType> sections = new ArrayList<>();

        if (ResultsCache.getInstance().size() > 0) {
            if (ResultsCache.getInstance().hasNextJackpot())
                sections.add(RowType.NEXT_PRIZE);

            sections.add(RowType.LATEST);
            sections.add(RowType.PREVIOUS);
        }

        return sections;
    }

    @Override
    protected int countSections() {
        return this.rebuild().size();
    }

    /**
     * Rows per section. NEXT_PRIZE and LATEST both show cache entry 0, and PREVIOUS shows the
     * rest, so 10 cached results give 9 rows. Sections exist only when the cache is non-empty, so
     * count - 1 is never negative here.
     */
    @Override
    protected int countItems(int section) {
        final int count = ResultsCache.getInstance().size();

        // The section is looked up by position in a fresh rebuild(), so it must be below
        // countSections() or ArrayList.get throws.
        if (this.rebuild().get(section) == RowType.NEXT_PRIZE)
            return 1;

        else if (this.rebuild().get(section) == RowType.LATEST)
            return (count > 0) ? 1 : 0;

        else if (this.rebuild().get(section) == RowType.PREVIOUS)
            return count - 1;

        else
            return 0;
    }

    /**
     * Only the LATEST section has a footer, and that footer holds the ad.
     */
    @Override
    protected boolean hasFooter(int section) {
        return this.rebuild().get(section) == RowType.LATEST;
    }

    protected AdHolder createAdHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_results, parent, false);
        return new AdHolder(view);
    }

    protected HeaderHolder createHeaderHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
        return new HeaderHolder(view);
    }

    protected ResultHolder createResultHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item, parent, false);
        return new ResultHolder(view);
    }

    protected void bindResultHolder(ResultHolder holder, int section, int position) {
        // Returns without touching the holder when the section no longer exists.
        if (section >= this.rebuild().size()) return;

        int index = 0;

        // PREVIOUS rows skip cache entry 0, so position 3 reads cache index 4. The other sections
        // read index 0.
        if (this.rebuild().get(section) == RowType.PREVIOUS)
            index = position + 1;

        // Covers a cache that shrank since the counts were taken; the row is then left as it was.
        if (!ResultsCache.getInstance().hasIndex(index)) return;

        final StorageResults.Results result = ResultsCache.getInstance().get(index);

        // The next-draw row hides the balls and action icon and shows the upcoming draw number and
        // date, with the jackpot in large bold text.
        if (this.rebuild().get(section) == RowType.NEXT_PRIZE) {

            holder.containerLayout.setBackgroundColor(this.colors.rowBackgroundNextPrize);
            holder.ballsLayout.setVisibility(View.GONE);
            holder.actionImage.setVisibility(View.GONE);

            holder.bottomText.setVisibility(View.VISIBLE);
            holder.topText.setTextColor(this.colors.rowTextNextPrize);
            holder.topText.setText(String.format(this.context.getString(R.string.draw_date), result.next_draw, ResultUtils.formatDate(result.next_draw_date)));

            // next_jackpot is a string parsed as a float. If parsing or formatting throws, the
            // remaining styling calls here are skipped and the exception is only printed.
            try {
                holder.bottomText.setText(ResultUtils.getCurrencyFormat(true).format(Float.parseFloat(result.next_jackpot)));
                holder.bottomText.setTextSize(40);
                holder.bottomText.setTypeface(null, Typeface.BOLD);
                holder.bottomText.setTextColor(this.colors.rowTextNextPrize);
                holder.bottomText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Replaces any listener left from an earlier bind of this recycled holder, so tapping
            // the next-draw row does nothing.
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No action for the next draw row
                }
            });
        }
        else {

            // Every property the next-draw or won styling may have changed is reset here, because
            // a holder can be recycled from either kind of row.
            holder.containerLayout.setBackgroundColor(this.colors.rowBackgroundNormal);
            holder.topText.setTextColor(this.colors.rowTextNormal);
            holder.bottomText.setTextColor(this.colors.rowTextNormal);

            holder.ballsLayout.setVisibility(View.VISIBLE);
            holder.ballsLayout.removeAllViews();

            holder.actionImage.setVisibility(View.VISIBLE);
            holder.actionImage.setColorFilter(this.colors.rowInfoNormal);

            holder.bottomText.setTextSize(14);
            holder.bottomText.setTypeface(null, Typeface.NORMAL);
            holder.bottomText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            String topText = String.format(this.context.getString(R.string.draw_date), result.draw, ResultUtils.formatWeekday(result.draw_date, false) + ", " + ResultUtils.formatDate(result.draw_date));
            holder.topText.setText(topText);

            // Hidden by default; bindWinnerInfo shows it again when the draw has matches.
            holder.bottomText.setVisibility(View.GONE);

            // ballsLayout was emptied above, so a recycled row starts with no balls.
            ResultUtils.renderBalls(this.context, holder.rowView, result.numbers, result.stars);

            ResultUtils.highlightText(topText, holder.topText, "-");

            // The listener reads the cache again at tap time, so it opens whatever entry sits at
            // this index when the row is tapped.
            final int prizeIndex = index;

            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPrizeView(ResultsCache.getInstance().get(prizeIndex));
                }
            });

            // Matches recorded for this draw's resultid decide whether the row gets the won
            // styling.
            final ArrayList<DrawResult> matches = MatchRepository.getInstance().getForResult(result.resultid);

            bindWinnerInfo(holder, matches);
        }
    }

    protected void bindHeaderHolder(HeaderHolder holder, int section) {
        // Reset to white on every bind, because the LATEST header switches to yellow and headers
        // are recycled.
        holder.headerText.setTextColor(Color.WHITE);

        // Any exception, such as a failed lookup of cache entry 0, is printed and leaves the
        // header text from its previous bind.
        try {
            if (this.rebuild().get(section) == RowType.NEXT_PRIZE)
                holder.headerText.setText(String.format(this.context.getString(R.string.next_draw), ResultUtils.formatWeekday(ResultsCache.getInstance().get(0).next_draw_date, false)));

            else if (this.rebuild().get(section) == RowType.LATEST) {
                holder.headerText.setTextColor(ContextCompat.getColor(this.context, R.color.starYellow));
                holder.headerText.setText(R.string.latest_draw);
            }

            else
                holder.headerText.setText(R.string.previous_draws);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Builds a fresh request and starts a new load on every bind. While adLoaded is false the view
     * is hidden here; once it is true, visibility is left to the listener.
     */
    protected void bindAdHolder(AdHolder holder, int section) {
        if (!this.adLoaded)
            holder.adView.setVisibility(View.GONE);

        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        holder.adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                AnalyticsTracker.instance.logResult("Open Advert From Results", null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // A failure hides this footer and clears the shared flag, so later binds hide the
                // view until some load succeeds.
                holder.adView.setVisibility(View.GONE);
                DrawsAdapter.this.adLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // A success shows the view and sets the flag, so later binds no longer hide it
                // before their own load.
                holder.adView.setVisibility(View.VISIBLE);
                DrawsAdapter.this.adLoaded = true;
            }
        });

        holder.adView.loadAd(adRequest);
    }

    /**
     * One or more matches switch the row to won colours and show a summary of the winning
     * combinations. With no matches, the normal styling from bindResultHolder stays. Exceptions
     * are printed and skip the remaining styling; a null list also lands there.
     */
    private void bindWinnerInfo(ResultHolder holder, ArrayList<DrawResult> matches) {
        try {

            if (matches.size() >= 1) {

                holder.containerLayout.setBackgroundColor(this.colors.rowBackgroundWon);
                holder.bottomText.setVisibility(View.VISIBLE);
                holder.bottomText.setText(ResultUtils.summarizeCombinations(this.context, matches, true));

                holder.topText.setTextColor(this.colors.rowTextWon);
                holder.bottomText.setTextColor(this.colors.rowTextWon);
                holder.actionImage.setColorFilter(this.colors.rowInfoWon);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Logs the tap, then starts PrizesActivity with the draw's resultid under the extra key "id".
     */
    private void openPrizeView(StorageResults.Results result) {
        AnalyticsTracker.instance.logResult("Open Prize View", result);

        final Intent intent = new Intent(this.context, PrizesActivity.class);
        intent.putExtra("id", result.resultid);
        this.context.startActivity(intent);
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        final TextView headerText;

        HeaderHolder(View view)
        {
            super(view);
            this.headerText = view.findViewById(R.id.header);
        }
    }

    /**
     * Views from the fragment_item layout; rowView is the root and receives the row click.
     */
    class ResultHolder extends RecyclerView.ViewHolder {

        final View rowView;
        final TextView topText;
        final LinearLayout ballsLayout;
        final TextView bottomText;
        final ImageView actionImage;
        final LinearLayout containerLayout;

        ResultHolder(View view)
        {
            super(view);
            this.rowView = view;
            this.topText = view.findViewById(R.id.top);
            this.ballsLayout = view.findViewById(R.id.result_balls);
            this.bottomText = view.findViewById(R.id.bottom);
            this.containerLayout = view.findViewById(R.id.linear_container);
            this.actionImage = view.findViewById(R.id.row_action_image);
        }
    }

    /**
     * Views from the admob_results footer layout.
     */
    class AdHolder extends RecyclerView.ViewHolder {

        final AdView adView;
        final LinearLayout adLayout;

        AdHolder(View view)
        {
            super(view);
            this.adLayout = view.findViewById(R.id.layout_advert);
            this.adView = view.findViewById(R.id.adView);

        }
    }

}
