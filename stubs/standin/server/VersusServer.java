// Stand-in for the versus server (http://versus-server.example:48080, POST form field "data"):
// matchmaking and match calls dispatched on service/action, push messages queued to the GCM inboxes of
// StandInServer, and a bot opponent that answers with the app's own scoring rule: picked from an
// invader's roundup, or challenging a registered victim itself (challenge). Setting versus.botRounds:
// the bot answers only that many rounds, then stays silent like a player who lost the connection.
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps all state in static collections that only the synchronized entry points handle, challenge
 * and reset touch. An invader's roundup is stored under its facebook_id until choose_victim turns
 * it into a Match. The first human in the match gets the stack request only after every human has
 * registered, and set_questions_stack then checks the stack and sends start_game to each human.
 * Each answer is relayed to the human opponent or scored by botAnswer. start_next_round goes out
 * once every human is ready for a round, and the match is dropped once every human reports a
 * result.
 */
final class VersusServer {
    static final class Bad extends Exception {
        Bad(String m) { super(m); }
    }

    private static final class Match {
        String id;
        Map<String, Object> a, v;
        Map<String, Object> bot;
        boolean stackRequested;
        String stack;
        int n, pps, ppsLast, spr;
        final Set<String> registered = new LinkedHashSet<>(), reported = new LinkedHashSet<>();
        final Map<Integer, Set<String>> ready = new HashMap<>();
        final List<Map<String, Object>> answers = new ArrayList<>();
    }

    static final List<Map<String, Object>> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, Object>> players = new HashMap<>();
    private static final Set<String> victims = new LinkedHashSet<>();
    private static final Map<String, List<Map<String, Object>>> offered = new HashMap<>();
    private static final Map<String, Match> matches = new LinkedHashMap<>();
    private static int nextMatch;

    static synchronized void reset() {
        requests.clear(); players.clear(); victims.clear(); offered.clear(); matches.clear();
    }

    private static String s(Map<String, ?> d, String k) { return d.get(k) == null ? null : String.valueOf(d.get(k)); }

    private static int i(Object v) { return ((Number) v).intValue(); }

    static synchronized String handle(Map<String, Object> d) throws Bad {
        requests.add(d);
        String service = s(d, "service"), action = String.valueOf(d.get("action"));
        if ("push_registration".equals(service)) {
            if (s(d, "registration_id") == null) throw new Bad("missing registration_id");
            StandInServer.inbox(s(d, "registration_id"));
            return "ok";
        }
        if ("matchmaking".equals(service)) {
            String fb = s(d, "facebook_id");
            if (fb == null) throw new Bad("missing facebook_id");
            switch (action) {
                case "register_victim": players.put(fb, d); victims.add(fb); return "ok";
                case "unregister_victim": players.put(fb, d); victims.remove(fb); return "ok";
                case "register_invader": return invade(fb, d);
                case "choose_victim": return choose(fb, s(d, "victim_facebook_id"));
                default: throw new Bad("unknown action " + action);
            }
        }
        if (!"match".equals(service) || !Set.of("register_to_match", "set_questions_stack", "report_answer",
                "ready_for_next_round", "report_game_result").contains(action)) throw new Bad("unknown service/action");
        Match m = matches.get(s(d, "match_id"));
        Map<String, Object> me = m == null ? null : byRegistration(m, s(d, "registration_id"));
        if (me == null) return "invalid_match_id";
        String fb = s(me, "facebook_id");
        Map<String, Object> other = me == m.a ? m.v : m.a;
        boolean otherHuman = other != m.bot;
        switch (action) {
            case "register_to_match":
                m.registered.add(fb);
                if (!m.stackRequested && allHumans(m, m.registered)) {
                    m.stackRequested = true;
                    boolean mega = true; // the bot copies the human's value
                    for (Map<String, Object> p : humans(m)) mega &= Boolean.TRUE.equals(p.get("has_mega_pack"));
                    StandInServer.queue(s(humans(m).get(0), "registration_id"), Json.map("message", "server_requests_questions_stack",
                            "match_id", m.id, "num_rounds", StandInServer.seti("versus.rounds", 5), "with_mega_pack", mega));
                }
                return "ok";
            case "set_questions_stack":
                setStack(m, s(d, "question_stack"));
                return "ok";
            case "report_answer": {
                Map<String, Object> x = Json.object(s(d, "extra_parameters"));
                int r = i(x.get("round_index"));
                Map<String, Object> answer = Json.map("facebook_id", fb, "round_index", r, "answer_is_correct", x.get("answer_is_correct"),
                        "points_awarded", i(x.get("points_awarded")), "time_elapsed", i(x.get("time_elapsed")));
                m.answers.add(answer);
                Map<String, Object> reply = otherHuman ? answer : botAnswer(m, r, i(x.get("time_elapsed")));
                if (reply == null) return "ok";
                StandInServer.queue(s(otherHuman ? other : me, "registration_id"), Json.map("message", "opponent_answered", "match_id", m.id,
                        "round_index", r, "answer_is_correct", reply.get("answer_is_correct"), "points_awarded", reply.get("points_awarded")));
                return "ok";
            }
            case "ready_for_next_round": {
                int r = i(Json.object(s(d, "extra_parameters")).get("round_index"));
                Set<String> ready = m.ready.computeIfAbsent(r, k -> new LinkedHashSet<>());
                boolean was = allHumans(m, ready);
                ready.add(fb);
                if (!was && allHumans(m, ready))
                    for (Map<String, Object> p : humans(m))
                        StandInServer.queue(s(p, "registration_id"), Json.map("message", "start_next_round", "match_id", m.id, "round_index", r + 1));
                return "ok";
            }
            default: // report_game_result
                m.answers.add(Json.map("facebook_id", fb, "game_won", Json.object(s(d, "extra_parameters")).get("game_won")));
                m.reported.add(fb);
                if (allHumans(m, m.reported)) matches.remove(m.id);
                return "ok";
        }
    }

