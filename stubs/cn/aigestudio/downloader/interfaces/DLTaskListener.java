// Stand-in for the task listener of the DLManager download library, which is not served here.
// Callers override what they need and call super.
package cn.aigestudio.downloader.interfaces;

import java.io.File;

public class DLTaskListener {

    /** Percent done, 0..100, on the main thread. */
    public void onProgress(int progress) {
    }

    /**
     * The end of a download, on the main thread. After a failed download the file given does not
     * exist (the partial file is deleted).
     */
    public void onFinish(File file) {
    }
}
