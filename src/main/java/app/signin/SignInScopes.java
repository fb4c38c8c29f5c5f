/*
 * Holds a shared Variant made from 6; loading the class constructs profile and email scopes.
 */
package app.signin;

import support.Variant;

import com.google.android.gms.common.api.Scope;

public abstract class SignInScopes {
    public static final Variant scopes = new Variant(6);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
