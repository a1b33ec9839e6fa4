/*
 * Base fragment that reports each lifecycle step and menu creation to an optional
 * LifecycleListener, inflates the layout named by savedState, and routes home, menu-item, action
 * and page-open events to a host page cast to BasePage. savedState and the subclass state are
 * saved to the Bundle under class-name keys and read back by restoreSavedState in both
 * onCreateView and onViewStateRestored. Subclasses bind views, create and restore state, and
 * supply an action map. bindToService stores a ServiceBinding whose callbacks keep serviceBinder
 * current and call the onServiceReady and onServiceUnbound hooks.
 */
package app.movie.fragments;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import search.params.SearchParams;
import app.ui.browser.PageNavigator;
import app.movies.data.BaseParcelable;
import app.movies.menus.ToolbarController;
import app.movie.pages.BasePage;
import app.movie.pages.PageType;
import common.util.AppLogger;

import java.util.Map;
import java.util.Objects;

public abstract class ParentSupportFragment<FragState extends BaseParcelable> extends androidx.fragment.app.Fragment {
	/**
	 * Every lifecycle callback notifies it only when set, but onSaveInstanceState casts it to
	 * BasePage unchecked, so it must be non-null by then.
	 */
	public LifecycleListener lifecycleListener;

	/**
	 * Restored from the Bundle, or created by createState when still null as the view is
	 * destroyed.
	 */
	public FragState state;
	/**
	 * Supplies the layout resource, the options-menu flag and the handlesHome flag, so it must be
	 * non-null before onCreateView and onOptionsItemSelected.
	 */
	public PageOptions savedState;

	/**
	 * Cast to BasePage at each use, always after a null check.
	 */
	public PresenterHost host;

	/**
	 * Non-null between bindToService and unbindFromService, and unbindFromService does nothing
	 * while it is null.
	 */
	public ServiceBinding serviceConnection;
	/**
	 * Set when ServiceBinding connects and cleared when it disconnects.
	 */
	public IBinder serviceBinder;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		LifecycleState lifecycle = LifecycleState.ATTACHED;

