package com.games.gp.sdks.obb;

/**
 * An expansion file the game needs: main or patch, the version code it belongs to and its size in
 * bytes.
 */
public class XAPKFile {
    public final boolean mIsMain;
    public final int mFileVersion;
    /**
     * Passed to ObbHelper.validObbFiles to tell whether the file is already in place.
     */
    public final long mFileSize;

    public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
        mIsMain = isMain;
        mFileVersion = fileVersion;
        mFileSize = fileSize;
    }
}
