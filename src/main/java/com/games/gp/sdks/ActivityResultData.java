package com.games.gp.sdks;

import android.content.Intent;

/**
 * One onActivityResult call, handed to the listeners of SDKMainActivity.
 */
public class ActivityResultData {
    /**
     * The three fields are the arguments of onActivityResult as given; intent may be null.
     */
    public int requestCode;
    public int resultCode;
    public Intent intent;
}
