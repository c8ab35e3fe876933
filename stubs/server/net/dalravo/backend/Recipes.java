/* Part of the back end stand-in: a garden's recipes (list by page, edit, delete) and a parent garden's branch gardens. */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Recipes {

    static void register(BackEnd b) {
        // the garden's recipes, newest first, one page (page from 1)
        b.on("GetRecipeListNew", r -> {
            List<JsonObject> recipes = new ArrayList<>();
            for (JsonElement e : b.table("recipes")) {
                if (e.getAsJsonObject().get("GardenId").getAsInt() == r.getInt("gid")) {
                    recipes.add(e.getAsJsonObject());
                }
            }
            recipes.sort(Comparator.comparing((JsonObject t) -> t.get("Createtime").getAsString()).reversed());
            int size = r.getInt("pagesize") > 0 ? r.getInt("pagesize") : 10;
            int from = (Math.max(r.getInt("page"), 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, recipes.size()); i++) {
                page.add(recipes.get(i));
            }
            return BackEnd.ok(page);
        });
        // the author deletes an own recipe; the principal (iskg 1) any recipe of the garden or of its branches
        b.on("DeleteRecipe", r -> {
            JsonObject recipe = b.find("recipes", "RecipeId", r.get("recipeid"));
            if (recipe == null || !(recipe.get("Creator").getAsString().equals(r.get("userid"))
                    || "1".equals(r.get("iskg")) && manages(b, gardenOf(b, r.get("userid")), recipe.get("GardenId").getAsString()))) {
                return BackEnd.reply(-1, "不能删除", null, null);
            }
            b.table("recipes").remove(recipe);
            return BackEnd.ok(null);
        });
        // a new text for the recipe
        b.on("UpdateRecipe", r -> {
            JsonObject recipe = b.find("recipes", "RecipeId", r.get("recipeid"));
            if (recipe == null || !recipe.get("Creator").getAsString().equals(r.get("personid"))) {
                return BackEnd.reply(-1, "不能修改", null, null);
            }
            recipe.addProperty("Summary", r.get("summary"));
            return BackEnd.ok(null);
        });
        // the branches of a parent garden
        b.on("GetChildGardenInfos", r -> {
            JsonArray gardens = new JsonArray();
            for (JsonElement e : b.table("childGardens")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("parentGid").getAsString().equals(r.get("gid"))) {
                    JsonObject info = new JsonObject();
                    info.add("gid", g.get("gid"));
                    info.add("gname", g.get("gname"));
                    gardens.add(info);
                }
            }
            JsonObject o = new JsonObject();
            o.add("gardeninfos", gardens);
            return BackEnd.ok(o);
        });
    }

    /** Whether the garden is this one or one of its branches. */
    private static boolean manages(BackEnd b, String own, String garden) {
        JsonObject branch = b.find("childGardens", "gid", garden);
        return garden.equals(own) || branch != null && branch.get("parentGid").getAsString().equals(own);
    }

    /** The garden of the account with this user id, or null. */
    private static String gardenOf(BackEnd b, String userid) {
        for (JsonElement e : b.table("accounts")) {
            JsonObject login = e.getAsJsonObject().getAsJsonObject("LoginInfo");
            if (login.get("userid").getAsString().equals(userid)) {
                return login.get("gardenID").getAsString();
            }
        }
        return null;
    }
}
