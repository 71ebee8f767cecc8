/*
 * Lists saved number sets from SavedNumbersCache, one row per entry, so row positions are cache
 * indexes. Each row shows an optional flag emoji and name and the chosen balls. When
 * MatchRepository has a win for the set, the row also shows the draw and prize line of its first
 * match. Tapping a row opens CheckResultsActivity with the set's id.
 */
package com.miratix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.activities.CheckResultsActivity;
import com.miratix.api.storage.SavedNumbersList;
import com.miratix.api.storage.StorageResults;
import com.miratix.utils.CombinationInfo;
import com.miratix.utils.DrawResult;
import com.miratix.utils.MatchRepository;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.SavedNumbersCache;
import com.miratix.utils.ThemeColors;
import com.miratix.utils.UserPreferences;

import java.util.List;

import net.eujackpot.R;

public class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * The second argument is the view type. Every row uses the same layout, so createHolder
     * ignores it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) { return this.createHolder(parent, position); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { this.bindHistoryRow((HistoryHolder)holder, position); }

    private Context context;

    private ThemeColors colors;

    public HistoryAdapter(Context context) {

        this.context = context;

        this.colors = new ThemeColors(this.context);
    }

    class HistoryHolder extends RecyclerView.ViewHolder {

        private final View rowView;
        /**
         * Set on every bind. The click listener reads it at tap time, so a recycled holder opens
         * the set it currently shows.
         */
        private SavedNumbersList.Numbers numbers;
        final TextView emojiText;
        final LinearLayout ballsLayout;
        private final TextView topText;
        private final TextView bottomText;
        private final LinearLayout containerLayout;
        private ImageView actionImage;

        private HistoryHolder(View view) {
            super(view);
            rowView = view;
            containerLayout = view.findViewById(R.id.linear_container);
            topText = view.findViewById(R.id.top);
            bottomText = view.findViewById(R.id.bottom);
            actionImage = view.findViewById(R.id.row_action_image);
            ballsLayout = view.findViewById(R.id.result_balls);
            emojiText = itemView.findViewById(R.id.text_emoji);
        }
    }

    public HistoryHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item, parent, false);
        return new HistoryHolder(view);
    }

    public void bindHistoryRow(final HistoryHolder holder, int position) {

        // Skips binding when the position is outside the cache, leaving the holder as it was.
        if (!SavedNumbersCache.getInstance().hasIndex(position)) return;

        holder.numbers = SavedNumbersCache.getInstance().get(position);

        // Colours, visibility and balls are reset first, because a recycled holder may still carry
        // another set's name, flag or win text.
        holder.containerLayout.setBackgroundColor(colors.rowBackgroundNormal);
        holder.topText.setTextColor(colors.rowTextNormal);
        holder.bottomText.setTextColor(colors.rowTextNormal);
        holder.actionImage.setColorFilter(colors.rowInfoNormal);

        holder.topText.setVisibility(View.GONE);
        holder.bottomText.setVisibility(View.GONE);
        holder.emojiText.setVisibility(View.GONE);
        holder.actionImage.setImageResource(R.drawable.ic_glyph_solid_history);

        holder.ballsLayout.removeAllViews();

        // country and name must be non-null. An empty string keeps its view hidden.
        if (!holder.numbers.country.isEmpty()) {
            holder.emojiText.setVisibility(View.VISIBLE);
            holder.emojiText.setText(UserPreferences.getFlagEmoji(holder.numbers.country));
        }

        if (!holder.numbers.name.isEmpty()) {
            holder.topText.setVisibility(View.VISIBLE);
            holder.topText.setText(holder.numbers.name);
        }

        ResultUtils.renderBalls(this.context, holder.rowView, holder.numbers.numbers, holder.numbers.stars);

        // Only the first match in the repository's list order is shown.
        final List<DrawResult> matches = MatchRepository.getInstance().findByNumbersId(holder.numbers.id);

        if (matches.size() >= 1) {

            final DrawResult match = matches.get(0);

            if (match != null) {

                // Yields null when the matched draw is not in ResultsCache; the row then shows no
                // win text.
                final StorageResults.Results result = ResultsCache.getInstance().findById(match.resultId);

                if (result != null) {

                    holder.bottomText.setVisibility(View.VISIBLE);

                    final String topText = String.format(this.context.getString(R.string.last_winning_draw), result.draw, ResultUtils.formatWeekday(result.draw_date, true) + ", " + ResultUtils.formatDate(result.draw_date));
                    // Counts of matched numbers and stars give the prize line, through
                    // CombinationInfo.
                    final String bottomText = new CombinationInfo(this.context, match.matchedNumbers.size(), match.matchedStars.size()).getLineText();
                    final String text = String.format(this.context.getString(R.string.two_lines), topText, bottomText);
                    holder.bottomText.setText(text);

                    // Dark green in light themes and light green in dark mode. It is passed to
                    // highlightTextStyled together with the full two-line text and the prize line
                    // within it.
                    int color = ContextCompat.getColor(this.context, R.color.darkGreen);

                    if (this.colors.isDarkMode()) color = ContextCompat.getColor(this.context, R.color.lightGreen);

                    ResultUtils.highlightTextStyled(text, holder.bottomText, bottomText, color);
                }
            }
        }

        // Replaced on every bind. It reads holder.numbers when tapped, not when bound.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openCheckResults(holder.numbers);
            }
        });
    }

    @Override
    public int getItemCount() { return SavedNumbersCache.getInstance().size(); }

    /**
     * Passes the saved set's id under the extra key "id".
     */
    private void openCheckResults(SavedNumbersList.Numbers numbers) {

        final Intent intent = new Intent(this.context, CheckResultsActivity.class);
        intent.putExtra("id", numbers.id);
        this.context.startActivity(intent);
    }
}
