/*
 * Background thread that extracts a zip archive into a directory and reports through an
 * ExploreCallback. Before extracting, the total uncompressed size is summed from the archive's
 * entries and used to compute percentages. It then streams each entry to disk, reporting only
 * increasing percentages. Entries that would resolve outside the target directory are skipped. The
 * callback receives onStart, then progress, then either onSuccess or onError.
 */
package app.splash;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 解压线程，解压Zip包到指定目录
 */
public class UnzipThread extends Thread {
    String zipPath;
    String outPath;
    ExploreCallback listener;
    /**
     * Last percentage reported; setProgress uses it to report only increases.
     */
    int progress = 0;

    public UnzipThread(String zipFileString, String outPathString, ExploreCallback listener) {
        this.zipPath = zipFileString;
        this.outPath = outPathString;
        // Runs on the thread that creates the object, not on the unzip thread.
        ExploreLogger.log( "UnZipMainThread:" + "zipFileString:" + zipFileString + ":::" + "outPathString:" + outPathString);
        this.listener = listener;
    }

    private void setProgress(int percent, final ExploreCallback listener) {
        // For example, successive percentages 10, 10, 11 produce onProgress(10) and then
        // onProgress(11).
        if (percent > progress) {
            progress = percent;
            if (listener != null)
                listener.onProgress(progress);
        }
    }

    /**
     * 获取Zip文件解压后的大小
     *
     * @param filePath Zip文件路径
     * @return Zip解压后文件大小
     */
    public long getZipSize(String filePath) {
        long size = 0;
        try {
            ZipFile f = new ZipFile(filePath);
            try {
                for (Enumeration e = f.entries(); e.hasMoreElements(); ) {
                    // getSize returns -1 for an entry whose size is unknown, which lowers the sum;
                    // on an IOException, the partial sum read so far, or 0, is returned.
                    size += ((ZipEntry) e.nextElement()).getSize();
                }
            } finally {
                f.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public void run() {
        try {
            super.run();
            if (listener != null)
                listener.onStart();

            // Used below as the denominator of the percentage.
            long zipSize = getZipSize(this.zipPath);
            long unzippedSize = 0;
            int percent = 0;
            int read = 0;

            ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(this.zipPath)));
            try {
                byte[] buffer = new byte[8 * 1024];
                ZipEntry e;
                while ((e = in.getNextEntry()) != null) {
                    File fileOrDirectory = new File(this.outPath);
                    File file = new File(this.outPath, e.getName());
                    // Skip entries that would land outside the target directory.
                    String outCanonical = fileOrDirectory.getCanonicalPath();
                    String fileCanonical = file.getCanonicalPath();
                    // For example, with output "/data/out", the entry "../x" resolves to "/data/x"
                    // and is skipped; the separator suffix keeps "/data/outer" from matching.
                    if (!fileCanonical.equals(outCanonical)
                            && !fileCanonical.startsWith(outCanonical + File.separator)) {
                        continue;
                    }
                    // A directory entry creates itself, and a file entry creates its parent; if
                    // mkdirs fails, the FileNotFoundException ends the whole extraction through
                    // onError.
                    File parent = e.isDirectory() ? file : file.getParentFile();
                    if (!parent.isDirectory()) {
                        if (!parent.mkdirs()) {
                            throw new FileNotFoundException("Failed to ensure directory: " +
                                    parent.getAbsolutePath());
                        }
                    }
                    if (e.isDirectory()) {
                        continue;
                    } else {
                        // An existing file at this path is overwritten.
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // On a ZipInputStream, read returns -1 at the end of the current
                            // entry, after which getNextEntry moves on.
                            while ((read = in.read(buffer)) != -1) {
                                unzippedSize += read;
                                // For example, 50000 bytes out of a zipSize of 200000 give 25; if
                                // zipSize is 0 while an entry has data, the long division throws
                                // an ArithmeticException, which reaches onError.
                                percent = (int) (((unzippedSize * 100) / zipSize));
                                setProgress(percent, listener);

                                out.write(buffer, 0, read);
                                out.flush();
                            }
                        } finally {
                            out.close();
                        }
                    }
                }
            } finally {
                // The input stream is closed before either onSuccess or onError is called.
                in.close();
            }

            if (listener != null)
                listener.onSuccess();

        } catch (Exception e) {
            // Every exception, including a failed mkdirs and read errors, ends here, so onSuccess
            // and onError never both fire.
            if (listener != null)
                listener.onError(e);
        }
    }

}
