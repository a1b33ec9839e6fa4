package e.d.a;

import android.content.Context;

import app.config.AppRequestManager;
import e.d.a.q.p_2;
import e.d.a.q.q_2;

public final class a implements p_2.b {
    @Override
    public k_2 a(c glide, e.d.a.q.l_2 lifecycle, q_2 treeNode, Context context) {
        return new AppRequestManager(glide, lifecycle, treeNode, context);
    }
}
