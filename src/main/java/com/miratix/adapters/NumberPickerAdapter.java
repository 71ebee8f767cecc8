/*
 * Drives a sectioned number picker. Section 0 is a header-only control row for switching between
 * simple and multiple mode and generating random picks. Section 1 holds main number cells 1–50,
 * and section 2 holds bonus cells 1–10; MARK6RESULTS has only the first two sections. Selections
 * live in the public mainNumbers and bonusNumbers lists. Taps go through the toggle methods, which
 * enforce the caps from canAddMain and canAddBonus, and then notifyDataSetChanged rebinds every
 * cell to show the selected state. In multiple mode the caps come from the combinations loaded for
 * the user's country.
 */
package com.miratix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.AppConfig;
import com.miratix.api.CombinationsCache;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.IntPair;
import com.miratix.utils.LotteryBrand;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ThemeColors;
import com.miratix.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Random;

import net.eujackpot.R;

public class NumberPickerAdapter extends com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter {

    /**
     * All view types go through createHolder, which picks the layout by type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onBindFooterViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section)
    {
        // Footers get no content.
        this.bindEmptyHolder((NumberHolder)holder, section);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section, int index, int absolutePosition)
    {
        this.bindNumberCell((NumberHolder)holder, section, index, absolutePosition);
    }

    @Override
    public void onBindHeaderViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section, boolean expanded)
    {
        this.bindTypeRow((NumberHolder)holder, section, expanded);
    }

    /*** Class vars ***/

    private Context context;

    private ThemeColors colors;

    /**
     * Selected main numbers in the order they were picked. The toggle methods never add one twice.
     */
    public ArrayList<Integer> mainNumbers = new ArrayList<>();

    public ArrayList<Integer> bonusNumbers = new ArrayList<>();

    /**
     * Each pair is read as first = main count and second = bonus count. A non-empty list makes the
     * mode switch appear.
     */
    public ArrayList<IntPair> combinations;

    /**
     * Simple mode caps picks at 5 main (6 for MARK6RESULTS) and 2 bonus numbers. Multiple mode
     * takes its caps from combinations.
     */
    public boolean simpleMode = true;

    /**
     * One holder type serves both the header layout and the number cell layout.
     */
    class NumberHolder extends com.afollestad.sectionedrecyclerview.SectionedViewHolder {

        private final View container;
        private final TextView headerText;
        private final TextView numberText;

        private final LinearLayout typeRow;
        private final RadioGroup gameTypeGroup;
        private final TextView flagText;
        private final RadioButton simpleButton;
        private final RadioButton multipleButton;
        private final Button generateButton;

        private NumberHolder(View view)
        {
            super(view);
            this.container = view;
            this.headerText = view.findViewById(R.id.header);
            this.numberText = view.findViewById(R.id.number);
            this.typeRow =view.findViewById(R.id.header_select_type);
            this.gameTypeGroup = view.findViewById(R.id.radio_game_type);
            this.flagText = view.findViewById(R.id.emoji_flag);
            this.simpleButton = view.findViewById(R.id.radio_simple);
            this.multipleButton = view.findViewById(R.id.radio_multiple);
            this.generateButton = view.findViewById(R.id.button_generator);
        }
    }

    /*** Constructor ***/
    public NumberPickerAdapter(Context context) {

        this.context = context;

        // Loaded once, for the country set when the adapter is built.
        this.combinations = CombinationsCache.getCombinationList(UserPreferences.getCountry(this.context));

        this.colors = new ThemeColors(this.context);
        // Section 0 has no items, so its header, which carries the control row, appears only
        // because empty sections keep their headers.
        this.shouldShowHeadersForEmptySections(true);

        // Test mode preselects fixed picks: five mains plus 33 for MARK6RESULTS, or five mains and
        // two bonus numbers for other games.
        if (ResultUtils.isTestMode()) {
            this.mainNumbers.add(29);
            this.mainNumbers.add(10);
            this.mainNumbers.add(47);
            this.mainNumbers.add(1);
            this.mainNumbers.add(12);

            if (AppConfig.gameType == LotteryBrand.MARK6RESULTS)
                this.mainNumbers.add(33);

            else {
                this.bonusNumbers.add(5);
                this.bonusNumbers.add(3);
            }
        }
    }

