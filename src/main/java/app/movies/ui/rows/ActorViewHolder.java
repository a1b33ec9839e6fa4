/*
 * Binds one actor row. bind() loads the actor's small image into actorImage and writes the name
 * and character name through a format string. A click on the whole row reports this holder and its
 * adapter position to the listener held by BaseViewHolder.
 */
package app.movies.ui.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.ActorBean;

import app.player.PlayerUtils;

public class ActorViewHolder extends BaseViewHolder<ActorViewHolder, ActorBean> implements View.OnClickListener {

    public ImageView actorImage;
    public TextView actorName;

    public ActorViewHolder(@NonNull View itemView) {
        super(itemView);
        actorImage = itemView.findViewById(R.id.actor_image);
        actorName = itemView.findViewById(R.id.actor_name);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the row is being
        // removed or a layout is pending, so the listener can receive -1.
        if (clickListener != null) {
            clickListener.onItemClick(this, getAdapterPosition());
        }
    }

    @Override
    public void bind(ActorBean rowData) {

        // The default avatar shows while the image loads, when the load fails and when the URL is
        // null.
        PlayerUtils.getGlideRequestManager(itemView.getContext())
                .loadUrl(rowData.getActorSmallImage())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .fallback(R.drawable.default_avatar)
                .into(actorImage);
        actorName.setText(
            itemView.getContext().getString(R.string.movie_details_actor_as_text,
                rowData.getName(), rowData.getCharacterName())
        );
    }
}
