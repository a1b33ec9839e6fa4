/*
 * Base for parcelable screen items. The type is restored from its ordinal, so reordering ItemType
 * misreads items that were parceled earlier.
 */
package screen.item;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ScreenItem implements Parcelable {
    public ItemType type;

    public enum ItemType {
        SCREEN_ITEM_SCREEN_SHOT,
        SCREEN_ITEM_YOUTUBE_TRAILER,
        MOVIE_ITEM
    }

    public ScreenItem() {
    }

    public ScreenItem(Parcel parcel) {
        this.type = ItemType.values()[parcel.readInt()];
    }
}
