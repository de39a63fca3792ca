/*
 * Runs the full launch once and prints what happened instead of asserting. It copies the sample
 * data, starts the shell activity, and polls until the shell starts another activity. It resolves
 * that intent to a class through the package manager, builds the class with the same intent, and
 * runs the looper a while longer. If nothing is started within the polling limit it reports that
 * and returns without failing.
 */
package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.games.gp.sdks.shell.ShellMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import backend.BackendServer;

/**
 * The start: the backend stand-in serves the sample data in stubs/sample, Android (Robolectric)
 * launches ShellMainActivity, and the intent it starts is followed into SDKMainActivity. Prints the log,
 * the messages to the game and the requests the backend received.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's Log output to stdout so SDK logs appear alongside the printed
        // summary.
        ShadowLog.stream = System.out;
        BackendServer backend = BackendServer.get();
        // The sample data has to be in place before the shell starts sending requests.
        copySample(backend.dataDir.toPath(), backend.url());

        Activity shell = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
        System.out.println("== started " + shell.getClass().getName());
        Intent next = null;
        // Up to 300 rounds of 100 ms of looper time, about 30 s, each followed by a real 20 ms
        // sleep that lets the SDK's own threads post back.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        if (next == null) {
            System.out.println("== the shell did not enter the game");
            return;
        }
        // Resolves the intent against the manifest to learn which activity class it targets.
        ResolveInfo target = shell.getPackageManager().resolveActivity(next, 0);
        System.out.println("== " + next.getAction() + " -> " + target.activityInfo.name + ", shell finishing: " + shell.isFinishing());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> game = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
        // Built with the very intent the shell sent, so its action and extras reach the game
        // activity.
        Robolectric.buildActivity(game, next).setup();
        // Fifty rounds give the game activity 5 s of looper time for its delayed work before the
        // output is printed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("== messages to the game:");
        for (String[] m : UnityPlayer.messages) {
            System.out.println("   " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        System.out.println("== requests to the backend:");
        for (BackendServer.Request r : backend.requests()) {
            System.out.println("   " + r);
        }
    }

    /** Copies stubs/sample into the backend's folder, "{server}" replaced by its address. */
    private static void copySample(Path to, String server) throws Exception {
        // The path is relative to the working directory, so the run has to start from the project
        // root.
        Path from = Paths.get("stubs/sample");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Resolving the relative path as a string keeps the same folder layout under the
                // backend's data directory.
                Path dest = to.resolve(from.relativize(f).toString());
                // Files.walk visits a directory before its contents, so each folder exists before
                // its files are written.
                if (Files.isDirectory(f)) {
                    Files.createDirectories(dest);
                } else if (f.toString().endsWith(".json")) {
                    String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                    Files.write(dest, text.replace("{server}", server).getBytes(StandardCharsets.UTF_8));
                } else {
                    Files.copy(f, dest);
                }
            }
        }
    }
}
