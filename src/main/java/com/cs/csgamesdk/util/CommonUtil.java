/*
 * Static helpers shared by the SDK screens. Each validator shows its own toast and returns false
 * at the first rule that fails. The account stores are read from and written to preferences as
 * fastjson text, and saveAccount and updateLoginAccount are synchronized so that two of their
 * read-modify-write runs cannot interleave. Settings are taken from the sdk.properties asset first
 * and from the manifest meta-data second.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;

/**
 * Input checks, messages, the saved-account stores ("cslogin", "csloginhistory", "csregister": each a
 * JSON array of Account in the preferences) and the sdk.properties / manifest settings.
 */
public class CommonUtil {

    /**
     * Only this store keeps the oldest entry first; every other key puts the newest entry at index
     * 0.
     */
    private static final String HISTORY_KEY = "csloginhistory";

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static boolean isPhoneNumber(String phone) {
        // Eleven digits starting with 1, with 3 to 9 as the second digit; matches() tests the
        // whole string, so 13800000000 passes and 12800000000 fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isUserNameCorrect(String userName) {
        // 4 to 20 ASCII letters, digits or underscores; "abc" is too short and "ab-cd" has a bad
        // character.
        return userName != null && userName.matches("[A-Za-z0-9_]{4,20}");
    }

    private static boolean isPasswordCorrect(String password) {
        // 6 to 20 printable ASCII characters from 0x21 to 0x7e, which leaves out the space.
        return password != null && password.matches("[\\x21-\\x7e]{6,20}");
    }

