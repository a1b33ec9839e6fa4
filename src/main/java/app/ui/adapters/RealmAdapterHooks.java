package app.ui.adapters;

/** Empty default implementations of the {@link RealmAdapterBase.AdapterCallbacks} hooks. */
public final class RealmAdapterHooks {

  /**
   * These are no-ops for callers that need no attach or detach handling.
   */
  public static void onItemAttached(RealmAdapterBase.AdapterCallbacks vh) {}

  public static void onItemDetached(RealmAdapterBase.AdapterCallbacks vh) {}

  // Uses the position as the item id
  public static long stableItemId(RealmAdapterBase.AdapterCallbacks vh, int position) {
    // The id follows the slot, not the item, so an item gets a new id when it moves.
    return position;
  }
}
