/*
 * Part of the back end stand-in: notices. Lists (received, sent, the garden's class notices for the
 * principal), one notice's detail (opening it marks it read), who read it and who did not, sending a
 * notice with pictures (checked against the encrypted server time), the server time, the push queue,
 * the points for a sent notice, and the picture store that stands in for the image cloud.
 * Reads are kept in "notice_reads" (as the class feed's UpdateNoticeReceiver keeps them).
 */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Notices {

    static final int SEND_POINTS = 2;
    static final int SEND_POINTS_PER_DAY = 5;
    /** How far the time a notice is sent with may be from the server's. */
    private static final long TIME_WINDOW_MS = 10 * 60 * 1000;

    static void register(BackEnd b) {
        b.on("GetReceiveNoticeList", r -> list(b, r, n -> receives(n, r.getInt("userid"))));
        b.on("GetSendNoticeList", r -> list(b, r, n -> n.get("senderId").getAsInt() == r.getInt("userid")));
        // the notices the garden's classes sent, for the principal only
        b.on("GetClassNoticeList", r -> r.getInt("usertype") != 8 ? BackEnd.reply(-1, "只有园长可以查看", null, null)
                : list(b, r, n -> n.get("gid").getAsString().equals(r.get("gid")) && !"0".equals(n.get("classid").getAsString())));
        // for its sender, its receivers and the principal; a receiver opening a notice has read it
        b.on("GetNoticeDetail", r -> {
            JsonObject n = b.find("notices", "id", r.get("noticeid"));
            int user = r.getInt("userid");
            JsonObject staff = Contacts.staff(b, user);
            boolean principal = staff != null && staff.get("userType").getAsInt() == 8;
            if (n == null || !(receives(n, user) || n.get("senderId").getAsInt() == user || principal)) {
                return BackEnd.reply(-1, "通知不存在", null, null);
            }
            if (receives(n, user) && !hasRead(b, n, user)) {
                JsonObject read = new JsonObject();
                read.addProperty("noticeid", n.get("id").getAsString());
                read.addProperty("personid", user);
                b.table("notice_reads").add(read);
            }
            JsonObject item = item(b, n);
            item.addProperty("Sign", n.get("sign").getAsString());
            item.add("Images", n.get("images"));
            item.addProperty("IsSender", n.get("senderId").getAsInt() == user);
            item.addProperty("ReadCount", readers(b, n, true).size());
            item.addProperty("UnreadCount", readers(b, n, false).size());
            return BackEnd.ok(item);
        });
        // status 1: the receivers who read it, otherwise those who did not; for the sender only
        b.on("GetNoticeReaders", r -> {
            JsonObject n = b.find("notices", "id", r.get("noticeid"));
            if (n == null || n.get("senderId").getAsInt() != r.getInt("userid")) {
                return BackEnd.reply(-1, "只有发布人可以查看", null, null);
            }
            return BackEnd.ok(readers(b, n, r.getInt("status") == 1));
        });
        // the server time as the app reads it: the number between "/Date(" and ")"
        b.on("GetSysTime", r -> "/Date(" + System.currentTimeMillis() + ")");
        b.on("SendImagesNoticeWithTime", r -> {
            JsonObject sender = Contacts.staff(b, r.getInt("userid"));
            if (sender == null) {
                return BackEnd.reply(-1, "没有这个用户", "没有这个用户", null);
            }
            if (!recent(r.get("time"))) {
                return BackEnd.reply(-1, "发送失败, 请校对手机时间", "发送失败, 请校对手机时间", null);
            }
            if (r.get("title") == null || r.get("title").trim().isEmpty()) {
                return BackEnd.reply(-1, "标题不能为空", "标题不能为空", null);
            }
            JsonArray sendObjects = JsonParser.parseString(r.get("sendobjects")).getAsJsonArray();
            Set<Integer> receivers = receivers(b, sendObjects, r.get("gid"));
            receivers.remove(sender.get("userid").getAsInt());
            if (receivers.isEmpty()) {
                return BackEnd.reply(-1, "发布范围不能为空", "发布范围不能为空", null);
            }
            JsonArray images = new JsonArray();
            String imageList = r.get("imagelist");
            if (imageList != null && !imageList.isEmpty()) {
                for (JsonElement img : JsonParser.parseString(imageList).getAsJsonArray()) {
                    images.add(img.getAsJsonObject().get("ImgUrl").getAsString());
                }
            }
            JsonObject n = new JsonObject();
            n.addProperty("id", b.newId());
            n.addProperty("gid", r.get("gid"));
            n.addProperty("classid", sender.get("classid").getAsString());
            n.addProperty("senderId", sender.get("userid").getAsInt());
            n.addProperty("sign", r.get("sign"));
            n.addProperty("title", r.get("title"));
            n.addProperty("content", r.get("content"));
            n.add("images", images);
            n.addProperty("receiverText", r.get("receiver"));
            n.add("sendObjects", sendObjects);
            JsonArray ids = new JsonArray();
            receivers.forEach(ids::add);
            n.add("receivers", ids);
            n.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            b.table("notices").add(n);
            return BackEnd.reply(0, "", "发送成功", null);
        });
        b.on("AddPushQueue", r -> {
            JsonObject push = new JsonObject();
            for (String key : new String[] { "tags", "sendid", "title", "content", "type", "jpush", "appkey" }) {
                push.addProperty(key, r.get(key));
            }
            b.table("pushQueue").add(push);
            return BackEnd.ok(null);
        });
        // the image cloud's stand-in: keeps the posted file and answers with the address it is served at
        b.on("PostObject", r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                throw new IllegalArgumentException("no file");
            }
            return b.store(file, r.fileNames.get("file"));
        });
    }

    /** OperPoint with actionType 2: points for a sent notice, a few times a day. */
    static JsonObject sendPoints(BackEnd b, BackEnd.Request r) {
        int person = r.getInt("personid");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int times = 0;
        for (JsonElement e : b.table("noticePoints")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("personid").getAsInt() == person && p.get("date").getAsString().equals(today)) {
                times++;
            }
        }
        if (times >= SEND_POINTS_PER_DAY) {
            return BackEnd.reply(-2, "今天发通知的积分已满", null, null);
        }
        JsonObject award = new JsonObject();
        award.addProperty("personid", person);
        award.addProperty("date", today);
        b.table("noticePoints").add(award);
        return BackEnd.ok(Circle.award(b, person, SEND_POINTS));
    }

    /** One page of the matching notices, newest first, as list items. */
    private static JsonObject list(BackEnd b, BackEnd.Request r, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.table("notices")) {
            if (match.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort((x, y) -> y.get("sendTime").getAsString().compareTo(x.get("sendTime").getAsString()));
        int size = r.getInt("pagesize") > 0 ? r.getInt("pagesize") : 10;
        int from = (Math.max(r.getInt("page"), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, found.size()); i++) {
            page.add(item(b, found.get(i)));
        }
        return BackEnd.ok(page);
    }

    private static JsonObject item(BackEnd b, JsonObject n) {
        JsonObject sender = Contacts.person(b, n.get("senderId").getAsInt());
        JsonObject item = new JsonObject();
        item.addProperty("Id", n.get("id").getAsInt());
        item.addProperty("Title", n.get("title").getAsString());
        item.addProperty("Content", n.get("content").getAsString());
        item.addProperty("SendName", sender.get("contactName").getAsString());
        item.addProperty("SendLogo", sender.get("contactAvatarUrl").getAsString());
        item.addProperty("ClassName", Contacts.className(b, n.get("classid").getAsInt()));
        item.addProperty("DateTime", n.get("sendTime").getAsString().substring(0, 16));
        return item;
    }

    private static boolean receives(JsonObject n, int user) {
        for (JsonElement e : n.getAsJsonArray("receivers")) {
            if (e.getAsInt() == user) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRead(BackEnd b, JsonObject n, int user) {
        for (JsonElement e : b.table("notice_reads")) {
            JsonObject read = e.getAsJsonObject();
            if (read.get("noticeid").getAsString().equals(n.get("id").getAsString()) && read.get("personid").getAsInt() == user) {
                return true;
            }
        }
        return false;
    }

    /** The receivers who have (read) or have not read the notice, as address book entries. */
    private static JsonArray readers(BackEnd b, JsonObject n, boolean read) {
        JsonArray people = new JsonArray();
        for (JsonElement e : n.getAsJsonArray("receivers")) {
            if (hasRead(b, n, e.getAsInt()) == read) {
                people.add(Contacts.person(b, e.getAsInt()));
            }
        }
        return people;
    }

    /**
     * The user ids a notice goes to, from its send objects: TypeID 1 one person (TypeValue the user
     * id), 4 the garden's teachers, 5 a class's parents and teachers, 6 its parents, 7 its teachers.
     */
    private static Set<Integer> receivers(BackEnd b, JsonArray sendObjects, String gid) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : sendObjects) {
            int type = e.getAsJsonObject().get("TypeID").getAsInt();
            String value = e.getAsJsonObject().has("TypeValue") ? e.getAsJsonObject().get("TypeValue").getAsString() : "";
            if (type == 1) {
                if (Contacts.person(b, Integer.parseInt(value)) != null) {
                    ids.add(Integer.parseInt(value));
                }
            } else if (type == 4 && value.equals(gid)) {
                for (JsonElement s : Contacts.staffList(b)) {
                    if (s.getAsJsonObject().get("userType").getAsInt() == 4) {
                        ids.add(s.getAsJsonObject().get("userid").getAsInt());
                    }
                }
            } else if (type >= 5 && type <= 7) {
                int classId = Integer.parseInt(value);
                if (type != 6) {
                    for (JsonElement s : Contacts.staffList(b)) {
                        if (s.getAsJsonObject().get("classid").getAsInt() == classId) {
                            ids.add(s.getAsJsonObject().get("userid").getAsInt());
                        }
                    }
                }
                if (type != 7) {
                    for (JsonElement pupil : Contacts.students(b, classId)) {
                        for (JsonElement p : pupil.getAsJsonObject().getAsJsonArray("parents")) {
                            ids.add(p.getAsJsonObject().get("userid").getAsInt());
                        }
                    }
                }
            }
        }
        return ids;
    }

    /** Whether the encrypted time (AES of the milliseconds, key the MD5 of "") is near the server's. */
    private static boolean recent(String encrypted) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(new byte[0]);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            long time = Long.parseLong(new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));
            return Math.abs(System.currentTimeMillis() - time) < TIME_WINDOW_MS;
        } catch (Exception e) {
            return false;
        }
    }
}