    public static boolean checkAuthCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            showMessage(context, "请输入验证码");
            return false;
        }
        // 4 to 6 digits only: 12345 passes, 12a4 fails.
        if (!code.matches("\\d{4,6}")) {
            showMessage(context, "验证码格式不正确");
            return false;
        }
        return true;
    }

    /**
     * Stops at the first failure, so a bad user name hides any password problem.
     */
    public static boolean checkFormat(Context context, String userName, String password) {
        if (!isUserNameCorrect(userName)) {
            showMessage(context, "用户名4-20位字母 数字 下划线");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, "密码6-20位字母 数字 符号");
            return false;
        }
        return true;
    }

    public static boolean checkModifyPassowrdFormat(Context context, String userName, String pwd, String confirmPwd) {
        if (!checkFormat(context, userName, pwd)) {
            return false;
        }
        // Reached only after the format check passed, so pwd is not null here.
        if (!pwd.equals(confirmPwd)) {
            showMessage(context, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    public static String generateRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Letters only, length characters long; a length of 0 or less gives an empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * Logs the current time under a step marker (the login code's timing points).
     */
    public static void getCurrentTime(int step) {
        Logger.i("step " + step + " at " + System.currentTimeMillis());
    }

    public static String encodeValue(String value) {
        // null becomes an empty text, so a missing user name adds an empty parameter instead of
        // "null".
        if (value == null) {
            return "";
        }
        // Example: "a b" decodes to "a b", encodes to "a+b" and ends as "a%20b"; feeding "a%20b"
        // back in gives "a%20b" again.
        try {
            // Decode first, so that a value already encoded is not encoded twice; a raw "+" is kept
            // and a space is written as %20, so an encoded value decodes and encodes back to itself.
            return URLEncoder.encode(URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"), "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            // A malformed escape such as "%zz" makes the decoder throw, and the value is returned
            // unchanged.
            return value;
        }
    }

    public static void saveLoginAccount(Context context, String userName, String password, String sessionId, String storeKey) {
        // Time stamp in a fixed pattern; before the game params are set, the game name and id are
        // stored as empty texts.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        saveAccount(new Account("", userName, password, sessionId, CSGameSDK.mGameParams != null ? CSGameSDK.mGameParams.getGame() : "", time, currentGameId()), storeKey);
    }

    /**
     * Stores the account in place of an earlier entry of the same user name: first in the store,
     * except in "csloginhistory", which keeps the oldest first (FindPasswordDialog reverses it).
     */
    public static synchronized void saveAccount(Account account, String storeKey) {
        List<Account> accounts = getAllAccount(storeKey);
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        // Removes every earlier entry with this user name, so after saving each name appears once.
        removeUser(accounts, account.getUserName());
        boolean oldestFirst = HISTORY_KEY.equals(storeKey);
        // Example: [b, c] saved with a gives [b, c, a] in the history store and [a, b, c] in the
        // other stores.
        accounts.add(oldestFirst ? accounts.size() : 0, account);
        SharedPreferenceUtil.savePreference(null, storeKey, JSON.toJSONString(accounts));
    }

    public static synchronized void updateLoginAccount(String userName, String newPassword, String storeKey) {
        List<Account> accounts = getAllAccount(storeKey);
        if (accounts == null) {
            // With nothing saved there is nothing to update, and no entry is created.
            return;
        }
        for (Account account : accounts) {
            // Every entry with this name is updated, and the whole list is written back even when
            // none matched.
            if (TextUtils.equals(account.getUserName(), userName)) {
                account.setPassword(newPassword);
            }
        }
        SharedPreferenceUtil.savePreference(null, storeKey, JSON.toJSONString(accounts));
    }

    /**
     * The saved accounts in stored order, or null when none are saved.
     */
    public static List<Account> getAllAccount(String storeKey) {
        Object content = SharedPreferenceUtil.getPreference(null, storeKey, "");
        // A missing key, an empty text or a value that is not a string all read as null, not as an
        // empty list.
        if (!(content instanceof String) || TextUtils.isEmpty((String) content)) {
            return null;
        }
        try {
            // Copied into an ArrayList so callers can add and remove entries; text that cannot be
            // parsed reads as null too.
            return new ArrayList<>(JSON.parseArray((String) content, Account.class));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The latest saved account of this game, or null.
     */
    public static Account getLastAccountFormGameid(String storeKey) {
        List<Account> accounts = getAllAccount(storeKey);
        if (accounts == null) {
            return null;
        }
        String gameId = currentGameId();
        for (Account account : accounts) {
            // With no game id every account matches, so the first stored entry is returned, which
            // in the history store is the oldest.
            if (TextUtils.isEmpty(gameId) || gameId.equals(account.getGameid())) {
                return account;
            }
        }
        return null;
    }

    /**
     * True when sdk.properties sets close_username_register_ui to 1.
     */
    public static boolean getCloseUserNameRegisrUI(Context context) {
        // Any value other than exactly "1", including a missing key that defaults to "0", returns
        // false.
        return "1".equals(getValueFromProAndManif(context, "close_username_register_ui", "0"));
    }

    /**
     * A value of the sdk.properties asset, or null when it is absent.
     */
    public static String getProperties(String key) {
        // MMKVUtil's context is preferred and CSGameSDK.mContext is the fallback; with neither
        // set, no file is read.
        Context context = MMKVUtil.getContext() != null ? MMKVUtil.getContext() : CSGameSDK.mContext;
        if (context == null) {
            return null;
        }
        // The asset is opened and parsed on every call; try-with-resources closes the stream, and
        // a missing file or key gives null.
        try (InputStream in = context.getAssets().open("sdk.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The sdk.properties value, else the manifest meta-data, else def.
     */
    public static String getValueFromProAndManif(Context context, String key, String def) {
        String value = getProperties(key);
        // An empty property counts as absent, so the manifest is consulted.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is turned into text with String.valueOf, e.g. an integer 1
            // becomes "1".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            // A lookup failure is logged and falls through to def.
            Logger.e("getValueFromProAndManif " + e);
        }
        return def;
    }

    private static void removeUser(List<Account> accounts, String userName) {
        // The iterator's remove is used so entries can be dropped while the list is being walked.
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getUserName(), userName)) {
                it.remove();
            }
        }
    }

    private static String currentGameId() {
        // Empty rather than null before the game params exist; getLastAccountFormGameid treats an
        // empty id as matching every account.
        return CSGameSDK.mGameParams != null ? CSGameSDK.mGameParams.getGameId() : "";
    }
}
