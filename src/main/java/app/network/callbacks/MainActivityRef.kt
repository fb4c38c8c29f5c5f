package app.network.callbacks

/** Marker: the main screen, as held by CallbackOwner (callbacks cast it to MainActivity). */
interface MainActivityRef
