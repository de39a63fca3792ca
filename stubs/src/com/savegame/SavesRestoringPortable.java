/*
 * Stand-in for com.savegame.SavesRestoringPortable, an outside save-restoring hook that the
 * launcher calls first: it does nothing here.
 */
package com.savegame;

import android.content.Context;

public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
    }
}
