/*
 * Stand-in for the forum server, which can't be had here: the EXP host (points, sign-in, coupon
 * mall, board-manager applications) and the OPEN host's named URLs, answered from ForumState.
 */
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ForumServer.Fail;
import server.ForumServer.Req;
import server.ForumState.Apply;
import server.ForumState.Board;
import server.ForumState.Carousel;
import server.ForumState.Condition;
import server.ForumState.Coupon;
import server.ForumState.Exchange;
import server.ForumState.Nav;
import server.ForumState.Opinion;
import server.ForumState.Order;
import server.ForumState.SignIn;
import server.ForumState.Trade;
import server.ForumState.User;

import static server.ForumServer.map;

/** One method per endpoint family, named in ForumServer's route table (see ForumApi). */
class ExpApi {

    private static final int PAGE_SIZE = 10;

    private final ForumState s;

    ExpApi(ForumState s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- OPEN host

    /** userAction, uploadException, agreeProtocolContent, addUserOpinion: kept as sent. */
    Map<String, Object> openRecord(Req r) {
        s.records.add(record(r.g(1), r));
        return map();
    }

    static Map<String, String> record(String kind, Req r) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("kind", kind);
        m.put("user", r.user == null ? "" : r.user.name);
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            if (!e.getKey().matches("token|access_token|accessToken|signature")) {
                m.put(e.getKey(), e.getValue().get(0));
            }
        }
        return m;
    }

    /** update: must / need when the app's version is older than the seed's latest, else none. */
    Map<String, Object> checkVersion(Req r) {
        Map<String, Object> latest = new LinkedHashMap<>(s.version);
        boolean force = Boolean.TRUE.equals(latest.remove("force"));
        String update = compareVersions(r.p("version"), String.valueOf(latest.get("version"))) < 0
                ? (force ? "must" : "need") : "none";
        return map("data", map("update", update, "latest", latest));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The boards on the user's home navigation (the default one for a guest), each value a JSON {boardId}. */
    Map<String, Object> indexGet(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Nav n : s.navigationOf(r.user)) {
            if ("board".equals(n.type)) {
                list.add(map("name", n.name, "type", n.type, "value", ForumServer.GSON.toJson(map("boardId", n.typeId))));
            }
        }
        return map("data", list);
    }

    // ---------------------------------------------------------------- score / points

    /** type 2: daily login (+1 score, once a day), 4: share (+2 score). */
    Map<String, Object> recordScore(Req r) {
        String type = r.p("type");
        if ("2".equals(type)) {
            for (Trade t : s.trades) {
                if (t.userId.equals(r.user.id) && "每日登录".equals(t.intro) && sameDay(t.createTime, System.currentTimeMillis())) {
                    return map();
                }
            }
        }
        int score = "4".equals(type) ? 2 : 1;
        r.user.score += score;
        addTrade(r.user, "1", score, "4".equals(type) ? "分享文章" : "每日登录");
        return map();
    }

    /** A finished trade (state 2) as the app shows it: type 1 income, 2 expense, score the amount. */
    private void addTrade(User u, String type, int score, String intro) {
        Trade t = new Trade();
        t.id = s.nextId();
        t.userId = u.id;
        t.type = type;
        t.score = score;
        t.intro = intro;
        t.state = "2";
        t.createTime = System.currentTimeMillis();
        s.trades.add(t);
    }

    /** type 1: income, 2: expense, anything else (the app's 0): all; newest first. */
    Map<String, Object> scoreTrades(Req r) {
        String type = r.p("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Trade t : s.trades) {
            if (t.userId.equals(r.user.id) && (!"1".equals(type) && !"2".equals(type) || type.equals(t.type))) {
                list.add(0, map("id", t.id, "type", t.type, "score", t.score, "intro", t.intro, "state", t.state,
                        "createTime", t.createTime));
            }
        }
        int page = r.pInt("page", 1);
        int size = r.pInt("size", PAGE_SIZE);
        return map("score", map("total", r.user.vallanexScore), "trades", ForumState.page(list, page, size),
                "pager", ForumState.pager(page, size, list.size()));
    }

    /** Gives beans (vallanexScore) to another account (account, a name or id); each side records the trade. */
    Map<String, Object> giveScore(Req r) {
        User to = s.user(r.p("account"));
        int beans = r.pInt("vallanexScore", 0);
        if (to == null) {
            throw new Fail(5, "用户不存在");
        }
        if (to == r.user) {
            throw new Fail(5, "不能赠送给自己");
        }
        if (beans <= 0) {
            throw new Fail(5, "请填写正确的水木豆数量");
        }
        if (r.user.vallanexScore < beans) {
            throw new Fail(5, "水木豆不足");
        }
        r.user.vallanexScore -= beans;
        to.vallanexScore += beans;
        addTrade(r.user, "2", beans, "赠给" + to.name);
        addTrade(to, "1", beans, r.user.name + "赠送");
        return map("message", "赠送成功");
    }

    Map<String, Object> score(Req r) {
        return map("score", r.user.score, "vallanexScore", map("total", r.user.vallanexScore));
    }

    Map<String, Object> exchangeConfig(Req r) {
        return map("config", s.exchangeConfig, "exchangeScore", exchangedToday(r.user));
    }

    private int exchangedToday(User u) {
        int sum = 0;
        for (Exchange e : s.exchanges) {
            if (e.userId.equals(u.id) && sameDay(e.exchangeTime, System.currentTimeMillis())) {
                sum += e.vallanexScore;
            }
        }
        return sum;
    }

    /**
     * Spends the points typed on the exchange screen (sent as vallanexScore; exchangeScore carries the beans it
     * shows) now; the beans follow when an administrator approves (state 1 = pending).
     */
    Map<String, Object> exchangeScore(Req r) {
        int points = r.pInt("vallanexScore", 0);
        int ratio = ((Number) s.exchangeConfig.get("exchangeRatio")).intValue();
        int minimum = ((Number) s.exchangeConfig.get("minimumScore")).intValue();
        int limit = ((Number) s.exchangeConfig.get("limitScore")).intValue();
        if (points < minimum || points % ratio != 0) {
            throw new Fail(5, "兑换积分至少" + minimum + "，且为" + ratio + "的倍数");
        }
        if (exchangedToday(r.user) + points > limit) {
            throw new Fail(5, "超出今日兑换上限");
        }
        if (r.user.score < points) {
            throw new Fail(5, "积分不足");
        }
        r.user.score -= points;
        Exchange e = new Exchange();
        e.id = s.nextId();
        e.userId = r.user.id;
        // named as the app names them: vallanexScore the points spent, exchangeScore the beans they bring
        e.vallanexScore = points;
        e.exchangeScore = points / ratio;
        e.state = "1";
        e.exchangeTime = System.currentTimeMillis();
        s.exchanges.add(e);
        return map();
    }

    Map<String, Object> exchanges(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Exchange e : s.exchanges) {
            if (e.userId.equals(r.user.id)) {
                list.add(0, map("id", e.id, "userId", e.userId, "vallanexScore", e.vallanexScore, "exchangeScore", e.exchangeScore,
                        "state", e.state, "exchangeTime", e.exchangeTime, "handleTime", e.handleTime));
            }
        }
        int page = r.pInt("page", 1);
        int size = r.pInt("size", PAGE_SIZE);
        return map("exchangeList", ForumState.page(list, page, size), "pager", ForumState.pager(page, size, list.size()));
    }

    /** type 1: day, 2: night. */
    Map<String, Object> richText(Req r) {
        String content = s.richTexts.get(r.p("type"));
        return map("richText", map("content", content != null ? content : s.richTexts.get("1")));
    }

    Map<String, Object> signIn(Req r) {
        if (todaySignIn(s, r.user) != null) {
            throw new Fail(5, "今天已经签到过了");
        }
        SignIn in = new SignIn();
        in.userId = r.user.id;
        in.signInTime = System.currentTimeMillis();
        s.signIns.add(in);
        r.user.vallanexScore += s.signInScore;
        addTrade(r.user, "1", s.signInScore, "每日签到");
        return map();
    }

    /** This month's sign-ins. */
    Map<String, Object> signIns(Req r) {
        Calendar now = Calendar.getInstance();
        List<Map<String, Object>> list = new ArrayList<>();
        for (SignIn in : s.signIns) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(in.signInTime);
            if (in.userId.equals(r.user.id) && c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                list.add(map("signInTime", in.signInTime));
            }
        }
        Map<String, Object> m = map("vallanexScore", map("total", r.user.vallanexScore), "signInList", list);
        Map<String, Object> today = todaySignIn(s, r.user);
        if (today != null) {
            m.put("todaySignIn", today);
        }
        return m;
    }

    /** The user's sign-in of today as ExpSignInLogDto, or null. */
    static Map<String, Object> todaySignIn(ForumState s, User u) {
        for (SignIn in : s.signIns) {
            if (in.userId.equals(u.id) && sameDay(in.signInTime, System.currentTimeMillis())) {
                return map("signInTime", in.signInTime);
            }
        }
        return null;
    }

    private static boolean sameDay(long a, long b) {
        Calendar x = Calendar.getInstance();
        x.setTimeInMillis(a);
        Calendar y = Calendar.getInstance();
        y.setTimeInMillis(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }

    // ---------------------------------------------------------------- mall

    Map<String, Object> mallIndex(Req r) {
        List<Map<String, Object>> carousel = new ArrayList<>();
        for (Carousel c : s.carousel) {
            carousel.add(map("id", c.id, "couponId", c.couponId, "banner", c.banner, "bannerName", c.bannerName,
                    "coupon", coupon(c.couponId)));
        }
        return map("carousel", carousel, "coupons", onSale());
    }

    Map<String, Object> coupons(Req r) {
        List<Coupon> list = onSale();
        int page = r.pInt("page", 1);
        return map("coupons", ForumState.page(list, page, PAGE_SIZE), "pager", ForumState.pager(page, PAGE_SIZE, list.size()));
    }

    private List<Coupon> onSale() {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : s.coupons) {
            if ("1".equals(c.state) && c.validEnd > System.currentTimeMillis()) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Coupon>() {
            @Override
            public int compare(Coupon a, Coupon b) {
                return Long.compare(a.sort, b.sort);
            }
        });
        return list;
    }

    Map<String, Object> coupon(Req r) {
        return map("coupon", coupon(r.p("id")), "vallanexScore", map("total", r.user == null ? 0 : r.user.vallanexScore));
    }

    private Coupon coupon(String id) {
        for (Coupon c : s.coupons) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Fail(5, "优惠券不存在");
    }

    /** Spends the coupon's price in beans and issues an order with a redemption code. */
    Map<String, Object> exchangeCoupon(Req r) {
        Coupon c = coupon(r.p("id"));
        if (c.usedTotal >= c.total) {
            throw new Fail(5, "优惠券已兑完");
        }
        if (r.user.vallanexScore < c.exchangeScore) {
            throw new Fail(5, "水木豆不足");
        }
        r.user.vallanexScore -= c.exchangeScore;
        c.usedTotal++;
        Order o = new Order();
        o.id = s.nextId();
        o.userId = r.user.id;
        o.couponId = c.id;
        o.code = c.id.toUpperCase() + "-" + o.id;
        o.orderNo = "NO" + o.id;
        o.state = "2";
        o.exchangeScore = (int) c.exchangeScore;
        o.exchangeTime = System.currentTimeMillis();
        s.orders.add(o);
        addTrade(r.user, "2", (int) c.exchangeScore, "兑换" + c.title);
        return map("message", "兑换成功");
    }

    Map<String, Object> orders(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : s.orders) {
            if (o.userId.equals(r.user.id)) {
                list.add(0, map("id", o.id, "userId", o.userId, "couponId", o.couponId, "coupon", coupon(o.couponId),
                        "code", o.code, "orderNo", o.orderNo, "state", o.state, "exchangeScore", o.exchangeScore,
                        "exchangeTime", o.exchangeTime));
            }
        }
        int page = r.pInt("page", 1);
        return map("coupons", ForumState.page(list, page, PAGE_SIZE), "pager", ForumState.pager(page, PAGE_SIZE, list.size()));
    }

    // ---------------------------------------------------------------- board-manager applications

    Map<String, Object> myApplies(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Apply a : s.applies) {
            if (a.userId.equals(r.user.id)) {
                list.add(0, apply(a));
            }
        }
        return applyPage(r, list);
    }

    Map<String, Object> applyConditions(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Condition c : s.conditions) {
            boolean satisfied = r.user.score >= c.minScore
                    && (!c.needMobile || r.user.mobile != null && !r.user.mobile.isEmpty());
            list.add(map("condition", c.condition, "satisfied", satisfied ? "1" : "0"));
        }
        return map("conditions", list);
    }

    /** Pending applications for boards the viewer manages. */
    Map<String, Object> approvableApplies(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Apply a : s.applies) {
            if (mayJudge(r.user, a)) {
                list.add(0, apply(a));
            }
        }
        return applyPage(r, list);
    }

    /** A pending application that the user, a manager of its board and not its applicant, may judge. */
    private boolean mayJudge(User u, Apply a) {
        return "1".equals(a.state) && !a.userId.equals(u.id) && s.isManager(u, s.board(a.boardId));
    }

    private Map<String, Object> applyPage(Req r, List<Map<String, Object>> list) {
        int page = r.pInt("page", 1);
        return map("applyList", ForumState.page(list, page, PAGE_SIZE), "pager", ForumState.pager(page, PAGE_SIZE, list.size()));
    }

    Map<String, Object> apply(Req r) {
        Apply a = findApply(r.p("id"));
        List<Map<String, Object>> opinions = new ArrayList<>();
        Map<String, Object> mine = null;
        for (Opinion o : s.opinions) {
            if (o.applyId.equals(a.id)) {
                Map<String, Object> m = opinion(o);
                opinions.add(m);
                mine = o.userId.equals(r.user.id) ? m : mine;
            }
        }
        Map<String, Object> result = map("apply", apply(a), "board", s.board(s.board(a.boardId)), "opinions", opinions);
        if (mine != null) {
            result.put("mineOpinion", mine);
        }
        return result;
    }

    /**
     * A manager's opinion (attitude 1 support, 2 against). Against refuses the application; once
     * every manager supports it, it passes and the applicant becomes a manager.
     */
    Map<String, Object> saveOpinion(Req r) {
        Apply a = findApply(r.p("applyId"));
        Board b = s.board(a.boardId);
        if (!s.isManager(r.user, b)) {
            throw new Fail(5, "只有本版版主可以审核");
        }
        Opinion o = null;
        for (Opinion existing : s.opinions) {
            o = existing.applyId.equals(a.id) && existing.userId.equals(r.user.id) ? existing : o;
        }
        if (o == null) {
            o = new Opinion();
            o.id = s.nextId();
            o.applyId = a.id;
            o.userId = r.user.id;
            s.opinions.add(o);
        }
        o.attitude = r.p("attitude");
        o.opinion = r.p("opinion");
        o.createTime = System.currentTimeMillis();
        int support = 0;
        for (Opinion existing : s.opinions) {
            support += existing.applyId.equals(a.id) && "1".equals(existing.attitude) ? 1 : 0;
        }
        if ("2".equals(o.attitude)) {
            a.state = "3";
            a.checkTime = o.createTime;
        } else if (support >= b.managers.size()) {
            a.state = "2";
            a.checkTime = o.createTime;
            b.managers.add(s.user(a.userId).name);
        }
        return map();
    }

    /** boardName, applyType, name, idcard, mobile, intro; one pending application per board. */
    Map<String, Object> saveApply(Req r) {
        Board b = s.board(r.p("boardName"));
        if (b == null) {
            throw new Fail(5, "版面不存在");
        }
        for (Apply existing : s.applies) {
            if (existing.userId.equals(r.user.id) && existing.boardId.equals(b.id) && "1".equals(existing.state)) {
                throw new Fail(5, "已有待审核的申请");
            }
        }
        Apply a = new Apply();
        a.id = s.nextId();
        a.applyType = r.p("applyType").isEmpty() ? "1" : r.p("applyType");
        a.boardId = b.id;
        a.userId = r.user.id;
        a.name = r.p("name");
        a.idcard = r.p("idcard");
        a.mobile = r.p("mobile");
        a.intro = r.p("intro");
        a.state = "1";
        a.training = "0";
        a.managed = "0";
        a.applyTime = System.currentTimeMillis();
        s.applies.add(a);
        // each user who may judge it gets a private message from the system account with the approvals link
        for (User u : s.users) {
            if (mayJudge(u, a)) {
                s.addMessage(s.user("system"), u, "版主申请待审核",
                        r.user.name + "申请成为版面" + b.name + "的版主，请审核：https://portal.example/manage/approvables");
            }
        }
        return map();
    }

    private Apply findApply(String id) {
        for (Apply a : s.applies) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw new Fail(5, "申请不存在");
    }

    private Map<String, Object> apply(Apply a) {
        Board b = s.board(a.boardId);
        User u = s.user(a.userId);
        return map("id", a.id, "applyType", a.applyType, "name", a.name, "idcard", a.idcard, "mobile", a.mobile,
                "state", a.state, "applyTime", a.applyTime, "checkTime", a.checkTime, "boardId", a.boardId,
                "board", s.board(b), "boardTitle", b.title, "userId", a.userId, "userName", u.name,
                "training", a.training, "managed", a.managed, "intro", a.intro);
    }

    private Map<String, Object> opinion(Opinion o) {
        return map("id", o.id, "applyId", o.applyId, "userId", o.userId, "userName", s.user(o.userId).name,
                "attitude", o.attitude, "opinion", o.opinion, "createTime", o.createTime);
    }
}
