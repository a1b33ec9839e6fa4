/*
 * Builds its content anew on every show: it inflates the filter layout, fills each spinner from
 * the string array at the same index, and adds Apply and Cancel buttons handled by this dialog.
 * Apply reads the spinners from that inflated view, so show must run before any click is handled.
 * The selections become a FilterOptions, and the owner is reached through the callback's host. The
 * callback passed in is expected to be a FilterLauncher.
 */
package app.movies.menus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrazo.yify.R;

import common.util.AppLogger;

import java.util.Arrays;

/**
 * Fills five spinners from string arrays when shown. On Apply, it stores the selections on the
 * owning ToolbarSearchController and dispatches a search.
 */
public class FilterDialog extends AlertDialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener{

    /**
     * Empty type; onClick treats the callback as a FilterLauncher to reach its host.
     */
    public interface FilterCallback {  }

    /**
     * Null until show inflates it; onClick reads every spinner from this view rather than from the
     * dialog itself.
     */
    public @Nullable View filterView;
    public @Nullable FilterDialog.FilterCallback callback;
    /**
     * Paired by index with spinnerArrayIds: spinner i is filled from array i, so both lists must
     * keep the same order.
     */
    public @NonNull final int[] spinnerIds = {
            R.id.dialogFilterQualitySpinner,
            R.id.dialogFilterRatingSpinner,
            R.id.dialogFilterGenreSpinner,
            R.id.dialogFilterSortSpinner,
            R.id.dialogFilterOrderSpinner
    };
    public @NonNull final int[] spinnerArrayIds = {
            R.array.array_filter_quality,
            R.array.array_filter_min_rating,
            R.array.array_filter_genre,
            R.array.array_filter_sort_by,
            R.array.array_filter_order_by
    };

    public FilterDialog(@NonNull Context context, boolean cancelable, @NonNull
                        FilterDialog.FilterCallback callback){
        // No cancel listener is given to super; the dialog registers itself as the listener on the
        // next line instead.
        super(context, cancelable, null);
        this.callback = callback;
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback!=null){
            FilterLauncher.class.cast(callback);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the two buttons added in show are handled; any other value of which does nothing.
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                Spinner qualitySpinner = filterView.findViewById(R.id.dialogFilterQualitySpinner);
                Spinner rateSpinner = filterView.findViewById(R.id.dialogFilterRatingSpinner);
                Spinner genreSpinner = filterView.findViewById(R.id.dialogFilterGenreSpinner);
                Spinner sortByTypeSpinner = filterView.findViewById(R.id.dialogFilterSortSpinner);
                Spinner orderByTypeSpinner = filterView.findViewById(R.id.dialogFilterOrderSpinner);

                // The adapters built in show hold Strings, so these casts match what the spinners
                // return.
                String quality = (String)qualitySpinner.getSelectedItem();
                AppLogger.log("verbose", FilterDialog.class.getSimpleName(),
                        "Quality = '" + quality + "'.");
                // Stays 0 unless the selected item is a two-character String, whose first
                // character is parsed: an item such as "7+" gives 7. Any other length keeps 0, and
                // a first character that is not a digit makes parseInt throw
                // NumberFormatException.
                int rating = 0;
                Object retRating = rateSpinner.getSelectedItem();
                if (retRating instanceof String){
                    String _retRating = (String)retRating;
                    if (_retRating.length() == 2)
                        rating = Integer.parseInt(_retRating.substring(0, 1));
                }
                AppLogger.log("verbose", FilterDialog.class.getSimpleName(),
                        "Minimum Rating = '" + rating + "'.");
                String genre = (String)genreSpinner.getSelectedItem();
                AppLogger.log("verbose", FilterDialog.class.getSimpleName(),
                        "Genre = '" + genre + "'.");
                String sortBy = (String)sortByTypeSpinner.getSelectedItem();
                AppLogger.log("verbose", FilterDialog.class.getSimpleName(),
                        "Sort By = '" + sortBy + "'.");
                String orderBy = (String)orderByTypeSpinner.getSelectedItem();
                AppLogger.log("verbose", FilterDialog.class.getSimpleName(),
                        "Order By = '" + orderBy + "'.");
                // The builder returns the same FilterOptions it was given, so the fields are set
                // directly on that instance below.
                FilterOptions options = new FilterOptions.FilterOptionsBuilder(FilterOptions.FilterOptionsBuilder.class,
                        new FilterOptions()).value;
                options.quality = quality;
                options.minRating = rating;
                options.genre = genre;
                options.sortBy = sortBy;
                options.orderBy = orderBy;
                if (callback!=null) {
                    // Assumes the callback is a FilterLauncher and its host a
                    // ToolbarSearchController.DefaultFilterCallback; otherwise a ClassCastException is thrown.
                    FilterLauncher.FilterHost host = ((FilterLauncher)callback).host;
                    // With no host set, the options are built but are neither stored nor used to
                    // search.
                    if (host!=null){
                        ToolbarSearchController.DefaultFilterCallback defaultHost = ToolbarSearchController.DefaultFilterCallback.class.cast(host);
                        ToolbarSearchController owner = defaultHost.getOwner();
                        owner.filters = options;
                        // dispatchSearchRequest receives only the controller, so the new options
                        // must be on it before this call.
                        ToolbarSearchController.dispatchSearchRequest(owner);
                    }
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (callback!=null){
                    FilterLauncher.FilterHost host = ((FilterLauncher)callback).host;
                    if (host!=null){
                        ToolbarSearchController.DefaultFilterCallback defaultHost = ToolbarSearchController.DefaultFilterCallback.class.cast(host);
                    }
                }
                break;
        }
    }

    @Override
    public void show() {
        // Title, buttons and view are all set before super.show(), so the dialog is shown with
        // them in place.
        setTitle(getContext().getString(R.string.dialog_filters_title));
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.dialog_filters_apply_button_text), this);
        setButton(DialogInterface.BUTTON_NEGATIVE,getContext().getString(R.string.dialog_filters_cancel_button_text), this);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh view is inflated on each show, so spinner choices from an earlier showing are
        // not carried over.
        filterView = inflater.inflate(R.layout.dialog_filter_options, null, false);
        setView(filterView);
        // Stops at the shorter of the two arrays, so an extra id in either list is ignored, not
        // read out of bounds.
        for(int i=0; i< spinnerIds.length && i < spinnerArrayIds.length; i++) {
            String[] array = getContext().getResources().getStringArray(spinnerArrayIds[i]);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(),
                    R.layout.spinner_filter_item, R.id.filter_dialog_spinner_item, Arrays.asList(array));
            Spinner spinner = filterView.findViewById(spinnerIds[i]);
            spinner.setAdapter(arrayAdapter);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
