/*
 * Stand-in for the forum server, which can't be had here: the forum API (wap host /wap/apiv2/...),
 * its OAuth token URLs and the topic screen's /api calls, answered from ForumState.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ForumServer.Fail;
import server.ForumServer.Req;
import server.ForumState.Article;
import server.ForumState.Attachment;
import server.ForumState.Black;
import server.ForumState.Board;
import server.ForumState.Deny;
import server.ForumState.Draft;
import server.ForumState.FavBoard;
import server.ForumState.FavTopic;
import server.ForumState.Favorites;
import server.ForumState.Folder;
import server.ForumState.Follow;
import server.ForumState.Like;
import server.ForumState.Message;
import server.ForumState.Nav;
import server.ForumState.Notify;
import server.ForumState.Section;
import server.ForumState.Topic;
import server.ForumState.Upload;
import server.ForumState.User;

import static server.ForumServer.map;

/**
 * One method per endpoint family, named in ForumServer's route table. Each returns the payload;
 * ForumServer wraps it in the route's envelope. Failures are thrown as Fail.
 */
class ForumApi {

    private static final int PAGE_SIZE = 20;
    private static final int MAX_DRAFTS = 10;

    private final ForumState s;

    ForumApi(ForumState s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- OAuth

    Map<String, Object> clientCredentials(Req r) {
        return token("");
    }

    /** The password grant; the user name may come as username, account or userName. */
    Map<String, Object> passwordGrant(Req r) {
        String name = first(r, "username", "account", "userName", "userId", "name");
        User u = s.user(name);
        if (u == null || !u.password.equals(first(r, "password", "pd", "pwd"))) {
            return map("error", 1, "error_description", "用户名或密码错误");
        }
        return token(u.name);
    }

    private Map<String, Object> token(String userName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, userName);
        return map("data", map("access_token", token, "token_type", "bearer", "expires_in", 7200));
    }

