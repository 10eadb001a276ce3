/*
 * install builds one instance, shares the login routes' token-to-open_id map, stores itself in the
 * backend state under "feedback" and registers the handlers. Each user route goes through user,
 * which is synchronized together with supportReply and passes a request on only when its
 * login_token maps to the open_id it sends. A user uploads images first and then names them by
 * image_no in the comma-separated images field of a submit or reply, which refuses any number that
 * another user uploaded. Threads, posts and image numbers all draw ids from one counter, so the
 * first id handed out is 1001. Opening a thread marks its support posts read, and the unread
 * counts in the thread list and in status come from those marks.
 */
package sdkbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * The feedback endpoints of the backend stand-in (it stands in for the SDK server's feedback
 * service): each user's threads with their replies, uploaded images, read marks and thumbs, the
 * question types and the form submit. A user is known by open_id and must send the login token the login routes issued to it.
 * Support answers a thread through /sdk/feedback/support/reply (the support desk's side).
 */
public class FeedbackRoutes {
    /** The question types the feedback page offers. */
    public final List<String> types = new ArrayList<>(Arrays.asList("账号问题", "充值问题", "游戏问题", "意见建议", "其他"));
    /** Threads by open_id, oldest first. */
    public final Map<String, List<FeedbackThread>> threads = new LinkedHashMap<>();
    /** Uploaded images by image_no. */
    public final Map<String, Image> images = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** The login tokens the login routes issued, token to open_id. */
    private Map<String, String> tokens;

    public static class Image {
        public String no;
        public String openId;
        public byte[] bytes;
        public int width;
        public int height;

        JSONObject toJson() throws Exception {
            // The image itself travels in its address (a data URL), as this stand-in serves JSON only.
            String type = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G' ? "image/png" : "image/jpeg";
            String url = "data:" + type + ";base64," + Base64.getEncoder().encodeToString(bytes);
            return new JSONObject().put("image_no", no).put("url", url)
                    .put("width", width).put("height", height).put("size", bytes.length);
        }
    }

    public static class Post {
        public long id;
        /** 2 is the user, 1 is support. */
        public int authorType;
        public String author;
        public String content;
        public long createdAt;
        public List<Image> images = new ArrayList<>();
        public boolean read;
    }

    public static class FeedbackThread {
        public long id;
        public String typeName;
        public String content;
        public String mobile;
        public long createdAt;
        /** 0 none, 1 thumb up, 2 thumb down. */
        public int isHelpful;
        public List<Image> images = new ArrayList<>();
        public final List<Post> posts = new ArrayList<>();

        int unread() {
            int n = 0;
            for (Post p : posts) if (p.authorType != 2 && !p.read) n++;
            return n;
        }
    }

    static void install(SdkBackend backend) {
        FeedbackRoutes f = new FeedbackRoutes();
        f.tokens = LoginRoutes.map(backend, LoginRoutes.TOKENS);
        backend.state.put("feedback", f);
        backend.route("/sdk/feedback/types", r -> f.types(r));
        backend.route("/sdk/feedback/submit", r -> f.user(r, f::submit));
        backend.route("/sdk/feedback/threads", r -> f.user(r, f::threads));
        backend.route("/sdk/feedback/thread", r -> f.user(r, f::thread));
        backend.route("/sdk/feedback/helpful", r -> f.user(r, f::helpful));
        backend.route("/sdk/feedback/reply", r -> f.user(r, f::reply));
        backend.route("/sdk/feedback/upload_images", r -> f.user(r, f::upload));
        backend.route("/sdk/feedback/status", r -> f.user(r, f::status));
        backend.route("/sdk/feedback/support/reply", r -> f.supportReply(r));
    }

    interface UserRoute {
        JSONObject handle(String openId, SdkBackend.Request request) throws Exception;
    }

    private synchronized JSONObject user(SdkBackend.Request r, UserRoute route) throws Exception {
        String openId = r.get("open_id");
        if (empty(openId) || empty(r.get("login_token")) || !openId.equals(tokens.get(r.get("login_token")))) {
            return SdkBackend.error(401, "not logged in");
        }
        return route.handle(openId, r);
    }

    private JSONObject types(SdkBackend.Request r) throws Exception {
        if (empty(r.get("app_id"))) return SdkBackend.error(400, "app_id missing");
        return envelope(new JSONArray(types));
    }

    private JSONObject submit(String openId, SdkBackend.Request r) throws Exception {
        String type = r.get("feedback_type_name");
        String content = r.get("content");
        if (type == null || !types.contains(type)) return SdkBackend.error(400, "unknown feedback type");
        if (empty(content)) return SdkBackend.error(400, "content missing");
        FeedbackThread t = new FeedbackThread();
        t.id = ids.incrementAndGet();
        t.typeName = type;
        t.content = content;
        t.mobile = r.get("mobile_phone");
        t.createdAt = System.currentTimeMillis() / 1000;
        String error = resolveImages(openId, r.get("images"), t.images);
        if (error != null) return SdkBackend.error(400, error);
        userThreads(openId).add(t);
        return SdkBackend.success(new JSONObject().put("thread_id", t.id));
    }

    private JSONObject threads(String openId, SdkBackend.Request r) throws Exception {
        JSONArray list = new JSONArray();
        List<FeedbackThread> mine = userThreads(openId);
        for (int i = mine.size() - 1; i >= 0; i--) {
            FeedbackThread t = mine.get(i);
            list.put(new JSONObject().put("id", t.id).put("feedback_type_name", t.typeName).put("content", t.content)
                    .put("has_new_reply", t.unread() > 0).put("created_at", t.createdAt).put("images", imagesJson(t.images)));
        }
        return SdkBackend.success(new JSONObject().put("threads", list));
    }

    /** The thread with its replies; support replies not read before come marked and are read from now on. */
    private JSONObject thread(String openId, SdkBackend.Request r) throws Exception {
        FeedbackThread t = find(openId, r.get("thread_id"));
        if (t == null) return SdkBackend.error(404, "thread not found");
        JSONArray posts = new JSONArray();
        for (Post p : t.posts) {
            posts.put(new JSONObject().put("id", p.id).put("author", p.author).put("author_type", p.authorType)
                    .put("content", p.content).put("created_at", p.createdAt).put("images", imagesJson(p.images))
                    .put("has_not_read", p.authorType != 2 && !p.read));
            p.read = true;
        }
        return SdkBackend.success(new JSONObject().put("id", t.id).put("feedback_type_name", t.typeName)
                .put("content", t.content).put("is_helpful", t.isHelpful).put("created_at", t.createdAt)
                .put("images", imagesJson(t.images)).put("posts", posts));
    }

    private JSONObject helpful(String openId, SdkBackend.Request r) throws Exception {
        FeedbackThread t = find(openId, r.get("thread_id"));
        if (t == null) return SdkBackend.error(404, "thread not found");
        String helpful = r.get("is_helpful");
        if (!"true".equals(helpful) && !"false".equals(helpful)) return SdkBackend.error(400, "is_helpful must be true or false");
        t.isHelpful = "true".equals(helpful) ? 1 : 2;
        return SdkBackend.success(null);
    }

    private JSONObject reply(String openId, SdkBackend.Request r) throws Exception {
        FeedbackThread t = find(openId, r.get("thread_id"));
        if (t == null) return SdkBackend.error(404, "thread not found");
        if (empty(r.get("content"))) return SdkBackend.error(400, "content missing");
        Post p = post(2, "me", r.get("content"));
        String error = resolveImages(openId, r.get("images"), p.images);
        if (error != null) return SdkBackend.error(400, error);
        p.read = true;
        t.posts.add(p);
        return SdkBackend.success(null);
    }

    /** Every file of the field "images" becomes an image of this user; the reply lists them in order. */
    private JSONObject upload(String openId, SdkBackend.Request r) throws Exception {
        JSONArray list = new JSONArray();
        List<String> keys = new ArrayList<>(r.files.keySet());
        keys.sort((a, b) -> Integer.parseInt(a.split("#")[1]) - Integer.parseInt(b.split("#")[1]));
        for (String key : keys) {
            if (!key.startsWith("images#")) continue;
            Image image = new Image();
            image.no = "img" + ids.incrementAndGet();
            image.openId = openId;
            image.bytes = r.files.get(key);
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(image.bytes));
            if (decoded == null) return SdkBackend.error(400, "not an image: " + key.substring(key.lastIndexOf('#') + 1));
            image.width = decoded.getWidth();
            image.height = decoded.getHeight();
            images.put(image.no, image);
            list.put(image.toJson());
        }
        if (list.length() == 0) return SdkBackend.error(400, "no images");
        return envelope(list);
    }

    private JSONObject status(String openId, SdkBackend.Request r) throws Exception {
        int threadCount = 0;
        int replyCount = 0;
        for (FeedbackThread t : userThreads(openId)) {
            int unread = t.unread();
            if (unread > 0) threadCount++;
            replyCount += unread;
        }
        return SdkBackend.success(new JSONObject().put("unread_thread_count", threadCount).put("unread_reply_count", replyCount));
    }

    private synchronized JSONObject supportReply(SdkBackend.Request r) throws Exception {
        FeedbackThread t = find(r.get("open_id"), r.get("thread_id"));
        if (t == null) return SdkBackend.error(404, "thread not found");
        if (empty(r.get("content"))) return SdkBackend.error(400, "content missing");
        t.posts.add(post(1, "support", r.get("content")));
        return SdkBackend.success(null);
    }

    private Post post(int authorType, String author, String content) {
        Post p = new Post();
        p.id = ids.incrementAndGet();
        p.authorType = authorType;
        p.author = author;
        p.content = content;
        p.createdAt = System.currentTimeMillis() / 1000;
        return p;
    }

    private String resolveImages(String openId, String list, List<Image> into) {
        if (empty(list)) return null;
        for (String no : list.split(",")) {
            Image image = images.get(no);
            if (image == null || !image.openId.equals(openId)) return "unknown image " + no;
            into.add(image);
        }
        return null;
    }

    private FeedbackThread find(String openId, String threadId) {
        if (openId == null || threadId == null) return null;
        for (FeedbackThread t : userThreads(openId)) {
            if (String.valueOf(t.id).equals(threadId)) return t;
        }
        return null;
    }

    private List<FeedbackThread> userThreads(String openId) {
        return threads.computeIfAbsent(openId, k -> new ArrayList<>());
    }

    private static JSONArray imagesJson(List<Image> list) throws Exception {
        JSONArray array = new JSONArray();
        for (Image image : list) array.put(image.toJson());
        return array;
    }

    /** The success envelope with array data. */
    private static JSONObject envelope(JSONArray data) throws Exception {
        return new JSONObject().put("status", 0).put("message", "success").put("data", data);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
