/*
 * Launched to fetch expansion files. It reports through the static mDownloadResultCB, which the
 * caller sets before starting the activity; report invokes it and then finishes.
 */
package com.games.gp.sdks.obb;

import android.app.Activity;
import android.os.Bundle;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.Logger;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * Gets the expansion files of ObbHelper.xAPKS: files already in place report true at once;
 * otherwise SampleDownloaderService downloads them and its final state reports true (completed)
 * or false (failed). Either way the activity finishes.
 */
public class SampleDownloaderActivity extends Activity implements IDownloaderClient {
    public static Action<Boolean> mDownloadResultCB;

    private IStub mDownloaderClientStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first entry's size is passed to the check. When it passes, no download service
        // or stub is created.
        if (ObbHelper.validObbFiles(ObbHelper.xAPKS[0].mFileSize, this)) {
            report(true);
            return;
        }
        DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(), SampleDownloaderService.class);
        // The stub receives state callbacks from the service. It stays null on the early-exit
        // path, which the null check in onStart relies on.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(this);
        }
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        Logger.i("obb download state " + newState);
        // Other states, such as paused or downloading, are only logged, and the activity stays
        // open.
        if (newState == STATE_COMPLETED) {
            report(true);
        } else if (newState == STATE_FAILED_UNLICENSED) {
            report(false);
        }
    }

    private void report(boolean ok) {
        mDownloadResultCB.onResult(ok);
        finish();
    }
}
