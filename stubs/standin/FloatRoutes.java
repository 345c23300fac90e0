/*
 * Part of the stand-in server (see StandInServer): the paths of the float side. Gifts and the codes
 * each user has claimed, feedback, the security question, phone binding, the VIP service page and
 * the pay page (which always answers unpaid). Real-name registration is ChainRoutes' certification.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps all state in memory, and only for the life of the server. The claimed map, local to
 * register and shared by the gift list and gift claim routes, maps each user name to gift id to a
 * ten-character code. A repeat claim therefore returns the same code, and the count a list shows,
 * except for group and public gifts, is 100 less the number of users holding that gift. A code
 * from send_code stays in BIND_CODES until a bind with that code succeeds. users_do.php finds its
 * user only through a cookie value that is a user name or a live token.
 */
public final class FloatRoutes {
  private FloatRoutes() {
  }

  /** Gift catalogue: id, name, content, type. QQ group and public-account gifts have no count ("0") and no end date. */
  private static final String[][] GIFTS = {
    {"1", "新手礼包", "金币x1000、体力x50", "normal"},
    {"2", "绑定手机礼包", "绑定手机后可领取", "phone"},
    {"3", "实名礼包", "实名认证后可领取", "realname"},
    {"4", "QQ群礼包", "加入官方QQ群领取", "group"},
    {"5", "公众号礼包", "关注公众号领取", "public"},
    {"6", "分享礼包", "分享游戏领取", "share"},
  };
  private static final int GIFT_STOCK = 100;

  /** Feedback received, newest last (what the server would store). */
  public static final List<Map<String, String>> FEEDBACK = new ArrayList<>();

  /** Codes sent to phones for binding, by phone (the SMS the server would send). */
  public static final Map<String, String> BIND_CODES = new ConcurrentHashMap<>();

  static void register(StandInServer server) {
    Map<String, Map<String, String>> claimed = new ConcurrentHashMap<>();
    Random random = new Random();

    server.route("api/sdk/v1/gift_list.php", call -> {
      Map<String, String> mine = claimed.getOrDefault(call.param("username"), Map.of());
      List<Map<String, Object>> data = new ArrayList<>();
      for (String[] gift : GIFTS) {
        String code = mine.get(gift[0]);
        if ("2".equals(call.param("type")) && code == null) {
          continue;
        }
        int taken = 0;
        for (Map<String, String> userCodes : claimed.values()) {
          taken += userCodes.containsKey(gift[0]) ? 1 : 0;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", gift[0]);
        row.put("name", gift[1]);
        row.put("content", "2".equals(call.param("type")) ? code : gift[2]);
        row.put("number", "group public".contains(gift[3]) ? "0" : String.valueOf(GIFT_STOCK - taken));
        row.put("end_date", "group public".contains(gift[3]) ? "" : "2099-12-31");
        row.put("status", code == null ? 0 : 1);
        row.put("type", gift[3]);
        data.add(row);
      }
      call.json(Map.of("status", "1", "msg", "", "data", data));
    });

    server.route("api/sdk/v1/get_gift.php", call -> {
      String[] gift = null;
      for (String[] g : GIFTS) {
        gift = g[0].equals(call.param("gift_id")) ? g : gift;
      }
      Accounts.User user = server.accounts.find(call.param("username"));
      if (gift == null || user == null) {
        call.json(Map.of("status", "0", "msg", gift == null ? "礼包不存在" : "请先登录"));
      } else if ("phone".equals(gift[3]) && user.phone.isEmpty()) {
        call.json(Map.of("status", "-1001", "msg", "请先绑定手机号"));
      } else if ("realname".equals(gift[3]) && user.idCard.isEmpty()) {
        call.json(Map.of("status", "-1002", "msg", "请先实名认证"));
      } else if (!"normal phone realname share".contains(gift[3])) {
        call.json(Map.of("status", "0", "msg", "该礼包不能直接领取"));
      } else {
        String code = claimed.computeIfAbsent(user.name, k -> new ConcurrentHashMap<>())
            .computeIfAbsent(gift[0], k -> UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase());
        call.json(Map.of("status", "1", "msg", "领取成功", "data", Map.of("gift_number", code)));
      }
    });

    server.route("api/sdk/v1/feedback.php", call -> {
      boolean ok = call.param("type").matches("[123]") && !call.param("content").isEmpty() && !call.param("contact").isEmpty();
      if (ok) {
        synchronized (FEEDBACK) {
          FEEDBACK.add(new LinkedHashMap<>(call.params));
        }
      }
      call.json(Map.of("status", ok ? "1" : "0", "msg", ok ? "提交成功" : "反馈信息不完整"));
    });

    server.route("users/users_do.php", call -> {
      Accounts.User user = byCookie(server, call.header("Cookie"));
      if (!"pwd_bh".equals(call.param("do")) || user == null) {
        call.json(Map.of("status", "0", "msg", user == null ? "请先登录" : "未知操作"));
      } else if (call.param("question").isEmpty() || call.param("answer").isEmpty()) {
        call.json(Map.of("status", "0", "msg", "请填写问题和答案"));
      } else {
        user.question = call.param("question");
        user.answer = call.param("answer");
        call.json(Map.of("status", "1", "msg", "设置成功"));
      }
    });

    server.route("api/sdk/v1/bind_phone.php", call -> {
      String phone = call.param("phone");
      Accounts.User user = server.accounts.find(call.param("username"));
      if (!phone.matches("1\\d{10}")) {
        call.json(Map.of("status", "0", "msg", "手机号格式不正确"));
      } else if ("send_code".equals(call.param("do"))) {
        String code = String.format("%06d", random.nextInt(1000000));
        BIND_CODES.put(phone, code);
        System.out.println("[stand-in server] SMS to " + phone + ": " + code);
        call.json(Map.of("status", "1", "msg", "验证码已发送"));
      } else if (user == null || !call.param("code").equals(BIND_CODES.get(phone))) {
        call.json(Map.of("status", "0", "msg", user == null ? "请先登录" : "验证码错误"));
      } else {
        BIND_CODES.remove(phone);
        user.phone = phone;
        call.json(Map.of("status", "1", "msg", "绑定成功"));
      }
    });

    server.route("h5/vip_kefu.php", call -> call.html("<html><body><h3>VIP客服</h3><p id='role'></p>"
        + "<script>var p = JSON.parse(CSFloatWebviewJSImpl.getParam());"
        + "document.getElementById('role').textContent = p.username + ' / ' + p.role_name + ' / ' + p.server_name;</script>"
        + "<button onclick='CSFloatWebviewJSImpl.closeUI()'>关闭</button></body></html>"));

    server.route("pay.php", call -> {
      String order = "P" + Integer.toHexString((call.param("username") + call.param("amount") + System.nanoTime()).hashCode());
      call.html("<html><body><h3>支付</h3><p>" + escape(call.param("username")) + " " + escape(call.param("amount"))
          + "</p><p>订单 " + order + " 未支付</p><script>function done() { if (window.payCallback) payCallback.payFinish(false, '"
          + order + "'); }</script><button onclick='done()'>完成</button></body></html>");
    });
  }

  /** The logged-in user named by the request's cookies (token or user name). */
  private static Accounts.User byCookie(StandInServer server, String cookie) {
    if (cookie != null) {
      for (String pair : cookie.split(";")) {
        String value = pair.substring(pair.indexOf('=') + 1).replace("\"", "").trim();
        Accounts.User user = server.accounts.find(value) != null ? server.accounts.find(value) : server.accounts.findByToken(value);
        if (user != null) {
          return user;
        }
      }
    }
    return null;
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
