package com.games.gp.sdks.obb;

import com.android.vending.expansion.zipfile.APEZProvider;

public class SampleZipFileProvider extends APEZProvider {
    private static final String CONTENT_PREFIX = "content://";

    /**
     * @return the authority of this provider, which is the application's package name
     */
    @Override
    public String getAuthority() {
        // The authority must match the one declared for this provider, which is assumed to be the
        // package name.
        return getContext().getPackageName();
    }
}
