package listeners

/** Marker: the owner of an upgrade (ExpireAccountDialog) prompt. */
interface UpdateListener
