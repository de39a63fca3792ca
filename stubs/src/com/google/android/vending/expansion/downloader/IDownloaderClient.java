/*
 * Stand-in for the Google Play APK Expansion downloader library
 * (com.google.android.vending.expansion.downloader.IDownloaderClient): the client told of the
 * download service's state.
 */
package com.google.android.vending.expansion.downloader;

/**
 * Lacks the real interface's onServiceConnected and onDownloadProgress.
 */
public interface IDownloaderClient {
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;

    void onDownloadStateChanged(int newState);
}
