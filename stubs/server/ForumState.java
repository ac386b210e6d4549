/*
 * Stand-in for the forum server, which can't be had here: the server's data, held in memory and
 * loaded from seed.json, and the DTO maps the app's screens read.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All state of the local server. Fields are public so that tests can check what the server now
 * holds; the accessors at the end cover the common questions.
 */
public class ForumState {

    public static final String FILE_BASE = "https://file.board.example";

    public List<User> users = new ArrayList<>();
    public List<Section> sections = new ArrayList<>();
    public List<Board> boards = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    /** user name → favourites */
    public Map<String, Favorites> favorites = new HashMap<>();
    public List<Draft> drafts = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Notify> notifies = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public List<Black> blacks = new ArrayList<>();
    public List<Trade> trades = new ArrayList<>();
    public List<SignIn> signIns = new ArrayList<>();
    public int signInScore;
    public Map<String, Object> exchangeConfig = new LinkedHashMap<>();
    public List<Exchange> exchanges = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Carousel> carousel = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Apply> applies = new ArrayList<>();
    public List<Opinion> opinions = new ArrayList<>();
    public List<Condition> conditions = new ArrayList<>();
    public List<Nav> navigation = new ArrayList<>();
    /** user name → own home tabs */
    public Map<String, List<Nav>> myNavigation = new HashMap<>();
    public List<Channel> channels = new ArrayList<>();
    public List<Map<String, Object>> openScreenAds = new ArrayList<>();
    /** board id → the adList of its topic list */
    public Map<String, List<Map<String, Object>>> boardAds = new HashMap<>();
    /** home list (global, album, topTen, a channel's or a hot section's id) → its feed ads */
    public Map<String, List<Map<String, Object>>> feedAds = new HashMap<>();
    public Map<String, String> agreements = new HashMap<>();
    public Map<String, String> richTexts = new HashMap<>();
    public Map<String, Object> version = new LinkedHashMap<>();
    public List<Deny> denies = new ArrayList<>();
    /** reports, feedback, user actions, protocol agreements, crash uploads: kept as sent */
    public List<Map<String, String>> records = new ArrayList<>();
    /** mobile → the SMS code the server "sent" */
    public Map<String, String> smsCodes = new HashMap<>();
    /** upload token → files uploaded with it */
    public Map<String, Upload> uploads = new HashMap<>();
    /** access token → user name, "" for a guest token */
    public Map<String, String> tokens = new HashMap<>();
    /** file key (attachment id, avatar path) → bytes uploaded for it */
    public Map<String, byte[]> files = new HashMap<>();

    private int sequence = 10000;

    private final transient Random random = new Random();

    /** The user whose request is being answered, null for a guest. */
    transient User viewer;

    public static class User {
        public String id, name, password, nick, avatar, birthday, mobile, title, levelTitle;
        public int gender, score, level, vallanexScore;
        public long createTime;
        public boolean push = true;
    }

    public static class Section {
        public String id, name, description, cover;
        public int index;
    }

    public static class Board {
        public String id, name, title, sectionId, groupId = "";
        public int type, accessScore, status;
        @SerializedName("public")
        public boolean isPublic;
        public List<String> managers = new ArrayList<>();
    }

    public static class Topic {
        public String id, boardId, subject;
        public boolean top, essence;
        public List<Article> articles = new ArrayList<>();
    }

    public static class Article {
        public String id, accountId, subject, body, replyId = "";
        public long postTime, editTime;
        public List<Attachment> attachments = new ArrayList<>();
        public List<Like> likes = new ArrayList<>();
    }

    public static class Attachment {
        public String id, name, type = "image/png", color;
        public long size;
    }

    public static class Like {
        public String id, accountId, body;
        public int score;
        public long time;
    }

    public static class Folder {
        public int id;
        public String name;
    }

    public static class FavBoard {
        public String boardId;
        public int folderId;
        public long addTime;
    }

    public static class FavTopic {
        public String topicId;
        public long createTime;
    }

    public static class Favorites {
        public List<Folder> folders = new ArrayList<>();
        public List<FavBoard> boards = new ArrayList<>();
        public List<FavTopic> topics = new ArrayList<>();
    }

    public static class Draft {
        public String id, accountId, boardId, subject, body, replyId = "", token = "";
        public long createTime, updateTime;
    }

    public static class Message {
        public String id, senderId, recipientId, subject, body;
        public long sendTime;
        public boolean read;
        public List<String> hiddenFor = new ArrayList<>();
    }

    public static class Notify {
        public String id, accountId, transactorId, causeId, targetId, subject, status;
        public int type;
        public long createTime;
    }

    public static class Follow {
        public String accountId, friendId;
    }

    public static class Black {
        public String id, accountId, blackAccountId, memo = "";
        public long createTime;
    }

