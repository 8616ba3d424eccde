// Stand-in for Google Play services: a sign-in scope that a client asks for (see README).
package com.google.android.gms.common.api;

public final class Scope {
}
