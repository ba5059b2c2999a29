// Stand-in for the app's backend: the v3 API, weather, forex, news, EPG, the update JSON and placeholder images, served from a JSON data file.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Serves the shipped data (or a test's own file) on 127.0.0.1 at a free port. Balances start at 0
 * for every account; only {@link #setBalance} raises them. "{server}" in the data becomes {@link #url}.
 */
public class BackendServer {
    static final List<String> VOD_TYPES = Arrays.asList("movies", "series", "programs", "arabic-movies",
            "arabic-series", "plays", "short-movies");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int LIST_SIZE = 10;
    static final int PAGE_SIZE = 30;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Path images;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> purchasedVideos = new ConcurrentHashMap<>();
    // username -> VOD media id -> end of the rent
    private final Map<String, Map<Integer, LocalDateTime>> rentals = new ConcurrentHashMap<>();
    private final List<Map<String, String>> activities = Collections.synchronizedList(new ArrayList<>());

    public static BackendServer start() {
        return start(Paths.get("stubs/server/data.json"));
    }

    public static BackendServer start(Path data) {
        try {
            return new BackendServer(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer(Path dataFile) throws IOException {
        images = dataFile.resolveSibling("images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        data = gson.fromJson(text.replace("{server}", url()), JsonObject.class);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setBalance(String username, int balance) {
        balances.put(username, balance);
    }

    /** The version the update JSON offers (the shipped data offers the app's own, 1). */
    public void setUpdateVersion(int version) {
        data.getAsJsonObject("update").addProperty("version", version);
    }

    /** The activity reports received so far: username, activity_type, source_type, source_id. */
    public List<Map<String, String>> activities() {
        synchronized (activities) {
            return new ArrayList<>(activities);
        }
    }

    // ---- HTTP plumbing ----

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, String body) {
            this(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static class Request {
        final String method;
        final List<String> path = new ArrayList<>();
        final Map<String, String> query;
        final Map<String, String> form;
        final String authorization;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            for (String segment : exchange.getRequestURI().getRawPath().substring(1).split("/"))
                path.add(decode(segment.replace("+", "%2B")));
            query = parse(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            form = parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
        }

        String segment(int index) {
            return index < path.size() ? path.get(index) : null;
        }

        int number(String name, int fallback) {
            String value = query.get(name);
            return value == null ? fallback : Integer.parseInt(value);
        }

        static Map<String, String> parse(String encoded) {
            Map<String, String> map = new HashMap<>();
            if (encoded == null || encoded.isEmpty())
                return map;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0)
                    map.put(decode(pair), "");
                else
                    map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
            return map;
        }

        static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(new Request(exchange));
        } catch (NumberFormatException e) {
            reply = error(400, "bad number: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, e.toString());
        }
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Reply json(JsonElement element) {
        return new Reply(200, "application/json", gson.toJson(element));
    }

    private Reply error(int status, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("error", message);
        return new Reply(status, "application/json", gson.toJson(object));
    }

    private Reply notFound() {
        return error(404, "not found");
    }

    private JsonObject wrap(JsonElement element) {
        JsonObject object = new JsonObject();
        object.add("data", element);
        return object;
    }

    private Reply route(Request request) {
        String first = request.segment(0);
        String second = request.segment(1);
        if (first == null)
            return notFound();
        switch (first) {
            case "v3":
                return v3(request);
            case "update":
                return "zad.json".equals(second) ? json(data.get("update")) : notFound();
            case "weather":
                JsonObject weather = data.getAsJsonObject("weather");
                return second != null && weather.has(second) ? json(weather.get(second)) : notFound();
            case "forex":
                return json(data.get("forex"));
            case "news":
                return json(data.get("news"));
            case "epg":
                return json(epg());
            case "pages":
                JsonObject pages = data.getAsJsonObject("pages");
                return second != null && pages.has(second)
                        ? new Reply(200, "text/html", pages.get(second).getAsString()) : notFound();
            case "images":
                // one placeholder per kind of image, the kind being the name's leading letters
                Path image = images.resolve(String.valueOf(second).replaceAll("[^a-z].*", "") + ".png");
                return Files.isRegularFile(image) ? new Reply(200, "image/png", read(image)) : notFound();
        }
        return notFound();
    }

    // ---- v3 ----

    private Reply v3(Request request) {
        List<String> path = request.path.subList(1, request.path.size());
        String route = path.isEmpty() ? "" : path.get(0);
        String arg = path.size() > 1 ? path.get(1) : null;
        if (route.equals("auth") && "client".equals(arg))
            return auth(request);

        String user = null;
        if (request.authorization != null && request.authorization.startsWith("Bearer "))
            user = tokens.get(request.authorization.substring("Bearer ".length()));
        if (user == null)
            return error(401, "missing or unknown token");
        if (subscriptions(user, current -> current).size() == 0)
            return error(403, "subscription ended");

        switch (route) {
            case "me":
                JsonObject me = new JsonObject();
                me.addProperty("username", user);
                me.addProperty("balance", balance(user));
                return json(me);
            case "payments":
                return json(wrap(account(user).get("payments")));
            case "ui":
                if ("vod".equals(arg))
                    return json(featured(user));
                JsonObject ui = data.getAsJsonObject("ui");
                return arg != null && ui.has(arg) ? json(ui.get(arg)) : notFound();
            case "channels":
                return json(data.get("channels"));
            case "radio":
                return json(data.get("radio"));
            case "activity":
                return activity(user, request);
            case "vod":
                return videoGroups(user, request.form.getOrDefault("search_dir", ""));
            case "subscriptions":
                if ("media".equals(arg))
                    return json(library(user));
                if ("current".equals(arg) || "history".equals(arg))
                    return json(wrap(subscriptions(user, current -> current == "current".equals(arg))));
                return notFound();
            case "purchase":
                return arg == null ? notFound() : purchase(user, Integer.parseInt(arg));
            case "music":
                return music(path);
            case "media":
                return media(user, path, request);
        }
        return notFound();
    }

    private Reply auth(Request request) {
        JsonObject account = account(request.form.get("username"));
        if (account == null || !account.get("password").getAsString().equals(request.form.get("password")))
            return error(422, "wrong username or password");
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.get("username").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        return json(reply);
    }

    private JsonObject account(String username) {
        for (JsonElement user : data.getAsJsonArray("users"))
            if (user.getAsJsonObject().get("username").getAsString().equals(username))
                return user.getAsJsonObject();
        return null;
    }

    private int balance(String user) {
        return balances.getOrDefault(user, 0);
    }

    /** The user's subscriptions that are current (not ended by today) or, with false, history. */
    private JsonArray subscriptions(String user, Predicate<Boolean> wanted) {
        JsonArray list = new JsonArray();
        for (JsonElement subscription : account(user).getAsJsonArray("subscriptions")) {
            LocalDate end = LocalDate.parse(subscription.getAsJsonObject().get("expiry_date").getAsString());
            if (wanted.test(!end.isBefore(LocalDate.now())))
                list.add(subscription);
        }
        return list;
    }

    private Reply activity(String user, Request request) {
        Map<String, String> activity = new LinkedHashMap<>();
        activity.put("username", user);
        for (String field : new String[]{"activity_type", "source_type", "source_id"})
            activity.put(field, request.form.get(field));
        activities.add(activity);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "recorded");
        return json(reply);
    }

    // ---- older video library ----

    private Reply videoGroups(String user, String dir) {
        JsonObject group = null;
        for (JsonElement element : data.getAsJsonArray("video_groups"))
            if (element.getAsJsonObject().get("id").getAsString().equals(dir))
                group = element.getAsJsonObject();
        if (!dir.isEmpty() && group == null)
            return notFound();
        JsonArray list = new JsonArray();
        if (group != null && group.get("type").getAsString().equals("leaf")) {
            for (JsonElement video : data.getAsJsonArray("videos"))
                if (video.getAsJsonObject().get("group").getAsString().equals(dir))
                    list.add(video(user, video.getAsJsonObject()));
            return json(list);
        }
        for (JsonElement element : data.getAsJsonArray("video_groups")) {
            JsonObject child = element.getAsJsonObject();
            if (child.get("parent").getAsString().equals(dir)) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"id", "title", "type"})
                    out.add(key, child.get(key));
                list.add(out);
            }
        }
        return json(list);
    }

    private JsonObject video(String user, JsonObject video) {
        boolean purchased = purchasedVideos.getOrDefault(user, Collections.emptySet()).contains(video.get("id").getAsInt());
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "image_url", "trailer_url", "price", "category"})
            out.add(key, video.get(key));
        out.addProperty("is_vod", true);
        out.addProperty("purchased", purchased);
        if (purchased || video.get("price").getAsInt() == 0)
            out.add("url", video.get("url"));
        return out;
    }

    private JsonArray library(String user) {
        JsonArray list = new JsonArray();
        for (JsonElement video : data.getAsJsonArray("videos"))
            if (purchasedVideos.getOrDefault(user, Collections.emptySet()).contains(video.getAsJsonObject().get("id").getAsInt()))
                list.add(video(user, video.getAsJsonObject()));
        return list;
    }

    private Reply purchase(String user, int id) {
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("id").getAsInt() != id)
                continue;
            Set<Integer> owned = purchasedVideos.computeIfAbsent(user, key -> ConcurrentHashMap.newKeySet());
            if (!owned.contains(id)) {
                if (!charge(user, video.get("price").getAsInt()))
                    return error(402, "balance too low");
                owned.add(id);
            }
            return json(video(user, video));
        }
        JsonObject media = vodById(id);
        if (media == null)
            return notFound();
        if (rentEnd(user, id) == null) {
            if (!charge(user, media.get("price").getAsInt()))
                return error(402, "balance too low");
            rentals.computeIfAbsent(user, key -> new ConcurrentHashMap<>())
                    .put(id, LocalDateTime.now().plusDays(data.get("rent_days").getAsInt()).truncatedTo(ChronoUnit.SECONDS));
        }
        return json(vodMedia(user, media));
    }

    private synchronized boolean charge(String user, int price) {
        if (price > balance(user))
            return false;
        balances.put(user, balance(user) - price);
        return true;
    }

    // ---- music ----

    private Reply music(List<String> path) {
        if (path.size() == 2 && path.get(1).equals("singers"))
            return json(data.get("singers"));
        if (path.size() == 4 && path.get(1).equals("singers") && path.get(3).equals("songs")) {
            int singer = Integer.parseInt(path.get(2));
            boolean known = false;
            for (JsonElement element : data.getAsJsonArray("singers"))
                known |= element.getAsJsonObject().get("id").getAsInt() == singer;
            if (!known)
                return notFound();
            JsonArray songs = new JsonArray();
            for (JsonElement song : data.getAsJsonArray("songs"))
                if (song.getAsJsonObject().get("singer_id").getAsInt() == singer)
                    songs.add(song);
            return json(songs);
        }
        return notFound();
    }

    // ---- EPG ----

    /** Each channel's programmes repeat back to back from three hours before now to nine after. */
    private JsonArray epg() {
        JsonArray list = new JsonArray();
        LocalDateTime from = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).minusHours(3);
        long start = from.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        long end = start + 12 * 3600_000L;
        for (JsonElement element : data.getAsJsonArray("epg")) {
            JsonObject guide = element.getAsJsonObject();
            JsonObject channel = null;
            for (JsonElement candidate : data.getAsJsonArray("channels"))
                if (candidate.getAsJsonObject().get("id").getAsInt() == guide.get("channel_id").getAsInt())
                    channel = candidate.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", channel.get("id"));
            out.add("name", channel.get("name"));
            out.add("image_url", channel.get("logo"));
            JsonArray events = new JsonArray();
            JsonArray programmes = guide.getAsJsonArray("programmes");
            long length = guide.get("minutes").getAsInt() * 60_000L;
            int index = 0;
            for (long time = start; time < end; time += length, index++) {
                JsonObject event = new JsonObject();
                event.addProperty("id", channel.get("id").getAsInt() * 1000 + index);
                event.add("title", programmes.get(index % programmes.size()));
                event.addProperty("start", time);
                event.addProperty("end", time + length);
                events.add(event);
            }
            out.add("events", events);
            list.add(out);
        }
        return list;
    }

    // ---- VOD ----

    private JsonObject vodById(int id) {
        for (JsonElement media : data.getAsJsonArray("vod"))
            if (media.getAsJsonObject().get("id").getAsInt() == id)
                return media.getAsJsonObject();
        return null;
    }

    private String rentEnd(String user, int id) {
        LocalDateTime end = rentals.getOrDefault(user, Collections.emptyMap()).get(id);
        return end == null || end.isBefore(LocalDateTime.now()) ? null : end.format(TIME);
    }

    /** The media as the app sees it: its play URL only when it is free or rented. */
    private JsonObject vodMedia(String user, JsonObject media) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "description", "image_url", "type", "year", "price"})
            out.add(key, media.get(key));
        String purchase = rentEnd(user, media.get("id").getAsInt());
        if (purchase != null)
            out.addProperty("purchase", purchase);
        if (purchase != null || media.get("price").getAsInt() == 0)
            out.add("url", media.get("url"));
        if (media.has("seasons")) {
            JsonArray seasons = new JsonArray();
            for (JsonElement element : media.getAsJsonArray("seasons")) {
                JsonObject season = new JsonObject();
                season.add("id", element.getAsJsonObject().get("id"));
                season.add("name", element.getAsJsonObject().get("name"));
                seasons.add(season);
            }
            out.add("seasons", seasons);
        }
        return out;
    }

    private JsonArray vodList(String user, List<JsonObject> media, int from, int count) {
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(media.size(), from + count); i++)
            list.add(vodMedia(user, media.get(i)));
        return list;
    }

    private JsonArray page(String user, List<JsonObject> media, Request request) {
        int limit = request.number("limit", PAGE_SIZE);
        return vodList(user, media, (request.number("page", 1) - 1) * limit, limit);
    }

    private List<JsonObject> vod(Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement media : data.getAsJsonArray("vod"))
            if (filter.test(media.getAsJsonObject()))
                list.add(media.getAsJsonObject());
        list.sort(order);
        return list;
    }

    private static Predicate<JsonObject> ofType(String type) {
        return media -> media.get("type").getAsString().equals(type);
    }

    private static Predicate<JsonObject> inGenre(int genre) {
        return media -> media.getAsJsonArray("genres").contains(new com.google.gson.JsonPrimitive(genre));
    }

    private static Predicate<JsonObject> ofYear(int year) {
        return media -> media.get("year").getAsInt() == year;
    }

    private static final Comparator<JsonObject> RECENT = Comparator.comparingInt(media -> media.get("added").getAsInt());
    private static final Comparator<JsonObject> LATEST = Comparator.<JsonObject>comparingInt(media -> media.get("year").getAsInt())
            .thenComparingInt(media -> media.get("id").getAsInt()).reversed();
    private static final Comparator<JsonObject> MOST_VIEWED = Comparator.<JsonObject>comparingInt(media -> media.get("views").getAsInt()).reversed();

    private List<JsonObject> rented(String user, String type) {
        Map<Integer, LocalDateTime> owned = rentals.getOrDefault(user, Collections.emptyMap());
        return vod(ofType(type).and(media -> rentEnd(user, media.get("id").getAsInt()) != null),
                Comparator.<JsonObject, LocalDateTime>comparing(media -> owned.get(media.get("id").getAsInt())).reversed());
    }

    private JsonArray genres(String user, String type) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("genres")) {
            JsonObject genre = element.getAsJsonObject();
            List<JsonObject> media = vod(ofType(type).and(inGenre(genre.get("id").getAsInt())), RECENT);
            if (media.isEmpty())
                continue;
            JsonObject out = genre.deepCopy();
            out.add("media", vodList(user, media, 0, LIST_SIZE));
            list.add(out);
        }
        return list;
    }

    /** Years, newest first, each with its first media. */
    private JsonArray years(String user, List<JsonObject> media) {
        Map<Integer, List<JsonObject>> byYear = new TreeMap<>(Collections.reverseOrder());
        for (JsonObject item : media)
            byYear.computeIfAbsent(item.get("year").getAsInt(), key -> new ArrayList<>()).add(item);
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> entry : byYear.entrySet()) {
            JsonObject year = new JsonObject();
            year.addProperty("year", entry.getKey());
            year.add("media", vodList(user, entry.getValue(), 0, LIST_SIZE));
            list.add(year);
        }
        return list;
    }

    private boolean knownGenre(int id) {
        for (JsonElement genre : data.getAsJsonArray("genres"))
            if (genre.getAsJsonObject().get("id").getAsInt() == id)
                return true;
        return false;
    }

    private JsonObject featured(String user) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("vod_featured")) {
            JsonObject item = new JsonObject();
            item.add("media_item", vodMedia(user, vodById(element.getAsJsonObject().get("media_id").getAsInt())));
            item.add("images", element.getAsJsonObject().get("images"));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("featured_media", list);
        return reply;
    }

    private Reply media(String user, List<String> path, Request request) {
        String first = path.size() > 1 ? path.get(1) : "";
        if (path.size() == 2 && first.matches("\\d+")) {
            JsonObject media = vodById(Integer.parseInt(first));
            return media == null ? notFound() : json(vodMedia(user, media));
        }
        if (path.size() == 3 && first.equals("search"))
            return json(search(user, path.get(2).toLowerCase()));
        if (path.size() == 3 && first.equals("season-episodes"))
            return episodes(user, Integer.parseInt(path.get(2)));
        if (!VOD_TYPES.contains(first))
            return notFound();
        Predicate<JsonObject> type = ofType(first);
        String route = path.size() > 2 ? path.get(2) : "";
        int size = path.size();
        if (size == 2) {
            JsonObject lists = new JsonObject();
            lists.add("rented", vodList(user, rented(user, first), 0, LIST_SIZE));
            lists.add("latest", vodList(user, vod(type, LATEST), 0, LIST_SIZE));
            lists.add("most_viewed", vodList(user, vod(type, MOST_VIEWED), 0, LIST_SIZE));
            lists.add("recently_added", vodList(user, vod(type, RECENT), 0, LIST_SIZE));
            lists.add("geners", genres(user, first));
            return json(lists);
        }
        if (size == 3 && route.equals("recent"))
            return json(vodList(user, vod(type, RECENT), 0, LIST_SIZE));
        if (size == 3 && route.equals("most-watched-this-month"))
            return json(vodList(user, vod(type, MOST_VIEWED), 0, LIST_SIZE));
        if (size == 3 && route.equals("rented"))
            return json(page(user, rented(user, first), request));
        if (route.equals("by-genres")) {
            if (size == 3)
                return json(genres(user, first));
            int genre = Integer.parseInt(path.get(3));
            if (!knownGenre(genre))
                return notFound();
            if (size == 4)
                return json(years(user, vod(type.and(inGenre(genre)), RECENT)));
            if (size == 5)
                return json(wrap(page(user, vod(type.and(inGenre(genre)).and(ofYear(Integer.parseInt(path.get(4)))), RECENT), request)));
        }
        if (route.equals("by-years")) {
            if (size == 3)
                return json(years(user, vod(type, RECENT)));
            if (size == 4)
                return json(wrap(page(user, vod(type.and(ofYear(Integer.parseInt(path.get(3)))), RECENT), request)));
        }
        if (size == 4 && route.equals("related")) {
            JsonObject media = vodById(Integer.parseInt(path.get(3)));
            if (media == null || !type.test(media))
                return notFound();
            Set<JsonElement> genres = new HashSet<>();
            media.getAsJsonArray("genres").forEach(genres::add);
            List<JsonObject> related = vod(type.and(other -> other != media)
                    .and(other -> { for (JsonElement g : other.getAsJsonArray("genres")) if (genres.contains(g)) return true; return false; }), RECENT);
            return json(wrap(vodList(user, related, 0, LIST_SIZE)));
        }
        return notFound();
    }

    private JsonObject search(String user, String query) {
        JsonObject result = new JsonObject();
        for (String type : VOD_TYPES)
            result.add(type.replace('-', '_'), vodList(user, vod(ofType(type)
                    .and(media -> media.get("title").getAsString().toLowerCase().contains(query)), RECENT), 0, Integer.MAX_VALUE));
        return result;
    }

    /** A season's episodes, playable when their series is free or rented. */
    private Reply episodes(String user, int seasonId) {
        for (JsonElement element : data.getAsJsonArray("vod")) {
            JsonObject series = element.getAsJsonObject();
            if (!series.has("seasons"))
                continue;
            for (JsonElement season : series.getAsJsonArray("seasons")) {
                if (season.getAsJsonObject().get("id").getAsInt() != seasonId)
                    continue;
                JsonObject seriesOut = vodMedia(user, series);
                JsonArray list = new JsonArray();
                for (JsonElement episode : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject out = new JsonObject();
                    out.add("id", episode.getAsJsonObject().get("id"));
                    out.add("title", episode.getAsJsonObject().get("title"));
                    for (String key : new String[]{"description", "image_url", "type", "year", "price", "purchase"})
                        if (seriesOut.has(key))
                            out.add(key, seriesOut.get(key));
                    if (seriesOut.has("url"))
                        out.add("url", episode.getAsJsonObject().get("url"));
                    list.add(out);
                }
                return json(list);
            }
        }
        return notFound();
    }
}
