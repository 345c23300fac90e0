/*
 * Turns the engine's payment JSON into string fields in one static parse call; each field is read
 * with optString, so numbers arrive as text, e.g. "amount":6 becomes "6".
 */
package my.alvinex.common.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎传来的支付参数 (JSON)
 */
public class PayInfo {
    public String roleName;
    public String roleId;
    public String gameLevel;
    public String vipLevel;
    public String zoneId;
    public String zoneName;
    public String balance;
    public String amount;
    public String productName;
    public String productId;
    public String extraData;

    public static PayInfo parse(String param) {
        JSONObject json;
        try {
            json = new JSONObject(param);
        } catch (JSONException e) {
            // Malformed JSON gives an empty object here, so every field comes back as "" rather
            // than null and bad JSON text does not make parse fail.
            json = new JSONObject();
        }
        PayInfo info = new PayInfo();
        info.roleName = json.optString("roleName");
        info.roleId = json.optString("roleId");
        info.gameLevel = json.optString("gameLevel");
        info.vipLevel = json.optString("vipLevel");
        info.zoneId = json.optString("zoneId");
        info.zoneName = json.optString("zoneName");
        info.balance = json.optString("balance");
        info.amount = json.optString("amount");
        info.productName = json.optString("productName");
        info.productId = json.optString("productId");
        info.extraData = json.optString("extraData");
        return info;
    }
}
