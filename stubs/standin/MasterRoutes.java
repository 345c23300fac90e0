/*
 * Part of the stand-in server (see StandInServer): the paths of the master side. Not the real master
 * server: the user-info check validates the channel's username, session id and token against
 * server.accounts; the account-password login checks the password and starts a new session; the H5 pay
 * page shows the order and answers unpaid (no billing happens here).
 * Answers: {"code":1,"data":{username, token, timestamp, age, extra}} or {"code":<error>,"msg":...}.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

final class MasterRoutes {
  private MasterRoutes() {
  }

  static void register(StandInServer server) {
    Accounts accounts = server.accounts;
    server.route("api/master/v1/user_info.php", call -> {
      Accounts.User user = accounts.find(call.param("username"));
      if (user == null || user.token.isEmpty() || !user.token.equals(call.param("token"))
          || !user.sessionId.equals(call.param("session_id"))) {
        call.json(LoginRoutes.answer(-100102, "登录校验失败", null));
      } else {
        call.json(LoginRoutes.answer(1, "ok", userInfo(user)));
      }
    });
    server.route("api/master/v1/login.php", call -> {
      Accounts.User user = accounts.find(call.param("username"));
      if (user == null || user.closed || !user.password.equals(call.param("password"))) {
        call.json(LoginRoutes.answer(-100103, user == null ? "账号不存在" : "登录失败", null));
      } else {
        call.json(LoginRoutes.answer(1, "ok", userInfo(accounts.signIn(user))));
      }
    });
    server.route("api/master/v1/h5pay.php", call -> call.html("<html><body><h3>" + call.param("username")
        + "</h3><p>金额: " + call.param("amount") + "  区服: " + call.param("_server")
        + "</p><p>订单未支付</p></body></html>"));
  }

  private static Map<String, Object> userInfo(Accounts.User user) {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("username", user.name);
    data.put("token", user.token);
    data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    Integer age = ChainRoutes.ageOf(user.idCard);
    data.put("age", age == null ? 0 : age);
    data.put("extra", "{\"oldUsername\":\"" + user.oldUsername + "\"}");
    return data;
  }
}
