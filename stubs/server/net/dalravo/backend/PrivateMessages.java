/*
 * Part of the back end stand-in: private messages (the "pms" table) and a contact's details.
 * SendPMS appends one row per receiver; a conversation is the rows between two people; the
 * message tab polls GetNewPMS (Messages) for the rows it has not seen.
 */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class PrivateMessages {

    static void register(BackEnd b) {
        // a contact's details; utype 2 for a parent, 1 for the staff
        b.on("GetMessagerDetail", r -> {
            JsonObject p = Contacts.person(b, r.getInt("uid"));
            if (p == null || "家长".equals(p.get("TPos").getAsString()) != (r.getInt("utype") == 2)) {
                return BackEnd.reply(-1, "没有这个联系人", null, null);
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("logo", p.get("contactAvatarUrl").getAsString());
            detail.addProperty("jobname", p.get("TPos").getAsString());
            detail.addProperty("uname", p.get("contactName").getAsString());
            detail.addProperty("mobile", p.get("TMobile").getAsString());
            return BackEnd.ok(detail);
        });
        // one message to each of the receivers (ids separated by commas)
        b.on("SendPMS", r -> {
            JsonObject sender = Contacts.person(b, r.getInt("sendid"));
            String content = r.get("content") == null ? "" : r.get("content").trim();
            String ids = r.get("receiverids") == null ? "" : r.get("receiverids").trim();
            if (sender == null || content.isEmpty() || ids.isEmpty()) {
                return BackEnd.reply(-1, "发送失败", null, null);
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (String id : ids.split(",")) {
                JsonObject receiver = Contacts.person(b, Integer.parseInt(id.trim()));
                if (receiver == null) {
                    return BackEnd.reply(-1, "没有这个联系人", null, null);
                }
                JsonObject pms = new JsonObject();
                pms.addProperty("id", b.newId());
                pms.addProperty("sendId", sender.get("contactId").getAsString());
                pms.addProperty("sendName", sender.get("contactName").getAsString());
                pms.addProperty("sendLogo", sender.get("contactAvatarUrl").getAsString());
                pms.addProperty("jobName", sender.get("TPos").getAsString());
                pms.addProperty("receiverId", receiver.get("contactId").getAsString());
                pms.addProperty("receiverName", receiver.get("contactName").getAsString());
                pms.addProperty("content", content);
                pms.addProperty("sendTime", now);
                b.table("pms").add(pms);
            }
            return BackEnd.ok(null);
        });
        // the conversation of two people, oldest first
        b.on("GetPMSList", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : b.table("pms")) {
                JsonObject pms = e.getAsJsonObject();
                String from = pms.get("sendId").getAsString();
                String to = pms.get("receiverId").getAsString();
                if (from.equals(r.get("userid")) && to.equals(r.get("otherid")) || from.equals(r.get("otherid")) && to.equals(r.get("userid"))) {
                    rows.add(pms);
                }
            }
            return BackEnd.ok(rows);
        });
    }
}
