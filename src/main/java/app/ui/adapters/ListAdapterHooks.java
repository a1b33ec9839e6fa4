/*
 * Static no-op hooks that the default attach, detach and bind methods of
 * ListRecyclerAdapter.ListAdapterCallbacks delegate to; each takes the callbacks instance and
 * ignores it.
 */
package app.ui.adapters;

/** Empty default implementations of the {@link ListRecyclerAdapter.ListAdapterCallbacks} hooks. */
public final class ListAdapterHooks {

  public static void onItemBound(ListRecyclerAdapter.ListAdapterCallbacks callbacks, Object data, int position) {}

  public static void onItemAttached(ListRecyclerAdapter.ListAdapterCallbacks callbacks) {}

  public static void onItemDetached(ListRecyclerAdapter.ListAdapterCallbacks callbacks) {}

  public static void onItemRecycled(ListRecyclerAdapter.ListAdapterCallbacks callbacks) {}
}