		if (null != lifecycleListener) {
			lifecycleListener.onLifecycleChanged(lifecycle);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LifecycleState lifecycle = LifecycleState.CREATED;

		if (null != lifecycleListener) {
			lifecycleListener.onLifecycleChanged(lifecycle);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// savedState must be non-null from here on, because its layoutRes is the layout inflated. A
		// null bundle leaves savedState as it was.
		restoreSavedState(savedInstanceState);

		View inflated = inflater.inflate(savedState.layoutRes, container, false);

		//set the hasmenu flag after the view is supposed to be attached
		//set the option menu visibility only the fragment delegates
		// it's container handling of the options menu
		setHasOptionsMenu(savedState.hasMenu);

		// bindViews runs before VIEW_CREATED is reported, so the listener is notified only after
		// the subclass has bound its views.
		bindViews(inflated);
		LifecycleState lifecycle = LifecycleState.VIEW_CREATED;

		if (null != lifecycleListener) {
			lifecycleListener.onLifecycleChanged(lifecycle);
		}

		return inflated;
	}

	public abstract void bindViews(View inflated);

	@Override
	public void onStart() {
		super.onStart();
		LifecycleState lifecycle = LifecycleState.STARTED;

		if (null != lifecycleListener) {
			lifecycleListener.onLifecycleChanged(lifecycle);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LifecycleState lifecycle = LifecycleState.RESUMED;

		if (null != lifecycleListener) {
			lifecycleListener.onLifecycleChanged(lifecycle);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LifecycleState lifecycle = LifecycleState.PAUSED;

		if (null != lifecycleListener) {
			lifecycleListener.onLifecycleChanged(lifecycle);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LifecycleState lifecycle = LifecycleState.STOPPED;

		if (null != lifecycleListener) {
			lifecycleListener.onLifecycleChanged(lifecycle);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Creates a state only when none was restored or set earlier, so one exists once the view
		// is gone.
		if (null == state) {
			state = createState();
		}

		LifecycleState lifecycle = LifecycleState.VIEW_DESTROYED;

		if (null != lifecycleListener) {
			lifecycleListener.onLifecycleChanged(lifecycle);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LifecycleState lifecycle = LifecycleState.DESTROYED;

		if (null != lifecycleListener) {
			lifecycleListener.onLifecycleChanged(lifecycle);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LifecycleState lifecycle = LifecycleState.DETACHED;

		if (null != lifecycleListener) {
			lifecycleListener.onLifecycleChanged(lifecycle);
		}
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Reads the same Bundle a second time, replacing savedState and state and calling
		// restoreState again.
		restoreSavedState(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (null != lifecycleListener) {
			lifecycleListener.onMenuCreated(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//if the fragment delegates host's options menu,
		//delegate the event to the host
		if (savedState.handlesHome) {
			// With handlesHome set, the home item is consumed and returns true even when there is
			// no host to navigate back.
			if (item.getItemId() == android.R.id.home) {
				if (null != host) {
					((PageNavigator.HostCallbacks) ((BasePage) host).callbacks).outer.navigateBack();
				}

				return true;
			}
		}

		if (null != lifecycleListener) {
			// Other items go to the listener page's toolbar controller, and false means nobody
			// handled them.
			ToolbarController toolbarController = ((BasePage) lifecycleListener).toolbarController;

			if (null != toolbarController) {
				return toolbarController.onMenuItemSelected(item);
			}
		}


		return false;
	}

	public void dispatchActions() {
		Map<Integer, SearchParams> actionMap = getActionMap();
		// An empty map is never registered, and without a host a non-empty one is dropped.
		if (!actionMap.isEmpty()) {
			if (null != this.host) {
				((BasePage) host).registerActions(actionMap);
			}
		}
	}

	public abstract Map<Integer, SearchParams> getActionMap();

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Throws NullPointerException when lifecycleListener or its page callbacks are null.
		Objects.requireNonNull((PageNavigator.HostCallbacks) ((BasePage) lifecycleListener).callbacks);
		// Written under the keys restoreSavedState reads.
		outState.putParcelable(getClass().getSimpleName() + "fragment_state", savedState);
		outState.putParcelable(getClass().getSimpleName(), state);
	}

	public final void restoreSavedState(@Nullable Bundle savedInstanceState) {
		// A null Bundle, as on first creation, keeps the current savedState and state and skips
		// restoreState.
		if (null == savedInstanceState) {
			return;
		}

		// For AllDownloadsFragment the keys are "AllDownloadsFragmentfragment_state" for
		// savedState and "AllDownloadsFragment" for state.
		this.savedState = savedInstanceState.getParcelable(getClass().getSimpleName() + "fragment_state");
		state = savedInstanceState.getParcelable(getClass().getSimpleName());
		// restoreState receives null when the Bundle lacks the state key.
		restoreState(state);
	}

	/**
	 * Asks the host page's navigator to open the target page with the given state and the current
	 * page's type, and does nothing without a host.
	 */
	public void dispatchPageState(PageType targetPageType, Parcelable state) {
		if (null != host) {
			BasePage page = (BasePage) host;
			((PageNavigator.HostCallbacks) page.callbacks).outer.openPage(targetPageType, state, page.pageType);
		}
	}

	public abstract void restoreState(FragState state);

	public abstract FragState createState();

	public void bindToService(Class<? extends Service> service) {
		// Does nothing while getContext() is null.
		if (null != getContext()) {

			this.serviceConnection = new ServiceBinding();

			Intent bindIntent = new Intent(getActivity(), service);

			// BIND_AUTO_CREATE starts the service if it is not running, and
			// BIND_ADJUST_WITH_ACTIVITY ties the service's priority to the activity's visibility.
			int flags = Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY;

			getContext()
					.bindService(
							bindIntent,
							this.serviceConnection,
							flags
					);
		}
	}

	public void unbindFromService() {
		if (null != getContext() && null != serviceConnection) {
			getContext()
					.unbindService(
							this.serviceConnection
					);

			// Called here because unbindService does not trigger onServiceDisconnected, which
			// Android sends only when the connection is lost.
			onServiceUnbound();

			this.serviceConnection = null;
		}
	}

	/**
	 * Hook that runs right after serviceBinder is stored, so an override can use it.
	 */
	public void onServiceReady() {

	}

	/**
	 * Hook for an explicit unbind and for a lost connection, which calls it before serviceBinder
	 * is cleared.
	 */
	public void onServiceUnbound() {
	}

	public interface PresenterHost {
	}

	public interface LifecycleListener {
		void onLifecycleChanged(LifecycleState state);

		void onMenuCreated(Menu menu, MenuInflater inflater);
	}

	/**
	 * The connection handed to bindService, which keeps serviceBinder in step with the connection
	 * and calls the fragment's hooks.
	 */
	public class ServiceBinding implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			AppLogger.log("debug", "ParentSupportFragment", "Component : " + name + "onServiceConnected() " + service.toString());

			serviceBinder = service;

			onServiceReady();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			AppLogger.log("debug", "ParentSupportFragment", "Component : " + name + "onServiceConnected() ");

			onServiceUnbound();

			serviceBinder = null;
		}
	}

}
