// Stand-in for HoloEverywhere's org.holoeverywhere.app.Fragment: the support-v4 Fragment, its view made through HoloEverywhere's LayoutInflater.
package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends android.support.v4.app.Fragment {

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return onCreateView(new LayoutInflater(inflater, getActivity()), container, savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
}
