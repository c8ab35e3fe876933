package net.dalravo.mobile.article;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.dalravo.backend.BackEnd;

/** Articles of seed.json the article-page tests use, and what the back end holds about them. */
final class ArticleSeed {

    /** Not collected by the teacher; no votes. */
    static final int ARTICLE = 503;
    /** Has votes and two comments by others. */
    static final int VOTE_ARTICLE = 502;
    /** No votes, no comments. */
    static final int QUIET_ARTICLE = 504;

    static int category(BackEnd backEnd, int article) {
        return backEnd.find("news", "Id", article).get("PlatCateId").getAsInt();
    }

    /** Place of the article in its category's first page (GetNewListByCate keeps table order). */
    static int position(BackEnd backEnd, int article) {
        int category = category(backEnd, article);
        int position = 0;
        for (JsonElement e : backEnd.table("news")) {
            JsonObject news = e.getAsJsonObject();
            if (news.get("Id").getAsInt() == article) {
                return position;
            }
            if (news.get("PlatCateId").getAsInt() == category) {
                position++;
            }
        }
        throw new AssertionError("no article " + article);
    }

    static int comments(BackEnd backEnd, int article) {
        int n = 0;
        for (JsonElement e : backEnd.table("newsComments")) {
            if (e.getAsJsonObject().get("NewId").getAsInt() == article) {
                n++;
            }
        }
        return n;
    }

    private ArticleSeed() {
    }
}
