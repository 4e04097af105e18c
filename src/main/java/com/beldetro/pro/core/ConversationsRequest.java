/*
 * Builds a paged GET for the conversations endpoint from a conversation type and page size fixed
 * at build time, plus a page counter that is shared across calls. The counter moves forward only
 * inside the parser, after a response has been read. Two fetchNext calls made before the first
 * response is parsed therefore request the same page, so callers should wait for each callback
 * before fetching again.
 */
package com.beldetro.pro.core;

import com.beldetro.pro.models.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through the logged-in user's conversations, most recent first; each fetchNext returns
 * the next page.
 */
public class ConversationsRequest {

    private final String conversationType;
    /**
     * Page size, sent unchanged as the limit query parameter.
     */
    private final int limit;
    /**
     * One-based number of the page the next fetchNext requests.
     */
    private int page = 1;

    private ConversationsRequest(String conversationType, int limit) {
        this.conversationType = conversationType;
        this.limit = limit;
    }

    public void fetchNext(BeldeTro.CallbackListener<List<Conversation>> callbackListener) {
        // The type is URL-encoded and the ints are appended as they are. With the builder
        // defaults, the first call requests "conversations?conversationType=user&limit=30&page=1".
        BeldeTro.request("GET", "conversations?conversationType=" + ApiConnection.enc(conversationType) + "&limit=" + limit + "&page=" + page,
                null, new BeldeTro.Parser<List<Conversation>>() {
                    @Override
                    public List<Conversation> parse(JSONObject response) throws JSONException {
                        // getJSONArray throws when "data" is missing, which leaves the page
                        // counter unchanged so the same page can be retried.
                        JSONArray data = response.getJSONArray("data");
                        List<Conversation> conversations = new ArrayList<>(data.length());
                        for (int i = 0; i < data.length(); i++)
                            conversations.add(Conversation.fromJson(data.getJSONObject(i)));
                        // Runs only after the whole array has parsed, and it runs even for an
                        // empty page, so the next call moves past it.
                        page++;
                        return conversations;
                    }
                }, callbackListener);
    }

    public static class ConversationsRequestBuilder {

        /**
         * Defaults that apply when the matching setter is not called.
         */
        private String conversationType = "user";
        private int limit = 30;

        public ConversationsRequestBuilder setConversationType(String conversationType) {
            this.conversationType = conversationType;
            return this;
        }

        public ConversationsRequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public ConversationsRequest build() {
            return new ConversationsRequest(conversationType, limit);
        }
    }
}