    private static Map<String, Object> player(Map<String, Object> p) {
        return Json.map("registration_id", p.get("registration_id"), "facebook_id", p.get("facebook_id"), "name", p.get("name"),
                "country_code", p.get("country_code"), "xp_level", p.get("xp_level"));
    }

    private static boolean inMatch(String fb) {
        for (Match m : matches.values())
            if (fb.equals(s(m.a, "facebook_id")) || fb.equals(s(m.v, "facebook_id"))) return true;
        return false;
    }

    private static String invade(String fb, Map<String, Object> a) {
        players.put(fb, a);
        List<Map<String, Object>> roundup = new ArrayList<>();
        List<String> free = new ArrayList<>();
        for (String v : victims) if (!v.equals(fb) && !inMatch(v)) free.add(v);
        Object version = a.get("content_version_id");
        free.sort((x, y) -> Boolean.compare(!String.valueOf(players.get(x).get("content_version_id")).equals(String.valueOf(version)),
                !String.valueOf(players.get(y).get("content_version_id")).equals(String.valueOf(version))));
        for (String v : free.subList(0, Math.min(2, free.size()))) roundup.add(player(players.get(v)));
        roundup.add(bot(a));
        offered.put(fb, roundup);
        StandInServer.queue(s(a, "registration_id"), Json.map("message", "present_roundup", "victims", Json.write(roundup)));
        return "ok";
    }

    // The stand-in's own player, named after the human it plays against.
    private static Map<String, Object> bot(Map<String, Object> p) {
        return Json.map("registration_id", "bot-" + UUID.randomUUID(), "facebook_id", "bot-" + p.get("facebook_id"),
                "name", "Rival de " + p.get("name"), "country_code", p.get("country_code"), "xp_level", p.get("xp_level"));
    }

    // The bot invades a registered victim that is not in a match; the match id, or null.
    static synchronized String challenge(String victim) {
        if (!victims.contains(victim) || inMatch(victim)) return null;
        Match m = new Match();
        m.id = "m" + (++nextMatch);
        m.v = players.get(victim);
        m.a = m.bot = bot(m.v);
        m.registered.add(s(m.bot, "facebook_id"));
        matches.put(m.id, m);
        StandInServer.queue(s(m.v, "registration_id"), Json.map("message", "try_register_to_match", "match_id", m.id));
        return m.id;
    }

