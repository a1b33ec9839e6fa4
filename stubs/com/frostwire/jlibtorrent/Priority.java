package com.frostwire.jlibtorrent;

/**
 * Stand-in for jlibtorrent's {@code Priority}: file and piece download priorities, from IGNORE
 * (never downloaded) up to SEVEN (top). The declaration order is the libtorrent value (0-7).
 */
public enum Priority {
    IGNORE,
    NORMAL,
    TWO,
    THREE,
    FOUR,
    FIVE,
    SIX,
    SEVEN
}
