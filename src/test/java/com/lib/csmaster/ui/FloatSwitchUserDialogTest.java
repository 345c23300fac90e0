/*
 * Drives the switch-account dialog from FloatSwitchUserDialog against the server that
 * StandInServer.start brings up, typing into its account and password fields and clicking its
 * success view. The callback given to createSwitchDialog stores either the user info or the error
 * in result, so each test reads the outcome from that one field. Ui.waitFor idles the main looper
 * until result is set, because the reply is handled outside the test thread.
 */
package com.lib.csmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.StandInServer;
import testing.Ui;

/** The simulated switch-account dialog logs in at the master server through LoginUtil. */
@RunWith(RobolectricTestRunner.class)
public class FloatSwitchUserDialogTest {
  /**
   * Holds a CSMasterGotUserInfo on success or a CSMasterErrorInfo on failure; null means no
   * callback has run yet, which the empty-field test relies on.
   */
  private Object result;
  private FloatSwitchUserDialog dialog;

  @Before
  public void setUp() {
    StandInServer.start();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    dialog = FloatSwitchUserDialog.createSwitchDialog(activity, new CSMasterCallBack<CSMasterGotUserInfo>() {
      @Override
      public void onSuccess(CSMasterGotUserInfo info) {
        result = info;
      }

      @Override
      public void onFailed(CSMasterErrorInfo error) {
        result = error;
      }
    });
    dialog.show();
  }

  @Test
  public void confirmLogsInWithTheTypedAccount() {
    // nanoTime modulo 100000 gives a name that varies between runs, and the password mixes space,
    // plus, ampersand, equals and percent, all of which a form-encoded body has to escape.
    Accounts.User user = StandInServer.get().accounts.create("switch" + System.nanoTime() % 100000, "se cret+1&x=2%");
    // The spaces around the name must be trimmed, since the second login uses the same padded
    // field and still returns user.name.
    dialog.account.setText(" " + user.name + " ");
    dialog.pwd.setText("wrong");
    dialog.success.performClick();
    Ui.waitFor(() -> result != null);
    // A wrong password gives error code -100103, and the dialog closes even on failure, which is
    // why it is shown again before the retry.
    assertEquals(-100103, ((CSMasterErrorInfo) result).getErrorCode());
    assertFalse(dialog.isShowing());

    result = null;
    dialog.show();
    dialog.pwd.setText("se cret+1&x=2%"); // the form body carries it whole
    dialog.success.performClick();
    Ui.waitFor(() -> result != null);
    assertEquals(user.name, ((CSMasterGotUserInfo) result).getUserName());
    assertEquals(user.token, ((CSMasterGotUserInfo) result).getToken());
  }

  @Test
  public void anEmptyFieldIsReportedAndNothingIsSent() {
    // The account field is left empty and the password holds only blanks; the toast, the null
    // result and the still-open dialog show the check happens before any request.
    dialog.pwd.setText("  ");
    dialog.success.performClick();
    Ui.idle();
    assertEquals("account or password can't empty", ShadowToast.getTextOfLatestToast());
    assertNull(result);
    assertTrue(dialog.isShowing());
  }
}
