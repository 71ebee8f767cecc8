/*
 * Shows draw frequency statistics for numbers and stars, plus winnings per period, in a sectioned
 * RecyclerView. getSections rebuilds the section list from results on every call, keeping only
 * non-empty lists in the fixed order WON, NUMBERS, STARS, and every count and bind maps a section
 * index through that list. Headers and rows share InfoViewHolder, which is inflated from the
 * header layout or the item layout according to the view type. Number and star rows inflate a ball
 * into ballLayout, while winnings rows hide it and use the left text instead.
 */
package com.miratix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratix.api.model.GetNumbersStars;
import com.miratix.utils.ResultUtils;

import java.util.ArrayList;

import net.eujackpot.R;

public class NumbersStarsAdapter extends com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter {

    private enum Section {
        WON,
        NUMBERS,
        STARS
    }
    /**
     * Holds the three lists the sections are built from; it and each of its lists must be
     * non-null, because getSections reads every size.
     */
    private GetNumbersStars.Results results;
    private Context context;

    public NumbersStarsAdapter(Context context, GetNumbersStars.Results results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getSectionCount() {
        // Example: with no winnings and both drawn lists filled, this returns 2, and section 0
        // maps to NUMBERS.
        return getSections().size();
    }

    /**
     * Returns the row count of a section. An index beyond getSections() throws
     * IndexOutOfBoundsException before the final return is reached.
     */
    @Override
    public int getItemCount(int section) {
        if (getSections().get(section) == Section.NUMBERS) {
            return results.drawn_numbers.size();
        }
        if (getSections().get(section) == Section.STARS) {
            return results.drawn_stars.size();
        }
        if (getSections().get(section) == Section.WON) {
            return results.won.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section, int row, int absolutePosition) {
        InfoViewHolder ivh = (InfoViewHolder) holder;

        // Holders are recycled between row kinds, so visibility is reset here; a WON row hides
        // ballLayout, and a later number row would otherwise stay hidden.
        ivh.ballLayout.setVisibility(View.VISIBLE);
        ivh.leftText.setVisibility(View.GONE);

        // Clears the previous ball so a reused holder shows exactly one.
        ivh.ballLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (getSections().get(section) == Section.NUMBERS) {
            GetNumbersStars.Info info = results.drawn_numbers.get(row);
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.linear_number, null);
            ivh.ballLayout.addView(view);
            TextView txt = view.findViewById(R.id.number_ball);
            txt.setText(info.number);

            // The count both picks the plural form and fills the placeholder, so times must parse
            // as an int or NumberFormatException is thrown; for example "3" selects the form for
            // 3.
            String text = context.getResources().getQuantityString(R.plurals.x_times, Integer.parseInt(info.times), Integer.parseInt(info.times));
            ivh.rightText.setText(text);
        }

        else if (getSections().get(section) == Section.STARS) {
            GetNumbersStars.Info info = results.drawn_stars.get(row);
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.linear_star, null);
            ivh.ballLayout.addView(view);
            TextView txt = view.findViewById(R.id.number_ball);
            txt.setText(info.number);

            String text = context.getResources().getQuantityString(R.plurals.x_times, Integer.parseInt(info.times), Integer.parseInt(info.times));
            ivh.rightText.setText(text);
        }

        else if (getSections().get(section) == Section.WON) {
            ivh.ballLayout.setVisibility(View.GONE);
            ivh.leftText.setVisibility(View.VISIBLE);

            GetNumbersStars.Won won = results.won.get(row);

            // won.period is used as a string resource name, so it must match a string defined in
            // this package.
            int textId = context.getResources().getIdentifier(won.period, "string", context.getPackageName());
            ivh.leftText.setText(context.getResources().getString(textId));

            // amount must parse as a float; ResultUtils supplies the currency formatter.
            String text = ResultUtils.getCurrencyFormat(false).format(Float.valueOf(won.amount));
            ivh.rightText.setText(text);
        }
    }

    /**
     * Allocates a new list on every call, so section indexes always reflect the current sizes of
     * results.
     */
    private ArrayList<Section> getSections() {
        ArrayList<Section> sections = new ArrayList<>();
        if (results.won.size() > 0) sections.add(Section.WON);
        if (results.drawn_numbers.size() > 0) sections.add(Section.NUMBERS);
        if (results.drawn_stars.size() > 0) sections.add(Section.STARS);
        return sections;
    }

    @Override
    public void onBindHeaderViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section, boolean expanded) {
        InfoViewHolder ivh = (InfoViewHolder) holder;
        if (getSections().get(section) == Section.NUMBERS) {
            ivh.headerText.setText(R.string.frequency_numbers);
        } else if (getSections().get(section) == Section.WON) {
            ivh.headerText.setText(R.string.won_within);
        } else if (getSections().get(section) == Section.STARS) {
            ivh.headerText.setText(R.string.frequency_stars);
        }
    }

    /**
     * Footers bind nothing.
     */
    @Override
    public void onBindFooterViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInfoHolder(parent, viewType);
    }

    public InfoViewHolder createInfoHolder(final ViewGroup parent, final int viewType) {
        // VIEW_TYPE_HEADER comes from the library base class; every other view type gets the item
        // layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == VIEW_TYPE_HEADER ? R.layout.header : R.layout.fragment_item_information, parent, false);
        return new InfoViewHolder(view);
    }

    /**
     * Each holder is only used for the view kind it was inflated for; fields whose ids are absent
     * from that layout are null.
     */
    class InfoViewHolder extends com.afollestad.sectionedrecyclerview.SectionedViewHolder {
        private final TextView headerText;
        private final TextView leftText;
        private final TextView rightText;
        private final LinearLayout ballLayout;

        private InfoViewHolder(View itemView) {
            super(itemView);

            headerText = itemView.findViewById(R.id.header);
            leftText = itemView.findViewById(R.id.left);
            rightText = itemView.findViewById(R.id.right);
            ballLayout = itemView.findViewById(R.id.linear_ball);
        }
    }
}
