package com.frostwire.jlibtorrent;

import com.frostwire.jlibtorrent.alerts.Alert;

/**
 * Stand-in for jlibtorrent's {@code AlertListener}. {@link #types()} lists the
 * {@code AlertType.swig()} codes the listener wants (null for every alert); {@link #alert(Alert)}
 * is called on the session's alerts thread.
 */
public interface AlertListener {

    int[] types();

    void alert(Alert<?> alert);
}
