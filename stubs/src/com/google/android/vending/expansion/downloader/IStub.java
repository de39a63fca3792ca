/*
 * Stand-in for the Google Play APK Expansion downloader library
 * (com.google.android.vending.expansion.downloader.IStub): a client's link to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * Only connect here; the real interface also has disconnect and getMessenger.
 */
public interface IStub {
    void connect(Context c);
}
