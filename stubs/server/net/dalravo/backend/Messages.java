/* Part of the back end stand-in: new private messages and the count of new notices, polled by the message tab. */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Messages {

    static void register(BackEnd b) {
        // the account's private messages sent after lasttime (empty: all), oldest first
        // (lower-case errorCode: the app's NewPMSData reads it so)
        b.on("GetNewPMS", r -> {
            String since = r.get("lasttime") == null ? "" : r.get("lasttime");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.table("pms")) {
                JsonObject pm = e.getAsJsonObject();
                if (pm.get("receiverId").getAsString().equals(r.get("userid"))
                        && pm.get("sendTime").getAsString().compareTo(since) > 0) {
                    found.add(pm);
                }
            }
            found.sort(Comparator.comparing((JsonObject pm) -> pm.get("sendTime").getAsString()));
            JsonArray pmss = new JsonArray();
            found.forEach(pmss::add);
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", 0);
            o.add("pmss", pmss);
            return o;
        });
        // how many notices the account received after lasttime (empty: all)
        b.on("GetNewAnnouncement", r -> {
            String since = r.get("lasttime") == null ? "" : r.get("lasttime");
            int count = 0;
            for (JsonElement e : b.table("notices")) {
                JsonObject notice = e.getAsJsonObject();
                if (notice.get("sendTime").getAsString().compareTo(since) > 0) {
                    for (JsonElement receiver : notice.getAsJsonArray("receivers")) {
                        if (receiver.getAsInt() == r.getInt("userid")) {
                            count++;
                        }
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", 0);
            o.addProperty("count", count);
            return o;
        });
    }
}
