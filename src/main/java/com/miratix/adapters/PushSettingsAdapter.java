/*
 * Shows push-notification settings in two sections: section 0 holds one master switch, section 1
 * lists one switch per entry in data, but only while enabled is true. Every row, headers included,
 * uses SettingHolder; headers inflate the header layout and items the notification row. Toggling a
 * switch reports the row index, the setting key ("all" for the master switch) and the new state to
 * the listener from setOnSettingChangeListener. The adapter changes neither data nor enabled, so
 * the caller must update them and rebind.
 */
package com.miratix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratix.api.model.GetPushSettings;
import com.miratix.utils.ThemeColors;
import com.miratix.utils.UserPreferences;

import java.util.List;

import net.eujackpot.R;

public class PushSettingsAdapter extends com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter {
    ThemeColors settingsColors;
    private Context context;
    private List<GetPushSettings.Results> data;
    /**
     * Sets the master switch state and whether section 1 has any rows.
     */
    private Boolean enabled;
    private PushSettingsAdapter.OnSettingChangeListener listener;

    public interface OnSettingChangeListener {
        void onSettingChanged(int position, String key, boolean newValue);
    }

    class SettingHolder extends com.afollestad.sectionedrecyclerview.SectionedViewHolder {
        private final Switch toggle;
        private final TextView header, label;

        private SettingHolder(View itemView) {
            super(itemView);
            this.header = itemView.findViewById(R.id.header);
            this.label = itemView.findViewById(R.id.textSetting);
            this.toggle = itemView.findViewById(R.id.switchSetting);
        }
    }

    public PushSettingsAdapter(Context context, List<GetPushSettings.Results> data, Boolean enabled) {
        this.context = context;
        this.data = data;
        this.enabled = enabled;
        this.settingsColors = new ThemeColors(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSettingHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section, int index, int absolutePosition) {
        bindSetting((SettingHolder) holder, section, index, absolutePosition);
    }

    @Override
    public void onBindFooterViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section) {
        bindPlaceholder((SettingHolder) holder, section);
    }

    @Override
    public void onBindHeaderViewHolder(com.afollestad.sectionedrecyclerview.SectionedViewHolder holder, int section, boolean expanded) {
        bindHeader((SettingHolder) holder, section, expanded);
    }

    @Override
    public int getSectionCount() {
        return 2;
    }

    @Override
    public int getItemCount(int section) {
        if (section == 0) return 1;

        // E.g. with enabled false section 1 has no items, so only the master switch row shows.
        return this.enabled ? data.size() : 0;
    }

    /**
     * The header view type inflates the header layout; any other type gets the notification row.
     */
    public SettingHolder createSettingHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == VIEW_TYPE_HEADER ? R.layout.header : R.layout.fragment_item_notification, parent, false);
        return new SettingHolder(view);
    }

    /**
     * Footers bind nothing.
     */
    public void bindPlaceholder(SettingHolder holder, int section) {

    }

    public void bindHeader(SettingHolder holder, int section, boolean expanded) {
        // Section 0's header is hidden; section 1 is titled with i_want_to_receive.
        if (section == 1) {
            holder.header.setText(R.string.i_want_to_receive);
            holder.header.setVisibility(TextView.VISIBLE);
        } else {
            holder.header.setVisibility(TextView.GONE);
        }
    }

    public void bindSetting(SettingHolder holder, int section, final int index, int absolutePosition) {
        // A recycled row still holds the listener of the setting it showed before, which must not
        // hear the setChecked calls below.
        holder.toggle.setOnCheckedChangeListener(null);
        if (section == 0) {
            if (this.enabled) {
                holder.label.setText(R.string.enabled);
                holder.toggle.setChecked(true);
            } else {
                holder.label.setText(R.string.disabled);
                holder.toggle.setChecked(false);
            }

            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The master switch always reports key "all" with index 0, its only row.
                    if (listener != null) listener.onSettingChanged(index, "all", isChecked);
                }
            });
        } else {
            // Kept final so the listener captures this row's setting.
            final GetPushSettings.Results setting = data.get(index);
            String key = setting.key;
            // The raw key is the fallback label: with no string named after the key, getIdentifier
            // returns 0, getString(0) throws, the catch logs it, and text stays the key.
            String text = setting.key;

            // Labels come from string resources named after the setting key
            try {
                int resourceId = context.getResources().getIdentifier(key, "string", context.getPackageName());
                text = context.getString(resourceId);

                // This label has a format slot filled with the game name string of the user's
                // country.
                if (key.equals("associated_draw")) {
                    resourceId = context.getResources().getIdentifier(String.format("game_%s", UserPreferences.getCountry(context)), "string", context.getPackageName());
                    text = String.format(text, context.getString(resourceId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.label.setText(text);

            // An entry keyed "all" in data is styled bold like a heading; other entries are plain
            // and dimmer.
            if (setting.key.equals("all")) {
                holder.label.setTextColor(settingsColors.rowTextNormal);
                holder.label.setTypeface(null, Typeface.BOLD);
            } else {
                holder.label.setTextColor(settingsColors.isDarkMode() ? Color.WHITE : Color.GRAY);
                holder.label.setTypeface(null, Typeface.NORMAL);
            }

            // Only active == 1 counts as on; any other value shows the switch off.
            holder.toggle.setChecked(setting.active == 1);
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) listener.onSettingChanged(index, setting.key, isChecked);
                }
            });
        }
    }

    public void setOnSettingChangeListener(PushSettingsAdapter.OnSettingChangeListener listener) {
        this.listener = listener;
    }
}
