/* Part of the back end stand-in: the find tab (platforms, news by category, province, ads, design apply) and my collections. */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Find {

    static void register(BackEnd b) {
        b.on("GetNewPlatFormList", r -> BackEnd.ok(b.table("platforms")));
        // categories of the platform in order, each with its articles seen from the province (0 = national only)
        b.on("GetIndexNewsList", r -> {
            List<JsonObject> cates = rows(b, "newsCates");
            cates.removeIf(c -> !c.get("PlatFormKey").getAsString().equals(r.get("PlatFormKey")));
            cates.sort(Comparator.comparingInt(c -> c.get("Sort").getAsInt()));
            JsonArray groups = new JsonArray();
            for (JsonObject cate : cates) {
                JsonObject c = new JsonObject();
                for (String key : new String[] {"PlatCateId", "PlatCateName", "ShowType"}) {
                    c.add(key, cate.get(key));
                }
                JsonArray articles = new JsonArray();
                for (JsonObject news : newest(rows(b, "news"))) {
                    int province = news.get("ProvinceId").getAsInt();
                    if (news.get("PlatCateId").getAsInt() == cate.get("PlatCateId").getAsInt()
                            && (province == 0 || province == r.getInt("provinceid"))) {
                        articles.add(forUser(b, news, r.getInt("uId"), r.getInt("usertype")));
                    }
                }
                JsonObject group = new JsonObject();
                group.add("cate", c);
                group.add("data", articles);
                groups.add(group);
            }
            return BackEnd.ok(groups);
        });
        // the articles of a category given by name (ScienceInnovationFragmentActivity), newest first, one page
        b.on("GetNewListByCateName", r -> {
            JsonObject cate = b.find("newsCates", "PlatCateName", r.get("PlatCateName"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject news : newest(rows(b, "news"))) {
                int province = news.get("ProvinceId").getAsInt();
                if (cate != null && news.get("PlatCateId").getAsInt() == cate.get("PlatCateId").getAsInt()
                        && (province == 0 || province == r.getInt("provinceid"))) {
                    found.add(forUser(b, news, r.getInt("uId"), r.getInt("usertype")));
                }
            }
            int size = r.getInt("PageSize") > 0 ? r.getInt("PageSize") : 10;
            int from = (Math.max(r.getInt("Page"), 1) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < found.size() && i < from + size; i++) {
                list.add(found.get(i));
            }
            return BackEnd.ok(list);
        });
        b.on("GetProvinceByGid", r -> {
            JsonObject garden = b.data.getAsJsonObject("garden");
            if (r.get("gid") == null || !garden.get("gid").getAsString().equals(r.get("gid"))) {
                return BackEnd.reply(-1, "园所不存在", null, null);
            }
            return BackEnd.reply(0, "", garden.get("provinceId").getAsInt(), null);
        });
        // ServerContents.URL_ADVERTISMENT: sent, target, PlatFormId, provinceId (0 = all provinces), ordered by priority
        b.on("GetAdvertisementList", r -> {
            List<JsonObject> ads = rows(b, "ads");
            ads.removeIf(a -> a.get("sent").getAsBoolean() != Boolean.parseBoolean(r.get("sent"))
                    || !a.get("target").getAsString().equals(r.get("target"))
                    || a.get("PlatFormId").getAsInt() != r.getInt("PlatFormId")
                    || (a.get("provinceId").getAsInt() != 0 && a.get("provinceId").getAsInt() != r.getInt("provinceId")));
            String order = r.get("orderBy") == null ? "priority" : r.get("orderBy");
            Comparator<JsonObject> byOrder = Comparator.comparingInt(a -> a.get(order).getAsInt());
            ads.sort("false".equals(r.get("ascending")) ? byOrder.reversed() : byOrder);
            JsonArray list = new JsonArray();
            for (JsonObject ad : ads) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"id", "title", "cover", "link"}) {
                    item.add(key, ad.get(key));
                }
                list.add(item);
            }
            return BackEnd.ok(list);
        });
        // signed: sign = md5 of the other fields "name=value" sorted by name, joined with &
        b.on("GetDesignApply", r -> {
            Map<String, String> fields = new TreeMap<>(r.params);
            String sign = fields.remove("sign");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            if (sign == null || !sign.equals(md5(text.toString()))) {
                return BackEnd.reply(-1, "签名错误", null, null);
            }
            JsonObject apply = b.find("designApplies", "LoginUid", r.getInt("loginUid"));
            return apply == null ? BackEnd.reply(0, "暂无设计申请", null, null) : BackEnd.ok(apply);
        });
        // the user's collected articles, newest collection first, one page
        b.on("GetCollectNewList", r -> {
            List<JsonObject> mine = rows(b, "collections");
            mine.removeIf(c -> c.get("uId").getAsInt() != r.getInt("uId") || c.get("usertype").getAsInt() != r.getInt("usertype"));
            mine.sort(Comparator.comparing((JsonObject c) -> c.get("collectTime").getAsString()).reversed());
            int size = r.getInt("PageSize") > 0 ? r.getInt("PageSize") : 10;
            int from = (Math.max(r.getInt("Page"), 1) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < mine.size() && i < from + size; i++) {
                JsonObject news = b.find("news", "Id", mine.get(i).get("newId").getAsInt());
                if (news != null) {
                    JsonObject item = forUser(b, news, r.getInt("uId"), r.getInt("usertype"));
                    item.add("CollectTime", mine.get(i).get("collectTime"));
                    list.add(item);
                }
            }
            return BackEnd.ok(list);
        });
    }

    static List<JsonObject> rows(BackEnd b, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.table(table)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    static List<JsonObject> newest(List<JsonObject> news) {
        news.sort(Comparator.comparing((JsonObject n) -> n.get("SendAt").getAsString()).reversed());
        return news;
    }

    /** A copy of the article with Liked for this user (likes kept in "newsLikes": Id, PersonId, usertype). */
    private static JsonObject forUser(BackEnd b, JsonObject news, int uid, int utype) {
        JsonObject copy = news.deepCopy();
        boolean liked = false;
        for (JsonElement e : b.table("newsLikes")) {
            JsonObject l = e.getAsJsonObject();
            liked |= l.get("Id").getAsInt() == news.get("Id").getAsInt() && l.get("PersonId").getAsInt() == uid
                    && l.get("usertype").getAsInt() == utype;
        }
        copy.addProperty("Liked", liked);
        return copy;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
