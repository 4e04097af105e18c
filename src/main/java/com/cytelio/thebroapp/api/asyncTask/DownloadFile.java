/*
 * Runs one download through the AsyncTask steps. onPreExecute swaps the play button for the
 * progress bar, doInBackground streams the URL into the target file, and onPostExecute or
 * onCancelled restores the row. The holder is only touched in those callbacks, which run on the
 * main thread.
 */
package com.cytelio.thebroapp.api.asyncTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.cytelio.thebroapp.ui.adapter.viewHolder.LeftAudioViewHolder;
import com.cytelio.thebroapp.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * Downloads a received attachment into the app's folder (FileUtils.getPath), under the file name
 * of its URL. While it runs the row shows its progress bar; on success the row can play the file.
 */
@SuppressLint("StaticFieldLeak")
public class DownloadFile extends AsyncTask<Void, Void, File> {

    private final String url;
    private final File target;
    private final LeftAudioViewHolder holder;

    public DownloadFile(Context context, String folder, String url, LeftAudioViewHolder holder) {
        this.url = url;
        // The folder path and the URL's file name are concatenated with no separator added between
        // them.
        this.target = new File(FileUtils.getPath(context, folder) + FileUtils.getFileName(url));
        this.holder = holder;
    }

    @Override
    protected void onPreExecute() {
        holder.fileLoadingProgressBar.setVisibility(View.VISIBLE);
        holder.playAudio.setVisibility(View.GONE);
    }

    /**
     * Gives the saved file, or null when the download failed or was cancelled; a partial file is
     * deleted then.
     */
    @Override
    protected File doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 ends the task with null and writes no file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Timber.e("DownloadFile: HTTP %d for %s", connection.getResponseCode(), url);
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is checked between 8 KB chunks, so a cancel takes effect only
                    // after the current read returns.
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
            }
            if (isCancelled()) {
                // A cancelled run leaves a partial file, which is deleted here as well as in
                // onCancelled.
                target.delete();
                return null;
            }
            return target;
        } catch (Exception e) {
            Timber.e(e, "DownloadFile: %s", url);
            // Any failure, including an I/O error mid-write, removes the partial file so no
            // truncated file stays at the target path.
            target.delete();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        holder.fileLoadingProgressBar.setVisibility(View.GONE);
        if (file != null) {
            holder.download.setVisibility(View.GONE);
            holder.playAudio.setVisibility(View.VISIBLE);
        } else {
            // On failure the download button is shown again so the download can be retried. The
            // play button stays hidden from onPreExecute.
            holder.download.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCancelled(File file) {
        holder.fileLoadingProgressBar.setVisibility(View.GONE);
        // This runs instead of onPostExecute after a cancel, so the download and play buttons keep
        // their current visibility.
        target.delete();
    }
}
