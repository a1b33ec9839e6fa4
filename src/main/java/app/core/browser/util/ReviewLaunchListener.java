package app.core.browser.util;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.Objects;

public final class ReviewLaunchListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager reviewManager;
    public final Activity activity;

    public ReviewLaunchListener(ReviewManager reviewManager, Activity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        ReviewManager manager = this.reviewManager;
        Activity activity = this.activity;
        // Nothing is launched unless task.isSuccessful() holds, and getResult() is then cast to ReviewInfo.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            // Checked before the manager launches the review flow.
            Objects.requireNonNull(manager);
            Task<Void> flowTask = manager.launchReviewFlow(activity, reviewInfo);
            // It records the rating flag once the dialog's flow task completes with isSuccessful() true.
            ReviewPromptListener reviewPromptListener = new ReviewPromptListener(activity);
            Objects.requireNonNull(flowTask);
            // The listener is attached to the task that launchReviewFlow returns.
            flowTask.addOnCompleteListener(reviewPromptListener);
        }
    }
}
