/*
 * Part of the stand-in server (see StandInServer): the accounts it keeps in memory, shared by every route.
 */
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {

  public static final class User {
    public String name;
    public String password;
    public String phone = "";
    public String token = "";
    public String sessionId = "";
    public String question = "";
    public String answer = "";
    public String realName = "";
    public String idCard = "";
    /** The device_id of the live session. */
    public String device = "";
    /** Set when the account was closed (deactivated): logins then answer -13. */
    public boolean closed;
    /** The account's earlier name, when it had one: the master user-info check reports it as oldUsername. */
    public String oldUsername = "";
  }

  private final Map<String, User> byName = new ConcurrentHashMap<>();

  public User find(String name) {
    return name == null ? null : byName.get(name);
  }

  public User findByPhone(String phone) {
    for (User user : byName.values()) {
      if (user.phone.equals(phone)) {
        return user;
      }
    }
    return null;
  }

  public User findByToken(String token) {
    for (User user : byName.values()) {
      if (!user.token.isEmpty() && user.token.equals(token)) {
        return user;
      }
    }
    return null;
  }

  public User create(String name, String password) {
    User user = new User();
    user.name = name;
    user.password = password;
    byName.put(name, user);
    return user;
  }

  /** Starts a new session for the user: a fresh token and session id. */
  public User signIn(User user) {
    user.token = UUID.randomUUID().toString().replace("-", "");
    user.sessionId = UUID.randomUUID().toString().replace("-", "");
    return user;
  }
}
