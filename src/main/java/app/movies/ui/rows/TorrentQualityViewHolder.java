/*
 * Shows the quality label of one torrent in a list row; bind expects a TorrentItemBean and throws
 * ClassCastException for anything else.
 */
package app.movies.ui.rows;

import android.view.View;
import android.widget.TextView;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentItemBean;

public class TorrentQualityViewHolder extends BaseViewHolder {

    public TextView qualityView;

    public TorrentQualityViewHolder(View itemView) {
        super(itemView);
        this.qualityView = itemView.findViewById(R.id.availableTorrentTextView);
    }

    @Override
    public void bind(Object data) {
        TorrentItemBean torrent = (TorrentItemBean) data;
        this.qualityView.setText(torrent.getQuality());
    }
}
