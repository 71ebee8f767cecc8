/*
 * Shared base for sectioned lists of draw results, built on SectionedRecyclerViewAdapter. It
 * creates one ResultHolder type for header and item rows alike and picks the layout by view type.
 * Subclasses bind the rows themselves and must assign context and colors, because styleRow and
 * openPrizes read them and no constructor here sets them.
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

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.miratix.activities.PrizesActivity;
import com.miratix.api.storage.StorageResults;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.DrawResult;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ThemeColors;

import java.util.ArrayList;

import net.eujackpot.R;

abstract class ResultsAdapter extends SectionedRecyclerViewAdapter<ResultsAdapter.ResultHolder> {

    Context context;
    ThemeColors colors;

    /**
     * Looks up the same set of view ids whichever layout was inflated, so bind code should only
     * touch the views that its row type actually uses.
     */
    class ResultHolder extends SectionedViewHolder {

        final View itemView;

        final LinearLayout container;
        final TextView     headerText;
        final TextView     topText;
        final LinearLayout ballsContainer;
        final TextView     bottomText;
        final ImageView    actionImage;

        ResultHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.container = itemView.findViewById(R.id.linear_container);
            this.headerText = itemView.findViewById(R.id.header);
            this.topText = itemView.findViewById(R.id.top);
            this.ballsContainer = itemView.findViewById(R.id.result_balls);
            this.bottomText = itemView.findViewById(R.id.bottom);
            this.actionImage = itemView.findViewById(R.id.row_action_image);
        }
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    /**
     * The header view type gets the header layout; every other type, including footers, gets
     * fragment_item.
     */
    public ResultHolder createRow(ViewGroup parent, int viewType) {
        // Only the header view type inflates the header layout. Every other type inflates
        // fragment_item.
        int layoutId = viewType != VIEW_TYPE_HEADER ? R.layout.fragment_item : R.layout.header;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ResultHolder(view);
    }

    /**
     * Applies the won styling when at least one match is given: for example, a list holding one
     * DrawResult gets the won background, colours and a combination summary line. An empty list
     * changes nothing, so callers must first reset the row to normal styling, or a recycled row
     * keeps the won look.
     */
    void styleRow(ResultHolder holder, ArrayList<DrawResult> results) {
        if (results.size() >= 1) {
            holder.container.setBackgroundColor(colors.rowBackgroundWon);
            holder.bottomText.setVisibility(View.VISIBLE);
            holder.bottomText.setText(ResultUtils.summarizeCombinations(context, results, true));
            holder.topText.setTextColor(colors.rowTextWon);
            holder.bottomText.setTextColor(colors.rowTextWon);
            holder.actionImage.setColorFilter(colors.rowInfoWon);
        }
    }

    /**
     * Logs the event, then opens PrizesActivity with the result's id under the extra key "id",
     * which the receiving screen has to read by that same key.
     */
    void openPrizes(StorageResults.Results result) {
        AnalyticsTracker.instance.logResult("Open Prize View", result);
        Intent intent = new Intent(this.context, PrizesActivity.class);
        intent.putExtra("id", result.resultid);
        context.startActivity(intent);
    }
}
