// Stand-in for Google Play services' Api, the token naming a Play services API that a
// GoogleApiClient is built with (here only LocationServices.API); see README.
package com.google.android.gms.common.api;

public final class Api {
}
