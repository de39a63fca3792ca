package com.games.gp.sdks.plat;

import android.app.Activity;

/**
 * The platform of the Google Play build: it has nothing to set up.
 */
public class DefaultPlat implements IPlat {
    @Override
    public void initialize(Activity activity) {
    }
}
