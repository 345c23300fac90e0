/*
 * Saves a pay order and a game-action record through SavePayDataUtil and SharedPreferencesUtil,
 * then loads each back and joins every field into one space-separated string, so a single
 * assertion shows which field came back wrong. The pay record is read back under the method name
 * alone. The game-action record is read back under the method name with the count appended, so
 * "enter" saved with count 3 is found as "enter3".
 */
package com.lib.csmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SavePayDataUtil and SharedPreferencesUtil read back what they saved. */
@RunWith(RobolectricTestRunner.class)
public class SaveDataUtilTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void payDataRoundTrip() {
    CSMasterCpPayInfo pay = new CSMasterCpPayInfo();
    pay.setCpUserInfo(new CSMasterCpUserInfo.Builder().setRoleName("hero").setRoleId("r9").setUserName("u1")
        .setGameLevel("12").setVipLevel("2").setBalance("50").build());
    pay.setAmount("6");
    pay.setRatio(100);
    pay.setProductId("107");
    pay.setProductName("gold");
    pay.setZoneId("7");
    pay.setCount(1);
    // The count argument 3 comes back as getCount, while pay.setCount(1) comes back as
    // getProductCount, so the joined string ends in 3 then 1.
    SavePayDataUtil.savePayDate(context, "pay", 3, pay);
    MasterCpPayData data = SavePayDataUtil.getPayData(context, "pay");
    assertEquals("hero r9 u1 12 2 50 6 100 107 gold 7 3 1", String.join(" ", data.getRoleName(), data.getRoleId(),
        data.getUserName(), data.getGameLevel(), data.getVipLevel(), data.getBalance(), data.getAmount(),
        "" + data.getRatio(), data.getProductId(), data.getProductName(), data.getZoneId(), "" + data.getCount(),
        "" + data.getProductCount()));
    // An empty method name returns null and shows this toast instead of reading a record.
    assertNull(SavePayDataUtil.getPayData(context, ""));
    assertEquals("方法名不能为空", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void gameActionRoundTripUnderMethodPlusCount() {
    Map<String, Object> friend = new HashMap<>();
    friend.put("roleid", "r2");
    CSMasterPlatformSubUserInfo info = new CSMasterPlatformSubUserInfo.Builder().setRoleId("r9").setRoleName("hero")
        .setGameLevel("12").setZoneId("7").setGuildId(5).setRoleCTime(1700000000L).setUserName("u1")
        .setFriendsList(Collections.singletonList(friend)).build();
    SharedPreferencesUtil.saveDate(context, "enter", 3, CSMasterGameAction.LEVEL_UP, info);
    // The key is the method name plus the count, "enter" + 3.
    CSMasterSaveData data = SharedPreferencesUtil.getSaveData(context, "enter3");
    assertEquals("LEVEL_UP enter 3 r9 hero 12 7 5 1700000000 u1", String.join(" ", data.getAction(), data.getMethod(),
        "" + data.getCount(), data.getRoleId(), data.getRoleName(), data.getGameLevel(), data.getZoneId(),
        "" + data.getGuildId(), "" + data.getRoleCTime(), data.getUserName()));
    // The friends list reads back as a JSON array string, so one map with roleid r2 becomes
    // [{"roleid":"r2"}].
    assertEquals("[{\"roleid\":\"r2\"}]", data.getFriend());
    // A key that nothing was saved under still returns an object, not null, and its count is -1.
    assertEquals(-1, SharedPreferencesUtil.getSaveData(context, "enter").getCount());
  }
}
