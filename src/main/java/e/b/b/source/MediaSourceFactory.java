package e.b.b.source;

import e.h.b.b.b1.b;
import e.h.b.b.c1.n0.t.d;
import e.h.b.b.c1.n0.t.f_2;
import e.h.b.b.c1.n0.t.g_2;
import e.h.b.b.c1.n0.t.h_2;
import e.h.b.b.f1.d0;

/**
 * Each call builds a fresh instance; the playlist argument of a(...) is never read.
 */
public class MediaSourceFactory implements h_2 {
    // Both variants hand out the same parser, wrapped without a filter list
    @Override
    public d0.a<f_2> a(d playlist) {
        return new b<>(new g_2(), null);
    }

    @Override
    public d0.a<f_2> b() {
        return new b<>(new g_2(), null);
    }
}
