/*
 * A Google Play services remote call that, when run, takes the client's service and calls zze on
 * it. It passes the held request and a zzz callback built from the owner and the call's task
 * completion source.
 */
package com.google.android.gms.internal.auth;

import requests.ActorCallbackHolder;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzu implements RemoteCall {

    public final zzab zza;

    public final ActorCallbackHolder zzb;

    public zzu(zzab owner, ActorCallbackHolder request) {
        this.zza = owner;
        this.zzb = request;
    }

    /**
     * Both arguments are cast without checks, so the client must be a zzi whose service is a zzp,
     * and the source must be a TaskCompletionSource.
     */
    @Override
    public final void accept(Object client, Object source) {
        ((zzp) ((zzi) client).getService()).zze(new zzz(this.zza, (TaskCompletionSource) source), this.zzb);
    }
}
