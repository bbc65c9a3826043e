package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api (device stand-in): a token naming one Google API that a
 * GoogleApiClient is built with, such as LocationServices.API.
 */
public final class Api {
}
