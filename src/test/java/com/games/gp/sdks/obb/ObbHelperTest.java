/*
 * Checks ObbHelper, which validates the main expansion file under Android/obb/<package> by its
 * size and otherwise starts SampleDownloaderActivity to fetch it. The result of a download reaches
 * the Action callback, which appends each reported Boolean to results. The tests create the file
 * on external storage with putObb. They drive the downloader by building the activity from the
 * intent it was started with and then passing the services it starts to SampleDownloaderService by
 * hand.
 */
package com.games.gp.sdks.obb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObbHelperTest {
    private Activity act;
    /**
     * Each callback result is appended here, so the tests can check both how many results arrived
     * and their values.
     */
    private final List<Boolean> results = new ArrayList<Boolean>();
    private final Action<Boolean> cb = new Action<Boolean>() {
        @Override
        public void onResult(Boolean value) {
            results.add(value);
        }
    };

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
    }

    /**
     * Writes a zero-filled file of the given size named main.1.<package>.obb, the name and place
     * the size check looks for.
     */
    private void putObb(int size) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + act.getPackageName());
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "main.1." + act.getPackageName() + ".obb"));
        out.write(new byte[size]);
        out.close();
    }

    /**
     * downloadObbFile only starts an activity, so the test builds SampleDownloaderActivity itself
     * from the started intent to run its lifecycle.
     */
    private SampleDownloaderActivity startDownloader() {
        ObbHelper.downloadObbFile(cb);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(SampleDownloaderActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(SampleDownloaderActivity.class, i).setup().get();
    }

    // The file is checked against the activity given, even with no current activity
    @Test
    public void obbCheckWithTheFileInPlace() throws Exception {
        putObb(10);
        GlobalHelper.setCurrentActivity(null);
        assertTrue(ObbHelper.validObbFiles(10, act));
        // The size must match exactly: a 10-byte file passes for 10 and fails for 11.
        assertFalse(ObbHelper.validObbFiles(11, act));
    }

    @Test
    public void missingObbIsDownloadedButTheLicenceCheckRefuses() {
        assertFalse(ObbHelper.validObbFiles(10, act));
        SampleDownloaderActivity dl = startDownloader();

        SampleDownloaderService service = Robolectric.buildService(SampleDownloaderService.class).create().get();
        Intent started;
        int id = 0;
        // Each service start the downloader requests is passed on with a rising start id, since
        // the built service does not receive them by itself.
        while ((started = shadowOf(dl).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, ++id);
        }
        assertTrue(TestUtil.waitFor(() -> results.size() == 1, 5000));
        // With no file in place the download path ends in false and closes the downloader.
        assertFalse(results.get(0));
        assertTrue(dl.isFinishing());
    }

    @Test
    public void downloaderReportsFilesAlreadyInPlace() throws Exception {
        assertFalse(ObbHelper.validObbFiles(10, act));
        putObb(10);
        SampleDownloaderActivity dl = startDownloader();

        // No waiting is needed here: with the file in place before the downloader starts, the true
        // result is already in results once setup returns.
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertTrue(dl.isFinishing());
    }
}
