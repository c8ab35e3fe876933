package net.dalravo.mobile.article;

import com.google.gson.JsonElement;

import net.dalravo.backend.BackEnd;

/** Articles of seed.json the article-page tests use, and what the back end holds about them. */
final class ArticleSeed {

    /** Not collected by the teacher; no votes. */
    static final int ARTICLE = 503;
    /** In the find tab's "说说" category; takes comments; has votes and two comments by others. */
    static final int VOTE_ARTICLE = 501;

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
