// Stand-in for androidx lifecycle's activity-initialization listener of the process lifecycle
// owner, which passes an activity's resume on to that owner.
package tasks;

import androidx.lifecycle.ProcessLifecycleOwner;

public final class OwnerCallback {
    public final int kind;
    public final ProcessLifecycleOwner target;

    public OwnerCallback(int kind, ProcessLifecycleOwner target) {
        this.kind = kind;
        this.target = target;
    }

    // An activity resumed: the owner counts it.
    public void onResume() {
        target.activityResumed();
    }
}
