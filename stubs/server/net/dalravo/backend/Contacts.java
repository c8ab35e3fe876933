/*
 * Part of the back end stand-in: the address book (GetNewContacts for the principal, teachers and the
 * health teacher; GetContactsByParent for parents), built from the seed's "contacts" (staff, and
 * students with their parents) and "classes". The answer is one ContactInfo per garden: group heads
 * (classNames), members per group (contacArrayLists) and each member's parents (parentArrayLists).
 */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Contacts {

    static void register(BackEnd b) {
        // the principal and the health teacher see the staff and every class (teachers, pupils and
        // their parents); a teacher sees the staff, every class's teachers and the own class's pupils
        b.on("GetNewContacts", r -> {
            JsonObject me = staff(b, r.getInt("userid"));
            if (me == null) {
                return BackEnd.reply(-1, "没有这个用户", null, null);
            }
            boolean wholeGarden = me.get("classid").getAsInt() == 0;
            Book book = new Book();
            book.group(0, "园务", 1);
            for (JsonElement e : staffList(b)) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("classid").getAsInt() == 0 && s.get("userid").getAsInt() != me.get("userid").getAsInt()) {
                    book.member(person(b, s.get("userid").getAsInt()), new JsonArray());
                }
            }
            for (JsonElement c : b.table("classes")) {
                int classId = c.getAsJsonObject().get("classid").getAsInt();
                addClass(b, book, classId, wholeGarden || classId == me.get("classid").getAsInt(), me.get("userid").getAsInt());
            }
            return BackEnd.ok(book.answer(b));
        });
        // a parent sees the teachers of each class a child of theirs is in
        b.on("GetContactsByParent", r -> {
            int parent = r.getInt("userid");
            Book book = new Book();
            for (JsonElement c : b.table("classes")) {
                int classId = c.getAsJsonObject().get("classid").getAsInt();
                if (childIn(b, parent, classId)) {
                    addClass(b, book, classId, false, parent);
                }
            }
            return BackEnd.ok(book.answer(b));
        });
    }

    /** A class group: its teachers, then (withPupils) its pupils, each with their parents. */
    private static void addClass(BackEnd b, Book book, int classId, boolean withPupils, int self) {
        JsonArray pupils = students(b, classId);
        book.group(classId, className(b, classId), 3).addProperty("sutdentNum", pupils.size());
        for (JsonElement e : staffList(b)) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("classid").getAsInt() == classId && s.get("userid").getAsInt() != self) {
                book.member(person(b, s.get("userid").getAsInt()), new JsonArray());
            }
        }
        if (!withPupils) {
            return;
        }
        for (JsonElement e : pupils) {
            JsonObject pupil = e.getAsJsonObject();
            JsonObject item = item(pupil.get("studentid").getAsInt(), pupil.get("name").getAsString(), "学生", classId, "", b);
            JsonArray relations = new JsonArray();
            JsonArray parents = new JsonArray();
            for (JsonElement p : pupil.getAsJsonArray("parents")) {
                JsonObject relation = new JsonObject();
                relation.addProperty("RELATIONSHIP", p.getAsJsonObject().get("relation").getAsString());
                relations.add(relation);
                parents.add(person(b, p.getAsJsonObject().get("userid").getAsInt()));
            }
            item.add("parents", relations);
            book.member(item, parents);
        }
    }

    /** One garden's address book as it is built. */
    private static class Book {
        final JsonArray heads = new JsonArray();
        final JsonArray members = new JsonArray();
        final JsonArray parents = new JsonArray();

        JsonObject group(int id, String name, int kind) {
            JsonObject head = new JsonObject();
            head.addProperty("contactId", String.valueOf(id));
            head.addProperty("className", name);
            head.addProperty("kind", kind);
            heads.add(head);
            members.add(new JsonArray());
            parents.add(new JsonArray());
            return head;
        }

        void member(JsonObject item, JsonArray itsParents) {
            members.get(members.size() - 1).getAsJsonArray().add(item);
            parents.get(parents.size() - 1).getAsJsonArray().add(itsParents);
        }

        JsonArray answer(BackEnd b) {
            // groups left empty (no staff besides oneself, say) are dropped
            JsonObject garden = new JsonObject();
            garden.addProperty("GardenName", b.data.getAsJsonObject("garden").get("gname").getAsString());
            JsonArray h = new JsonArray(), m = new JsonArray(), p = new JsonArray();
            for (int i = 0; i < heads.size(); i++) {
                if (members.get(i).getAsJsonArray().size() > 0) {
                    h.add(heads.get(i));
                    m.add(members.get(i));
                    p.add(parents.get(i));
                }
            }
            garden.add("classNames", h);
            garden.add("contacArrayLists", m);
            garden.add("parentArrayLists", p);
            JsonArray gardens = new JsonArray();
            gardens.add(garden);
            return gardens;
        }
    }

    static JsonArray staffList(BackEnd b) {
        return b.data.getAsJsonObject("contacts").getAsJsonArray("staff");
    }

    static JsonArray students(BackEnd b, int classId) {
        JsonArray pupils = new JsonArray();
        for (JsonElement e : b.data.getAsJsonObject("contacts").getAsJsonArray("students")) {
            if (classId == 0 || e.getAsJsonObject().get("classid").getAsInt() == classId) {
                pupils.add(e);
            }
        }
        return pupils;
    }

    static JsonObject staff(BackEnd b, int userid) {
        for (JsonElement e : staffList(b)) {
            if (e.getAsJsonObject().get("userid").getAsInt() == userid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String className(BackEnd b, int classId) {
        JsonObject c = b.find("classes", "classid", classId);
        return c == null ? "" : c.get("classname").getAsString();
    }

    private static boolean childIn(BackEnd b, int parent, int classId) {
        for (JsonElement e : students(b, classId)) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("parents")) {
                if (p.getAsJsonObject().get("userid").getAsInt() == parent) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A staff member or parent as a ContactUserItem (TPos 家长 for parents), or null. */
    static JsonObject person(BackEnd b, int userid) {
        JsonObject s = staff(b, userid);
        if (s != null) {
            JsonObject item = item(userid, s.get("name").getAsString(), s.get("tpos").getAsString(),
                    s.get("classid").getAsInt(), s.get("mobile").getAsString(), b);
            item.add("parents", new JsonArray());
            return item;
        }
        for (JsonElement e : students(b, 0)) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("parents")) {
                JsonObject parent = p.getAsJsonObject();
                if (parent.get("userid").getAsInt() == userid) {
                    JsonObject item = item(userid, parent.get("name").getAsString(), "家长",
                            e.getAsJsonObject().get("classid").getAsInt(), parent.get("mobile").getAsString(), b);
                    item.add("parents", new JsonArray());
                    return item;
                }
            }
        }
        return null;
    }

    private static JsonObject item(int id, String name, String tpos, int classId, String mobile, BackEnd b) {
        JsonObject item = new JsonObject();
        item.addProperty("contactId", String.valueOf(id));
        item.addProperty("memberId", String.valueOf(id));
        item.addProperty("contactName", name);
        item.addProperty("contactAvatarUrl", "");
        item.addProperty("TPos", tpos);
        item.addProperty("TMobile", mobile);
        item.addProperty("className", className(b, classId));
        return item;
    }
}