    private static String first(Req r, String... names) {
        for (String name : names) {
            if (!r.p(name).isEmpty()) {
                return r.p(name);
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- start / common

    Map<String, Object> openScreenAd(Req r) {
        return map("adList", s.openScreenAds);
    }

    /** An ad shown or clicked (ActionService): kept as sent. */
    Map<String, Object> adAction(Req r) {
        s.records.add(ExpApi.record("adAction", r));
        return map();
    }

    Map<String, Object> agreement(Req r) {
        String html = s.agreements.get(r.p("code"));
        if (html == null) {
            throw new Fail(-1, "协议不存在");
        }
        return map("content", html, "data", map("code", r.p("code"), "content", html));
    }

    Map<String, Object> unreadCounter(Req r) {
        int mail = 0;
        int[] byType = new int[4];
        if (r.user != null) {
            for (Message m : s.messages) {
                mail += m.recipientId.equals(r.user.id) && !m.read && !m.hiddenFor.contains(r.user.id) ? 1 : 0;
            }
            for (Notify n : s.notifies) {
                if (n.accountId.equals(r.user.id) && "1".equals(n.status) && n.type >= 1 && n.type <= 3) {
                    byType[n.type]++;
                }
            }
        }
        return map("mail", mail, "at", byType[1], "reply", byType[2], "like", byType[3]);
    }

    // ---------------------------------------------------------------- home feed / navigation

    Map<String, Object> myNavigation(Req r) {
        return map("data", navList(s.navigationOf(r.user)));
    }

    Map<String, Object> navigation(Req r) {
        return map("data", map("data", navList(s.navigation)));
    }

    private static List<Map<String, Object>> navList(List<Nav> list) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Nav n : list) {
            result.add(map("typeId", n.typeId, "id", n.typeId, "name", n.name, "type", n.type, "value", n.value));
        }
        return result;
    }

    /** body: JSON [{order, type, typeValue, value}]; names come from the boards or the default tabs. */
    Map<String, Object> updateNavigation(Req r) {
        JsonArray array = ForumServer.GSON.fromJson(r.p("body"), JsonArray.class);
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : array) {
            entries.add(e.getAsJsonObject());
        }
        Collections.sort(entries, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(a.get("order").getAsInt(), b.get("order").getAsInt());
            }
        });
        List<Nav> list = new ArrayList<>();
        for (JsonObject e : entries) {
            Nav n = new Nav();
            n.type = text(e, "type");
            n.typeId = text(e, "typeValue");
            n.value = text(e, "value");
            n.name = n.value;
            Board b = s.board(n.typeId);
            if (b != null && !"global".equals(n.type)) {
                n.name = b.title;
                n.value = b.name;
            }
            for (Nav d : s.navigation) {
                if (d.typeId.equals(n.typeId)) {
                    n.name = d.name;
                }
            }
            list.add(n);
        }
        s.myNavigation.put(r.user.name, list);
        return map("data", true);
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** Topics the viewer may read, most replied first. */
    Map<String, Object> hotGlobal(Req r) {
        List<Topic> list = readableTopics(r);
        ForumState.sortByFlush(list);
        Collections.sort(list, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                return Integer.compare(b.articles.size(), a.articles.size());
            }
        });
        return topicPage(r, list, "global", null, null);
    }

    Map<String, Object> album(Req r) {
        List<Map<String, Object>> articles = new ArrayList<>();
        List<Topic> list = readableTopics(r);
        ForumState.sortByFlush(list);
        for (Topic t : list) {
            for (Article a : t.articles) {
                if (!a.attachments.isEmpty()) {
                    articles.add(s.article(a, t, true));
                }
            }
        }
        int page = r.pInt("page", 1);
        return map("adList", feedAds("album"), "articles", ForumState.page(articles, page, PAGE_SIZE),
                "pager", ForumState.pager(page, PAGE_SIZE, articles.size()));
    }

    Map<String, Object> channelTopics(Req r) {
        for (ForumState.Channel c : s.channels) {
            if (c.id.equals(r.p("channel"))) {
                List<Topic> list = new ArrayList<>();
                for (String id : c.topics) {
                    if (s.topic(id) != null) {
                        list.add(s.topic(id));
                    }
                }
                return topicPage(r, list, c.id, "carouselList", c.carousel);
            }
        }
        throw new Fail(-1, "频道不存在");
    }

    /** The "十大" tab: ten most replied topics and the busiest boards. */
    Map<String, Object> topTen(Req r) {
        List<Topic> list = readableTopics(r);
        Collections.sort(list, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                return Integer.compare(b.articles.size(), a.articles.size());
            }
        });
        List<Map<String, Object>> popular = new ArrayList<>();
        for (Board b : popularBoards()) {
            int count = 0;
            for (Topic t : s.topicsOfBoard(b)) {
                count += t.articles.size();
            }
            popular.add(map("board", s.board(b), "count", count));
        }
        return map("adList", feedAds("topTen"), "popularityBoards", popular,
                "topics", s.topicList(list.subList(0, Math.min(10, list.size()))));
    }

    /** A home tab of one board: raw BoardsContentEntity. */
    Map<String, Object> boardRecentTopics(Req r) {
        Board b = readableBoard(r, r.p("id"));
        List<Topic> list = s.topicsOfBoard(b);
        ForumState.sortByFlush(list);
        List<Topic> tops = new ArrayList<>();
        for (Topic t : list) {
            if (t.top) {
                tops.add(t);
            }
        }
        int page = r.pInt("page", 1);
        return map("data", map("board", s.board(b), "pager", ForumState.pager(page, PAGE_SIZE, list.size()),
                "topics", s.topicList(ForumState.page(list, page, PAGE_SIZE)), "carouselList", new ArrayList<Object>(),
                "tops", s.topicList(tops), "adList", new ArrayList<Object>()));
    }

    Map<String, Object> profile(Req r) {
        User u = r.user;
        Map<String, Object> m = map("account", s.account(u), "title", u.title, "vallanexScore", map("total", u.vallanexScore),
                "signInScore", s.signInScore);
        Map<String, Object> today = ExpApi.todaySignIn(s, u);
        if (today != null) {
            m.put("todaySignIn", today);
        }
        return m;
    }

    // ---------------------------------------------------------------- sections / boards

    Map<String, Object> sections(Req r) {
        List<Section> list = new ArrayList<>(s.sections);
        Collections.sort(list, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return Integer.compare(a.index, b.index);
            }
        });
        List<Map<String, Object>> result = new ArrayList<>();
        for (Section section : list) {
            result.add(s.section(section));
        }
        return map("sections", result);
    }

    Map<String, Object> sectionBoards(Req r) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Board b : s.boards) {
            if (b.sectionId.equals(r.p("id"))) {
                result.add(s.board(b));
            }
        }
        return map("boards", result);
    }

    /** Busiest boards with their newest topic (plain ExpSectionDto2, not encrypted). */
    Map<String, Object> popularBoards(Req r) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Board b : popularBoards()) {
            List<Topic> list = s.topicsOfBoard(b);
            ForumState.sortByFlush(list);
            int popularity = 0;
            for (Topic t : list) {
                popularity += t.articles.size();
            }
            Map<String, Object> m = s.board(b);
            m.put("popularity", popularity);
            m.put("topic", s.topic(list.get(0)));
            result.add(m);
        }
        return map("kbsCode", 0, "data", result);
    }

    private List<Board> popularBoards() {
        List<Board> list = new ArrayList<>();
        for (Board b : s.boards) {
            if (b.isPublic && b.type == 0 && !s.topicsOfBoard(b).isEmpty()) {
                list.add(b);
            }
        }
        Collections.sort(list, new Comparator<Board>() {
            @Override
            public int compare(Board a, Board b) {
                return Integer.compare(articleCount(b), articleCount(a));
            }
        });
        return list.subList(0, Math.min(10, list.size()));
    }

    private int articleCount(Board b) {
        int count = 0;
        for (Topic t : s.topicsOfBoard(b)) {
            count += t.articles.size();
        }
        return count;
    }

    Map<String, Object> hotSection(Req r) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : readableTopics(r)) {
            if (s.board(t.boardId).sectionId.equals(r.p("id"))) {
                list.add(t);
            }
        }
        ForumState.sortByFlush(list);
        return topicPage(r, list, r.p("id"), null, null);
    }

    Map<String, Object> boardPublic(Req r) {
        // no board named (a search hit opened by its topic id alone): not known to be public
        if (r.p("boardId").isEmpty()) {
            return map("data", false);
        }
        Board b = s.board(r.p("boardId"));
        if (b == null) {
            throw new Fail(-1, "版面不存在");
        }
        return map("data", b.isPublic);
    }

    /** Board by name, both at top level and under data (callers read either). */
    Map<String, Object> findBoard(Req r) {
        Board b = s.board(r.p("name"));
        if (b == null) {
            throw new Fail(-1, "版面不存在");
        }
        Map<String, Object> board = s.board(b);
        return map("board", board, "data", map("board", board));
    }

    Map<String, Object> boardManagers(Req r) {
        Board b = board(r.g(1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : b.managers) {
            list.add(s.account(s.user(name)));
        }
        return map("list", list);
    }

    Map<String, Object> boardTops(Req r) {
        return map("tops", s.topicList(tops(readableBoard(r, r.g(1)))));
    }

    private List<Topic> tops(Board b) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : s.topicsOfBoard(b)) {
            if (t.top) {
                list.add(t);
            }
        }
        return list;
    }

    /** isOrderByFlushTime 1: newest reply first; 0: newest topic first. Tops are listed apart. */
    Map<String, Object> boardTopics(Req r) {
        Board b = readableBoard(r, r.p("id"));
        List<Topic> list = new ArrayList<>();
        for (Topic t : s.topicsOfBoard(b)) {
            if (!t.top) {
                list.add(t);
            }
        }
        if ("1".equals(r.p("isOrderByFlushTime"))) {
            ForumState.sortByFlush(list);
        } else {
            Collections.sort(list, new Comparator<Topic>() {
                @Override
                public int compare(Topic a, Topic b) {
                    return Long.compare(b.articles.get(0).postTime, a.articles.get(0).postTime);
                }
            });
        }
        int page = r.pInt("page", 1);
        List<?> ads = s.boardAds.containsKey(b.id) ? s.boardAds.get(b.id) : new ArrayList<Object>();
        return map("board", s.board(b), "topics", s.topicList(ForumState.page(list, page, PAGE_SIZE)),
                "pager", ForumState.pager(page, PAGE_SIZE, list.size()), "adList", ads);
    }

    Map<String, Object> boardEssence(Req r) {
        Board b = readableBoard(r, r.g(1));
        List<Topic> list = new ArrayList<>();
        for (Topic t : s.topicsOfBoard(b)) {
            if (t.essence) {
                list.add(t);
            }
        }
        int start = Integer.parseInt(r.g(2));
        int size = Math.max(1, Integer.parseInt(r.g(3)));
        List<Topic> slice = list.subList(Math.min(start, list.size()), Math.min(start + size, list.size()));
        return map("articles", s.topicList(slice), "pager", ForumState.pager(start / size + 1, size, list.size()));
    }

    /** The index-th pinned topic of the board. */
    Map<String, Object> boardTop(Req r) {
        List<Topic> list = tops(readableBoard(r, r.p("boardId")));
        int index = Math.max(0, r.pInt("index", 0));
        if (index >= list.size()) {
            throw new Fail(-1, "置顶贴不存在");
        }
        return map("top", s.topic(list.get(index)));
    }

    /** Raw TopicPermissionEntity for a board (boardId) or a topic's board (topicId). */
    Map<String, Object> permissions(Req r) {
        Board b = r.p("boardId").isEmpty() ? board(topic(r.p("topicId")).boardId) : board(r.p("boardId"));
        boolean read = b.isPublic || r.user != null;
        String writeCause = "";
        if (r.user == null) {
            writeCause = "请先登录";
        } else if (deniedOn(r.user, b) != null) {
            writeCause = "您在本版已被封禁";
        } else if (r.user.score < b.accessScore) {
            writeCause = "水木积分≥" + b.accessScore + "可在本版发表文章";
        }
        return map("data", map("read", map("hasPerm", read, "cause", read ? "" : "请先登录"),
                "write", map("hasPerm", writeCause.isEmpty(), "cause", writeCause)));
    }

    // ---------------------------------------------------------------- favourites

    Map<String, Object> isFavoriteBoard(Req r) {
        return map("isFavorite", s.isFavoriteBoard(r.user, board(r.p("id"))) ? "1" : "0");
    }

    /** Raw; data 0 when added. parentId is the folder (0 = top level). */
    Map<String, Object> addFavoriteBoard(Req r) {
        Board b = board(r.p("id"));
        if (s.isFavoriteBoard(r.user, b)) {
            return map("message", "已收藏该版面", "data", 1);
        }
        FavBoard f = new FavBoard();
        f.boardId = b.id;
        f.folderId = r.pInt("parentId", 0);
        f.addTime = System.currentTimeMillis() / 1000;
        s.favoritesOf(r.user).boards.add(f);
        return map("data", 0);
    }

    Map<String, Object> removeFavoriteBoard(Req r) {
        Board b = board(r.g(1));
        for (Iterator<FavBoard> it = s.favoritesOf(r.user).boards.iterator(); it.hasNext(); ) {
            if (it.next().boardId.equals(b.id)) {
                it.remove();
                return map();
            }
        }
        throw new Fail(-1, "未收藏该版面");
    }

    /**
     * The favourite boards as the top level (father -1) plus one entry per folder. Raw: items of
     * type BOARD carry the board, DIR the folder id. W (POST id = one folder): boards only.
     */
    Map<String, Object> favoriteBoards(Req r) {
        boolean raw = r.params.containsKey("accessToken");
        Favorites f = s.favoritesOf(r.user);
        List<Map<String, Object>> entries = new ArrayList<>();
        Map<String, Object> folderList = new LinkedHashMap<>();
        for (Folder folder : f.folders) {
            folderList.put(String.valueOf(folder.id), folder.name);
        }
        List<Integer> ids = new ArrayList<>();
        ids.add(0);
        for (Folder folder : f.folders) {
            ids.add(folder.id);
        }
        for (int id : ids) {
            if (!raw && "POST".equals(r.method) && id != r.pInt("id", 0)) {
                continue;
            }
            List<Map<String, Object>> items = new ArrayList<>();
            if (raw && id == 0) {
                for (Folder folder : f.folders) {
                    items.add(map("type", "DIR", "bid", folder.id, "addTime", 0));
                }
            }
            for (FavBoard fb : f.boards) {
                if (fb.folderId == id && s.board(fb.boardId) != null) {
                    items.add(map("type", "BOARD", "bid", s.board(s.board(fb.boardId)), "addTime", fb.addTime));
                }
            }
            String name = "";
            for (Folder folder : f.folders) {
                name = folder.id == id ? folder.name : name;
            }
            entries.add(map("id", id, "name", id == 0 ? "收藏版面" : name, "bnum", items.size(), "father", id == 0 ? -1 : 0,
                    "folderList", id == 0 ? folderList : new LinkedHashMap<String, Object>(), "items", items));
        }
        return raw ? map("data", map("favBoards", entries)) : map("favBoards", entries);
    }

    /** body: the whole tree as favoriteBoards gives it (bid a board id, or a folder id for DIR). */
    Map<String, Object> updateFavoriteBoards(Req r) {
        JsonArray array = ForumServer.GSON.fromJson(r.p("body"), JsonArray.class);
        Favorites f = s.favoritesOf(r.user);
        List<Folder> folders = new ArrayList<>();
        List<FavBoard> boards = new ArrayList<>();
        for (JsonElement e : array) {
            JsonObject entry = e.getAsJsonObject();
            int id = entry.get("id").getAsInt();
            if (entry.has("folderList") && entry.get("folderList").isJsonObject()) {
                for (Map.Entry<String, JsonElement> folder : entry.getAsJsonObject("folderList").entrySet()) {
                    Folder dir = new Folder();
                    dir.id = Integer.parseInt(folder.getKey());
                    dir.name = folder.getValue().getAsString();
                    folders.add(dir);
                }
            }
            for (JsonElement i : entry.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                if (!"BOARD".equals(text(item, "type"))) {
                    continue;
                }
                JsonElement bid = item.get("bid");
                Board b = s.board(bid.isJsonObject() ? text(bid.getAsJsonObject(), "id") : bid.getAsString());
                if (b != null) {
                    FavBoard fb = new FavBoard();
                    fb.boardId = b.id;
                    fb.folderId = id;
                    fb.addTime = item.has("addTime") ? item.get("addTime").getAsLong() : System.currentTimeMillis() / 1000;
                    boards.add(fb);
                }
            }
        }
        f.folders = folders;
        f.boards = boards;
        return map();
    }

    /** Raw FavoriteTopicEntity. */
    Map<String, Object> favoriteTopics(Req r) {
        List<FavTopic> list = new ArrayList<>();
        for (FavTopic ft : s.favoritesOf(r.user).topics) {
            if (s.topic(ft.topicId) != null) {
                list.add(ft);
            }
        }
        final boolean asc = "asc".equals(r.g(1));
        Collections.sort(list, new Comparator<FavTopic>() {
            @Override
            public int compare(FavTopic a, FavTopic b) {
                return asc ? Long.compare(a.createTime, b.createTime) : Long.compare(b.createTime, a.createTime);
            }
        });
        int start = Integer.parseInt(r.g(2));
        int size = Math.max(1, Integer.parseInt(r.g(3)));
        List<Map<String, Object>> result = new ArrayList<>();
        for (FavTopic ft : list.subList(Math.min(start, list.size()), Math.min(start + size, list.size()))) {
            Topic t = s.topic(ft.topicId);
            Map<String, Object> wrapper = s.topic(t);
            wrapper.put("fav", true);
            wrapper.put("lastArticleOrder", t.articles.size() - 1);
            result.add(map("id", ft.topicId, "createTime", ft.createTime, "hasNewReply", false, "readOrder", 0,
                    "topicWrapper", wrapper));
        }
        return map("data", map("favTopic", result, "pager", ForumState.pager(start / size + 1, size, list.size())));
    }

    Map<String, Object> addFavoriteTopic(Req r) {
        Topic t = topic(r.p("id"));
        for (FavTopic ft : s.favoritesOf(r.user).topics) {
            if (ft.topicId.equals(t.id)) {
                return map("data", 0);
            }
        }
        FavTopic ft = new FavTopic();
        ft.topicId = t.id;
        ft.createTime = System.currentTimeMillis();
        s.favoritesOf(r.user).topics.add(ft);
        return map("data", 0);
    }

    /** The path holds the topic ids, comma separated. */
    Map<String, Object> removeFavoriteTopics(Req r) {
        List<String> ids = Arrays.asList(r.g(1).split(","));
        for (Iterator<FavTopic> it = s.favoritesOf(r.user).topics.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().topicId)) {
                it.remove();
            }
        }
        return map();
    }

    // ---------------------------------------------------------------- reading

    /** No topic field when the topic is gone (the screen then shows it as deleted). */
    Map<String, Object> topicDetail(Req r) {
        Topic t = s.topic(r.g(1));
        if (t == null) {
            return map();
        }
        readableBoard(r, t.boardId);
        return map("topic", s.topic(t));
    }

    Map<String, Object> legacyTopic(Req r) {
        Topic t = s.topic(r.p("id"));
        if (t == null) {
            return map();
        }
        readableBoard(r, t.boardId);
        return map("topic", s.topic(t));
    }

    /** offset counts from 1, as the essence screen sends it. */
    Map<String, Object> articlesByMode(Req r) {
        Topic t = topic(r.g(1));
        readableBoard(r, t.boardId);
        int from = Math.max(0, Integer.parseInt(r.g(3)) - 1);
        int size = Math.max(1, Integer.parseInt(r.g(4)));
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Article a : t.articles.subList(Math.min(from, t.articles.size()), Math.min(from + size, t.articles.size()))) {
            articles.add(s.article(a, t, true));
        }
        return map("articles", articles, "pager", ForumState.pager(from / size + 1, size, t.articles.size()));
    }

    /** The article's fields at top level; code 0 when it does not exist. */
    Map<String, Object> article(Req r) {
        Article a = s.article(r.g(1));
        if (a == null) {
            return map("code", 0, "message", "文章不存在");
        }
        readableBoard(r, s.topicOfArticle(a.id).boardId);
        return s.article(a);
    }

    /** The topic's articles, main post included; sort ASC (default) or DESC. */
    Map<String, Object> topicArticles(Req r) {
        Topic t = topic(r.p("id"));
        readableBoard(r, t.boardId);
        List<Article> list = new ArrayList<>(t.articles);
        if ("DESC".equalsIgnoreCase(r.p("sort"))) {
            Collections.reverse(list);
        }
        int page = r.pInt("page", 1);
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Article a : ForumState.page(list, page, PAGE_SIZE)) {
            articles.add(s.article(a, t, true));
        }
        return map("articles", articles, "pager", ForumState.pager(page, PAGE_SIZE, list.size()));
    }

    Map<String, Object> articlesByAccount(Req r) {
        Topic t = topic(r.p("topicId"));
        readableBoard(r, t.boardId);
        User author = s.user(r.p("accountName"));
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Article a : t.articles) {
            if (author != null && a.accountId.equals(author.id)) {
                articles.add(s.article(a, t, true));
            }
        }
        if ("DESC".equalsIgnoreCase(r.p("sort"))) {
            Collections.reverse(articles);
        }
        return map("articles", articles);
    }

    // ---------------------------------------------------------------- posting / drafts

    /** A new upload token holding the article's attachments, for editing it. */
    Map<String, Object> filesLoad(Req r) {
        Article a = article(r.g(1));
        Upload upload = newUpload(r, s.topicOfArticle(a.id).boardId);
        upload.files.addAll(a.attachments);
        return map("data", s.uploadToken(upload));
    }

    Map<String, Object> fileToken(Req r) {
        return map("data", s.uploadToken(newUpload(r, "")));
    }

    private Upload newUpload(Req r, String boardId) {
        Upload upload = new Upload();
        upload.boardId = boardId;
        upload.userId = r.user.id;
        return upload;
    }

    /** Stores the "files" parts; answers the previews of all files of the token. */
    Map<String, Object> fileUpload(Req r) {
        Upload upload = upload(r, r.g(2));
        upload.boardId = r.g(1);
        for (int i = 0; i < r.files.size(); i++) {
            Attachment file = r.files.get(i);
            file.id = s.nextId();
            s.files.put(file.id, r.fileBytes.get(i));
            upload.files.add(file);
        }
        List<Map<String, Object>> previews = previews(upload);
        return map("list", previews, "data", previews);
    }

    /** JSON body: the names (or keys) of the files to drop from the token. */
    Map<String, Object> fileDelete(Req r) {
        Upload upload = upload(r, r.g(1));
        List<String> names = new ArrayList<>();
        for (JsonElement e : ForumServer.GSON.fromJson(r.body.isEmpty() ? "[]" : r.body, JsonArray.class)) {
            names.add(e.getAsString());
        }
        for (Iterator<Attachment> it = upload.files.iterator(); it.hasNext(); ) {
            Attachment a = it.next();
            if (names.contains(a.name) || names.contains(a.id) || names.contains(previewUrl(a))) {
                it.remove();
            }
        }
        return map();
    }

    private Upload upload(Req r, String token) {
        Upload upload = s.uploads.get(token);
        if (upload == null || !upload.userId.equals(r.user.id)) {
            throw new Fail(-1, "上传凭证无效");
        }
        return upload;
    }

    private List<Map<String, Object>> previews(Upload upload) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (upload != null) {
            for (Attachment a : upload.files) {
                String ext = a.name.contains(".") ? a.name.substring(a.name.lastIndexOf('.')) : "";
                list.add(map("ext", ext, "key", a.id, "name", a.name, "privateUrl", previewUrl(a), "size", a.size,
                        "uri", previewUrl(a)));
            }
        }
        return list;
    }

    private static String previewUrl(Attachment a) {
        return ForumState.FILE_BASE + "/api/attachment/download/" + a.id;
    }

    /** No captcha is asked for here. */
    Map<String, Object> publishCheck(Req r) {
        return map();
    }

    /** A new topic: subject, body, boardId (id or name), uploadToken, [draftId]. */
    Map<String, Object> publish(Req r) {
        Board b = writableBoard(r, r.p("boardId"));
        if (r.p("subject").trim().isEmpty()) {
            throw new Fail(-1, "请填写标题");
        }
        Topic t = new Topic();
        t.id = s.nextId();
        t.boardId = b.id;
        t.subject = r.p("subject");
        t.articles.add(newArticle(r, null));
        s.topics.add(t);
        removeDraft(r.user, r.p("draftId"));
        notifyMentions(r.user, t.articles.get(0));
        return map("encodeTopicId", t.id);
    }

    /** A reply to articleId: body, uploadToken, [draftId, removeDraft]. */
    Map<String, Object> reply(Req r) {
        Article replied = article(r.p("articleId"));
        Topic t = s.topicOfArticle(replied.id);
        writableBoard(r, t.boardId);
        Article a = newArticle(r, replied);
        t.articles.add(a);
        if ("true".equals(r.p("removeDraft"))) {
            removeDraft(r.user, r.p("draftId"));
        }
        if (!replied.accountId.equals(r.user.id)) {
            addNotify(replied.accountId, 2, r.user, a.id, replied.id, t.subject);
        }
        notifyMentions(r.user, a);
        return map("encodeTopicId", t.id);
    }

    private Article newArticle(Req r, Article replied) {
        Article a = new Article();
        a.id = s.nextId();
        a.accountId = r.user.id;
        a.body = r.p("body");
        a.postTime = System.currentTimeMillis();
        a.replyId = replied == null ? "" : replied.id;
        Upload upload = s.uploads.get(r.p("uploadToken"));
        if (upload != null) {
            a.attachments.addAll(upload.files);
        }
        return a;
    }

    private void notifyMentions(User from, Article a) {
        Topic t = s.topicOfArticle(a.id);
        Matcher m = Pattern.compile("@([A-Za-z0-9_]+)").matcher(a.body == null ? "" : a.body);
        while (m.find()) {
            User mentioned = s.user(m.group(1));
            if (mentioned != null && !mentioned.id.equals(from.id)) {
                addNotify(mentioned.id, 1, from, a.id, a.id, t.subject);
            }
        }
    }

    private void addNotify(String accountId, int type, User from, String causeId, String targetId, String subject) {
        Notify n = new Notify();
        n.id = s.nextId();
        n.accountId = accountId;
        n.type = type;
        n.transactorId = from.id;
        n.causeId = causeId;
        n.targetId = targetId;
        n.subject = subject;
        n.status = "1";
        n.createTime = System.currentTimeMillis();
        s.notifies.add(n);
    }

    /** By the author (or a manager of the board): subject, body, uploadToken, articleId. */
    Map<String, Object> updateArticle(Req r) {
        Article a = article(r.p("articleId"));
        Topic t = s.topicOfArticle(a.id);
        if (!a.accountId.equals(r.user.id) && !s.isManager(r.user, s.board(t.boardId))) {
            throw new Fail(-1, "只能修改自己的文章");
        }
        a.body = r.p("body");
        a.editTime = System.currentTimeMillis();
        if (!r.p("subject").isEmpty()) {
            if (t.articles.get(0) == a) {
                t.subject = r.p("subject");
            } else {
                a.subject = r.p("subject");
            }
        }
        Upload upload = s.uploads.get(r.p("uploadToken"));
        if (upload != null) {
            a.attachments = new ArrayList<>(upload.files);
        }
        return map();
    }

    /** sort DESC (default) or ASC by last edit. */
    Map<String, Object> drafts(Req r) {
        List<Draft> list = s.draftsOf(r.user.name);
        final boolean asc = "ASC".equalsIgnoreCase(r.p("sort"));
        Collections.sort(list, new Comparator<Draft>() {
            @Override
            public int compare(Draft a, Draft b) {
                return asc ? Long.compare(a.updateTime, b.updateTime) : Long.compare(b.updateTime, a.updateTime);
            }
        });
        List<Map<String, Object>> result = new ArrayList<>();
        for (Draft d : list) {
            result.add(draft(d));
        }
        return map("list", result, "data", result);
    }

    /** The draft's fields at top level and under data. */
    Map<String, Object> draft(Req r) {
        Map<String, Object> m = draft(ownDraft(r.user, r.g(1)));
        m.put("data", draft(ownDraft(r.user, r.g(1))));
        return m;
    }

    Map<String, Object> removeDraft(Req r) {
        return removeDraft(r.user, r.g(1)) ? map("data", true) : map("data", false, "message", "草稿不存在");
    }

    private boolean removeDraft(User u, String id) {
        for (Iterator<Draft> it = s.drafts.iterator(); it.hasNext(); ) {
            Draft d = it.next();
            if (d.id.equals(id) && d.accountId.equals(u.id)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** draftid (empty for a new one), uploadToken, replyid, subject, body, boardId; kbsCode 6 when full. */
    Map<String, Object> saveDraft(Req r) {
        Draft d;
        if (r.p("draftid").isEmpty()) {
            if (s.draftsOf(r.user.name).size() >= MAX_DRAFTS) {
                return map("kbsCode", 6, "message", "草稿最多保存" + MAX_DRAFTS + "篇");
            }
            d = new Draft();
            d.id = s.nextId();
            d.accountId = r.user.id;
            d.createTime = System.currentTimeMillis();
            s.drafts.add(d);
        } else {
            d = ownDraft(r.user, r.p("draftid"));
        }
        Board b = s.board(r.p("boardId"));
        d.boardId = b != null ? b.id : r.p("boardId");
        d.subject = r.p("subject");
        d.body = r.p("body");
        d.replyId = r.p("replyid");
        d.token = r.p("uploadToken");
        d.updateTime = System.currentTimeMillis();
        Map<String, Object> m = draft(d);
        m.put("kbsCode", 0);
        return m;
    }

    private Draft ownDraft(User u, String id) {
        for (Draft d : s.drafts) {
            if (d.id.equals(id) && d.accountId.equals(u.id)) {
                return d;
            }
        }
        throw new Fail(-1, "草稿不存在");
    }

    private Map<String, Object> draft(Draft d) {
        return map("id", d.id, "accountId", d.accountId, "account", s.account(s.user(d.accountId)), "boardId", d.boardId,
                "board", s.board(s.board(d.boardId)), "subject", d.subject, "body", d.body, "replyId", d.replyId,
                "token", d.token, "previews", previews(s.uploads.get(d.token)), "createTime", d.createTime,
                "updateTime", d.updateTime);
    }

    // ---------------------------------------------------------------- like / report / delete / ban

    /** The viewer's like on the topic (id) goes. */
    Map<String, Object> removeMyLike(Req r) {
        Article a = topic(r.p("id")).articles.get(0);
        for (Iterator<Like> it = a.likes.iterator(); it.hasNext(); ) {
            if (it.next().accountId.equals(r.user.id)) {
                it.remove();
                return map();
            }
        }
        throw new Fail(-1, "没有Like");
    }

    /** A like with a comment and score on the topic's main article; one per user. */
    Map<String, Object> addLike(Req r) {
        Topic t = topic(r.p("id"));
        Article a = t.articles.get(0);
        for (Iterator<Like> it = a.likes.iterator(); it.hasNext(); ) {
            if (it.next().accountId.equals(r.user.id)) {
                it.remove();
            }
        }
        Like l = new Like();
        l.id = s.nextId();
        l.accountId = r.user.id;
        l.body = r.p("body");
        l.score = r.pInt("score", 0);
        l.time = System.currentTimeMillis();
        a.likes.add(l);
        if (!a.accountId.equals(r.user.id)) {
            addNotify(a.accountId, 3, r.user, l.id, a.id, l.body);
        }
        return map();
    }

    Map<String, Object> removeLike(Req r) {
        Article a = topic(r.p("id")).articles.get(0);
        for (Iterator<Like> it = a.likes.iterator(); it.hasNext(); ) {
            Like l = it.next();
            if (l.id.equals(r.p("likeId")) && (l.accountId.equals(r.user.id) || s.isManager(r.user, s.board(s.topicOfArticle(a.id).boardId)))) {
                it.remove();
                return map();
            }
        }
        throw new Fail(-1, "没有这条Like");
    }

    Map<String, Object> report(Req r) {
        article(r.p("articleId"));
        s.records.add(ExpApi.record("report", r));
        return map();
    }

    Map<String, Object> deleteTopic(Req r) {
        return removeTopic(r, topic(r.g(1)));
    }

    Map<String, Object> legacyDeleteTopic(Req r) {
        return removeTopic(r, topic(r.p("topicId")));
    }

    private Map<String, Object> removeTopic(Req r, Topic t) {
        if (!t.articles.get(0).accountId.equals(r.user.id) && !s.isManager(r.user, s.board(t.boardId))) {
            throw new Fail(-1, "没有删除权限");
        }
        s.topics.remove(t);
        return map();
    }

    /** The main article takes its topic with it. */
    Map<String, Object> deleteArticle(Req r) {
        Article a = article(r.g(1));
        Topic t = s.topicOfArticle(a.id);
        if (!a.accountId.equals(r.user.id) && !s.isManager(r.user, s.board(t.boardId))) {
            throw new Fail(-1, "没有删除权限");
        }
        if (t.articles.get(0) == a) {
            s.topics.remove(t);
        } else {
            t.articles.remove(a);
        }
        return map();
    }

    /** By a manager of the board; code 0 with "Deny failed: -7" when already banned. */
    Map<String, Object> deny(Req r) {
        Board b = board(r.p("board"));
        User target = s.user(r.p("account"));
        if (!s.isManager(r.user, b) || target == null) {
            throw new Fail(-1, "Deny failed: -1");
        }
        if (deniedOn(target, b) != null) {
            return map("code", 0, "message", "Deny failed: -7");
        }
        Deny d = new Deny();
        d.board = b.name;
        d.account = target.name;
        d.explain = r.p("explain");
        d.createTime = System.currentTimeMillis();
        d.regainTime = d.createTime + Long.parseLong(r.p("regainTime").isEmpty() ? "0" : r.p("regainTime"));
        s.denies.add(d);
        return map();
    }

    Map<String, Object> legacyPermissions(Req r) {
        boolean manager = s.isManager(r.user, board(r.p("boardId")));
        return map("delPermission", manager ? "1" : "0", "denyPermission", manager ? "1" : "0");
    }

    private Deny deniedOn(User u, Board b) {
        for (Deny d : s.denies) {
            if (d.account.equals(u.name) && d.board.equals(b.name) && d.regainTime > System.currentTimeMillis()) {
                return d;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- users / social / blacklist

    Map<String, Object> accountDetail(Req r) {
        User u = user(r.g(1));
        return map("account", s.account(u), "title", u.title, "vallanexScore", map("total", u.vallanexScore),
                "isFriend", r.user != null && s.follows(r.user, u), "isBlack", r.user != null && s.blackOf(u, r.user) != null);
    }

    /** The user's articles and likes, newest first; articles carry topicId at top level, likes not. */
    Map<String, Object> mixlogs(Req r) {
        final User u = user(r.g(1));
        List<Object[]> entries = new ArrayList<>();
        for (Topic t : readableTopics(r)) {
            for (Article a : t.articles) {
                if (a.accountId.equals(u.id)) {
                    entries.add(new Object[]{a.postTime, s.article(a, t, true)});
                }
                for (Like l : a.likes) {
                    if (l.accountId.equals(u.id)) {
                        entries.add(new Object[]{l.time, s.like(l, a, t)});
                    }
                }
            }
        }
        Collections.sort(entries, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare((Long) b[0], (Long) a[0]);
            }
        });
        int page = r.pInt("page", 1);
        List<Object> content = new ArrayList<>();
        for (Object[] entry : ForumState.page(entries, page, PAGE_SIZE)) {
            content.add(entry[1]);
        }
        return map("content", content, "pager", ForumState.pager(page, PAGE_SIZE, entries.size()));
    }

    Map<String, Object> accountArticles(Req r) {
        User u = user(r.g(1));
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Topic t : readableTopics(r)) {
            for (Article a : t.articles) {
                if (a.accountId.equals(u.id)) {
                    articles.add(s.article(a, t, true));
                }
            }
        }
        sortByPostTime(articles, false);
        int page = r.pInt("page", 1);
        return map("articles", ForumState.page(articles, page, PAGE_SIZE), "pager", ForumState.pager(page, PAGE_SIZE, articles.size()));
    }

    /** friends: whom the user follows; fans: who follows the user. */
    Map<String, Object> friends(Req r) {
        boolean fans = "fans".equals(r.g(1));
        User u = user(r.g(2));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Follow f : s.follows) {
            if ((fans ? f.friendId : f.accountId).equals(u.id)) {
                list.add(map("id", f.accountId + "-" + f.friendId, "accountId", f.accountId, "account", s.account(s.user(f.accountId)),
                        "friendId", f.friendId, "friend", s.account(s.user(f.friendId))));
            }
        }
        int page = r.pInt("page", 1);
        return map(r.g(1), ForumState.page(list, page, PAGE_SIZE), "pager", ForumState.pager(page, PAGE_SIZE, list.size()));
    }

    Map<String, Object> addFriend(Req r) {
        User u = user(r.g(1));
        if (s.follows(r.user, u)) {
            throw new Fail(-1, "已经关注了Ta");
        }
        if (s.blackOf(u, r.user) != null) {
            throw new Fail(-1, "用户设置了权限，不能加Ta关注");
        }
        Follow f = new Follow();
        f.accountId = r.user.id;
        f.friendId = u.id;
        s.follows.add(f);
        return map();
    }

    Map<String, Object> removeFriend(Req r) {
        User u = user(r.g(1));
        for (Iterator<Follow> it = s.follows.iterator(); it.hasNext(); ) {
            Follow f = it.next();
            if (f.accountId.equals(r.user.id) && f.friendId.equals(u.id)) {
                it.remove();
                return map();
            }
        }
        throw new Fail(-1, "没有关注Ta");
    }

    /** Whether the viewer has blacklisted accountid. */
    Map<String, Object> isBlack(Req r) {
        return map("data", s.blackOf(r.user, user(r.p("accountid"))) != null);
    }

    Map<String, Object> addBlack(Req r) {
        User u = user(r.p("accountid"));
        if (s.blackOf(r.user, u) != null) {
            throw new Fail(-1, "已在黑名单中");
        }
        Black b = new Black();
        b.id = s.nextId();
        b.accountId = r.user.id;
        b.blackAccountId = u.id;
        b.createTime = System.currentTimeMillis();
        s.blacks.add(b);
        return map();
    }

    Map<String, Object> removeBlack(Req r) {
        Black b = s.blackOf(r.user, user(r.p("accountid")));
        if (b == null) {
            return map("data", false, "message", "不在黑名单中");
        }
        s.blacks.remove(b);
        return map("data", true);
    }

    Map<String, Object> blacklist(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Black b : s.blacks) {
            if (b.accountId.equals(r.user.id)) {
                list.add(map("id", b.id, "accountId", b.accountId, "blackAccountId", b.blackAccountId,
                        "account", s.account(r.user), "blackAccount", s.account(s.user(b.blackAccountId)),
                        "createTime", b.createTime, "memo", b.memo));
            }
        }
        return map("list", list);
    }

    Map<String, Object> updateBlack(Req r) {
        Black b = s.blackOf(r.user, user(r.p("accountid")));
        if (b == null) {
            return map("data", false, "message", "不在黑名单中");
        }
        b.memo = r.p("memo");
        return map("data", true);
    }

    /** sort DESC (default) or ASC by post time. */
    Map<String, Object> myArticles(Req r) {
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Topic t : s.topics) {
            for (Article a : t.articles) {
                if (a.accountId.equals(r.user.id)) {
                    articles.add(s.article(a, t, true));
                }
            }
        }
        sortByPostTime(articles, "ASC".equalsIgnoreCase(r.p("sort")));
        int page = r.pInt("page", 1);
        return map("articles", ForumState.page(articles, page, PAGE_SIZE), "pager", ForumState.pager(page, PAGE_SIZE, articles.size()));
    }

    Map<String, Object> myLikes(Req r) {
        List<Map<String, Object>> likes = new ArrayList<>();
        for (Topic t : s.topics) {
            for (Article a : t.articles) {
                for (Like l : a.likes) {
                    if (l.accountId.equals(r.user.id)) {
                        likes.add(s.like(l, a, t));
                    }
                }
            }
        }
        final boolean asc = "ASC".equalsIgnoreCase(r.p("sort"));
        Collections.sort(likes, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare((Long) a.get("time"), (Long) b.get("time"));
                return asc ? c : -c;
            }
        });
        int page = r.pInt("page", 1);
        return map("likes", ForumState.page(likes, page, PAGE_SIZE), "pager", ForumState.pager(page, PAGE_SIZE, likes.size()));
    }

    Map<String, Object> searchAccounts(Req r) {
        String keyword = r.p("keyword").toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : s.users) {
            if (!keyword.isEmpty() && (u.name.toLowerCase().contains(keyword) || u.nick.toLowerCase().contains(keyword))) {
                list.add(s.account(u));
            }
        }
        return map("accounts", list);
    }

    // ---------------------------------------------------------------- profile / settings / phone

    Map<String, Object> updateProfile(Req r) {
        User u = r.user;
        if (!r.p("nick").isEmpty()) {
            u.nick = r.p("nick");
        }
        u.gender = r.pInt("gender", u.gender);
        if (!r.p("birthday").isEmpty()) {
            u.birthday = r.p("birthday");
        }
        return map("account", s.account(u));
    }

    /** Body: the new avatar as Base64 PNG. */
    Map<String, Object> bindAvatar(Req r) {
        byte[] png;
        try {
            png = Base64.getMimeDecoder().decode(r.body.trim());
        } catch (IllegalArgumentException e) {
            throw new Fail(-1, "图片格式错误");
        }
        r.user.avatar = "avatar/" + r.user.name + "-" + s.nextId() + ".png";
        s.files.put(r.user.avatar, png);
        return map();
    }

    /** data 0 when changed. */
    Map<String, Object> changePassword(Req r) {
        if (!r.user.password.equals(r.p("origPassword"))) {
            return map("data", -1, "message", "原密码错误");
        }
        if (r.p("newPassword").length() < 6) {
            return map("data", -2, "message", "新密码至少6位");
        }
        r.user.password = r.p("newPassword");
        return map("data", 0);
    }

    Map<String, Object> push(Req r) {
        r.user.push = "on".equals(r.g(1));
        return map();
    }

    Map<String, Object> mobileExists(Req r) {
        return map("data", r.user.mobile != null && !r.user.mobile.isEmpty());
    }

    Map<String, Object> mobile(Req r) {
        return map("data", r.user.mobile == null ? "" : r.user.mobile);
    }

    /** Checks the password (and the old mobile when changing), keeps a new code for mobile. */
    Map<String, Object> sendSms(Req r) {
        String mobile = r.p("mobile");
        if (!r.user.password.equals(r.p("password"))) {
            throw new Fail(-1, "密码错误");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(-1, "手机号格式错误");
        }
        if (!r.p("oldmobile").isEmpty() && !r.p("oldmobile").equals(r.user.mobile)) {
            throw new Fail(-1, "原手机号不正确");
        }
        for (User u : s.users) {
            if (mobile.equals(u.mobile)) {
                throw new Fail(-1, "该手机号已被绑定");
            }
        }
        s.sendSmsCode(mobile);
        return map("message", "验证码已发送", "data", "");
    }

    /** bind or change: password, mobile, smscode, [oldmobile]; kbsCode 9 for a wrong code. */
    Map<String, Object> bindMobile(Req r) {
        if (!r.user.password.equals(r.p("password"))) {
            throw new Fail(-1, "密码错误");
        }
        if ("change".equals(r.g(1)) && !r.p("oldmobile").equals(r.user.mobile)) {
            throw new Fail(-1, "原手机号不正确");
        }
        String code = s.smsCodes.get(r.p("mobile"));
        if (code == null || !code.equals(r.p("smscode"))) {
            throw new Fail(-1, "验证码错误").kbs(9);
        }
        s.smsCodes.remove(r.p("mobile"));
        r.user.mobile = r.p("mobile");
        return map("data", "");
    }

    // ---------------------------------------------------------------- search

    /** keyword in subject or body; start, count; [boards] names; [original] main posts only; [status 2] essence topics. */
    Map<String, Object> searchArticles(Req r) {
        String keyword = r.p("keyword").toLowerCase();
        List<String> boards = r.p("boards").isEmpty() ? null : Arrays.asList(r.p("boards").split(","));
        boolean original = "true".equals(r.p("original"));
        boolean essence = "2".equals(r.p("status"));
        long earliest = r.p("earliest").isEmpty() ? 0 : Long.parseLong(r.p("earliest"));
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Topic t : readableTopics(r)) {
            Board b = s.board(t.boardId);
            if (boards != null && !boards.contains(b.name) && !boards.contains(b.id) || essence && !t.essence) {
                continue;
            }
            for (Article a : t.articles) {
                String subject = a.subject != null ? a.subject : t.subject;
                boolean hit = !keyword.isEmpty() && (subject.toLowerCase().contains(keyword)
                        || a.body != null && a.body.toLowerCase().contains(keyword));
                if (hit && a.postTime >= earliest && (!original || t.articles.get(0) == a)) {
                    articles.add(s.article(a, t, true));
                }
            }
        }
        sortByPostTime(articles, false);
        int start = Math.max(0, r.pInt("start", 0));
        int count = Math.max(1, r.pInt("count", PAGE_SIZE));
        return map("articles", articles.subList(Math.min(start, articles.size()), Math.min(start + count, articles.size())),
                "total", articles.size());
    }

    Map<String, Object> searchBoards(Req r) {
        String keyword = r.p("keyword").toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Board b : s.boards) {
            if (!keyword.isEmpty() && (b.name.toLowerCase().contains(keyword) || b.title.toLowerCase().contains(keyword))) {
                list.add(s.board(b));
            }
        }
        return map("list", list);
    }

    // ---------------------------------------------------------------- messages / notifications

    /** One conversation per other party; its id is that party's account id. */
    Map<String, Object> conversations(Req r) {
        Map<String, List<Message>> byParty = new LinkedHashMap<>();
        for (Message m : s.messagesOf(r.user.name)) {
            if (m.hiddenFor.contains(r.user.id)) {
                continue;
            }
            String party = m.senderId.equals(r.user.id) ? m.recipientId : m.senderId;
            if (!byParty.containsKey(party)) {
                byParty.put(party, new ArrayList<Message>());
            }
            byParty.get(party).add(m);
        }
        List<Map<String, Object>> conversations = new ArrayList<>();
        List<Map<String, Object>> lastMessages = new ArrayList<>();
        for (Map.Entry<String, List<Message>> e : byParty.entrySet()) {
            List<Message> list = e.getValue();
            int unread = 0;
            for (Message m : list) {
                unread += m.recipientId.equals(r.user.id) && !m.read ? 1 : 0;
            }
            Message last = list.get(list.size() - 1);
            conversations.add(map("id", e.getKey(), "accountId", r.user.id, "account", s.account(r.user), "speakerId", e.getKey(),
                    "speaker", s.account(s.user(e.getKey())), "firstTime", list.get(0).sendTime, "lastTime", last.sendTime,
                    "items", list.size(), "status", 0, "unread", unread));
            lastMessages.add(message(last, e.getKey()));
        }
        Collections.sort(conversations, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare((Long) b.get("lastTime"), (Long) a.get("lastTime"));
            }
        });
        int page = r.pInt("page", 1);
        return map("conversations", ForumState.page(conversations, page, PAGE_SIZE), "lastMessages", lastMessages,
                "pager", ForumState.pager(page, PAGE_SIZE, conversations.size()));
    }

    private static Map<String, Object> message(Message m, String conversationId) {
        return map("id", m.id, "conversationId", conversationId, "senderId", m.senderId, "subject", m.subject,
                "body", m.body, "sendTime", m.sendTime);
    }

    /** Marks what speakId sent the viewer as read; kbsCode 0. */
    Map<String, Object> readMessages(Req r) {
        markRead(r.user, user(r.p("speakId")));
        return map("kbsCode", 0);
    }

    private void markRead(User me, User speaker) {
        for (Message m : s.messages) {
            if (m.senderId.equals(speaker.id) && m.recipientId.equals(me.id)) {
                m.read = true;
            }
        }
    }

    Map<String, Object> deleteConversation(Req r) {
        User speaker = user(r.g(1));
        for (Message m : s.messagesOf(r.user.name)) {
            if ((m.senderId.equals(speaker.id) || m.recipientId.equals(speaker.id)) && !m.hiddenFor.contains(r.user.id)) {
                m.hiddenFor.add(r.user.id);
            }
        }
        return map();
    }

    /** Newest first; reading them marks them read. */
    Map<String, Object> messages(Req r) {
        User speaker = user(r.g(1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Message m : s.messagesOf(r.user.name)) {
            if ((m.senderId.equals(speaker.id) || m.recipientId.equals(speaker.id)) && !m.hiddenFor.contains(r.user.id)) {
                list.add(0, message(m, speaker.id));
            }
        }
        markRead(r.user, speaker);
        int page = Math.max(1, Integer.parseInt(r.g(2)));
        return map("account", s.account(r.user), "speaker", s.account(speaker), "messages", ForumState.page(list, page, PAGE_SIZE),
                "pager", ForumState.pager(page, PAGE_SIZE, list.size()));
    }

    Map<String, Object> sendMessage(Req r) {
        User to = user(r.p("recipientName"));
        if (r.p("body").trim().isEmpty()) {
            throw new Fail(-1, "消息不能为空");
        }
        if (s.blackOf(to, r.user) != null) {
            throw new Fail(-1, "对方拒收你的消息");
        }
        s.addMessage(r.user, to, r.p("subject"), r.p("body"));
        return map();
    }

    /** /notify/{type}/{page}, or /notify/{type}/{status}/{offset}/{size} (status 1 unread, 2 read). */
    Map<String, Object> notifies(Req r) {
        int type = Integer.parseInt(r.g(1));
        boolean filtered = r.g(3) != null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notify n : s.notifies) {
            if (!n.accountId.equals(r.user.id) || n.type != type || filtered && !n.status.equals(r.g(2))) {
                continue;
            }
            Map<String, Object> m = notify(n);
            if (m != null) {
                list.add(0, m);
            }
        }
        int size = filtered ? Math.max(1, Integer.parseInt(r.g(4))) : PAGE_SIZE;
        int page = filtered ? Integer.parseInt(r.g(3)) / size + 1 : Math.max(1, Integer.parseInt(r.g(2)));
        return map("notifies", ForumState.page(list, page, size), "pager", ForumState.pager(page, size, list.size()));
    }

    /** Null when what it points at is gone. */
    private Map<String, Object> notify(Notify n) {
        Article target = s.article(n.targetId);
        Object cause = null;
        if (n.type == 3 && target != null) {
            for (Like l : target.likes) {
                cause = l.id.equals(n.causeId) ? s.like(l, target, s.topicOfArticle(target.id)) : cause;
            }
        } else if (s.article(n.causeId) != null) {
            cause = s.article(s.article(n.causeId));
        }
        if (cause == null || target == null) {
            return null;
        }
        User from = s.user(n.transactorId);
        return map("id", n.id, "type", n.type, "accountId", n.accountId, "account", s.account(s.user(n.accountId)),
                "causeId", n.causeId, "cause", cause, "causeType", n.type == 3 ? 2 : 1, "targetId", n.targetId,
                "target", s.article(target), "targetType", 1, "transactorId", from.id, "transactor", s.account(from),
                "transactorName", from.name, "transactorAvator", from.avatar, "subject", n.subject, "status", n.status,
                "createTime", n.createTime);
    }

    /** The like list's screen takes code 0 as done, the others code 1. */
    Map<String, Object> readAllNotifies(Req r) {
        int type = Integer.parseInt(r.g(1));
        for (Notify n : s.notifies) {
            if (n.accountId.equals(r.user.id) && n.type == type) {
                n.status = "2";
            }
        }
        return type == 3 ? map("code", 0) : map();
    }

    Map<String, Object> readNotify(Req r) {
        for (Notify n : s.notifies) {
            if (n.id.equals(r.g(1)) && n.accountId.equals(r.user.id)) {
                n.status = "2";
                return map();
            }
        }
        throw new Fail(-1, "通知不存在");
    }

    // ---------------------------------------------------------------- helpers

    private Board board(String idOrName) {
        Board b = s.board(idOrName);
        if (b == null) {
            throw new Fail(-1, "版面不存在");
        }
        return b;
    }

    private Topic topic(String id) {
        Topic t = s.topic(id);
        if (t == null) {
            throw new Fail(-1, "贴子不存在");
        }
        return t;
    }

    private Article article(String id) {
        Article a = s.article(id);
        if (a == null) {
            throw new Fail(-1, "文章不存在");
        }
        return a;
    }

    private User user(String idOrName) {
        User u = s.user(idOrName);
        if (u == null) {
            throw new Fail(-1, "用户不存在");
        }
        return u;
    }

    /** A board guests may read only when it is public. */
    private Board readableBoard(Req r, String idOrName) {
        Board b = board(idOrName);
        if (!b.isPublic && r.user == null) {
            throw new Fail(-1, "该版面需要登录后访问");
        }
        return b;
    }

    /** Checks login, ban and the board's score threshold. */
    private Board writableBoard(Req r, String idOrName) {
        Board b = readableBoard(r, idOrName);
        if (deniedOn(r.user, b) != null) {
            throw new Fail(-1, "您在本版已被封禁");
        }
        if (r.user.score < b.accessScore) {
            throw new Fail(-1, "水木积分≥" + b.accessScore + "可在本版发表文章");
        }
        return b;
    }

    private List<Topic> readableTopics(Req r) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : s.topics) {
            if (s.board(t.boardId).isPublic || r.user != null) {
                list.add(t);
            }
        }
        return list;
    }

    /** The feed ads of a home list (feedAds in seed.json), placed by the app at their positions. */
    private List<?> feedAds(String feed) {
        return s.feedAds.containsKey(feed) ? s.feedAds.get(feed) : new ArrayList<Object>();
    }

    private Map<String, Object> topicPage(Req r, List<Topic> list, String feed, String extraKey, Object extra) {
        int page = r.pInt("page", 1);
        Map<String, Object> m = map("adList", feedAds(feed), "topics", s.topicList(ForumState.page(list, page, PAGE_SIZE)),
                "pager", ForumState.pager(page, PAGE_SIZE, list.size()));
        if (extraKey != null) {
            m.put(extraKey, extra);
        }
        return m;
    }

    private static void sortByPostTime(List<Map<String, Object>> articles, final boolean asc) {
        Collections.sort(articles, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare((Long) a.get("postTime"), (Long) b.get("postTime"));
                return asc ? c : -c;
            }
        });
    }
}
