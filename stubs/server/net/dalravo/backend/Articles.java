/* Part of the back end stand-in: the article page (counts, collect, like, votes, comments, picture upload). */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

class Articles {

    /** Field names of a row of the "news" table (the article as NewInfo reads it). */
    static final String ID = "Id", LIKES = "LikeCount", COLLECTS = "CollectCount", COMMENTS = "CommentCount",
            LIKED = "Liked", CATEGORY = "PlatCateId";

    static void register(BackEnd b) {
        b.on("GetNewListById", r -> {
            JsonObject news = b.find("news", ID, r.getInt("newId"));
            JsonArray list = new JsonArray();
            if (news != null) {
                list.add(forUser(b, news, r.getInt("uId"), r.getInt("usertype")));
            }
            return BackEnd.ok(list);
        });
        b.on("GetNewListByCate", r -> {
            JsonArray all = new JsonArray();
            for (JsonObject news : Find.newest(Find.rows(b, "news"))) {
                int province = news.has("ProvinceId") ? news.get("ProvinceId").getAsInt() : 0;
                if (news.get(CATEGORY).getAsInt() == r.getInt("PlatCateId")
                        && (province == 0 || province == r.getInt("provinceid"))) {
                    all.add(forUser(b, news, r.getInt("uId"), r.getInt("usertype")));
                }
            }
            return BackEnd.ok(page(all, r.getInt("Page"), r.getInt("PageSize")));
        });
        b.on("IsCollectNews", r -> answer(collection(b, r) != null, null, null));
        b.on("CollectNew", r -> {
            if (b.find("news", ID, r.getInt("newId")) == null) {
                return answer(false, "文章不存在", null);
            }
            if (collection(b, r) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("uId", r.getInt("uId"));
                row.addProperty("usertype", r.getInt("uType"));
                row.addProperty("newId", r.getInt("newId"));
                row.addProperty("collectTime", now());
                b.table("collections").add(row);
                add(b.find("news", ID, r.getInt("newId")), COLLECTS, 1);
            }
            return answer(true, "收藏成功", null);
        });
        b.on("CancelCollectNew", r -> {
            JsonObject row = collection(b, r);
            if (row == null) {
                return answer(false, "未收藏", null);
            }
            b.table("collections").remove(row);
            add(b.find("news", ID, r.getInt("newId")), COLLECTS, -1);
            return answer(true, "取消收藏", null);
        });
        b.on("togglelike", r -> {
            JsonObject news = b.find("news", ID, r.getInt("Id"));
            if (news == null) {
                return answer(false, "文章不存在", null);
            }
            JsonObject like = like(b, r.getInt("Id"), r.getInt("PersonId"), r.getInt("usertype"));
            if (like == null) {
                like = new JsonObject();
                like.addProperty("Id", r.getInt("Id"));
                like.addProperty("PersonId", r.getInt("PersonId"));
                like.addProperty("usertype", r.getInt("usertype"));
                b.table("newsLikes").add(like);
                add(news, LIKES, 1);
            } else {
                b.table("newsLikes").remove(like);
                add(news, LIKES, -1);
            }
            return answer(true, null, news.get(LIKES).getAsInt());
        });
        b.on("GetNewVoteList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.table("newsVotes")) {
                if (e.getAsJsonObject().get("NewId").getAsInt() == r.getInt("newId")) {
                    list.add(e);
                }
            }
            return BackEnd.ok(list);
        });
        b.on("AddNewVote", r -> {
            JsonObject vote = b.find("newsVotes", "Id", r.getInt("voteId"));
            if (vote == null || vote.get("NewId").getAsInt() != r.getInt("newId")) {
                return answer(false, "投票项不存在", null);
            }
            for (JsonElement e : b.table("newsVoteRecords")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("newId").getAsInt() == r.getInt("newId") && v.get("uId").getAsInt() == r.getInt("uId")
                        && v.get("uType").getAsInt() == r.getInt("uType")) {
                    return answer(false, "您已投过票", null);
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("newId", r.getInt("newId"));
            record.addProperty("uId", r.getInt("uId"));
            record.addProperty("uType", r.getInt("uType"));
            record.addProperty("voteId", r.getInt("voteId"));
            b.table("newsVoteRecords").add(record);
            add(vote, "VoteCount", 1);
            return answer(true, "投票成功", null);
        });
        b.on("GetNewCommentList", r -> {
            JsonArray list = new JsonArray();
            JsonArray comments = b.table("newsComments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject().deepCopy();
                if (c.get("NewId").getAsInt() == r.getInt("newId")) {
                    c.addProperty("IsMy", c.get("PersonId").getAsInt() == r.getInt("uId")
                            && c.get("UserType").getAsInt() == r.getInt("uType"));
                    list.add(c);
                }
            }
            return BackEnd.ok(page(list, r.getInt("Page"), r.getInt("PageSize")));
        });
        b.on("AddNewComment", r -> {
            String content = r.get("content") == null ? "" : r.get("content").trim();
            if (content.isEmpty()) {
                return answer(false, "评论内容不能为空", null);
            }
            JsonObject account = account(b, r.getInt("uId"));
            JsonObject c = new JsonObject();
            c.addProperty("CommentId", b.newId());
            c.addProperty("NewId", r.getInt("newId"));
            c.addProperty("PersonId", r.getInt("uId"));
            c.addProperty("UserType", r.getInt("utype"));
            c.addProperty("UserName", account == null ? "" : account.get("cname").getAsString());
            c.addProperty("Content", content);
            c.addProperty("CreateTime", now());
            b.table("newsComments").add(c);
            add(b.find("news", ID, r.getInt("newId")), COMMENTS, 1);
            return answer(true, "评论成功", null);
        });
        b.on("CancelComment", r -> {
            for (Iterator<JsonElement> it = b.table("newsComments").iterator(); it.hasNext(); ) {
                JsonObject c = it.next().getAsJsonObject();
                if (c.get("CommentId").getAsInt() == r.getInt("commentId") && c.get("NewId").getAsInt() == r.getInt("newId")
                        && c.get("PersonId").getAsInt() == r.getInt("uId") && c.get("UserType").getAsInt() == r.getInt("uType")) {
                    it.remove();
                    add(b.find("news", ID, r.getInt("newId")), COMMENTS, -1);
                    return answer(true, "删除成功", null);
                }
            }
            return answer(false, "删除失败", null);
        });
        // the page's picture upload: files file0..fileN, answer data = the stored URLs
        b.on("UploadNewImgs", r -> {
            JsonArray urls = new JsonArray();
            for (int i = 0; r.files.containsKey("file" + i); i++) {
                urls.add(b.store(r.files.get("file" + i), r.fileNames.get("file" + i)));
            }
            return urls.size() == 0 ? answer(false, "没有图片", null) : BackEnd.ok(urls);
        });
        b.on("updateresource", r -> {
            JsonObject shape = b.find("newsShapes", "id", r.get("id"));
            if (shape == null) {
                shape = new JsonObject();
                shape.addProperty("id", r.get("id"));
                b.table("newsShapes").add(shape);
            }
            shape.addProperty("resource", r.get("resource"));
            return BackEnd.ok(shape);
        });
    }

    /** The envelope with commonreturn.boolvalue = ok and the text (or number) in commonreturn. */
    static JsonObject answer(boolean ok, String text, Integer number) {
        JsonObject o = BackEnd.reply(ok ? 0 : -1, text == null ? "" : text, number != null ? number : text, null);
        o.getAsJsonObject("commonreturn").addProperty("boolvalue", ok);
        return o;
    }

    private static JsonObject forUser(BackEnd b, JsonObject news, int uid, int utype) {
        JsonObject copy = news.deepCopy();
        copy.addProperty(LIKED, like(b, news.get(ID).getAsInt(), uid, utype) != null);
        return copy;
    }

    private static JsonObject like(BackEnd b, int newsId, int uid, int utype) {
        for (JsonElement e : b.table("newsLikes")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("Id").getAsInt() == newsId && l.get("PersonId").getAsInt() == uid && l.get("usertype").getAsInt() == utype) {
                return l;
            }
        }
        return null;
    }

    private static JsonObject collection(BackEnd b, BackEnd.Request r) {
        for (JsonElement e : b.table("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uId").getAsInt() == r.getInt("uId") && c.get("usertype").getAsInt() == r.getInt("uType")
                    && c.get("newId").getAsInt() == r.getInt("newId")) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject account(BackEnd b, int userid) {
        for (JsonElement e : b.table("accounts")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("LoginInfo");
            if (info.get("userid").getAsInt() == userid) {
                return info;
            }
        }
        return null;
    }

    private static void add(JsonObject row, String field, int delta) {
        if (row != null) {
            row.addProperty(field, Math.max(0, (row.has(field) ? row.get(field).getAsInt() : 0) + delta));
        }
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        if (size <= 0) {
            return all;
        }
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < all.size() && out.size() < size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
