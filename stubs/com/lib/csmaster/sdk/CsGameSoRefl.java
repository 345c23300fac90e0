/*
 * Stand-in for the SDK's native package-check library (a .so reached by reflection, not rebuilt).
 * rqParams gives "pkgmd5&cat": the MD5 of the app's own apk file ("" where there is none, as under
 * Robolectric) and, as cat, the MD5 of that value joined with the game id.
 */
package com.lib.csmaster.sdk;

import android.content.Context;

import com.cs.csgamesdk.util.MD5;

import java.io.File;

public class CsGameSoRefl {

    private static final CsGameSoRefl INSTANCE = new CsGameSoRefl();

    public static CsGameSoRefl getInstance() {
        return INSTANCE;
    }

    public String rqParams(Context context, String gameId) {
        String apk = context.getApplicationInfo().sourceDir;
        String pkgMd5 = apk != null && new File(apk).isFile() ? MD5.getFileMD5(new File(apk)) : "";
        return pkgMd5 + "&" + MD5.getMD5(pkgMd5 + gameId);
    }
}
