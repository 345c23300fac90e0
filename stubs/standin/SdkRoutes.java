/*
 * Part of the stand-in server (see StandInServer): the paths of the sdk side: the game config
 * (v2/sdk/getGame, per game id in GAMES, with the WeChat image it points at), the heartbeat
 * (user/healthz), the device activation, the role reports and the online state.
 */
package standin;

import com.cs.csgamesdk.util.MD5;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class SdkRoutes {
  private static final List<String> REPORT_TYPES = Arrays.asList("createrole", "entergame", "roleupgrade");

  /** One game's config: hotline, QQ group key, WeChat image path, shake switch, captcha kind. */
  public static final class Game {
    public String hotline = "4008009377";
    public String qqGroupKey = "wzcq9377";
    public String wechatImage = "/img/wechat_public.png";
    public boolean openFloatMenu = true;
    public int captchaType = 1;
  }

  /** The configs by game id; an unknown game id is refused. A test may add or change one. */
  public static final Map<String, Game> GAMES = new ConcurrentHashMap<>(Map.of("1001", new Game()));

  /** The captcha kind each device was last given; kind 0 sends an SMS code with no captcha. */
  static final Map<String, Integer> CAPTCHA_KINDS = new ConcurrentHashMap<>();

  private SdkRoutes() {
  }

  static void register(StandInServer server) {
    server.route("v2/sdk/getGame", call -> {
      Game game = GAMES.get(call.param("game_id"));
      if (game == null) {
        call.json(answer(-1, "游戏不存在"));
        return;
      }
      CAPTCHA_KINDS.put(call.param("device_id"), game.captchaType);
      Map<String, Object> answer = answer(1, "ok");
      answer.put("data", Map.of("hotline", game.hotline, "qq_group_key", game.qqGroupKey,
          "wechat_public_image_url", server.host + game.wechatImage, "is_open_float_menu", game.openFloatMenu,
          "reg_captcha_type", game.captchaType));
      call.json(answer);
    });
    server.route("img/wechat_public.png", call -> {
      BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
      Graphics graphics = image.getGraphics();
      graphics.setColor(new Color(0x07C160));
      graphics.fillRect(0, 0, 160, 160);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      call.send(200, "image/png", png.toByteArray());
    });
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
   * path api.php is shared: ChainRoutes' api.php handler hands c=ReportRole here. cp_sign must be
   * the MD5 the game signs with (MainActivity.submitExtendData) over the reported values.
   */
  static void reportRole(StandInServer server, StandInServer.Call call) throws IOException {
    if (call.header("CSRFAUTH") == null) {
      call.json(answer(-1, "参数错误"));
    } else if (!signedIn(server, call)) {
      call.json(answer(-1, "未登录"));
    } else if (!MD5.getMD5(call.param("server_id") + call.param("role_id") + call.param("role_level")
        + call.param("role_vip") + call.param("role_power") + call.param("role_first_money")
        + call.param("role_total_money") + call.param("create_role_time") + call.param("cp_timestamp")
        + "#CP_SIGN_KEY").equals(call.param("cp_sign"))) {
      call.json(answer(-1, "签名错误"));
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
