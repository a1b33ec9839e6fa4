package app.core.browser.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import e.h.b.e.a.h.e_2;
import e.h.b.e.a.h.g_2;
import e.h.b.e.a.h.n_2;
import e.h.b.e.a.h.r;

import java.util.Objects;

public final class ReviewLaunchListener implements e.h.b.e.a.h.a {
    public final e.h.b.e.a.f.c reviewManager;
    public final Activity activity;

    public ReviewLaunchListener(e.h.b.e.a.f.c reviewManager, Activity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }

    @Override
    public final void a(r task) {
        e.h.b.e.a.f.c manager = this.reviewManager;
        Activity activity = this.activity;
        // Nothing is launched unless task.e() holds, and d() is then cast to ReviewInfo.
        if (task.e()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.d();
            // Checked before manager.b is read for the result receiver.
            Objects.requireNonNull(manager);
            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", reviewInfo.a());
            intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
            n_2 taskSource = new n_2();
            intent.putExtra("result_receiver", new e.h.b.e.a.f.b(manager.b, taskSource));
            activity.startActivity(intent);
            r flowTask = taskSource.a;
            // It records the rating flag once the dialog's flow task completes with e() true.
            ReviewPromptListener reviewPromptListener = new ReviewPromptListener(activity);
            Objects.requireNonNull(flowTask);
            // The listener is attached to the task from taskSource, which reaches the dialog only
            // through the result receiver built above.
            flowTask.b.a(new g_2(e_2.a, reviewPromptListener));
            flowTask.c();
        }
    }
}
