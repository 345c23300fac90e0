package com.alvinex.wzcq.k9377.wzcqer;
import static org.junit.Assert.*;
import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
  @Test public void r() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    assertEquals("wzcq", a.getString(R.string.app_name));
  }
}