    private static String choose(String fb, String victim) {
        Map<String, Object> a = players.get(fb), chosen = null;
        for (Map<String, Object> p : offered.getOrDefault(fb, List.of())) if (p.get("facebook_id").equals(victim)) chosen = p;
        if (a == null || chosen == null) return "invalid_match_roundup_selection";
        offered.remove(fb);
        Match m = new Match();
        m.id = "m" + (++nextMatch);
        m.a = a;
        m.bot = victim.startsWith("bot-") ? chosen : null;
        m.v = m.bot != null ? chosen : players.get(victim);
        if (m.bot != null) m.registered.add(victim);
        matches.put(m.id, m);
        for (Map<String, Object> p : humans(m))
            StandInServer.queue(s(p, "registration_id"), Json.map("message", "try_register_to_match", "match_id", m.id));
        return "ok";
    }

    private static void setStack(Match m, String raw) throws Bad {
        List<?> stack;
        try {
            stack = (List<?>) Json.parse(raw);
        } catch (RuntimeException e) {
            throw new Bad("question_stack is not a JSON array");
        }
        if (stack == null || stack.isEmpty()) throw new Bad("empty question_stack");
        for (Object q : stack) {
            if (!(q instanceof Map) || !(((Map<?, ?>) q).get("question_text") instanceof String) || !(((Map<?, ?>) q).get("question_title") instanceof String)
                    || !(((Map<?, ?>) q).get("answers") instanceof List) || ((List<?>) ((Map<?, ?>) q).get("answers")).isEmpty())
                throw new Bad("bad question in question_stack");
        }
        m.stack = raw;
        m.n = stack.size();
        m.pps = StandInServer.seti("versus.pointsPerSecond", 5);
        m.ppsLast = StandInServer.seti("versus.pointsPerSecondLastRound", 10);
        m.spr = StandInServer.seti("versus.secondsPerRound", 15);
        for (Map<String, Object> p : humans(m))
            StandInServer.queue(s(p, "registration_id"), Json.map("message", "start_game", "match_id", m.id,
                    "opponent", Json.write(player(p == m.a ? m.v : m.a)), "question_stack", raw, "points_per_second", m.pps,
                    "points_per_second_last_round", m.ppsLast, "seconds_per_round", m.spr));
    }

    // The bot answers round r as the app scores a player: time left is 0 on a time-out, otherwise
    // clamped to 1..10, times the round's points per second.
    private static Map<String, Object> botAnswer(Match m, int r, int humanElapsed) {
        if (r > StandInServer.seti("versus.botRounds", Integer.MAX_VALUE)) return null;
        Random rnd = new Random(m.id.hashCode() * 31L + r);
        boolean correct = rnd.nextDouble() < Double.parseDouble(StandInServer.set("versus.botAccuracy", "0.6"));
        int elapsed = Math.min(m.spr, humanElapsed + 1 + rnd.nextInt(3));
        int left = elapsed >= m.spr ? 0 : Math.max(1, Math.min(10, m.spr - elapsed));
        correct &= left > 0;
        Map<String, Object> answer = Json.map("facebook_id", m.bot.get("facebook_id"), "round_index", r, "answer_is_correct", correct,
                "points_awarded", correct ? left * (r == m.n ? m.ppsLast : m.pps) : 0, "time_elapsed", m.spr - left);
        m.answers.add(answer);
        return answer;
    }

    private static Map<String, Object> byRegistration(Match m, String reg) {
        if (reg == null) return null;
        for (Map<String, Object> p : humans(m)) if (reg.equals(s(p, "registration_id"))) return p;
        return null;
    }

    private static List<Map<String, Object>> humans(Match m) {
        return m.bot == m.a ? List.of(m.v) : m.bot == m.v ? List.of(m.a) : List.of(m.a, m.v);
    }

    private static boolean allHumans(Match m, Set<String> fbs) {
        for (Map<String, Object> p : humans(m)) if (!fbs.contains(s(p, "facebook_id"))) return false;
        return true;
    }
}
