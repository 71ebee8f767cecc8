/*
 * My Numbers tab: lists saved lines from SavedNumbersCache through a HistoryAdapter and swaps to a
 * placeholder with an add button when the cache is empty. A left swipe removes the line from the
 * cache, rebuilds matches, refreshes the list and notifies the host activity through
 * OnNumbersChangedListener, which onAttach requires the host to implement. Resume and menu
 * visibility redraw the list.
 */
package com.miratix.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.adapters.HistoryAdapter;
import com.miratix.activities.MainActivity;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.CustomApplication;
import com.miratix.utils.MatchRepository;
import com.miratix.utils.SavedNumbersCache;
import com.miratix.utils.ThemeColors;
import com.miratix.utils.ResultUtils;

import net.eujackpot.R;

public class MyNumbersFragment extends BaseFragment {

	/**
	 * The host activity, set in onAttach; onSwiped calls it after each successful delete.
	 */
	private OnNumbersChangedListener listener;
	public HistoryAdapter adapter;
	LinearLayout emptyView;
	RecyclerView recyclerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.instance.logScreen("My Numbers", getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Rechecked on every onResume(), so the placeholder follows lines added or removed while this tab
		// was not showing.
		updateEmptyState();

		// Casts the host to MainActivity and records this tab as the fabAction origin label.
		MainActivity main = (MainActivity) getActivity();
		if (main != null) {
			main.fabAction = "Add numbers from My Numbers";
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);

		// Shows the activity's fab when this tab becomes visible, as the Draws tab does.
		if (menuVisible) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			setLoadingVisible(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mynumbers, container, false);

		// Set the adapter
		View list = view.findViewById(R.id.list_mynumbers);

		emptyView = view.findViewById(R.id.linear_empty);
		Button addNumbersButton = view.findViewById(R.id.button_add_numbers);
		// Opens the add-numbers screen through the host MainActivity, passing a label that names
		// this placeholder as the origin.
		addNumbersButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).openAddNumbers("Add numbers from My Numbers Placeholder");
			}
		});

		if (list instanceof RecyclerView) {
			Context context = list.getContext();

			// Theme colors paint the placeholder and list backgrounds and both placeholder texts.
			ThemeColors colors = new ThemeColors(getContext());

			emptyView = view.findViewById(R.id.linear_empty);
			emptyView.setBackgroundColor(colors.listBackground);

			TextView text1 = view.findViewById(R.id.text1);
			TextView text2 = view.findViewById(R.id.text2);

			text1.setTextColor(colors.rowInfoNormal);
			text2.setTextColor(colors.rowInfoNormal);

			recyclerView = (RecyclerView) list;
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
			recyclerView.setBackgroundColor(colors.listBackground);

			adapter = new HistoryAdapter(context);
			recyclerView.setAdapter(adapter);

			// Called once the adapter is set, so the first frame already shows either the list or
			// the placeholder.
			updateEmptyState();

			// Swipe left only, with no drag directions. onMove() returns false so moves are refused,
			// and onSwiped() treats a swipe as a delete.
			ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
				@Override
				public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
					return false;
				}

				// Deletes the swiped position from SavedNumbersCache; the adapter position, not a
				// stored id, selects the entry.
				@Override
				public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
					//Remove swiped item from list and notify the RecyclerView

					boolean succeed = SavedNumbersCache.getInstance().removeAt(viewHolder.getAdapterPosition());
					// On a failed removal only the list is notified, so the swiped row comes back.
					if (succeed) {
						// Matches are rebuilt first, then the list is redrawn, the host notified,
						// a toast shown, the event logged and the empty state rechecked.
						MatchRepository.getInstance().rebuild();
						adapter.notifyDataSetChanged();
						listener.onNumbersChanged();

						ResultUtils.showToast(MyNumbersFragment.this.getString(R.string.numbers_deleted), context, Color.BLACK);

						AnalyticsTracker.instance.logResult("Deleted Numbers", null);

						updateEmptyState();
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			};

			new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
		}
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the listener fails fast here with a RuntimeException
		// naming the context.
		if (context instanceof OnNumbersChangedListener) {
			listener = (OnNumbersChangedListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnNumbersChangedListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared in onDetach(), so the fragment holds no reference to the host context after that.
		listener = null;
	}

	public interface OnNumbersChangedListener {
		void onNumbersChanged();
	}

	/**
	 * Does nothing before the application context exists or before onCreateView has found both
	 * views; otherwise exactly one of list and placeholder is visible, chosen by SavedNumbersCache
	 * size.
	 */
	private void updateEmptyState() {
		if (CustomApplication.getAppContext() == null) {
			return;
		}

		if (recyclerView != null && emptyView != null) {
			if (SavedNumbersCache.getInstance().size() == 0) {
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		}
	}

}
