// Stand-in for androidx lifecycle's activity-initialization listener of the process lifecycle
// owner, which passes an activity's resume on to that owner.
package tasks;

import androidx.lifecycle.m_2;

public final class OwnerCallback {
    public final int kind;
    public final m_2 target;

    public OwnerCallback(int kind, m_2 target) {
        this.kind = kind;
        this.target = target;
    }

    // An activity resumed: the owner counts it.
    public void onResume() {
        target.b();
    }
}
