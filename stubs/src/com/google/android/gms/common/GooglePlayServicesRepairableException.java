/*
 * Stand-in for Google Play services' exception (com.google.android.gms.common): Play services are
 * present but need the user to repair them.
 */
package com.google.android.gms.common;

/**
 * Carries no connection status code here, unlike the real exception.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
