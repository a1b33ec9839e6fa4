/*
 * Adds a helper that inflates a layout with the parent's context and parent params but leaves
 * attaching the view to the caller.
 */
package app.movie.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.movies.data.BaseParcelable;

public abstract class LayoutInflatingFragment<FragmentState extends BaseParcelable> extends ParentSupportFragment<FragmentState> {

	public final View inflateLayout(int layoutResourceId, ViewGroup parent) {
		return LayoutInflater
				.from(parent.getContext())
				.inflate(
						layoutResourceId,
						parent,
						false
				);
	}

}
