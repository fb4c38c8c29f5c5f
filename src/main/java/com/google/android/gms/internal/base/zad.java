package com.google.android.gms.internal.base;

import features.FilmCallbackHolder;

public final class zad {

    public static final FilmCallbackHolder zaa;

    public static final FilmCallbackHolder[] zab;

    static {
        // One feature entry with version 1; zab exposes the same instance as an array.
        FilmCallbackHolder filmCallbackHolder = new FilmCallbackHolder("CLIENT_TELEMETRY", 1L);
        zaa = filmCallbackHolder;
        zab = new FilmCallbackHolder[]{filmCallbackHolder};
    }
}
