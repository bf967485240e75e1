// Stands in for the game's servers: the event (activity) paths of api.example, gateway.example and
// sdk-server.example, as the Facebook event screens and the activity modes call them. Each user's
// state, per game server, lives in memory.
package stubserver;

import static stubserver.StubServer.get;
import static stubserver.StubServer.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The like, share and invite rewards come from the settings activity.like, activity.share and
 * activity.invite: tiers "title|content|count" joined by ';'. A tier is claimed once the user's
 * count reaches it; claimed tiers are numbered from 1. Errors: 1000 wrong app, 3001 no such user,
 * 3002 no such activity.
 */
final class ActivityHandler {

    static final class State {
        int likes;
        int shares;
        final Set<String> invited = new HashSet<>();
        final Map<String, List<Integer>> claimed = new HashMap<>();
    }

    private final Map<String, State> states = new HashMap<>();

    /** The user's state on a game server, or null for a user the passport does not know. */
    private State state(String uid, String server) {
        if (!StubServer.passport.uids.containsKey(uid)) {
            return null;
        }
        State s = states.get(uid + "|" + server);
        if (s == null) {
            states.put(uid + "|" + server, s = new State());
        }
        return s;
    }

    private static Object ret(int code, String message) {
        return obj("ret", code, "error", message);
    }

    private static List<String[]> tiers(String tab) {
        List<String[]> list = new ArrayList<>();
        for (String tier : get("activity." + tab, "").split(";")) {
            if (!tier.isEmpty()) {
                list.add(tier.split("\\|", -1));
            }
        }
        return list;
    }

    private static List<Integer> claimed(State s, String tab) {
        List<Integer> list = s.claimed.get(tab);
        if (list == null) {
            s.claimed.put(tab, list = new ArrayList<>());
        }
        return list;
    }

    /** Claims the tiers that count reaches and answers every tier claimed so far. */
    private static Object claim(State s, String tab, int count) {
        List<Integer> got = claimed(s, tab);
        List<String[]> tiers = tiers(tab);
        for (int i = 0; i < tiers.size(); i++) {
            if (count >= Integer.parseInt(tiers.get(i)[2]) && !got.contains(i + 1)) {
                got.add(i + 1);
            }
        }
        return obj("ret", 0, "error", "", "data", obj("list", got));
    }

    private static Object tab(State s, String tab, int count) {
        List<Object> reward = new ArrayList<>();
        int max = 0;
        for (String[] t : tiers(tab)) {
            reward.add(obj("title", t[0], "content", t[1], "num", t[2]));
            max = Math.max(max, Integer.parseInt(t[2]));
        }
        return obj("reward", reward, "ureward", claimed(s, tab), "num", count, "nmax", max);
    }

    private static Object refused(Map<String, String> p, State s) {
        return StubServer.wrongApp(p.get("appid")) ? ret(1000, "invalid app")
                : s == null ? ret(3001, "no such user") : null;
    }

    /** The three tabs ("1" like, "2" share, "3" invite) and whether the user has liked. */
    Object data(Map<String, String> p) {
        State s = state(p.get("userid"), p.get("serverid"));
        Object refused = refused(p, s);
        if (refused != null) {
            return refused;
        }
        return obj("ret", 0, "error", "", "data", obj("1", tab(s, "like", s.likes), "2", tab(s, "share", s.shares),
                "3", tab(s, "invite", s.invited.size()), "fblike", s.likes > 0 ? 1 : 0));
    }

    /** "likenum" is the like count the user reached. */
    Object like(Map<String, String> p) {
        State s = state(p.get("userid"), p.get("serverid"));
        Object refused = refused(p, s);
        if (refused != null) {
            return refused;
        }
        s.likes = Math.max(s.likes, Integer.parseInt(p.get("likenum")));
        return claim(s, "like", s.likes);
    }

    Object share(Map<String, String> p) {
        State s = state(p.get("userid"), p.get("serverid"));
        Object refused = refused(p, s);
        if (refused != null) {
            return refused;
        }
        return claim(s, "share", ++s.shares);
    }

    /** "inviteto" is a comma list of the friends invited; each counts once. */
    Object invite(Map<String, String> p) {
        State s = state(p.get("userid"), p.get("serverid"));
        Object refused = refused(p, s);
        if (refused != null) {
            return refused;
        }
        for (String friend : p.get("inviteto").split(",")) {
            if (!friend.isEmpty()) {
                s.invited.add(friend);
            }
        }
        return claim(s, "invite", s.invited.size());
    }

    /**
     * A known user taking part in one of the activities the app vars name (keys ending in
     * activityId or activity_id). Answered both as ret/error and as state/message, for the two
     * loaders that call it; error and message only on a failure.
     */
    Object common(Map<String, String> p) {
        int code = !get("mosdk_app_name", "").equals(p.get("app")) ? 1000
                : !StubServer.passport.uids.containsKey(p.get("userId")) ? 3001 : 3002;
        for (Map.Entry<String, String> e : StubServer.withPrefix("mosdk_").entrySet()) {
            if (code == 3002 && e.getValue().equals(p.get("activityId"))
                    && (e.getKey().endsWith("activityId") || e.getKey().endsWith("activity_id"))) {
                code = 0;
            }
        }
        String message = "no such activity";
        return code == 0 ? obj("ret", 0, "state", 0) : obj("ret", code, "error", message, "state", code, "message", message);
    }
}
