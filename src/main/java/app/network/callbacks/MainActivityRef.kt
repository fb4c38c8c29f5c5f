package app.network.callbacks

/** Marker: the main screen, as held by MainViewModel (callbacks cast it to MainActivity). */
interface MainActivityRef
