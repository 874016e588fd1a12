// Stand-in for the ypyproductions library's fragment base (not served by any registry here).
package com.ypyproductions.abtractclass.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The fragment's view comes from onInflateLayout; findView runs once that view exists and the
 * fragment has its activity.
 */
public abstract class DBFragment extends Fragment implements IDBFragmentConstants {

	public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState);

	public abstract void findView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return onInflateLayout(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
	}
}
