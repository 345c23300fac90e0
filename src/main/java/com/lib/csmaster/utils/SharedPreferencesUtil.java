/*
 * Saves a game-action report with its sub-user info into a private SharedPreferences file and
 * reads such a file back into CSMasterSaveData. saveDate names the file method plus count, while
 * getSaveData opens the file named exactly by its argument. A caller must therefore pass the
 * combined name: a record saved with "enter" and 3 is read back with "enter3". Both reject an
 * empty method with a long toast.
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.csgamesdk.util.Logger;

public class SharedPreferencesUtil {
    /**
     * SharedPreferences共享提交数据的工具类
     *
     * @param context
     * @param method
     * @param count
     * @param masterGameAction
     * @param platformSubUserInfo
     */
    public static void saveDate(Context context, String method, int count, CSMasterGameAction masterGameAction, CSMasterPlatformSubUserInfo platformSubUserInfo) {
        // With an empty method, no file is opened and nothing is saved; the caller only sees the
        // toast.
        if (TextUtils.isEmpty(method)) {
            Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // String concatenation forms the file name, e.g. "enter" and 3 give "enter3". Each count
        // gets its own file, and repeating a method and count pair overwrites that file's keys.
        SharedPreferences sp = context.getSharedPreferences(method + count, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("method", method);
        // The action is stored as its toString text, so masterGameAction must be non-null.
        // platformSubUserInfo must be non-null as well, for every field below.
        editor.putString("action", masterGameAction.toString());
        editor.putInt("count", count);
        editor.putInt("professionId", platformSubUserInfo.getProfessionId());
        editor.putString("profession", platformSubUserInfo.getProfession());
        editor.putString("guildName", platformSubUserInfo.getGuildName());
        editor.putInt("guildId", platformSubUserInfo.getGuildId());
        editor.putInt("guildTitleId", platformSubUserInfo.getGuildTitleId());
        editor.putString("guildTitleName", platformSubUserInfo.getGuildTitleName());
        editor.putString("gender", platformSubUserInfo.getGender());
        editor.putString("userName", platformSubUserInfo.getUserName());
        editor.putString("roleName", platformSubUserInfo.getRoleName());
        editor.putString("roleId", platformSubUserInfo.getRoleId());
        editor.putString("gameLevel", platformSubUserInfo.getGameLevel());
        editor.putString("zoneId", platformSubUserInfo.getZoneId());
        editor.putString("zoneName", platformSubUserInfo.getZoneName());
        editor.putLong("roleCTime", platformSubUserInfo.getRoleCTime());
        editor.putString("vipLevel", platformSubUserInfo.getVipLevel());
        // The friend key stores whatever string buildQihoo360FriendList returns at this moment.
        editor.putString("friend", platformSubUserInfo.buildQihoo360FriendList());
        // screen and debug are read from newly created CSMasterConfig instances, not from a config
        // passed in by the caller.
        editor.putBoolean("screen", new CSMasterConfig().isLandscape());
        editor.putBoolean("debug", new CSMasterConfig().isDebug());

        // The first commit does the write. The second, inside the log call, only produces the
        // boolean for the message.
        editor.commit();
        Logger.e("提交数据成功：" + editor.commit());
    }

    /**
     * SharedPreferences提取的工具类
     *
     * @param context
     * @param method
     */
    public static CSMasterSaveData getSaveData(Context context, String method) {
        if (TextUtils.isEmpty(method)) {
            Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
            return null;
        }
        CSMasterSaveData saveData = new CSMasterSaveData();
        // No count is appended here, so method must already be the full file name that saveDate
        // produced.
        SharedPreferences sp = context.getSharedPreferences(method, Context.MODE_PRIVATE);
        saveData.setAction(sp.getString("action", null));
        saveData.setCount(sp.getInt("count", -1));
        saveData.setProfessionId(sp.getInt("professionId", -1));
        saveData.setProfession(sp.getString("profession", null));
        saveData.setGuildName(sp.getString("guildName", null));
        saveData.setGuildId(sp.getInt("guildId", -1));
        saveData.setGuildTitleId(sp.getInt("guildTitleId", -1));
        saveData.setGuildTitleName(sp.getString("guildTitleName", null));
        saveData.setGender(sp.getString("gender", null));
        saveData.setUserName(sp.getString("userName", null));
        saveData.setRoleName(sp.getString("roleName", null));
        // Missing ints and the long default to -1, and strings default to null.
        saveData.setRoleCTime(sp.getLong("roleCTime", -1L));
        saveData.setRoleId(sp.getString("roleId", null));
        saveData.setGameLevel(sp.getString("gameLevel", null));
        saveData.setZoneId(sp.getString("zoneId", null));
        saveData.setZoneName(sp.getString("zoneName", null));
        saveData.setVipLevel(sp.getString("vipLevel", null));
        saveData.setFriend(sp.getString("friend", null));
        saveData.setMethod(sp.getString("method", null));
        // Unlike the numeric defaults, screen and debug read back as true when absent, so a
        // missing file looks like landscape with debug on.
        saveData.setScreen(sp.getBoolean("screen", true));
        saveData.setDebug(sp.getBoolean("debug", true));
        Logger.e("提取数据：" + saveData.toString());
        return saveData;
    }
}
