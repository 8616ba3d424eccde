// Stand-in for Google Play services: an API that a client asks for (see README).
package com.google.android.gms.common.api;

public final class Api {
}
