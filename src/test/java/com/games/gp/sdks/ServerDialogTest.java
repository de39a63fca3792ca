/*
 * Shows ServerDialog on a fresh activity and checks its buttons and its text. Accept and Deny each
 * close the dialog and report to OnShareResult, success and failed respectively, both with an
 * empty string. The info text is expected to begin with the subtitle, carrying exactly one
 * RelativeSizeSpan. Views are located by a depth-first walk of the decor view.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ServerDialogTest {
    /**
     * Collects callback outcomes from both dialogs in one test, in the order they fire.
     */
    private final List<String> results = new ArrayList<>();
    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
    }

    private ServerDialog show() {
        ServerDialog d = new ServerDialog(act, new OnShareResult() {
            public void OnSuccess(String s) { results.add("success[" + s + "]"); }
            public void OnFailed(String s) { results.add("failed[" + s + "]"); }
        });
        d.show();
        return d;
    }

    @Test
    public void acceptAndDenyReportAndClose() {
        ServerDialog d = show();
        // The button is located by its label text, not by an id.
        find(d.getWindow().getDecorView(), "Accept").performClick();
        assertFalse(d.isShowing());
        d = show();
        find(d.getWindow().getDecorView(), "Deny").performClick();
        assertFalse(d.isShowing());
        // One entry per dialog in click order, each with an empty argument.
        assertEquals("[success[], failed[]]", results.toString());
    }

    @Test
    public void subtitleAtTheStartIsEnlarged() {
        // gdpr/info.txt begins with the subtitle
        ServerDialog d = show();
        // The first child of the first ScrollView found is the TextView that holds the styled info
        // text.
        Spanned info = (Spanned) ((TextView) scroller(d.getWindow().getDecorView()).getChildAt(0)).getText();
        assertEquals(0, info.toString().indexOf("Privacy Policy of the Developer Services"));
        // Exactly one size span across the whole text, the one on the subtitle.
        assertEquals(1, info.getSpans(0, info.length(), RelativeSizeSpan.class).length);
    }

    private static Button find(View v, String text) {
        // contentEquals compares the label's characters, so a label held as a styled CharSequence
        // still matches.
        return (Button) search(v, x -> x instanceof Button && text.contentEquals(((Button) x).getText()));
    }

    private static ScrollView scroller(View v) {
        return (ScrollView) search(v, x -> x instanceof ScrollView);
    }

    /**
     * Pre-order walk: a parent is tested before its children and the first match wins; it returns
     * null when nothing in the subtree matches.
     */
    private static View search(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = search(((ViewGroup) v).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
