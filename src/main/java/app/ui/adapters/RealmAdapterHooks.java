package app.ui.adapters;

/** Empty default implementations of the {@link RealmAdapterBase.AdapterCallbacks} hooks. */
public final class RealmAdapterHooks {

  /**
   * These are no-ops for callers that need no attach or detach handling.
   */
  public static void onItemAttached(RealmAdapterBase.AdapterCallbacks callbacks) {}

  public static void onItemDetached(RealmAdapterBase.AdapterCallbacks callbacks) {}

  // Uses the position as the item id
  public static long stableItemId(RealmAdapterBase.AdapterCallbacks callbacks, int position) {
    // The id follows the slot, not the item, so an item gets a new id when it moves.
    return position;
  }
}
