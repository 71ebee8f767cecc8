/*
 * Shared loading flow for result tabs: loadData sets a busy flag, optionally shows a progress HUD
 * and calls ResultsStorage.fetchResults with this fragment as listener. onComplete and onError
 * clear the flag, dismiss the HUD and call the onDataLoaded hook subclasses override; onError also
 * shows an error dialog.
 */
package com.miratix.fragments;

import com.miratix.activities.MainActivity;
import com.miratix.api.ResultsStorage;
import com.miratix.utils.ResultUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

public abstract class BaseFragment extends androidx.fragment.app.Fragment implements ResultsStorage.FetchListener {

	protected KProgressHUD progressHud;

	protected Boolean loading = false;

	protected void createProgressHud() {
		try {
			progressHud = KProgressHUD.create(getActivity())
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setLoadingVisible(Boolean visible) {
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null && activity.fab != null) {
			if (visible) {
				activity.fab.show();
			} else {
				activity.fab.hide();
			}
		}
	}

	public void loadData(Boolean showProgress) {
		try {
			// A call while a fetch is pending returns here; only the two callbacks clear loading.
			if (loading) {
				return;
			}

			loading = true;
			if (showProgress) {
				createProgressHud();
			}

			ResultsStorage.fetchResults(this, getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete() {
		loading = false;
		try {
			// HUD dismissal is skipped once the activity is gone or finishing; onDataLoaded still
			// runs.
			if (getActivity() != null && getActivity().isFinishing() == false) {
				if (progressHud != null) {
					progressHud.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onDataLoaded();
	}

	@Override
	public void onError(int error) {
		loading = false;
		try {
			if (getActivity() != null && getActivity().isFinishing() == false) {
				if (progressHud != null) {
					progressHud.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onDataLoaded();
		try {
			// error is a string resource id; the last argument is true when ResultsStorage's etag
			// is empty.
			ResultUtils.showErrorDialog(getActivity(), getString(error), ResultsStorage.getEtag().isEmpty());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onDataLoaded() { // override in sub class

	}

}
