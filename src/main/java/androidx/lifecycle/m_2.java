package androidx.lifecycle;

import android.os.Handler;

public final class m_2 implements i_2 {
    public static final m_2 m = new m_2();
    public int e;
    public int f;
    public Handler i;
    public boolean g = true;
    public boolean h = true;

    public final j_2 j = new j_2(this);
    public final app.core.DispatchTask k = new app.core.DispatchTask(1, this);

    public final tasks.OwnerCallback l = new tasks.OwnerCallback(16, this);

    @Override
    public final j_2 a() {
        return this.j;
    }

    /**
     * Only the change from 0 to 1 acts. The first time it dispatches ON_RESUME once, and later it
     * cancels the pending k, which needs i to be set.
     */
    public final void b() {
        int count = this.f + 1;
        this.f = count;
        if (count == 1) {
            if (this.g) {
                j.a(d_2.ON_RESUME);
                this.g = false;
            } else {
                Handler handler = this.i;
                handler.removeCallbacks(this.k);
            }
        }
    }
}
