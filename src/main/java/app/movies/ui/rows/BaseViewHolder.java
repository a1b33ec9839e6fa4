/*
 * Common base for the RecyclerView row holders in this package. Each subclass implements bind() to
 * fill its views from one data item, may override bindWithPayloads() for partial updates, and
 * calls the clickListener field from its own click handling.
 */
package app.movies.ui.rows;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

abstract public class BaseViewHolder<ViewHolder extends BaseViewHolder, BindingData> extends RecyclerView.ViewHolder {

    public BindingData data;
    public ItemClickListener<ViewHolder> clickListener;

    public interface ItemClickListener<ViewHolder extends BaseViewHolder> {
        void onItemClick(ViewHolder viewHolder, int position);
    }

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindWithPayloads(BindingData rowData, List<Object> payloads) {};
    public abstract void bind(BindingData data);

    public Context getContext() {
        return this.itemView.getContext();
    }
}
