/*
 * Saves one payment request into a private SharedPreferences file named after the method string
 * and reads that file back into MasterCpPayData. Both methods use the same file name, so
 * getPayData with the same method returns the latest values saved by savePayDate. Both reject an
 * empty or null method with a long toast: the save then writes nothing, and the load returns null.
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.csgamesdk.util.Logger;

public class SavePayDataUtil {
    /**
     * SharedPreferences共享提交数据的工具类
     *
     * @param context
     * @param method
     * @param count
     * @param cpPayInfo
     */
    public static void savePayDate(Context context, String method, int count, CSMasterCpPayInfo cpPayInfo) {
        // An empty method would give an empty file name, so the method shows the toast and returns
        // before touching any preferences.
        if (TextUtils.isEmpty(method)) {
            Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // The file name is exactly method. Saving again under the same method overwrites each key,
        // and keys already in the file stay because the editor is not cleared.
        SharedPreferences sp = context.getSharedPreferences(method, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("method", method);
        // getCpUserInfo() is called for each field, so cpPayInfo and its user info must be
        // non-null. Otherwise a NullPointerException is thrown before commit, and nothing is
        // written.
        editor.putString("roleName", cpPayInfo.getCpUserInfo().getRoleName());
        editor.putString("roleId", cpPayInfo.getCpUserInfo().getRoleId());
        editor.putInt("count", count);
        editor.putString("userName", cpPayInfo.getCpUserInfo().getUserName());
        editor.putString("gameLevel", cpPayInfo.getCpUserInfo().getGameLevel());
        editor.putString("vipLevel", cpPayInfo.getCpUserInfo().getVipLevel());
        editor.putString("balance", cpPayInfo.getCpUserInfo().getBalance());
        editor.putString("developerUrl", cpPayInfo.getDeveloperUrl());
        editor.putString("amount", cpPayInfo.getAmount());
        editor.putInt("ratio", cpPayInfo.getRatio());
        editor.putString("productName", cpPayInfo.getProductName());
        editor.putString("productId", cpPayInfo.getProductId());
        editor.putString("appName", cpPayInfo.getAppName());
        editor.putString("zoneId", cpPayInfo.getZoneId());
        editor.putString("zoneName", cpPayInfo.getZoneName());
        editor.putString("terminalId", cpPayInfo.getTerminalId());
        editor.putString("productNameNoCount", cpPayInfo.getProductNameNoCount());
        // The key productCount takes cpPayInfo.getCount(), while the key count holds the method's
        // count parameter.
        editor.putInt("productCount", cpPayInfo.getCount());
        editor.putString("extraData", cpPayInfo.getExtraData());
        // commit writes synchronously. The log line calls commit a second time only to get a
        // boolean for the message, and by then there are no pending edits.
        editor.commit();
        Logger.e("提交数据成功：" + editor.commit());
    }

    /**
     * SharedPreferences提取的工具类
     *
     * @param context
     * @param method
     */
    public static MasterCpPayData getPayData(Context context, String method) {
        if (TextUtils.isEmpty(method)) {
            Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
            return null;
        }
        MasterCpPayData payData = new MasterCpPayData();
        // Opens the same file name savePayDate used, so a record is found only when the method
        // strings match exactly.
        SharedPreferences sp = context.getSharedPreferences(method, Context.MODE_PRIVATE);
        payData.setMethod(sp.getString("method", null));
        payData.setVipLevel(sp.getString("vipLevel", null));
        payData.setAmount(sp.getString("amount", null));
        payData.setAppName(sp.getString("appName", null));
        payData.setBalance(sp.getString("balance", null));
        payData.setZoneName(sp.getString("zoneName", null));
        payData.setZoneId(sp.getString("zoneId", null));
        payData.setTradeId(sp.getString("tradeId", null));
        payData.setUserName(sp.getString("userName", null));
        payData.setTerminalId(sp.getString("terminalId", null));
        payData.setRoleName(sp.getString("roleName", null));
        payData.setRoleId(sp.getString("roleId", null));
        // Missing int keys read as -1, so -1 marks an absent ratio, count or productCount unless
        // -1 was actually saved.
        payData.setRatio(sp.getInt("ratio", -1));
        payData.setProductName(sp.getString("productName", null));
        payData.setProductId(sp.getString("productId", null));
        payData.setExtraData(sp.getString("extraData", null));
        payData.setDeveloperUrl(sp.getString("developerUrl", null));
        payData.setAppName(sp.getString("appName", null));
        payData.setCount(sp.getInt("count", -1));
        payData.setGameLevel(sp.getString("gameLevel", null));
        payData.setProductNameNoCount(sp.getString("productNameNoCount", null));
        payData.setProductCount(sp.getInt("productCount", -1));
        Logger.e("支付提取数据：" + payData.toString());
        return payData;
    }

}
