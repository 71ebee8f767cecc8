/*
 * Other Results tab: lists entries through an OtherResultsAdapter and loads only on
 * pull-to-refresh, using the BaseFragment flow without a HUD. Each completed or failed load
 * reloads the results cache, rebuilds matches, reloads other results for the stored country, and
 * refreshes both this list and the Draws tab's list before stopping the refresh spinner. Unlike
 * the Draws and My Numbers tabs, becoming visible hides the activity's fab.
 */
package com.miratix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miratix.adapters.OtherResultsAdapter;
import com.miratix.activities.MainActivity;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.MatchRepository;
import com.miratix.utils.OtherResultsCache;
import com.miratix.utils.UserPreferences;
import com.miratix.utils.ResultsCache;

import net.eujackpot.R;

public class OtherResultsFragment extends BaseFragment {

	public OtherResultsAdapter adapter;
	SwipeRefreshLayout refreshLayout;

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			setLoadingVisible(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.instance.logScreen("Other Results", getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Uses its own refresh layout id, separate from the Draws tab's, looked up in the
		// activity's view hierarchy.
		refreshLayout = getActivity().findViewById(R.id.swipeRefreshLayoutOther);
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
		View view = inflater.inflate(R.layout.fragment_other_item_list, container,
				false);

		// Set the adapter
		View list = view.findViewById(R.id.other_list);
		// If the view under that id is not a RecyclerView, adapter stays null. The null checks in
		// onResume(), setMenuVisibility(boolean) and onDataLoaded allow for that.
		if (list instanceof RecyclerView) {
			Context context = list.getContext();
			RecyclerView recyclerView = (RecyclerView) list;
			recyclerView.setLayoutManager(new LinearLayoutManager(context));

			adapter = new OtherResultsAdapter(getContext());

			recyclerView.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on each resume, whether or not a load has run.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	protected void onDataLoaded() {
		super.onDataLoaded();
		// Same order as the Draws tab: caches reloaded and matches rebuilt before adapters are
		// notified.
		ResultsCache.getInstance().reload();
		MatchRepository.getInstance().rebuild();
		OtherResultsCache.getInstance().load(UserPreferences.getCountry(getContext()));

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// Taken from getActivity() on each call rather than kept in a field.
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			// The Draws list is redrawn too, because the shared ResultsCache was just reloaded.
			if ( activity.drawsFragment.adapter != null) {
				activity.drawsFragment.adapter.notifyDataSetChanged();
			}
		}

		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	private void onRefreshRequested() {
		AnalyticsTracker.instance.logResult("Pull2Refresh", null);
		// Passes false, so the swipe spinner rather than a HUD shows progress; a call during a
		// pending load returns early.
		loadData(false);
	}
}
