package com.cytelio.thebroapp.manager.workers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.beldetro.pro.core.BeldeTro;
import com.beldetro.pro.exceptions.BeldeTroException;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Performs the work of making a call to BeldeTro's API to
 * delete the conversation between the logged in User and another
 * User.
 */
public class DeleteConversationsWorker extends ListenableWorker {

    /**
     * BeldeTro conversation ID to delete.
     */
    private final String id;

    public DeleteConversationsWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        // Read once from the input data under this key. It is null if the work was enqueued
        // without it.
        id = params.getInputData().getString("DeleteConversationsWorker_Conversation_ID");
    }

    @Override
    public @NonNull
    ListenableFuture<ListenableWorker.Result> startWork() {
        // BeldeTro answers through a callback, so startWork returns this future and resolves it
        // there instead of blocking.
        final ResolvableFuture<Result> future = ResolvableFuture.create();

        BeldeTro.deleteConversation(id, "user", new BeldeTro.CallbackListener<String>() {
            @Override
            public void onSuccess(String success) {
                Log.d("DeleteConversationsWork", "onSuccess: Conversation deleted successfully");
                future.set(Result.success());
            }

            @Override
            public void onError(BeldeTroException e) {
                Log.e("DeleteConversationsWork", "onError: ", e);
                // Every error resolves to failure rather than retry, so WorkManager does not run
                // this work again.
                future.set(Result.failure());
            }
        });

        return future;
    }
}
