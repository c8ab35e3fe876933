/* Part of the back end stand-in: the garden's grade structure and classes, its share page, the app version, and the garden's trends. */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Garden {

    static void register(BackEnd b) {
        // grades with their class ids (lower-case errorCode: the app's GradeStructData / ClassData read it so)
        b.on("GetGradeStruct", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", 0);
            o.add("gradeStructs", b.table("grades"));
            return o;
        });
        b.on("GetClassListByGid", r -> {
            JsonObject o = new JsonObject();
            boolean known = b.data.getAsJsonObject("garden").get("gid").getAsString().equals(r.get("gid"));
            o.addProperty("errorCode", known ? 0 : 1);
            o.add("classlist", known ? b.table("classes") : new JsonArray());
            return o;
        });
        // the garden's share page: boolvalue tells whether it has one, stringvalue is its address
        b.on("GetIsShowGardenExpandInfo", r -> {
            JsonObject garden = b.data.getAsJsonObject("garden");
            boolean has = garden.get("gid").getAsString().equals(r.get("gid")) && garden.has("shareParkUrl");
            JsonObject common = new JsonObject();
            common.addProperty("boolvalue", has);
            common.addProperty("stringvalue", has ? garden.get("shareParkUrl").getAsString() : "");
            JsonObject o = new JsonObject();
            o.add("commonreturn", common);
            return o;
        });
        // the newest released version of the app (appid 224)
        b.on("GetAppVersion", r -> r.getInt("appid") == 224 ? BackEnd.ok(b.data.get("appVersion"))
                : BackEnd.reply(-1, "unknown app", null, null));
        // the garden's trends, newest first, one page (page from 1)
        b.on("GetTrendListNew", r -> {
            List<JsonObject> trends = new ArrayList<>();
            for (JsonElement e : b.table("trends")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("GardenId").getAsInt() == r.getInt("gid")) {
                    trends.add(t);
                }
            }
            trends.sort(Comparator.comparing((JsonObject t) -> t.get("CreateTime").getAsString()).reversed());
            int size = r.getInt("pagesize") > 0 ? r.getInt("pagesize") : 10;
            int from = (Math.max(r.getInt("page"), 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, trends.size()); i++) {
                page.add(trends.get(i));
            }
            return BackEnd.ok(page);
        });
        // the poster deletes an own trend; the principal (iskg 1) any trend of the garden
        b.on("DeleteTrend", r -> {
            JsonObject trend = b.find("trends", "TrendId", r.get("trendid"));
            if (trend == null || trend.get("GardenId").getAsInt() != r.getInt("gid")
                    || !(trend.get("OperId").getAsString().equals(r.get("operid")) || "1".equals(r.get("iskg")))) {
                return BackEnd.reply(-1, "不能删除", null, null);
            }
            b.table("trends").remove(trend);
            return BackEnd.ok(null);
        });
    }
}
