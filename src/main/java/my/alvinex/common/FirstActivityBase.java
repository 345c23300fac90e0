/*
 * Launch activity that asks for any PrivacyPermissions not yet granted, then calls EnterGame. It
 * goes on whatever the user answers, so EnterGame runs on every path.
 */
package my.alvinex.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面：先申请 PrivacyPermissions，完成后（无论是否授予）进入 EnterGame
 */
public abstract class FirstActivityBase extends Activity {

    /**
     * Must be filled before onCreate runs, such as in a subclass field initializer; an empty array
     * goes straight to EnterGame.
     */
    public String[] PrivacyPermissions = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String permission : PrivacyPermissions) {
            if (checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Below Android 6.0 there are no runtime requests, so the game starts at once even if
        // permissions are missing.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            EnterGame();
        } else {
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any requestCode and any grantResults, granted or not.
        EnterGame();
    }

    public abstract void EnterGame();
}
