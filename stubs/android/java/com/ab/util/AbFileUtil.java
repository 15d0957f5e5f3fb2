// Stand-in for the AndBase library (com.ab.*): the app's image folder.
package com.ab.util;

import android.content.Context;

import java.io.File;

public class AbFileUtil {

    /** The (created) image folder in the app's external files, or null when there is no external storage. */
    public static String getImageDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("image");
        return dir == null ? null : dir.getAbsolutePath();
    }
}
