/*
 * Part of the stand-in server (see StandInServer): the paths of find-password and of the post-login
 * chain (pop-up rules, launch notice, marquee and login hint, red-bag invite, real name), and the
 * customer-service and agreement pages. The static switches are the rules the real back office
 * would configure; they start off so that a login goes straight to its callback.
 */
package standin;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ChainRoutes {
  /** Rules of dialog_pop_rule.php and notice.php: launch notice, bind-phone notice, real name. */
  public static boolean launchNotice, bindPhone, realName;
  /** is_force_open of the real-name rule: 1 = the dialog may not be closed unfilled. */
  public static int forceRealName;
  /** Red-bag config switches (redbagSwitch, shareSwitch, codeSwitch). */
  public static boolean redBag;
  /** Whether a login hint (id 1) waits for each user who has not read it. */
  public static boolean loginHint;
  public static String loginBoxMessage = "欢迎登录，祝您游戏愉快";

  private static final Set<String> readHints = ConcurrentHashMap.newKeySet();
  private static final Map<String, String> inviteOwners = new ConcurrentHashMap<>();
  private static final Map<String, String> referees = new ConcurrentHashMap<>();

  private ChainRoutes() {
  }

  static void register(StandInServer server) {
    Accounts accounts = server.accounts;
    server.route("user/check_username", call -> {
      Accounts.User user = accounts.find(call.param("username"));
      if (user == null || user.phone.isEmpty()) {
        call.json(answer("code", 0, "msg", user == null ? "账号不存在" : "该账号未绑定手机"));
      } else {
        call.json(answer("code", 1, "msg", "ok", "data", answer("mobile", user.phone)));
      }
    });
    server.route("user/forget_password", call -> {
      Accounts.User user = accounts.find(call.param("username"));
      String error;
      if (user == null) {
        error = "账号不存在";
      } else if ("1".equals(call.param("method"))) {
        String sent = LoginRoutes.CODES.get(user.phone);
        error = sent != null && sent.equals(call.param("captcha")) ? null : "验证码错误";
      } else if (user.question.isEmpty()) {
        error = "该账号未设置密保问题";
      } else {
        boolean right = user.question.equals(call.param("question")) && user.answer.equals(call.param("answer"));
        error = right ? null : "密保问题或答案错误";
      }
      if (error == null) {
        user.password = call.param("new_password");
        LoginRoutes.CODES.remove(user.phone);
      }
      call.json(answer("code", error == null ? 1 : 0, "msg", error == null ? "密码修改成功" : error));
    });
    server.route("api.php", call -> apiPhp(server, call));
    server.route("api/sdk/v1/dialog_pop_rule.php", call -> {
      Accounts.User user = accounts.find(call.param("username"));
      boolean noPhone = user != null && user.phone.isEmpty();
      boolean noRealName = user != null && user.idCard.isEmpty();
      call.json(answer("status", "1", "data", answer(
          "launchNotice", answer("is_on", on(launchNotice), "show_times", -1),
          "bindPhone", answer("is_on", on(bindPhone && noPhone), "show_times", -1),
          "realname", answer("is_on", on(realName && noRealName), "is_force_open", forceRealName))));
    });
    server.route("api/sdk/v1/notice.php", call -> call.json(answer("status", on(launchNotice), "data",
        answer("title", "游戏公告", "content", "<p>" + call.param("username") + "，欢迎回来！新服今日开启。</p>"))));
    server.route("api/sdk/v1/login_marquee.php", call -> {
      String user = call.param("username");
      if ("loginHint".equals(call.param("show_position"))) {
        boolean show = loginHint && !readHints.contains(user + ":1");
        call.json(answer("status", on(show), "data", show
            ? answer("id", "1", "message", "您有一条新消息，点击查看", "link", "h5/sdk/msg_detail.php?id=1")
            : answer()));
      } else {
        call.json(answer("status", on(!loginBoxMessage.isEmpty()), "data",
            answer("message", loginBoxMessage, "fontColor", "")));
      }
    });
    server.route("api/sdk/v1/msg_read.php", call -> {
      readHints.add(call.param("username") + ":" + call.param("id"));
      call.json(answer("status", "1", "msg", "ok"));
    });
    server.route("api/sdk/v1/certification.php", call -> {
      Accounts.User user = accounts.find(call.param("username"));
      String idCard = call.param("id_card").toUpperCase();
      Integer age = ageOf(idCard);
      if (user == null || age == null || call.param("real_name").isEmpty()) {
        call.json(answer("status", "0", "msg", user == null ? "请先登录" : "姓名或身份证号码不正确"));
        return;
      }
      user.realName = call.param("real_name");
      user.idCard = idCard;
      call.json(answer("status", "1", "msg", "实名认证成功", "data", answer("age", age)));
    });
    server.route("h5/sdk/service.php", call -> page(call, "shensu".equals(call.param("type")) ? "账号申诉" : "联系客服"));
    server.route("h5/sdk/agreement.php", call -> page(call, "ysxy".equals(call.param("type")) ? "隐私政策"
        : "rztk".equals(call.param("type")) ? "认证服务条款" : "用户协议"));
    server.route("h5/sdk/msg_detail.php", call -> page(call, "消息详情"));
  }

  /**
   * api.php?m=...&c=...&a=...: anti-addiction config and the red-bag invite; the role report is SdkRoutes'.
   * The red-bag config needs the token of a live session; without one it is refused in the code / msg
   * form, which has no status.
   */
  private static void apiPhp(StandInServer server, StandInServer.Call call) throws java.io.IOException {
    Accounts accounts = server.accounts;
    String action = call.param("a");
    String user = call.param("username");
    String code = "CS" + Integer.toHexString(user.hashCode()).toUpperCase();
    if ("ReportRole".equals(call.param("c"))) {
      SdkRoutes.reportRole(server, call);
    } else if ("antiAddictionConfig".equals(action)) {
      Accounts.User account = accounts.findByToken(call.param("access_token"));
      Integer age = account == null ? null : ageOf(account.idCard);
      boolean minor = age != null && age < 18;
      call.json(answer("status", "1", "data", answer("game_time", minor ? 5400 : 0, "antiAddictionOpen", on(minor),
          "antiAddictionFakeOpen", "0", "antiAddictionPayFakeOpen", "0")));
    } else if ("Config".equalsIgnoreCase(call.param("c"))) {
      call.json(accounts.findByToken(call.param("token")) == null ? answer("code", -1, "msg", "未登录")
          : answer("status", "0", "data", answer("redbagSwitch", on(redBag), "shareSwitch", on(redBag),
          "codeSwitch", on(redBag))));
    } else if ("create".equals(action) || "detail".equals(action)) {
      inviteOwners.put(code, user);
      call.json(answer("status", "0", "data", answer("code", code, "referee_code", referees.getOrDefault(user, ""))));
    } else if ("bind".equals(action)) {
      String owner = inviteOwners.get(call.param("code").toUpperCase());
      String error = owner == null || owner.equals(user) ? "邀请码无效" : referees.containsKey(user) ? "已填写过邀请码" : null;
      if (error == null) {
        referees.put(user, call.param("code").toUpperCase());
      }
      call.json(answer("status", error == null ? "0" : "-1", "msg", error == null ? "填写成功" : error));
    } else {
      call.json(answer("status", "-1", "msg", "unknown action " + action));
    }
  }

  /** Age from an 18-character id card number (17 digits, then a digit or X), or null if it is not one. */
  static Integer ageOf(String idCard) {
    if (!idCard.matches("\\d{17}[\\dX]")) {
      return null;
    }
    try {
      LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
      return birth.isAfter(LocalDate.now()) ? null : Period.between(birth, LocalDate.now()).getYears();
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static String on(boolean value) {
    return value ? "1" : "0";
  }

  private static Map<String, Object> answer(Object... keysAndValues) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  private static void page(StandInServer.Call call, String title) throws java.io.IOException {
    call.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
        + "</h3><p>游戏：" + call.param("game_id") + "　账号：" + call.param("username") + "</p></body></html>");
  }
}
