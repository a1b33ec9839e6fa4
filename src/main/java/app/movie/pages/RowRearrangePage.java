/*
 * Wraps a RearrangeFragment as a page. createFragment builds a new fragment, makes this page its
 * lifecycle listener and host, and fills PageOptions from the current pageState. attachFragment
 * then swaps that fragment into the container on the back stack, and onBack pops it again and
 * marks the page inactive. The other callbacks read the fragment field, so createFragment must run
 * before them. Equality rests on the hashes of pageType and stateTag.
 */
package app.movie.pages;

import android.view.View;

import com.jalrazo.yify.R;

import app.movie.fragments.PageOptions;
import app.movie.fragments.RearrangeFragment;
import app.movies.models.LoadErrorType;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * Page that shows the rearrangeable rows fragment.
 */
public class RowRearrangePage extends BasePage {
	public RearrangeFragment fragment;

	public RowRearrangePage(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * Only the type with ordinal 0 gets views, taken from the fragment's placeholder map; other
	 * types return null. start() must have created the fragment.
	 */
	@Override
	public PageViews sharedViews(PageType pageType) {
		PageViews views= null;
		if(pageType.ordinal() == 0) {
			// The map from getPlaceholder is handed over as it is, not copied here.
			Map<String, View> childViews= fragment.getPlaceholder();
			views= new PageViews();
			views.views= childViews;
		}
		return views;
	}

	/**
	 * isLoading is true only for the type with ordinal 0.
	 */
	@Override
	public void onPageEvent(PageType pageType) {
		// Any type other than ordinal 0 clears the loading flag.
		if(pageType.ordinal() != 0) {
			fragment.isLoading.set(false);
		}
		else {
			fragment.isLoading.set(true);
		}
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		super.onVisibilityChanged(isVisible);
		// Becoming visible reapplies the state and refreshes. Becoming hidden only does the base
		// class work.
		if(isVisible) {
			applyState();
			refresh();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public boolean onBack() {
		// This pops the transaction that attachFragment added to the back stack.
		activity.getSupportFragmentManager().popBackStack();

		viewState= ViewState.INACTIVE;
		return true;
	}

	/**
	 * A new fragment is created on every start. The options copy the pageState flags at this
	 * moment, and layoutRes carries a layout resource id.
	 */
	@Override
	public void createFragment() {
		fragment= new RearrangeFragment();
		fragment.lifecycleListener= this;
		fragment.host= this;

		PageState pageState= this.pageState;
		PageOptions options= new PageOptions();
		options.layoutRes= R.layout.fragment_row_rearrange_layout;
		options.hasMenu= pageState.hasMenu;
		// handlesHome is filled from the refreshable flag.
		options.handlesHome= pageState.refreshable;
		options.cancelable= false;
		options.extra= pageState.extraParcelable;
		fragment.savedState= options;
	}

	@Override
	public void attachFragment() {
		FragmentManager manager= activity.getSupportFragmentManager();
		FragmentTransaction transaction= manager.beginTransaction();
		transaction.setReorderingAllowed(true);

		// replace removes whatever fragment holds containerId, and addToBackStack(null) lets
		// onBack bring it back.
		transaction.replace(pageState.containerId, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onData(Object data) {
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof RowRearrangePage) {
			// Pages are compared only by hashCode, so two pages with the same pageType and
			// stateTag are equal.
			return hashCode() == obj.hashCode();
		}
		return false;
	}

	/**
	 * A null stateTag adds 0. With a null type and no tag the result is 961.
	 */
	@Override
	public int hashCode() {
		final int prime= 31;
		int result= 1;
		// Example: a type hash of 5 and a tag hash of 7 give 31*1+5 = 36, then 36*31+7 = 1123.
		result= prime * result + ((pageType == null) ? 0 : pageType.hashCode());

		int param= 0;

		if(pageState != null && pageState.stateTag != null) {
			param= pageState.stateTag.hashCode();
		}
		result= prime * result + param;
		return result;
	}

	/**
	 * Player attach and detach are forwarded to the fragment.
	 */
	@Override
	public void onError(Integer slotId, LoadErrorType error) {
		// A load error on any slot makes the fragment run onShowStart; slotId and error are not
		// read.
		fragment.onShowStart();
	}

	@Override
	public void onLoaded(Integer slotId, Object data) {
		// Any finished load resets the fragment; slotId and data are not read.
		fragment.onReset();
	}

}
