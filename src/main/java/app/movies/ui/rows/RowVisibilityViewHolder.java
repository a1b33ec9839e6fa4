/*
 * Shows one saved search with a checkbox for its pinned state and lets a drag library reorder it
 * through the DraggableItemState it exposes. A tap anywhere on the row toggles the checkbox, and
 * each checked change goes to the optional ToggleListener with the row position, the search item
 * and the new state.
 */
package app.movies.ui.rows;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrazo.yify.R;

import app.movie.search.SearchHistoryItem;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder;

public class RowVisibilityViewHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, DraggableItemViewHolder {

    public CheckBox visibilityCheckBox;
    public TextView nameView;
    public ToggleListener listener;
    public final DraggableItemState dragHelper = new DraggableItemState();

    public RowVisibilityViewHolder(View itemView) {
        super(itemView);
        ImageView dragHandle = itemView.findViewById(R.id.dragHandle);
        visibilityCheckBox = itemView.findViewById(R.id.isRowVisibleCheckBox);
        nameView = itemView.findViewById(R.id.rowName);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(Object data) {
        SearchHistoryItem item = (SearchHistoryItem) data;
        // The listener is detached while the stored pinned state is applied, so rebinding a
        // recycled row does not report a change the user never made.
        visibilityCheckBox.setOnCheckedChangeListener(null);
        visibilityCheckBox.setChecked(item.isPinned());
        visibilityCheckBox.setOnCheckedChangeListener(this);
        nameView.setText(item.getText());
    }

    @Override
    public int getDragStateFlags() {
        return dragHelper.getFlags();
    }

    @Override
    public void setDragStateFlags(int state) {
        dragHelper.setFlags(state);
    }

    @Override
    public DraggableItemState getDragState() {
        return dragHelper;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onVisibilityChanged(getPosition(), (SearchHistoryItem) data, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Toggling the checkbox routes through onCheckedChanged, so row taps and checkbox taps are
        // reported the same way.
        visibilityCheckBox.setChecked(!visibilityCheckBox.isChecked());
    }

    /**
     * Adds the visibility callback to the base item click listener contract for these rows.
     */
    public interface ToggleListener extends BaseViewHolder.ItemClickListener<RowVisibilityViewHolder> {
        void onVisibilityChanged(int position, SearchHistoryItem item, boolean visible);
    }
}