    public static class Trade {
        public String id, userId, type, intro, state;
        public int score;
        public long createTime;
    }

    public static class SignIn {
        public String userId;
        public long signInTime;
    }

    public static class Exchange {
        public String id, userId, state;
        public int vallanexScore, exchangeScore;
        public long exchangeTime, handleTime;
    }

    /** Fields as the app's ExpCoupon reads them; serialised as is. */
    public static class Coupon {
        public String id, title, intro, shop, banner, bannerUrl, detailBanner, detailBannerUrl, state;
        public long condition, discountType, exchangeScore, total, usedTotal, validStart, validEnd, sort;
        public double discountQuota;
    }

    public static class Carousel {
        public String id, couponId, banner, bannerName;
    }

    public static class Order {
        public String id, userId, couponId, code, orderNo, state;
        public int exchangeScore;
        public long exchangeTime;
    }

    public static class Apply {
        public String id, applyType, boardId, userId, name, idcard, mobile, state, intro, training, managed;
        public long applyTime, checkTime;
    }

    public static class Opinion {
        public String id, applyId, userId, attitude, opinion;
        public long createTime;
    }

    public static class Condition {
        public String condition;
        public int minScore;
        public boolean needMobile;
    }

    public static class Nav {
        public String typeId, name, type, value;
    }

    public static class Channel {
        public String id;
        public List<String> topics = new ArrayList<>();
        public List<Map<String, Object>> carousel = new ArrayList<>();
    }

    public static class Deny {
        public String board, account, explain;
        public long regainTime, createTime;
    }

    public static class Upload {
        public String boardId, userId;
        public List<Attachment> files = new ArrayList<>();
    }

