/*
 * Builds a GET for one user's message history and keeps a cursor holding the smallest message id
 * seen so far. Each fetchPrevious sends that cursor as id with affix=prepend, and the parser
 * lowers it while it converts each item through MessageHelper. The cursor moves only after a
 * successful parse, so calls should not overlap.
 */
package com.beldetro.pro.core;

import com.beldetro.pro.models.BaseMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages backwards through the conversation with one user: the first fetchPrevious returns the
 * newest messages, each further one the messages before the oldest returned so far.
 */
public class MessagesRequest {

    private final String uid;
    private final int limit;
    /**
     * Zero means no message has been seen yet, so the first request sends id=0.
     */
    private int oldestMessageId;

    private MessagesRequest(String uid, int limit) {
        this.uid = uid;
        this.limit = limit;
    }

    public void fetchPrevious(BeldeTro.CallbackListener<List<BaseMessage>> callbackListener) {
        // For uid "u1" with the default limit, the first call requests
        // "messages?uid=u1&limit=30&id=0&affix=prepend".
        BeldeTro.request("GET", "messages?uid=" + ApiConnection.enc(uid) + "&limit=" + limit + "&id=" + oldestMessageId + "&affix=prepend",
                null, new BeldeTro.Parser<List<BaseMessage>>() {
                    @Override
                    public List<BaseMessage> parse(JSONObject response) throws JSONException {
                        JSONArray data = response.getJSONArray("data");
                        List<BaseMessage> messages = new ArrayList<>(data.length());
                        for (int i = 0; i < data.length(); i++) {
                            // The concrete subclass is chosen from the JSON's category and type.
                            BaseMessage message = MessageHelper.processMessage(data.getJSONObject(i));
                            messages.add(message);
                            // This takes the minimum over the whole page, whatever order the ids
                            // arrive in. For example, a cursor of 50 and ids 45, 41 and 43 leave
                            // it at 41. An empty page leaves the cursor unchanged, so the next
                            // call repeats the same request.
                            if (oldestMessageId == 0 || message.getId() < oldestMessageId)
                                oldestMessageId = message.getId();
                        }
                        return messages;
                    }
                }, callbackListener);
    }

    public static class MessagesRequestBuilder {

        private String uid;
        private int limit = 30;

        public MessagesRequestBuilder setUID(String uid) {
            this.uid = uid;
            return this;
        }

        public MessagesRequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public MessagesRequest build() {
            return new MessagesRequest(uid, limit);
        }
    }
}
