/*
 * Shows a saved number selection against every cached draw result in one section. The header
 * describes the selection, and each row lists one draw with its balls. Rows come from the
 * ResultsCache singleton by position. MatchRepository supplies the matches for that result and
 * this selection, which the inherited styleRow uses to mark won rows. The item count is read from
 * the cache on each call, so the list must be refreshed whenever the cache changes.
 */
package com.miratix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.miratix.AppConfig;
import com.miratix.api.storage.SavedNumbersList;
import com.miratix.api.storage.StorageResults;
import com.miratix.utils.LotteryBrand;
import com.miratix.utils.MatchRepository;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;

import net.eujackpot.R;

/* This adapter has a single section: a header describing the saved selection,
    followed by the previous draw results checked against it. */
public class SavedNumbersAdapter extends ResultsAdapter {

    /**
     * The selection shown. Its numbers and stars are space-separated strings, split for ball
     * rendering and comma-joined for the header.
     */
    private SavedNumbersList.Numbers numbers;

    public SavedNumbersAdapter(Context context, SavedNumbersList.Numbers numbers) {
        this.context = context;
        this.numbers = numbers;
        this.colors = new ThemeColors(context);
    }

    @Override
    public int getItemCount(int section) {
        // Every cached result becomes a row in the single section.
        return ResultsCache.getInstance().size();
    }

    @Override
    public int getSectionCount() { return 1; }

    @Override
    public void onBindFooterViewHolder(ResultHolder holder, int section) {
        // nothing to do here
    }

    @Override
    public void onBindHeaderViewHolder(ResultHolder holder, int section, boolean expanded) {

        // An empty selection name hides the header entirely.
        if (!numbers.name.isEmpty()) {
            holder.headerText.setVisibility(View.VISIBLE);
            String stars = numbers.stars.replace(" ", ", ");
            String text;
            // MARK6RESULTS shows the raw numbers string only. Other brands fill the
            // combination_info_line format with comma-joined numbers and stars: for example, "4 8
            // 15" becomes "4, 8, 15".
            if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
                text = numbers.numbers;
            } else {
                text = String.format(context.getString(R.string.combination_info_line), numbers.numbers.replace(" ", ", "), stars);
            }

            holder.headerText.setText(text);
            holder.headerText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // Colours the stars portion of the header text yellow.
            ResultUtils.highlightTextColor(text, holder.headerText, stars, Color.YELLOW);
        } else {
            holder.headerText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int section, final int position, int absolutePosition) {
        try {
            final StorageResults.Results result = ResultsCache.getInstance().get(position);
            // Resets every style that styleRow may have set, because holders are recycled and
            // styleRow only ever applies the won look.
            holder.container.setBackgroundColor(colors.rowBackgroundNormal);
            holder.ballsContainer.setVisibility(View.VISIBLE);
            holder.ballsContainer.removeAllViews();
            holder.actionImage.setVisibility(View.VISIBLE);
            holder.bottomText.setTextSize(14);
            holder.bottomText.setTypeface(null, Typeface.NORMAL);
            holder.bottomText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder.topText.setTextColor(colors.rowTextNormal);
            holder.bottomText.setTextColor(colors.rowTextNormal);
            holder.actionImage.setColorFilter(colors.rowInfoNormal);

            // Combines the weekday and the formatted date of the draw into one detail string for
            // the draw_date message.
            String drawDateDetail = ResultUtils.formatWeekday(result.draw_date, false) + ", " + ResultUtils.formatDate(result.draw_date);

            String msg = String.format(context.getString(R.string.draw_date), result.draw, drawDateDetail);
            holder.topText.setText(msg);
            holder.bottomText.setVisibility(View.GONE);
            // The saved selection is split on runs of whitespace: for example, "3 17  25" gives
            // ["3", "17", "25"], which renderBalls compares against the draw's numbers and stars.
            ResultUtils.renderBalls(context,
                    holder.itemView,
                    result.numbers,
                    result.stars,
                    new ArrayList<>(Arrays.asList(numbers.numbers.split("\\s+"))),
                    new ArrayList<>(Arrays.asList(numbers.stars.split("\\s+"))));

            ResultUtils.highlightText(msg, holder.topText, "-");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cache is read again at click time, so this opens whatever entry is at
                    // position then.
                    openPrizes(ResultsCache.getInstance().get(position));
                }
            });

            // Applied last so the won styling overrides the normal styling set above.
            styleRow(holder, MatchRepository.getInstance().findByResultAndNumbersId(result.resultid, numbers.id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
