/*
 * A base activity that, each time its window gains focus, passes itself to e.f after Activity's
 * own focus handling runs.
 */
package my.alvinex.common;

import android.app.Activity;

import b.a.a.i.e;

public class SplashActivityBase extends Activity {
    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            e.f(this);
        }
    }
}
