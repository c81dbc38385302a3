package com.sylevo.cp365.callback;

import java.io.File;

/** Outcome of a file download; called on the main thread. */
public interface VideoDownloadCallback {
    /**
     * Called on the main thread, so heavy work on the file belongs on another thread.
     */
    void onDownloaded(File file);

    void onFailed(String errorDesc);
}
