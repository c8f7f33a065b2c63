package com.ixnotec.dragon.toolkit.cloudservices.datauploader;

import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.Transaction;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionResult;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * Uploads word lists to the cloud services, as the changes since the server last took them (all
 * words when forced or when the list needs a full update), or deletes everything uploaded.
 */
public class CloudDataUploader {

    /** Receives the outcome of an upload. */
    public interface UploadListener {
        /** @param nothingToUpload true when the list had no change; the response is then null */
        void onSuccess(CloudDataUploader uploader, TransactionResult response, String name, boolean nothingToUpload);

        void onError(CloudDataUploader uploader, TransactionError error, String name);
    }

    /** Receives the outcome of a delete. */
    public interface DeleteListener {
        void onSuccess(CloudDataUploader uploader, TransactionResult response);

        void onError(CloudDataUploader uploader, TransactionError error);
    }

    private final CloudServices cloudServices;
    private final CloudDataUploaderConfig config;
    private Transaction transaction;

    public CloudDataUploader(CloudServices cloudServices, CloudDataUploaderConfig config) {
        Preconditions.checkNotNull("cloudServices", cloudServices);
        Preconditions.checkNotNull("config", config);
        this.cloudServices = cloudServices;
        this.config = config;
    }

    public void uploadData(final String name, String type, String displayName, WordList wordList, boolean force,
            final UploadListener listener) {
        Preconditions.checkNotNull("name", name);
        Preconditions.checkNotNull("wordList", wordList);
        Preconditions.checkNotNull("listener", listener);
        boolean full = force || wordList.fullUpdateRequired();
        final WordList.WordIterator words = full ? wordList.getFullIterator() : wordList.getModifiedIterator();
        if (!words.hasNext() && !full) {
            listener.onSuccess(this, null, name, true);
            return;
        }
        Data.Dictionary block = new Data.Dictionary();
        block.put("id", name);
        block.put("type", (type != null) ? type : "custom");
        if (displayName != null) {
            block.put("display_name", displayName);
        }
        block.put("full", full ? 1 : 0);
        Data.Sequence added = new Data.Sequence();
        Data.Sequence removed = new Data.Sequence();
        while (words.hasNext()) {
            WordAction action = words.next();
            String text = action.getWord().getSurfaceForm();
            if (text != null) {
                (action.isAdded() ? added : removed).add(new Data.String(text));
            }
        }
        block.put("add", added);
        block.put("remove", removed);
        this.transaction = this.cloudServices.startTransaction(this.config.command, new Reply() {
            @Override
            void success(TransactionResult result) {
                words.acceptChanges();
                listener.onSuccess(CloudDataUploader.this, result, name, false);
            }

            @Override
            public void onError(TransactionError error) {
                words.discardChanges();
                listener.onError(CloudDataUploader.this, error, name);
            }
        });
        this.transaction.sendParam(this.config.paramName, block);
        this.transaction.end();
    }

    public void deleteAll(final DeleteListener listener) {
        Preconditions.checkNotNull("listener", listener);
        Data.Dictionary block = new Data.Dictionary();
        block.put("delete_all", 1);
        this.transaction = this.cloudServices.startTransaction(this.config.command, new Reply() {
            @Override
            void success(TransactionResult result) {
                listener.onSuccess(CloudDataUploader.this, result);
            }

            @Override
            public void onError(TransactionError error) {
                listener.onError(CloudDataUploader.this, error);
            }
        });
        this.transaction.sendParam(this.config.paramName, block);
        this.transaction.end();
    }

    public void cancel() {
        if (this.transaction != null) {
            this.transaction.cancel();
            this.transaction = null;
        }
    }

    /** Waits for the server's final answer. */
    private abstract static class Reply implements Transaction.Listener {
        abstract void success(TransactionResult result);

        @Override
        public void onStarted(Transaction t) {
        }

        @Override
        public void onResult(Transaction t, Data.Dictionary result, boolean isFinal) {
            if (isFinal) {
                success(new TransactionResult(t, result));
            }
        }

        @Override
        public void onAudio(Transaction t, byte[] audio) {
        }

        @Override
        public void onDone(Transaction t) {
        }
    }
}
