package listeners

/** Marker: the holder casts the delegate to its screen. */
interface PlayerSelectListener
