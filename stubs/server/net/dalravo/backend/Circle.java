/* Part of the back end stand-in: the class feed (posts, likes, comments, notices, check-in points, tags, video posts). */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Circle {

    /** Points a check-in (actionType 1) earns. */
    static final int CHECK_IN_POINTS = 5;

    static void register(BackEnd b) {
        b.on("GetWeChatList", r -> {
            int viewer = r.getInt("login_id");
            String classId = r.get("classid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : b.table("wechats")) {
                JsonObject w = e.getAsJsonObject();
                boolean inClass = "0".equals(classId) || "0".equals(w.get("classid").getAsString())
                        || w.get("classid").getAsString().equals(classId);
                boolean masked = w.get("WeChat_Status").getAsInt() == 2 && w.get("WeChat_Uid").getAsInt() != viewer;
                boolean parentsOnly = r.getInt("showparent") == 0 && w.get("WeChat_Utype").getAsInt() != 2;
                if (w.get("gardenid").getAsString().equals(r.get("gardenid")) && inClass && !masked && !parentsOnly) {
                    rows.add(w);
                }
            }
            rows.sort((x, y) -> y.get("WeChat_CreateTime").getAsString().compareTo(x.get("WeChat_CreateTime").getAsString()));
            int size = r.getInt("pagesize"), from = (r.getInt("page") - 1) * size;
            JsonArray datas = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
                datas.add(forViewer(b, rows.get(i), viewer));
            }
            JsonObject o = BackEnd.ok(null);
            o.add("datas", datas);
            return o;
        });
        b.on("GetWeChatContent", r -> {
            JsonObject w = b.find("wechats", "WeChat_Id", r.getInt("wechat_id"));
            if (w == null) {
                return BackEnd.reply(-1, "动态不存在", null, null);
            }
            JsonObject o = BackEnd.ok(null);
            o.addProperty("WeChatContent", w.has("detail") ? w.get("detail").getAsString() : w.get("WeChat_Content").getAsString());
            o.add("imgs", images(w.has("detailImgs") ? w.getAsJsonArray("detailImgs") : w.getAsJsonArray("imgs")));
            o.addProperty("notice_status", w.has("deleted") && w.get("deleted").getAsBoolean() ? 1 : 0);
            return o;
        });
        b.on("DoPriceWeChat", r -> {
            JsonObject w = b.find("wechats", "WeChat_Id", r.getInt("wechat_id"));
            if (w == null || contains(w.getAsJsonArray("prices"), r.getInt("login_id"))) {
                return BackEnd.reply(-1, "已经赞过", null, null);
            }
            w.getAsJsonArray("prices").add(r.getInt("login_id"));
            return BackEnd.reply(0, "", w.getAsJsonArray("prices").size(), null);
        });
        b.on("DoCommentWeChat", r -> {
            JsonObject w = b.find("wechats", "WeChat_Id", r.getInt("wechat_id"));
            JsonObject user = loginInfo(b, r.getInt("login_id"));
            if (w == null || user == null || r.get("content") == null || r.get("content").trim().isEmpty()) {
                return BackEnd.reply(-1, "评论失败", 0, null);
            }
            JsonObject c = new JsonObject();
            int id = b.newId();
            c.addProperty("Comment_Id", id);
            c.addProperty("WeChat_Id", r.getInt("wechat_id"));
            c.addProperty("Comment_Content", r.get("content"));
            c.addProperty("From_Uid", r.getInt("login_id"));
            c.addProperty("From_Uname", user.get("cname").getAsString());
            c.addProperty("parent_comment_id", r.getInt("parent_comment_id"));
            b.table("wechat_comments").add(c);
            return BackEnd.reply(0, "", id, null);
        });
        b.on("DeleteSelfComment", r -> {
            JsonObject c = b.find("wechat_comments", "Comment_Id", r.getInt("comment_id"));
            if (c == null || c.get("From_Uid").getAsInt() != r.getInt("login_id")) {
                return BackEnd.reply(-1, "不能删除", null, null);
            }
            b.table("wechat_comments").remove(c);
            return BackEnd.ok(null);
        });
        b.on("DeleteWeChat", r -> {
            JsonObject w = b.find("wechats", "WeChat_Id", r.getInt("wechat_id"));
            if (w == null || w.get("WeChat_Uid").getAsInt() != r.getInt("login_uid")) {
                return BackEnd.reply(-1, "不能删除", null, null);
            }
            b.table("wechats").remove(w);
            return BackEnd.ok(null);
        });
        b.on("MaskWeChat", r -> {
            JsonObject w = b.find("wechats", "WeChat_Id", r.getInt("wechat_id"));
            int type = r.getInt("login_type"), author = w == null ? 0 : w.get("WeChat_Utype").getAsInt();
            boolean allowed = type == 8 && author != 8 || type == 4 && author == 2;
            if (w == null || !allowed || !w.get("gardenid").getAsString().equals(r.get("gid"))) {
                return BackEnd.reply(-1, "不能屏蔽", null, null);
            }
            w.addProperty("WeChat_Status", 2);
            return BackEnd.ok(null);
        });
        b.on("UpdateNoticeReceiver", r -> {
            if (findRead(b, r.get("noticeid"), r.getInt("personid")) == null && r.getInt("status") == 1) {
                JsonObject read = new JsonObject();
                read.addProperty("noticeid", r.get("noticeid"));
                read.addProperty("personid", r.getInt("personid"));
                b.table("notice_reads").add(read);
            }
            return BackEnd.ok(null);
        });
        b.on("GetCheckInStatus", r -> {
            JsonObject o = BackEnd.ok(null);
            o.addProperty("success", findCheckIn(b, r.getInt("userid")) != null);
            return o;
        });
        b.on("OperPoint", r -> {
            int person = r.getInt("personid");
            if (r.getInt("actionType") == 2) {
                return Notices.sendPoints(b, r);
            }
            if (r.getInt("actionType") != 1) {
                return BackEnd.reply(-1, "不支持的操作", null, null);
            }
            if (findCheckIn(b, person) != null) {
                return BackEnd.reply(-2, "今天已经签到过了, 明天再来吧", null, null);
            }
            JsonObject checkIn = new JsonObject();
            checkIn.addProperty("personid", person);
            checkIn.addProperty("date", today());
            b.table("checkins").add(checkIn);
            return BackEnd.ok(award(b, person, CHECK_IN_POINTS));
        });
        b.on("GetWeChatTagList", r -> BackEnd.ok(b.table("tags")));
        b.on("UploadVideoFile", r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                return BackEnd.reply(-1, "没有文件", null, null);
            }
            return BackEnd.reply(0, "", b.store(file, r.fileNames.get("file")), null);
        });
        b.on("AddWeChatVideo", r -> {
            JsonObject user = loginInfo(b, r.getInt("login_id"));
            if (user == null || r.get("video_url") == null || r.get("video_url").isEmpty()) {
                return BackEnd.reply(-1, "发布失败", 0, null);
            }
            JsonObject w = new JsonObject();
            int id = b.newId();
            w.addProperty("WeChat_Id", id);
            w.addProperty("gardenid", r.get("gardenid"));
            w.addProperty("classid", r.get("classid"));
            w.addProperty("WeChat_Uid", r.getInt("login_id"));
            w.addProperty("WeChat_Utype", r.getInt("login_utype"));
            w.addProperty("WeChat_UName", user.get("cname").getAsString());
            w.addProperty("WeChat_ULogo", user.get("mobileLogo").getAsString());
            w.addProperty("WeChat_Relation", "");
            w.addProperty("WeChat_Type", "WeChatVideo");
            w.addProperty("WeChat_Content", r.get("content") == null ? "" : r.get("content"));
            w.addProperty("WeChat_Value", r.get("video_url"));
            w.addProperty("WeChat_CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            w.addProperty("WeChat_Status", 0);
            w.addProperty("tagId", r.getInt("tag_id"));
            JsonArray imgs = new JsonArray();
            if (r.get("thumb_url") != null && !r.get("thumb_url").isEmpty()) {
                imgs.add(r.get("thumb_url"));
            }
            w.add("imgs", imgs);
            w.add("prices", new JsonArray());
            b.table("wechats").add(w);
            return BackEnd.reply(0, "", id, null);
        });
    }

    /** A post as the viewer sees it (the app's FriendCircleInfoBean). */
    private static JsonObject forViewer(BackEnd b, JsonObject w, int viewer) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"WeChat_Id", "WeChat_Uid", "WeChat_Utype", "WeChat_UName", "WeChat_ULogo",
                "WeChat_Relation", "WeChat_Type", "WeChat_Content", "WeChat_Value", "WeChat_CreateTime", "WeChat_Status"}) {
            o.add(key, w.get(key));
        }
        o.addProperty("WeChat_PriceCount", w.getAsJsonArray("prices").size());
        o.addProperty("WeChat_PriceStatus", contains(w.getAsJsonArray("prices"), viewer));
        o.addProperty("WeChat_NoticeRead", findRead(b, w.get("WeChat_Value").getAsString(), viewer) != null);
        JsonObject tag = new JsonObject();
        JsonObject row = w.has("tagId") ? b.find("tags", "Tag_Id", w.get("tagId").getAsInt()) : null;
        if (row != null) {
            tag.add("Tag_Name", row.get("Tag_Name"));
            tag.add("Tag_BackGround", row.get("Tag_BackGround"));
        }
        o.add("WeChat_Tag", tag);
        o.add("WeChat_Imgs", images(w.getAsJsonArray("imgs")));
        JsonArray comments = new JsonArray();
        for (JsonElement e : b.table("wechat_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("WeChat_Id").getAsInt() == w.get("WeChat_Id").getAsInt()) {
                JsonObject comment = new JsonObject();
                comment.add("WeChat_Id", c.get("WeChat_Id"));
                comment.add("Comment_Id", c.get("Comment_Id"));
                comment.add("Comment_Content", c.get("Comment_Content"));
                JsonObject from = new JsonObject();
                from.add("Uid", c.get("From_Uid"));
                from.add("Uname", c.get("From_Uname"));
                comment.add("From_UInfo", from);
                comments.add(comment);
            }
        }
        o.add("WeChat_CommentList", comments);
        return o;
    }

    private static JsonArray images(JsonArray urls) {
        JsonArray imgs = new JsonArray();
        if (urls != null) {
            for (JsonElement url : urls) {
                JsonObject img = new JsonObject();
                img.add("Img_Url", url);
                imgs.add(img);
            }
        }
        return imgs;
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject loginInfo(BackEnd b, int userid) {
        for (JsonElement e : b.table("accounts")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("LoginInfo");
            if (info.get("userid").getAsInt() == userid) {
                return info;
            }
        }
        return null;
    }

    private static JsonObject findRead(BackEnd b, String noticeId, int person) {
        for (JsonElement e : b.table("notice_reads")) {
            JsonObject read = e.getAsJsonObject();
            if (read.get("noticeid").getAsString().equals(noticeId) && read.get("personid").getAsInt() == person) {
                return read;
            }
        }
        return null;
    }

    private static JsonObject findCheckIn(BackEnd b, int person) {
        for (JsonElement e : b.table("checkins")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("personid").getAsInt() == person && c.get("date").getAsString().equals(today())) {
                return c;
            }
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Adds points to a person's total; the answer OperPoint gives: this award and the new total. */
    static JsonObject award(BackEnd b, int person, int amount) {
        JsonObject points = b.find("points", "personid", person);
        if (points == null) {
            points = new JsonObject();
            points.addProperty("personid", person);
            points.addProperty("total", 0);
            b.table("points").add(points);
        }
        points.addProperty("total", points.get("total").getAsInt() + amount);
        JsonObject data = new JsonObject();
        data.addProperty("ThisPoint", amount);
        data.addProperty("TotalPoint", points.get("total").getAsInt());
        return data;
    }
}
