package download;

import java.io.File;

/**
 * A download of one URL into one file, run on a thread of the caller's choosing.
 */
public interface DownloadTask extends Runnable {
    File getFile();

    void setFile(File file);

    String getUrl();

    void setUrl(String url);

    DownloadCallbackAdapter getCallback();

    void setCallback(DownloadCallbackAdapter callback);

    /** Same as setCallback. */
    void setListener(DownloadCallbackAdapter listener);
}
