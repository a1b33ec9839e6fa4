package app.ui.events;

import g.w.a0;

/**
 * Declares no members of its own; implementers supply those of a0.d.
 */
public interface EventCallback extends a0.d {}
