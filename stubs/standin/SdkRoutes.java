/*
 * Part of the stand-in server (see StandInServer): the paths of the sdk side: the heartbeat
 * (user/healthz), the device activation, the role reports and the online state.
 */
package standin;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SdkRoutes {
  private static final List<String> REPORT_TYPES = Arrays.asList("createrole", "entergame", "roleupgrade");

  private SdkRoutes() {
  }

  static void register(StandInServer server) {
    server.route("user/healthz", call -> {
      Accounts.User user = server.accounts.find(call.param("username"));
      if (user == null) {
        call.json(answer(-1, "账号不存在"));
      } else if (!user.token.equals(call.param("access_token"))) {
        call.json(answer(45555, "您的账号已在其他设备登录，请重新登录"));
      } else {
        call.json(answer(1, "ok"));
      }
    });
    server.route("v2/sdk/active", call ->
        call.json(call.param("game_id").isEmpty() ? answer(-1, "缺少game_id") : answer(1, "激活成功")));
    server.route("v2/sdk/enterdata", call -> {
      if (signedIn(server, call)) {
        call.json(call.param("role_id").isEmpty() ? answer(-1, "缺少role_id") : answer(1, "ok"));
      } else {
        call.json(answer(-1, "未登录"));
      }
    });
    server.route("v2/sdk/online", call ->
        call.json(signedIn(server, call) ? answer(1, "1".equals(call.param("online")) ? "在线" : "离线") : answer(-1, "未登录")));
  }

  /**
   * api.php?m=game&c=ReportRole&a=push: the role report (createrole / entergame / roleupgrade). The
   * path api.php is shared: ChainRoutes' api.php handler hands c=ReportRole here.
   */
  static void reportRole(StandInServer server, StandInServer.Call call) throws IOException {
    if (call.header("CSRFAUTH") == null) {
      call.json(answer(-1, "参数错误"));
    } else if (!signedIn(server, call)) {
      call.json(answer(-1, "未登录"));
    } else {
      call.json(REPORT_TYPES.contains(call.param("report_type")) ? answer(1, "上报成功") : answer(-1, "report_type错误"));
    }
  }

  private static boolean signedIn(StandInServer server, StandInServer.Call call) {
    Accounts.User user = server.accounts.find(call.param("username"));
    return user != null && !user.token.isEmpty() && user.token.equals(call.param("access_token"));
  }

  private static Map<String, Object> answer(int code, String msg) {
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("code", code);
    answer.put("msg", msg);
    return answer;
  }
}
