/*
 * Draws tab: lists results through a DrawsAdapter and loads data through the BaseFragment flow.
 * When its view is created while marked user-visible, it schedules a load on the AsyncTask pool,
 * showing the progress HUD only the first time; a pull-to-refresh loads again without it. Each
 * finished or failed load reloads the results cache, rebuilds matches, reloads other results for
 * the user's country and refreshes this list, the My Numbers list and the options menu. In test
 * mode every resume replaces the stored numbers with a fixed set.
 */
package com.miratix.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miratix.activities.MainActivity;
import com.miratix.adapters.DrawsAdapter;
import com.miratix.api.NumbersCache;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.MatchRepository;
import com.miratix.utils.SavedNumbersCache;
import com.miratix.utils.OtherResultsCache;
import com.miratix.utils.UserPreferences;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.ResultUtils;

import net.eujackpot.R;

public class DrawsFragment extends BaseFragment {

	public DrawsAdapter adapter;
	SwipeRefreshLayout refreshLayout;
	MainActivity activity;
	/**
	 * True until the first view creation that schedules a load; later loads pass false and show no
	 * HUD.
	 */
	boolean firstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.instance.logScreen("Draws", getActivity());
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// When this tab becomes visible, redraws the list and shows the activity's fab.
		super.setMenuVisibility(menuVisible);
		if (menuVisible) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			setLoadingVisible(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up in the activity's view hierarchy rather than this fragment's view; if absent,
		// pull-to-refresh has no listener.
		refreshLayout = getActivity().findViewById(R.id.swipeRefreshLayout);

		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					onRefreshRequested();
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_list, container, false);

		// Set the adapter
		View list = view.findViewById(R.id.list);

		// When getUserVisibleHint() is true, loadData runs on the AsyncTask thread pool, not on this thread.
		// firstLoad is read here and cleared right after scheduling.
		if (getUserVisibleHint()) {
			final boolean showProgress = firstLoad;
			AsyncTask.execute(new Runnable() {
				public void run() {
					loadData(showProgress);
				}
			});

			firstLoad = false;
		}

		if (list instanceof RecyclerView) {
			Context context = list.getContext();
			RecyclerView recyclerView = (RecyclerView) list;
			recyclerView.setLayoutManager(new LinearLayoutManager(context));

			// Created after the load is scheduled, so onDataLoaded checks adapter for null before
			// notifying it.
			adapter = new DrawsAdapter(getContext());

			try {
				recyclerView.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every onResume() while test mode is on, so the fixed set of lines is resubmitted each
		// time.
		if (ResultUtils.isTestMode()) {
			addTestData();
		}

		try {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		activity = (MainActivity) getActivity();
		if (activity != null) {
			// Records this tab as the origin label in the activity's fabAction.
			activity.fabAction = "Add numbers from Draws";
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	protected void onDataLoaded() {
		super.onDataLoaded();
		// The results cache is reloaded and matches rebuilt before any adapter is notified.
		ResultsCache.getInstance().reload();
		MatchRepository.getInstance().rebuild();
		
		// Skipped when getContext() is null, because the country is read through it.
		if (getContext() != null) {
			OtherResultsCache.getInstance().load(UserPreferences.getCountry(getContext()));
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// activity is assigned only in onResume(). Before onResume() has run, neither the My Numbers adapter nor
		// the options menu is refreshed from here.
		if (activity != null) {
			if ( activity.myNumbersFragment.adapter != null) {
				activity.myNumbersFragment.adapter.notifyDataSetChanged();
			}
			activity.invalidateOptionsMenu();
		}

		// Stops the pull-to-refresh spinner whether the load succeeded or failed, since both
		// callbacks reach here.
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	private void onRefreshRequested() {
		AnalyticsTracker.instance.logResult("Pull2Refresh", null);
		// Without a HUD; if a load is already pending this call returns early and the spinner
		// stops when that load finishes.
		loadData(false);
	}

	private void addTestData() {
		// Clears all stored numbers, submits seven fixed lines (numbers, stars, name, three with
		// empty names), then reloads the saved-numbers cache and rebuilds matches so the lists
		// pick them up.
		NumbersCache.clearNumbers();

		ResultUtils.submitNumbers("1 12 20 31 41", "1 2", getString(R.string.test_name_1));
		ResultUtils.submitNumbers("10 15 17 31 42", "1 10", getString(R.string.test_name_2));
		ResultUtils.submitNumbers("19 25 26 27 50", "6 10", "");
		ResultUtils.submitNumbers("10 15 17 31 42", "3 11", getString(R.string.test_name_3));
		ResultUtils.submitNumbers("18 25 26 29 49", "6 9", "");
		ResultUtils.submitNumbers("6 15 27 31 42", "10 12", getString(R.string.test_name_4));
		ResultUtils.submitNumbers("4 17 18 36 48", "3 7", getString(R.string.test_name_5));

		SavedNumbersCache.getInstance().reload();
		MatchRepository.getInstance().rebuild();
	}

}
