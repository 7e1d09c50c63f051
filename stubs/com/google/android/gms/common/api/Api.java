// Stand-in for Google Play services: com.google.android.gms.common.api.Api.
package com.google.android.gms.common.api;

/**
 * A Play services API that a client can be built with.
 */
public final class Api {
}
