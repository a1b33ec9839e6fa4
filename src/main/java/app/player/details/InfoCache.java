/*
 * Maps int keys to InfoBase entries in one public, mutable SparseArray.
 */
package app.player.details;

import android.util.SparseArray;

public class InfoCache {
    public SparseArray<InfoBase> infos = new SparseArray<>();
}
