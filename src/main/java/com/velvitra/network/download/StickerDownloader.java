/*
 * Downloads sticker packages through the system DownloadManager and installs each one whose file
 * checksum matches the sticker's getM() value, then notifies listeners. download reuses a matching
 * file already in the sticker directory, or else cancels older downloads of the same uri and
 * enqueues a new one, recording its id against a weak reference to the sticker. A completion
 * broadcast looks the id up, checks status, local file and checksum, and installs. The pending-id
 * map is guarded by the instance lock.
 */
package com.velvitra.network.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.velvitra.app.VelviTraApp;
import com.velvitra.network.StoragePaths;
import com.velvitra.network.entity.StickerDetailEntity;
import com.velvitra.sticker.core.StickerInstaller;
import com.velvitra.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StickerDownloader {
    private static StickerDownloader instance;

    /**
     * Maps download ids to their stickers; weak references let a sticker be collected, in which
     * case its finished download is not installed.
     */
    private LongSparseArray<WeakReference<StickerDetailEntity>> pendingDownloads;

    private DownloadManager downloadManager;
    private ExecutorService executor;
    private Context context;
    private List<WeakReference<DownloadListener>> listeners;

    /**
     * Receives download-complete broadcasts; an id with no pending entry, a collected sticker, a
     * failed status, no local file or a checksum mismatch all end without installing.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            WeakReference<StickerDetailEntity> weakReference;
            // The entry is removed before querying, so each id is handled at most once even if the
            // checks below fail.
            synchronized (StickerDownloader.this) {
                weakReference = pendingDownloads.get(downloadId);
                pendingDownloads.remove(downloadId);
            }

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);

            List<DownloadInfo> downloads = queryDownloads(query);
            if (!downloads.isEmpty() && weakReference != null && weakReference.get() != null
                    && downloads.get(0).status == DownloadManager.STATUS_SUCCESSFUL
                    && !TextUtils.isEmpty(downloads.get(0).localUri)) {
                Uri localUri = Uri.parse(downloads.get(0).localUri);
                // install only the file whose md5 is the one the sticker lists
                if (FileUtils.checksum(new File(localUri.getPath())).equals(weakReference.get().getM()))
                    applyStickerFile(localUri.getPath(), weakReference.get());

            }
        }
    };

    private StickerDownloader() {
        // Three worker threads run the checksum and enqueue work of download off the caller's
        // thread.
        this.executor = Executors.newFixedThreadPool(3);
        this.context = VelviTraApp.getContext();
        this.downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        this.context.registerReceiver(downloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        pendingDownloads = new LongSparseArray<WeakReference<StickerDetailEntity>>();
    }

    public static interface DownloadListener {
        void onStickerReady(StickerDetailEntity stickerDetailEntity);
    }

    public static StickerDownloader getInstance() {
        if (instance == null) {
            synchronized (StickerDownloader.class) {
                if (instance == null) {
                    instance = new StickerDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once when the uri has no last path segment, since that segment names the local
     * file. The lock only covers handing the task to the executor; the file work runs later on a
     * worker thread.
     */
    public synchronized void download(final Uri uri, final StickerDetailEntity entity) {

        if (TextUtils.isEmpty(uri.getLastPathSegment())) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                boolean startDownload = true;

                // check if the uri has been downloaded before and is in local
                // storage
                final File destinationFile = new File(
                        StoragePaths.STICKER_DIR,
                        uri.getLastPathSegment());
                // A file already present whose checksum matches is installed without downloading;
                // a mismatching one is deleted so the new download can be written in its place.
                if (destinationFile.exists()) {
                    final String checksum = FileUtils.checksum(destinationFile);
                    if (checksum.equals(entity.getM())) {
                        applyStickerFile(destinationFile.getPath(),entity);
                        startDownload = false;
                    } else {
                        destinationFile.delete();
                    }
                }

                if (startDownload) {
                    // cancel download tasks with the same uri
                    cancelDownload(uri);

                    // create download request
                    DownloadManager.Request downloadRequest = new DownloadManager.Request(uri);
                    // set download appearance
                    downloadRequest
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    downloadRequest.setVisibleInDownloadsUi(false);

                    // The destination is the same file checked above, so the next call for this
                    // uri finds it.
                    downloadRequest.setDestinationUri(Uri.fromFile(destinationFile));

                    // under the lock, so a completion broadcast waits until the id is tracked
                    synchronized (StickerDownloader.this) {
                        long downloadId = downloadManager.enqueue(downloadRequest);

                        WeakReference<StickerDetailEntity> entityRef = new WeakReference<StickerDetailEntity>(entity);
                        pendingDownloads.put(downloadId, entityRef);
                    }
                }
            }
        });
    }

    /**
     * Records an id enqueued elsewhere so the receiver installs it on completion; -1, which the
     * receiver also gets for a missing id, is returned unchanged and not recorded.
     */
    public synchronized long trackDownloadId(long downloadId, StickerDetailEntity stickerDetailEntity) {

        if (downloadId == -1) {
            return downloadId;
        }

        WeakReference<StickerDetailEntity> entityRef = new WeakReference<StickerDetailEntity>(stickerDetailEntity);
        pendingDownloads.put(downloadId, entityRef);
        return downloadId;

    }

    /**
     * Passes the file path and the sticker's getN() value to StickerInstaller; the callback then
     * tells every listener still reachable that the sticker is ready.
     */
    private void applyStickerFile(String path, final StickerDetailEntity entity) {

        StickerInstaller.install(path,entity.getN(),new Runnable() {
            @Override
            public void run() {

                if (listeners != null) {
                    for (WeakReference<DownloadListener> listener : listeners) {
                        if (listener != null && listener.get() != null) {
                            listener.get().onStickerReady(entity);
                        }
                    }
                }

            }
        });
    }

    /**
     * Listeners are held weakly, so each must be kept alive elsewhere; cleared references stay in
     * the list and are skipped.
     */
    public void addListener(DownloadListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<WeakReference<DownloadListener>>();
        }
        listeners.add(new WeakReference<DownloadListener>(listener));
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Removes every DownloadManager entry whose uri string equals this one across the five listed
     * statuses, so the new download does not run beside an older one.
     */
    private void cancelDownload(Uri uri) {
        List<DownloadInfo> downloads = queryByStatus(DownloadManager.STATUS_RUNNING,
                DownloadManager.STATUS_PENDING, DownloadManager.STATUS_PAUSED,
                DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_FAILED);
        for (DownloadInfo downloadInfo : downloads) {
            if (uri.toString().equals(downloadInfo.uri)) {
                downloadManager.remove(Long.valueOf(downloadInfo.id));
            }
        }

    }

    /**
     * Queries the downloads for each of the given statuses.
     */
    public List<DownloadInfo> queryByStatus(int... status) {
        // One Query object is reused with its status filter replaced per pass, so results are
        // concatenated one status at a time; no statuses gives an empty list.
        DownloadManager.Query query = new DownloadManager.Query();
        List<DownloadInfo> toReturn = new ArrayList<DownloadInfo>();
        for (int i : status) {
            query.setFilterByStatus(i);
            toReturn.addAll(queryDownloads(query));
        }
        return toReturn;
    }

    /**
     * Reads id, uri, local uri and status from each cursor row; any exception is printed and the
     * rows read so far are returned, and the cursor is always closed.
     */
    private List<DownloadInfo> queryDownloads(DownloadManager.Query query) {
        Cursor cursor = null;
        List<DownloadInfo> toReturn = new ArrayList<DownloadInfo>(2);
        try {
            cursor = downloadManager.query(query);
            while ((cursor != null) && cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.id = cursor.getString(cursor
                        .getColumnIndex(DownloadManager.COLUMN_ID));
                info.uri = cursor.getString(cursor
                        .getColumnIndex(DownloadManager.COLUMN_URI));
                info.localUri = cursor.getString(cursor
                        .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                info.status = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                toReturn.add(info);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return toReturn;
    }

    /**
     * The id is kept as text and parsed back with Long.valueOf when a download is removed.
     */
    public static class DownloadInfo {
        public String id;
        public String uri;
        public String localUri;
        public int status;
    }
}
