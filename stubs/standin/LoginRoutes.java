/*
 * Part of the stand-in server (see StandInServer): the paths of the login screens. Not the real
 * sign-in service: SMS codes are printed to the console instead of sent, accounts live in
 * server.accounts, and the RSA login payloads are decrypted with the project's private key (Rsa).
 *
 * Answer rules, all computed from the request and the accounts:
 * - send_captcha: refused without captcha_data unless the game config gave the device captcha
 *   kind 0 (SdkRoutes); send_type 1 issues a code for the given phone; send_type 2 (find password)
 *   issues one for the bound phone of the given username. A new code replaces the old one.
 * - captcha_login: an SMS login checks the code issued for the phone; a phone without an account
 *   gets one named after the phone (is_register 1). A "token" field instead is the one-click
 *   carrier token, which stands for the device's phone number.
 * - login: username and password. token_login: the access_token of a live session.
 * - -13 when the account is closed (Accounts.User.closed); -100 when the account already has a live
 *   session on another device (device_id) and force_login is absent: the retry with force_login
 *   starts a new session. A code is kept until a login with it succeeds, so the -100 retry can send
 *   it again. -400208 (the screens then exit the game) has no state here and is never answered.
 * - encrypt_register refuses a taken name; get_new_account suggests a free one.
 */
package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginRoutes {

  /** The last SMS code issued for each phone number. */
  public static final Map<String, String> CODES = new ConcurrentHashMap<>();

  private static final Random RANDOM = new Random();

  private LoginRoutes() {
  }

  static void register(StandInServer server) {
    Accounts accounts = server.accounts;
    server.route("user/send_captcha", call -> {
      String phone = call.param("mobile");
      if (call.param("captcha_data").isEmpty() && SdkRoutes.CAPTCHA_KINDS.getOrDefault(call.param("device_id"), 1) != 0) {
        call.json(answer(-1, "请先完成验证", null));
        return;
      }
      if ("2".equals(call.param("send_type"))) {
        Accounts.User user = accounts.find(call.param("username"));
        if (user == null || user.phone.isEmpty()) {
          call.json(answer(-1, user == null ? "账号不存在" : "该账号未绑定手机", null));
          return;
        }
        phone = user.phone;
      } else if (!phone.matches("1\\d{10}")) {
        call.json(answer(-1, "手机号码格式不正确", null));
        return;
      }
      String code = String.valueOf(100000 + RANDOM.nextInt(900000));
      CODES.put(phone, code);
      System.out.println("[stand-in SMS] " + phone + ": " + code);
      call.json(answer(1, "发送成功", null));
    });
    server.route("user/encrypt/captcha_login", call -> {
      Map<String, String> p = payload(call);
      String token = p.get("token");
      String phone = token != null ? carrierPhone(token) : p.get("username");
      if (phone == null || (token == null && !String.valueOf(CODES.get(phone)).equals(p.get("captcha")))) {
        call.json(answer(-1, token == null ? "验证码错误" : "一键登录失败，请使用其他方式登录", null));
        return;
      }
      Accounts.User user = accounts.findByPhone(phone);
      boolean isNew = user == null;
      if (isNew) {
        user = accounts.create(phone, p.get("password") == null ? "" : p.get("password"));
        user.phone = phone;
      }
      if (signIn(call, user, p, isNew)) {
        CODES.remove(phone);
      }
    });
    server.route("user/encrypt/token_login", call -> {
      Map<String, String> p = payload(call);
      Accounts.User user = accounts.findByToken(p.get("access_token"));
      if (user == null) {
        call.json(answer(-1, "登录已失效，请重新登录", null));
        return;
      }
      p.put("force_login", "1");
      signIn(call, user, p, false);
    });
    server.route("user/encrypt/login", call -> {
      Map<String, String> p = payload(call);
      Accounts.User user = accounts.find(p.get("username"));
      if (user == null || !user.password.equals(p.get("password"))) {
        call.json(answer(-1, user == null ? "账号不存在" : "密码错误", null));
        return;
      }
      signIn(call, user, p, false);
    });
    server.route("user/encrypt_register", call -> {
      Map<String, String> p = payload(call);
      String name = p.get("username");
      String password = p.get("password");
      if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
        call.json(answer(-1, "请输入账号和密码", null));
      } else if (accounts.find(name) != null) {
        call.json(answer(-1, "该账号已被注册", null));
      } else {
        accounts.create(name, password);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", name);
        call.json(answer(1, "注册成功", data));
      }
    });
    server.route("api/get_new_account.php", call -> {
      String name;
      do {
        name = "cs" + (10000000 + RANDOM.nextInt(90000000));
      } while (accounts.find(name) != null);
      Map<String, Object> answer = new LinkedHashMap<>();
      answer.put("status", "0");
      answer.put("username", name);
      call.json(answer);
    });
    server.route("api/sdk/v1/kefu_report.php", call -> {
      Map<String, Object> answer = new LinkedHashMap<>();
      answer.put("status", "1");
      answer.put("msg", "ok");
      call.json(answer);
    });
  }

  /** The -13 / -100 rules, then a new session; true when the user was signed in. */
  private static boolean signIn(StandInServer.Call call, Accounts.User user, Map<String, String> p, boolean isNew)
      throws IOException {
    if (user.closed) {
      call.json(answer(-13, "该账号已注销", null));
      return false;
    }
    String device = String.valueOf(p.get("device_id"));
    if (!user.token.isEmpty() && !user.device.equals(device) && p.get("force_login") == null) {
      Map<String, Object> data = new LinkedHashMap<>();
      data.put("username", user.name);
      call.json(answer(-100, "该账号已在其他设备登录，继续登录将使其下线", data));
      return false;
    }
    StandInServer.get().accounts.signIn(user);
    user.device = device;
    // the session cookie later calls are known by (users_do.php)
    String host = call.header("Host").replaceAll(":\\d+$", "");
    call.exchange.getResponseHeaders().add("Set-Cookie", "token=" + user.token + "; Domain=" + host + "; Path=/");
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("username", user.name);
    data.put("token", user.token);
    data.put("session_id", user.sessionId);
    data.put("jwt_token", user.token);
    data.put("referer", p.get("referer") == null ? "" : p.get("referer"));
    data.put("bind_cellphone", user.phone.isEmpty() ? "0" : "1");
    data.put("id_card", user.idCard);
    Integer age = ChainRoutes.ageOf(user.idCard);
    data.put("age", age == null ? 0 : age);
    data.put("is_register", isNew ? 1 : 0);
    call.json(answer(1, "登录成功", data));
    return true;
  }

  /** The carrier token of the one-click stand-in: the device's phone number it stands for. */
  private static String carrierPhone(String token) {
    return token.matches("1\\d{10}") ? token : null;
  }

  /** The RSA "data" field decrypted: the k=v&k=v text of HttpUtil.prepareParam (not URL-encoded). */
  private static Map<String, String> payload(StandInServer.Call call) {
    Map<String, String> map = new LinkedHashMap<>();
    for (String pair : Rsa.decrypt(call.param("data")).split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        map.put(pair.substring(0, eq), pair.substring(eq + 1));
      }
    }
    return map;
  }

  static Map<String, Object> answer(int code, String msg, Object data) {
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("code", code);
    answer.put("msg", msg);
    answer.put("data", data);
    return answer;
  }
}
