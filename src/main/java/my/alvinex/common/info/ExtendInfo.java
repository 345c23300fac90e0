/*
 * Turns the engine's role JSON into plain fields in one static parse call; malformed JSON gives an
 * object whose fields all hold their defaults.
 */
package my.alvinex.common.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎传来的角色数据 (JSON); actionType: 1 选区, 2 创建角色, 3 登入游戏, 4 升级, 5 角色登出
 */
public class ExtendInfo {
    public int actionType;
    public int zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public String gameLevel;
    public int vipLevel;
    public long power;
    public long balance;
    /** 累计充值 (分) */
    public long totalRecharge;
    /** 角色创建时间 (毫秒) */
    public long roleCreateTime;
    public int professionId;
    public String profession;
    public String guildName;
    public String guildId;
    public String gender;
    /** 好友: {"key": "roleid#nexusid#nexusname", ...} */
    public String friendsJson;

    /**
     * Missing keys fall back to 0 for numeric fields and to "" for string fields, except guildId,
     * whose fallback is null.
     */
    public static ExtendInfo parse(String param) {
        JSONObject json;
        try {
            json = new JSONObject(param);
        } catch (JSONException e) {
            // Bad JSON is swallowed here, so parse returns an ExtendInfo with every field at its
            // default instead of failing.
            json = new JSONObject();
        }
        ExtendInfo info = new ExtendInfo();
        info.actionType = json.optInt("actionType");
        info.zoneId = json.optInt("zoneId");
        info.zoneName = json.optString("zoneName");
        info.roleId = json.optString("roleId");
        info.roleName = json.optString("roleName");
        info.gameLevel = json.optString("gameLevel");
        info.vipLevel = json.optInt("vipLevel");
        info.power = json.optLong("power");
        info.balance = json.optLong("balance");
        info.totalRecharge = json.optLong("totalRecharge");
        info.roleCreateTime = json.optLong("roleCreateTime");
        info.professionId = json.optInt("professionId");
        info.profession = json.optString("profession");
        info.guildName = json.optString("guildName");
        info.guildId = json.optString("guildId", null);
        info.gender = json.optString("gender");
        // optString returns a nested value's JSON text, so friendsJson may arrive as an object
        // such as {"a":"r2#3#friend"} and is still kept as that string.
        info.friendsJson = json.optString("friendsJson");
        return info;
    }
}
