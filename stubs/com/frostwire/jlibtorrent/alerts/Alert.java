package com.frostwire.jlibtorrent.alerts;

/**
 * Stand-in for jlibtorrent's {@code Alert}: a notification posted by the session. In the real
 * library T is the native alert class; this pure-Java stand-in has none, so T is unbounded.
 */
public interface Alert<T> {

    AlertType type();
}
