/*
 * Stand-in for Google Play services' exception (com.google.android.gms.common): Play services are
 * missing on the device.
 */
package com.google.android.gms.common;

/**
 * Carries no error code here, unlike the real exception.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
