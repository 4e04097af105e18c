/*
 * Contract for loading the conversation list. Implementations report progress and errors back to
 * the UI through the callback on the main thread.
 */
package com.cytelio.thebroapp.manager.conversations;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public interface ConversationLoader {

    interface ConversationLoaderUICallback {

        @MainThread
        void setProgress(boolean loading);

        @MainThread
        void setError(String errorMessage);
    }

    @MainThread
    void loadConversations(boolean reset, @NonNull ConversationLoaderUICallback callback);
}
