/*
 * Base for fragments that inflate a layout the subclass names and then run the subclass's init.
 */
package com.tallania.news.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	protected abstract int getContentViewLayoutID();

	protected abstract void init();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getContentViewLayoutID(), container, false);
		// init runs before the view is returned, so getView() is still null inside it.
		init();
		return view;
	}
}
