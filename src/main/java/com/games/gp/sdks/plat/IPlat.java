package com.games.gp.sdks.plat;

import android.app.Activity;

/**
 * Set-up of a store platform's SDK, picked by PlatManager from the channel id.
 */
public interface IPlat {
    void initialize(Activity activity);
}
