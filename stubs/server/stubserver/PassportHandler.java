// Stands in for the game's servers: the passport server (passport.example) and the e-mail code
// service (auth.service.example), as PassportService and ptkj.request call them. Accounts live in
// memory; passwords are kept as sent (the client's MD5).
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.wrongApp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Errors: 1000 wrong app id, 1001 account taken, 1002 no such account, 1003 wrong password,
 * 1004 invalid token, 1005 wrong code, 1006 e-mail not the account's, 1007 code not checked.
 */
final class PassportHandler {

    static final class User {
        String uid;
        String login;
        String bound = "";
        String password = "";
        String email = "";
        String token;
        String facebook = "";
        String google = "";
    }

    /** Every name a user logs in with: its own, and the account bound to a guest. */
    private final Map<String, User> names = new HashMap<>();
    final Map<String, User> uids = new HashMap<>();
    /** Codes sent, by account and e-mail. */
    private final Map<String, String> codes = new HashMap<>();
    /** Accounts whose code was checked, so that their password may be reset once. */
    private final Set<String> checked = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;

    private static Object ret(int code, String message) {
        return obj("ret", code, "error", message);
    }

    private User add(String login) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.login = login;
        uids.put(u.uid, u);
        names.put(login, u);
        return u;
    }

    private static User renew(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u;
    }

    /** The user signed in as name; "account", only when there is one, is the account bound to a guest. */
    private static Object signedIn(User u, String name) {
        Object data = obj("uid", u.uid, "account", name, "name", name, "token", u.token,
                "facebook", u.facebook, "google", u.google);
        return u.bound.isEmpty() ? obj("ret", 0, "error", "", "data", data)
                : obj("ret", 0, "error", "", "account", u.bound, "data", data);
    }

    Object register(Map<String, String> p) {
        String account = p.get("account");
        if (wrongApp(p.get("appid"))) {
            return ret(1000, "invalid app");
        }
        if (names.containsKey(account)) {
            return ret(1001, "account taken");
        }
        User u = add(account);
        u.password = p.get("password");
        u.email = p.get("email");
        return signedIn(renew(u), account);
    }

    /** With a token, a remembered user; else account and password. */
    Object login(Map<String, String> p) {
        String account = p.get("account");
        String token = p.get("token");
        if (wrongApp(p.get("appid"))) {
            return ret(1000, "invalid app");
        }
        if (token != null) {
            for (User u : uids.values()) {
                // The app names a remembered Facebook user "<device>@<facebook id>".
                if (token.equals(u.token) && (names.get(account) == u
                        || !u.facebook.isEmpty() && account.endsWith("@" + u.facebook))) {
                    return signedIn(u, names.get(account) == u ? account : u.login);
                }
            }
            return ret(1004, "invalid token");
        }
        User u = names.get(account);
        if (u == null) {
            return ret(1002, "no such account");
        }
        if (!u.password.equals(p.get("password"))) {
            return ret(1003, "wrong password");
        }
        return signedIn(renew(u), account);
    }

    /** A guest is "<device>@yk". */
    Object visitor(Map<String, String> p) {
        String login = p.get("devicesn") + "@yk";
        if (wrongApp(p.get("appid"))) {
            return ret(1000, "invalid app");
        }
        User u = names.get(login);
        return signedIn(renew(u == null ? add(login) : u), login);
    }

    /** Facebook and Google users are "<id>@facebook" and "<id>@google". */
    Object thirdLogin(Map<String, String> p) {
        String type = p.get("type");
        String id = p.get("thirdlibid");
        if (wrongApp(p.get("appid"))) {
            return ret(1000, "invalid app");
        }
        User u = names.get(id + "@" + type);
        if (u == null) {
            u = add(id + "@" + type);
            if ("facebook".equals(type)) {
                u.facebook = id;
            } else {
                u.google = id;
            }
        }
        return signedIn(renew(u), u.login);
    }

    /** Gives user uid (a guest) the account name, password and e-mail sent. */
    Object bind(Map<String, String> p) {
        String account = p.get("user");
        User u = uids.get(p.get("uid"));
        if (wrongApp(p.get("app_name"))) {
            return ret(1000, "invalid app");
        }
        if (u == null) {
            return ret(1002, "no such account");
        }
        if (names.containsKey(account)) {
            return ret(1001, "account taken");
        }
        u.bound = account;
        u.password = p.get("password");
        u.email = p.get("email");
        names.put(account, u);
        return signedIn(renew(u), account);
    }

    /** Sends a code to the account's e-mail; the mail is printed. */
    Object sendMail(Map<String, String> p) {
        String account = p.get("account");
        String email = p.get("email");
        User u = names.get(account);
        if (u == null) {
            return ret(1002, "no such account");
        }
        if (!u.email.equalsIgnoreCase(email)) {
            return ret(1006, "e-mail is not the account's");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account + " " + u.email, code);
        System.out.println("stub server mail to " + email + ": the verification code for " + account + " is " + code);
        return ret(0, "");
    }

    /** The code last mailed for account and not yet used, or null. */
    String mailedCode(String account) {
        User u = names.get(account);
        return u == null ? null : codes.get(account + " " + u.email);
    }

    Object checkCode(Map<String, String> p) {
        String account = p.get("account");
        User u = names.get(account);
        if (u == null) {
            return ret(1002, "no such account");
        }
        String code = codes.get(account + " " + u.email);
        if (code == null || !code.equals(p.get("verificationcode"))) {
            return ret(1005, "wrong code");
        }
        codes.remove(account + " " + u.email);
        checked.add(account);
        return ret(0, "");
    }

    Object resetPassword(Map<String, String> p) {
        String account = p.get("account");
        if (!checked.remove(account)) {
            return ret(1007, "code not checked");
        }
        User u = names.get(account);
        u.password = p.get("newpassword");
        return signedIn(renew(u), account);
    }
}