    static ForumState load() {
        InputStream in = ForumServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json not found beside " + ForumServer.class.getName());
        }
        return new Gson().fromJson(new InputStreamReader(in, Charset.forName("UTF-8")), ForumState.class);
    }

    synchronized String nextId() {
        return String.valueOf(++sequence);
    }

    // ---------------------------------------------------------------- lookups

    public synchronized User user(String idOrName) {
        for (User u : users) {
            if (u.id.equals(idOrName) || u.name.equalsIgnoreCase(String.valueOf(idOrName))) {
                return u;
            }
        }
        return null;
    }

    public synchronized Board board(String idOrName) {
        for (Board b : boards) {
            if (b.id.equals(idOrName) || b.name.equalsIgnoreCase(String.valueOf(idOrName))) {
                return b;
            }
        }
        return null;
    }

    public synchronized Topic topic(String id) {
        for (Topic t : topics) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** The topic holding the article with this id, or null. */
    synchronized Topic topicOfArticle(String articleId) {
        for (Topic t : topics) {
            for (Article a : t.articles) {
                if (a.id.equals(articleId)) {
                    return t;
                }
            }
        }
        return null;
    }

    synchronized Article article(String id) {
        Topic t = topicOfArticle(id);
        if (t != null) {
            for (Article a : t.articles) {
                if (a.id.equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Keeps the upload under a new token. */
    String uploadToken(Upload upload) {
        String token = "up" + nextId();
        uploads.put(token, upload);
        return token;
    }

    Favorites favoritesOf(User u) {
        Favorites f = favorites.get(u.name);
        if (f == null) {
            f = new Favorites();
            favorites.put(u.name, f);
        }
        return f;
    }

    boolean isManager(User u, Board b) {
        return u != null && b != null && b.managers.contains(u.name);
    }

    boolean isFavoriteBoard(User u, Board b) {
        if (u == null) {
            return false;
        }
        for (FavBoard f : favoritesOf(u).boards) {
            if (f.boardId.equals(b.id)) {
                return true;
            }
        }
        return false;
    }

    List<Topic> topicsOfBoard(Board b) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics) {
            if (t.boardId.equals(b.id)) {
                list.add(t);
            }
        }
        return list;
    }

    static long lastPostTime(Topic t) {
        long time = 0;
        for (Article a : t.articles) {
            time = Math.max(time, a.postTime);
        }
        return time;
    }

    /** Topics newest reply first. */
    static void sortByFlush(List<Topic> list) {
        Collections.sort(list, new java.util.Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                return Long.compare(lastPostTime(b), lastPostTime(a));
            }
        });
    }

    // ---------------------------------------------------------------- DTO maps

    Map<String, Object> account(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (u == null) {
            return m;
        }
        int friends = 0;
        int fans = 0;
        for (Follow f : follows) {
            friends += f.accountId.equals(u.id) ? 1 : 0;
            fans += f.friendId.equals(u.id) ? 1 : 0;
        }
        int articles = 0;
        for (Topic t : topics) {
            for (Article a : t.articles) {
                articles += a.accountId.equals(u.id) ? 1 : 0;
            }
        }
        m.put("id", u.id);
        m.put("name", u.name);
        m.put("nick", u.nick);
        m.put("avatar", u.avatar);
        m.put("avatarUrl", u.avatar == null || u.avatar.isEmpty() ? "" : FILE_BASE + "/" + u.avatar);
        m.put("score", u.score);
        m.put("level", u.level);
        m.put("levelTitle", u.levelTitle);
        m.put("gender", u.gender);
        m.put("birthday", u.birthday);
        m.put("createTime", u.createTime);
        m.put("friendCount", friends);
        m.put("fansCount", fans);
        m.put("articleCount", articles);
        m.put("isFriend", viewer != null && follows(viewer, u) ? 1 : 0);
        m.put("isBlack", viewer != null && blackOf(viewer, u) != null);
        m.put("status", 0);
        return m;
    }

    boolean follows(User who, User whom) {
        for (Follow f : follows) {
            if (f.accountId.equals(who.id) && f.friendId.equals(whom.id)) {
                return true;
            }
        }
        return false;
    }

    /** The entry by which owner has blacklisted other, or null. */
    Black blackOf(User owner, User other) {
        for (Black b : blacks) {
            if (b.accountId.equals(owner.id) && b.blackAccountId.equals(other.id)) {
                return b;
            }
        }
        return null;
    }

    Map<String, Object> section(Section s) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (s == null) {
            return m;
        }
        m.put("id", s.id);
        m.put("name", s.name);
        m.put("description", s.description);
        m.put("cover", s.cover);
        m.put("index", s.index);
        return m;
    }

    Section sectionOf(String id) {
        for (Section s : sections) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    Map<String, Object> board(Board b) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (b == null) {
            return m;
        }
        List<Topic> list = topicsOfBoard(b);
        int articles = 0;
        for (Topic t : list) {
            articles += t.articles.size();
        }
        List<Map<String, Object>> managers = new ArrayList<>();
        List<Map<String, Object>> managerList = new ArrayList<>();
        for (String name : b.managers) {
            Map<String, Object> manager = new LinkedHashMap<>();
            manager.put("name", name);
            managers.add(manager);
            managerList.add(account(user(name)));
        }
        boolean favorite = isFavoriteBoard(viewer, b);
        m.put("id", b.id);
        m.put("groupId", b.groupId == null ? "" : b.groupId);
        m.put("name", b.name);
        m.put("title", b.title);
        m.put("accessScore", b.accessScore);
        m.put("status", b.status);
        m.put("type", b.type);
        m.put("sectionId", b.sectionId);
        m.put("topics", list.size());
        m.put("articles", articles);
        m.put("articleNumbers", articles);
        m.put("isFavorite", favorite ? 1 : 0);
        m.put("isFavorites", favorite ? 1 : 0);
        m.put("favorite", favorite);
        m.put("public", b.isPublic);
        m.put("readOnly", false);
        m.put("forbiddenReply", false);
        m.put("todayPostCount", 0);
        m.put("section", section(sectionOf(b.sectionId)));
        m.put("manager", managers);
        m.put("managerList", managerList);
        m.put("children", new ArrayList<Object>());
        return m;
    }

    Map<String, Object> attachment(Attachment a) {
        Map<String, Object> m = new LinkedHashMap<>();
        String url = FILE_BASE + "/api/attachment/download/" + a.id;
        m.put("id", a.id);
        m.put("name", a.name);
        m.put("type", a.type);
        m.put("hash", "h" + a.id);
        m.put("url", url);
        m.put("cdnUrl", url);
        m.put("ks3Url", url);
        m.put("size", a.size);
        m.put("serial", 0);
        m.put("status", 0);
        return m;
    }

    Map<String, Object> article(Article a) {
        return article(a, topicOfArticle(a.id), true);
    }

    Map<String, Object> article(Article a, Topic t, boolean withLikes) {
        Map<String, Object> m = new LinkedHashMap<>();
        Board b = board(t.boardId);
        int order = t.articles.indexOf(a);
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (Attachment att : a.attachments) {
            attachments.add(attachment(att));
        }
        List<Map<String, Object>> likes = new ArrayList<>();
        if (withLikes) {
            for (Like l : a.likes) {
                likes.add(like(l, a, t));
            }
        }
        m.put("id", a.id);
        m.put("type", order == 0 ? "1" : "2");
        m.put("postTime", a.postTime);
        m.put("editTime", a.editTime == 0 ? a.postTime : a.editTime);
        m.put("status", 0);
        m.put("score", 0);
        m.put("size", a.body == null ? 0 : a.body.length());
        m.put("subject", a.subject != null ? a.subject : order == 0 ? t.subject : "Re: " + t.subject);
        m.put("body", a.body);
        m.put("boardId", t.boardId);
        m.put("groupId", t.id);
        m.put("topicId", t.id);
        m.put("accountId", a.accountId);
        m.put("replyId", a.replyId == null || a.replyId.isEmpty() ? a.id : a.replyId);
        m.put("board", board(b));
        m.put("account", account(user(a.accountId)));
        // counts from 1 (the main post); the app shows floor topicOrder - 1
        m.put("topicOrder", order + 1);
        m.put("attachments", attachments);
        m.put("kbsId", Long.parseLong(a.id));
        m.put("kbsReplyId", Long.parseLong(a.replyId == null || a.replyId.isEmpty() ? a.id : a.replyId));
        m.put("kbsGroupId", Long.parseLong(t.articles.get(0).id));
        m.put("likes", likes);
        m.put("forbiddenShare", false);
        m.put("forbiddenReply", false);
        m.put("forbiddenLike", false);
        m.put("adUrl", "");
        m.put("isAppOpen", "0");
        return m;
    }

    Map<String, Object> like(Like l, Article a, Topic t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", l.id);
        m.put("accountId", l.accountId);
        m.put("account", account(user(l.accountId)));
        m.put("articleId", a.id);
        m.put("article", article(a, t, false));
        m.put("body", l.body);
        m.put("score", l.score);
        m.put("serial", 0);
        m.put("status", "1");
        m.put("tag", "");
        m.put("time", l.time);
        return m;
    }

    Map<String, Object> topic(Topic t) {
        Map<String, Object> m = new LinkedHashMap<>();
        Article first = t.articles.get(0);
        Article last = t.articles.get(t.articles.size() - 1);
        m.put("id", t.id);
        m.put("subject", t.subject);
        m.put("boardId", t.boardId);
        m.put("board", board(board(t.boardId)));
        m.put("article", article(first, t, true));
        m.put("articles", new ArrayList<Object>());
        m.put("firstArticleId", first.id);
        m.put("lastArticleId", last.id);
        m.put("flushTime", lastPostTime(t));
        m.put("lastPostTime", lastPostTime(t));
        m.put("status", 0);
        m.put("availables", t.articles.size());
        m.put("likeAvailables", first.likes.size());
        m.put("index", 0);
        m.put("type", "1");
        m.put("isAppOpen", "0");
        m.put("adUrl", "");
        m.put("hasRead", false);
        return m;
    }

    List<Map<String, Object>> topicList(List<Topic> list) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Topic t : list) {
            result.add(topic(t));
        }
        return result;
    }

    /** The pager fields the screens read; total is the number of pages, as they compare page with it. */
    static Map<String, Object> pager(int page, int size, int items) {
        Map<String, Object> m = new LinkedHashMap<>();
        int pages = Math.max(1, (items + size - 1) / size);
        m.put("page", page);
        m.put("currentPage", page);
        m.put("size", size);
        m.put("pageSize", size);
        m.put("start", (page - 1) * size);
        m.put("total", pages);
        m.put("totalPages", pages);
        m.put("items", items);
        m.put("totalItems", items);
        return m;
    }

    /** The given page of list (1-based); empty past the end. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    // ---------------------------------------------------------------- for tests

    public synchronized List<Topic> topicsOf(String boardName) {
        Board b = board(boardName);
        return b == null ? new ArrayList<Topic>() : topicsOfBoard(b);
    }

    public synchronized Favorites favoritesOf(String userName) {
        return favoritesOf(user(userName));
    }

    public synchronized List<Draft> draftsOf(String userName) {
        List<Draft> list = new ArrayList<>();
        User u = user(userName);
        for (Draft d : drafts) {
            if (d.accountId.equals(u.id)) {
                list.add(d);
            }
        }
        return list;
    }

    /** Messages sent or received by the user, oldest first. */
    public synchronized List<Message> messagesOf(String userName) {
        List<Message> list = new ArrayList<>();
        User u = user(userName);
        for (Message m : messages) {
            if (m.senderId.equals(u.id) || m.recipientId.equals(u.id)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The user's own home navigation, else the default one (also for a guest). */
    synchronized List<Nav> navigationOf(User u) {
        List<Nav> own = u == null ? null : myNavigation.get(u.name);
        return own != null ? own : navigation;
    }

    /** A private message from one user to another, kept in the state. */
    synchronized Message addMessage(User from, User to, String subject, String body) {
        Message m = new Message();
        m.id = nextId();
        m.senderId = from.id;
        m.recipientId = to.id;
        m.subject = subject;
        m.body = body;
        m.sendTime = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    /** Stores a new six-digit code for the mobile in the SMS-code store (what a real server would text). */
    synchronized void sendSmsCode(String mobile) {
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Makes every token handed out so far invalid, as if they had expired. */
    public synchronized void expireTokens() {
        tokens.clear();
    }
}
