/*
 * Holds per-id listing state in Android sparse arrays keyed by int: page numbers, page offsets,
 * items per page, fetched listings, load errors and seen flags, plus the selected row and item
 * positions. All fields are public and mutable; the methods are small lazy accessors over them.
 */
package app.movies.data;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.jalrazo.yify.controller.data.api.response.api.MovieListingsApi;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import app.movies.models.LoadErrorType;

import java.util.ArrayList;
import java.util.List;

 public class ListingCache {
        public SparseIntArray pageOffsets = new SparseIntArray();
        public SparseIntArray pageNumbers = new SparseIntArray();

        public SparseArray<List<MovieItemBean>> itemsByPage = new SparseArray<>();
        public SparseArray<MovieListingsApi> listings = new SparseArray<>();
        public SparseArray<LoadErrorType> extraByKey = new SparseArray<>();
        public SparseBooleanArray seenFlags = new SparseBooleanArray();

        public int selectedRowPosition;
        public int selectedItemPosition;

        // Page numbers start at 1 when nothing is stored yet
        public Integer currentPageOf(int endpointId) {
            // SparseIntArray.get returns 0 for a missing key, so an absent id and a stored 0 both
            // count as unset; a new id 5 stores 1 and returns 1.
            if (pageNumbers.get(endpointId) == 0) {
                pageNumbers.put(endpointId, 1);
            }

            return pageNumbers.get(endpointId);
        }

        /**
         * Returns null when no listing is stored; the Integer id is unboxed, so a null id throws.
         */
        public MovieListingsApi listingFor(Integer endpointId) {
            MovieListingsApi api = listings.get(endpointId);
            return api;
        }

        public List<MovieItemBean> itemsFor(int page) {
            List<MovieItemBean> list = itemsByPage.get(page);
            // On first access an empty list is stored, so items added to the returned list stay
            // cached.
            if (list == null) {
                list = new ArrayList<>();
                itemsByPage.put(page, list);
            }
            return list;
        }

        /**
         * Both arguments are unboxed; a null id or null flag throws NullPointerException.
         */
        public void setSeen(Integer id, Boolean seen) {
            seenFlags.put(id, seen);
        }
    }
