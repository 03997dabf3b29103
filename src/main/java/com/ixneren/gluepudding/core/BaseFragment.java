package com.ixneren.gluepudding.core;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the tab fragments: a typed view lookup, a refresh hook the host calls when the tab
 * is selected again, and a click listener the subclasses set on their views and override.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/**
	 * Reloads the fragment's content. Nothing to reload here.
	 */
	public void refresh() {
	}

	@Override
	public void onClick(View v) {
	}
}
