/*
 * Reacts to the drag hint's show and hide events for RearrangeFragment. On hide it records in
 * preferences that the hint was seen, so later visits skip it. On show it gives focus to the end
 * button on television devices.
 */
package app.movie.fragments;

import android.widget.Button;

import app.common.ListUtils;
import app.config.AppSettings;

public class RearrangeShowcaseListener extends com.github.amlcurran.showcaseview.SimpleShowcaseEventListener {
    public final RearrangeFragment owner;
    public final Button button;

    public RearrangeShowcaseListener(RearrangeFragment rearrangeFragment, Button button) {
        this.owner = rearrangeFragment;
        this.button = button;
    }

    @Override
    public void onShowcaseViewHide(com.github.amlcurran.showcaseview.ShowcaseView showcaseView) {
        // Skipped when the fragment is detached, which leaves the flag unset so the hint can show
        // again.
        if (owner.getContext() != null) {
            ListUtils.init(owner.getContext());
            ListUtils.prefsEditor.putBoolean("has_shown_rearrange_view_rearranger_draggable_hint", true);
        }
    }

    @Override
    public void onShowcaseViewShow(com.github.amlcurran.showcaseview.ShowcaseView showcaseView) {
        if (AppSettings.isTelevision(owner.getContext())) {
            button.requestFocus();
        }
    }
}
