/*
 * Part of the back end stand-in: the contacts book, built from the seeded "contacts" table.
 * Staff accounts see the garden's staff and each class's teachers and students with their parents;
 * a parent sees the teachers of its class.
 */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Contacts {

    static void register(BackEnd b) {
        b.on("GetNewContacts", r -> {
            JsonObject garden = b.data.getAsJsonObject("garden");
            if (!garden.get("gid").getAsString().equals(r.get("gid"))) {
                return BackEnd.reply(-1, "没有这个园", null, null);
            }
            JsonObject book = book(garden);
            addGroup(b, book, "园务", 1, null, r.get("userid"), false);
            for (JsonElement c : b.table("classes")) {
                JsonObject clazz = c.getAsJsonObject();
                addGroup(b, book, clazz.get("classname").getAsString(), 3, clazz.get("classid").getAsString(), r.get("userid"), false);
            }
            JsonArray gardens = new JsonArray();
            gardens.add(book);
            return BackEnd.ok(gardens);
        });
        b.on("GetContactsByParent", r -> {
            JsonObject clazz = b.find("classes", "classid", r.get("classid"));
            if (clazz == null) {
                return BackEnd.reply(-1, "没有这个班", null, null);
            }
            JsonObject book = book(b.data.getAsJsonObject("garden"));
            addGroup(b, book, clazz.get("classname").getAsString(), 3, r.get("classid"), r.get("userid"), true);
            JsonArray gardens = new JsonArray();
            gardens.add(book);
            return BackEnd.ok(gardens);
        });
    }

    /** One garden's book (ContactInfo): group headers, members per group, parents per member. */
    private static JsonObject book(JsonObject garden) {
        JsonObject book = new JsonObject();
        book.addProperty("GardenName", garden.get("gname").getAsString());
        book.add("classNames", new JsonArray());
        book.add("contacArrayLists", new JsonArray());
        book.add("parentArrayLists", new JsonArray());
        return book;
    }

    /**
     * A group: the staff (classId null) or one class's teachers and students, each student with its
     * parents (teachersOnly: the class's teachers only). The user's own entry is left out.
     */
    private static void addGroup(BackEnd b, JsonObject book, String name, int kind, String classId, String self,
            boolean teachersOnly) {
        JsonArray members = new JsonArray();
        JsonArray parents = new JsonArray();
        int students = 0;
        for (JsonElement e : b.table("contacts")) {
            JsonObject p = e.getAsJsonObject();
            String pos = p.get("pos").getAsString();
            boolean inGroup = classId == null ? !p.has("classid") : p.has("classid") && p.get("classid").getAsString().equals(classId);
            if (!inGroup || "家长".equals(pos) || p.get("id").getAsString().equals(self) || (teachersOnly && !"老师".equals(pos))) {
                continue;
            }
            JsonObject item = item(p, name);
            JsonArray own = new JsonArray();
            JsonArray relations = new JsonArray();
            if ("学生".equals(pos)) {
                students++;
                for (JsonElement f : b.table("contacts")) {
                    JsonObject parent = f.getAsJsonObject();
                    if (parent.has("student") && parent.get("student").getAsString().equals(p.get("id").getAsString())) {
                        own.add(item(parent, name));
                        JsonObject relation = new JsonObject();
                        relation.addProperty("RELATIONSHIP", parent.get("relationship").getAsString());
                        relations.add(relation);
                    }
                }
            }
            item.add("parents", relations);
            members.add(item);
            parents.add(own);
        }
        JsonObject header = new JsonObject();
        header.addProperty("className", name);
        header.addProperty("kind", kind);
        header.addProperty("sutdentNum", students);
        book.getAsJsonArray("classNames").add(header);
        book.getAsJsonArray("contacArrayLists").add(members);
        book.getAsJsonArray("parentArrayLists").add(parents);
    }

    /** A person as the app's ContactUserItem. */
    static JsonObject item(JsonObject p, String className) {
        JsonObject item = new JsonObject();
        item.addProperty("contactId", p.get("id").getAsString());
        item.addProperty("contactName", p.get("name").getAsString());
        item.addProperty("contactAvatarUrl", p.has("logo") ? p.get("logo").getAsString() : "");
        item.addProperty("TPos", p.get("pos").getAsString());
        item.addProperty("memberId", p.get("id").getAsString());
        item.addProperty("TMobile", p.has("mobile") ? p.get("mobile").getAsString() : "");
        item.addProperty("className", className);
        return item;
    }
}