    @Override
    public int getSectionCount()
    {
        // MARK6RESULTS drops the bonus section, leaving the control row and the main numbers.
        return AppConfig.gameType == LotteryBrand.MARK6RESULTS ? 2 : 3;
    }

    public NumberHolder createHolder(ViewGroup parent, int viewType)
    {
        // The header view type gets the header layout and every other type gets the number cell.
        // NumberHolder looks up all ids on either layout, so fields whose ids the inflated layout
        // lacks stay null and must only be used by the matching bind method.
        final View view = LayoutInflater.from(parent.getContext()).inflate((viewType == VIEW_TYPE_HEADER) ? R.layout.header : R.layout.fragment_number, parent, false);
        return new NumberHolder(view);
    }

    /**
     * Radio text uses the lightYellow colour state list. From Lollipop on, the radio circles are
     * tinted light gray when disabled and yellow when enabled; older versions keep the default
     * tint.
     */
    private void tintButtons(NumberHolder holder) {
        final ColorStateList colorStateList = ContextCompat.getColorStateList(this.context, R.color.lightYellow);
        holder.simpleButton.setTextColor(colorStateList);
        holder.multipleButton.setTextColor(colorStateList);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ColorStateList radioTint = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled},
                            new int[]{android.R.attr.state_enabled}
                    },
                    new int[]{
                            Color.LTGRAY,
                            Color.YELLOW
                    }
            );
            holder.simpleButton.setButtonTintList(radioTint);
            holder.multipleButton.setButtonTintList(radioTint);
        }
    }

    public void bindTypeRow(final NumberHolder holder, int typeIndex, boolean expanded) {

        // Headers are recycled across sections, so the plain-header state is restored before each
        // section applies its own.
        holder.headerText.setVisibility(View.VISIBLE);
        holder.headerText.setTextColor(Color.WHITE);
        holder.headerText.setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorPrimaryDark));

        holder.typeRow.setVisibility(View.GONE);

        if (typeIndex == 0) {

            holder.headerText.setVisibility(View.GONE);
            holder.typeRow.setVisibility(View.VISIBLE);

            // With no combinations for the country, the mode switch and flag are hidden, which
            // leaves only simple mode reachable.
            if (this.combinations.size() > 0) {
                holder.gameTypeGroup.setVisibility(View.VISIBLE);
				holder.flagText.setVisibility(View.VISIBLE);
			}
            else {
                holder.gameTypeGroup.setVisibility(View.GONE);
    			holder.flagText.setVisibility(View.GONE);
            }

            // Sets the checked radio from simpleMode, so a rebind shows the current mode.
            if (this.simpleMode) {
                holder.simpleButton.setChecked(true);
                holder.multipleButton.setChecked(false);
            } else {
                holder.simpleButton.setChecked(false);
                holder.multipleButton.setChecked(true);
            }

            tintButtons(holder);

            holder.gameTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Both selections are cleared on a mode change, because the two modes cap
                    // picks differently.
                    clearSelection();

                    if (checkedId == R.id.radio_simple) {
                        holder.generateButton.setVisibility(View.VISIBLE);
                        simpleMode = true;
                        AnalyticsTracker.instance.logResult(String.format("SwitchToSimple: %s", UserPreferences.getCountry(context)), null);
                    } else {
                        // INVISIBLE hides the generate button but keeps its space in the row.
                        holder.generateButton.setVisibility(View.INVISIBLE);
                        simpleMode = false;
                        AnalyticsTracker.instance.logResult(String.format("SwitchToMultiple: %s", UserPreferences.getCountry(context)), null);
                    }

                    try {
                        notifyDataSetChanged();
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });

            holder.flagText.setText(UserPreferences.getFlagEmoji(UserPreferences.getCountry(context)));

            holder.generateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AnalyticsTracker.instance.logResult("Generate Numbers", null);

                    // Starting from empty selections, the loops below add exactly five distinct
                    // mains from 1..50 (six for MARK6RESULTS) and two distinct bonus numbers from
                    // 1..10 (none for MARK6RESULTS, which has no bonus section). Duplicates are
                    // rejected and drawn again. The button is shown only in simple mode, whose
                    // caps match these counts.
                    clearSelection();

                    // The counter starts at 1 and the loop runs while it is at most the main
                    // count, so the last successful pick ends it.
                    int mainCount = 1;

                    do {
                        int pick = new Random().nextInt(50) + 1;
                        if (selectMainNumber(pick)) mainCount++;
                    }
                    while (mainCount <= (AppConfig.gameType == LotteryBrand.MARK6RESULTS ? 6 : 5));

                    int bonusCount = 1;

                    if (AppConfig.gameType != LotteryBrand.MARK6RESULTS)
                    do {
                        int pick = new Random().nextInt(10) + 1;
                        if (selectBonusNumber(pick)) bonusCount++;
                    }
                    while (bonusCount <= 2);

                    notifyDataSetChanged();
                }
            });
        }
        else if (typeIndex == 1) {
            // The main-number header picks its plural resource by mode and formats it with 5 as
            // both the quantity and the argument.
            final String label = this.context.getResources().getQuantityString(
                    (simpleMode ? R.plurals.select_x_numbers : R.plurals.select_min_x_numbers),
                    5,
                    5);
            holder.headerText.setText(label);
        }
        else {
            // The bonus header is drawn in star yellow and uses 2 as both the quantity and the
            // argument.
            holder.headerText.setTextColor(ContextCompat.getColor(this.context, R.color.starYellow));
            final String label = this.context.getResources().getQuantityString(
                    (simpleMode ? R.plurals.select_x_stars : R.plurals.select_min_x_stars),
                    2,
                    2);
            holder.headerText.setText(label);
        }
    }

    @SuppressLint("DefaultLocale")
    public void bindNumberCell(NumberHolder holder, int section, int index, int absolutePosition) {

        final TextView textView = holder.numberText;
        textView.setBackgroundResource(R.drawable.textview_circle);

        if (AppConfig.gameType == LotteryBrand.MARK6RESULTS) {
            textView.setTextColor(Color.WHITE);
            // For MARK6RESULTS the circle is tinted by the colour string getBallColor returns for
            // that number. A later setBackgroundResource call in this method replaces the tinted
            // drawable.
            textView.getBackground().setColorFilter(Color.parseColor(ResultUtils.getBallColor(index + 1)), PorterDuff.Mode.SRC_ATOP);
        }

        if (section == 1) {
            if (this.mainNumbers.contains(index + 1)) {
                textView.setBackgroundResource(R.drawable.textview_circle_selected);

                // A selected MARK6RESULTS cell switches to black text on the selected drawable.
                if (AppConfig.gameType == LotteryBrand.MARK6RESULTS)
                    textView.setTextColor(Color.BLACK);
            }
        }
        else {
            textView.setBackgroundResource(R.drawable.textview_circle_star);

            if (this.bonusNumbers.contains(index + 1))
                textView.setBackgroundResource(R.drawable.textview_circle_selected);
        }

        // Index 0 is shown as "1" and index 49 as "50".
        try { textView.setText(String.format("%1$d", index + 1)); }
        catch (Exception ex) { ex.printStackTrace(); }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // section and index are captured on each bind, so a reused cell toggles the number it
                // shows now.
                if (section == 1)
                    toggleMainNumber(index + 1);

                else
                    toggleBonusNumber(index + 1);

                notifyDataSetChanged();
            }
        });
    }

    /**
     * Footers are left empty.
     */
    public void bindEmptyHolder(NumberHolder holder, int section) {

    }

    /**
     * Empties both lists and refreshes all cells.
     */
    private void clearSelection() {
        this.mainNumbers.clear();
        this.bonusNumbers.clear();

        try { this.notifyDataSetChanged(); }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Returns false only for a number that is already picked. It returns true after toggling even
     * when canAddMain refused the add; in simple mode after a clear, the caps match the
     * generator's counts.
     */
    private boolean selectMainNumber(int number) {
        if (this.mainNumbers.indexOf(number) >= 0)
            return false;

        this.toggleMainNumber(number);

        return true;
    }

    private boolean selectBonusNumber(int number) {
        if (this.bonusNumbers.indexOf(number) >= 0)
            return false;

        this.toggleBonusNumber(number);

        return true;
    }

    /**
     * Removes by the position that indexOf found, so remove(int) drops that entry. Passing the
     * number itself as an int would remove by position instead.
     */
    private void toggleMainNumber(int number) {
        final int index = this.mainNumbers.indexOf(number);

        if (index >= 0)
            this.mainNumbers.remove(index);
        else if (this.canAddMain())
            this.mainNumbers.add(number);
    }

    /**
     * Same toggle rule for bonus numbers, capped by canAddBonus.
     */
    private void toggleBonusNumber(int number) {
        final int index = this.bonusNumbers.indexOf(number);

        if (index >= 0)
            this.bonusNumbers.remove(index);
        else if (this.canAddBonus())
            this.bonusNumbers.add(number);
    }

    /**
     * Simple mode allows 6 mains for MARK6RESULTS and 5 otherwise. Multiple mode allows up to
     * mainLimit(), which depends on how many bonus numbers are picked.
     */
    private Boolean canAddMain() {
        if (this.simpleMode)
            return this.mainNumbers.size() < (AppConfig.gameType == LotteryBrand.MARK6RESULTS ? 6 : 5);

        else
            return this.mainNumbers.size() < this.mainLimit();
    }

    private Boolean canAddBonus() {
        if (this.simpleMode)
            return this.bonusNumbers.size() < 2;

        else
            return this.bonusNumbers.size() < this.bonusLimit();
    }

    /**
     * Walks the combinations and keeps the main count of the last pair, in list order, that has a
     * positive main count and whose bonus count equals the bonus numbers picked; any such pair
     * counts when none are picked. For [(5,2),(6,2),(5,3)], 2 bonus picks give 6 and 0 picks give
     * 5. An empty list gives 0, so nothing can be added.
     */
    private int mainLimit() {
        int max = 0;

        for (IntPair pair : this.combinations) {
            if (pair.first > 0 &&
                    (this.bonusNumbers.size() <= 0 || this.bonusNumbers.size() == pair.second)
                    ) max = pair.first;
        }

        return max;
    }

    /**
     * Mirror of mainLimit. For [(5,2),(6,2),(5,3)], 5 mains picked gives 3, 6 mains gives 2 and no
     * mains gives 3. With 4 mains picked no pair matches, so the limit is 0.
     */
    private int bonusLimit() {
        int max = 0;

        for (IntPair pair: this.combinations) {
            if (pair.second > 0 &&
                    (this.mainNumbers.size() <= 0 || this.mainNumbers.size() == pair.first)
                    ) max = pair.second;
        }

        return max;
    }

    /**
     * Section 0 has no cells, only its control header. Section 1 has 50 main cells and any later
     * section has 10 bonus cells.
     */
    @Override
    public int getItemCount(int typeIndex) {
        if (typeIndex == 0)
            return 0;

        else if (typeIndex == 1)
            return 50;

        else
            return 10;
    }
}
