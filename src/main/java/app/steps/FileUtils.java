/*
 * Static helpers that find and create cache directories, delete files and directory trees, copy a
 * file on a background thread, and read or write JSON, plain or gzip-compressed. The cache
 * locators pass the context through MyFileProvider.localizedContext, ask it for a cache directory
 * and append a decoded suffix. clearCacheAsync feeds those locators into deletePath, which sends
 * files to deleteFile and folders to the recursive deleteDirectory. The JSON readers return null
 * on any exception instead of throwing, and streams are closed in finally blocks.
 */
package app.steps;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.JsonReader;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Stack;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import app.attrs.StringDecoder;
import jsonutil.JsonObjectWriter;
import jsonutil.JsonValueReader;
import stepcounter.steptracker.pedometer.calorie.provider.MyFileProvider;

/**
 * Holds only static members and is declared abstract, so it is used through the class name and
 * never instantiated.
 */
public abstract class FileUtils {
    /**
     * Decoded once, when the class is loaded.
     */
    public static final String cacheDirName = StringDecoder.decode("", "");

    /**
     * Deletes the internal and external cache directories on a new thread and returns at once; the
     * caller gets no result or completion signal.
     */
    public static void clearCacheAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the thread does not keep the caller's context
                // referenced while it deletes.
                Context context1 = context.getApplicationContext();
                if (context1 != null) {
                    File internalCacheDir = getInternalCacheDir(context1);
                    File externalCacheDir = getExternalCacheDir(context1);
                    if (internalCacheDir != null && internalCacheDir.exists()) {
                        // deletePath removes the cache directory itself, not just its contents.
                        deletePath(internalCacheDir.getAbsolutePath());
                    }
                    if (externalCacheDir != null && externalCacheDir.exists()) {
                        deletePath(externalCacheDir.getAbsolutePath());
                    }
                }
            }
        }).start();
    }

    /**
     * Copies file into file2 on a new thread; a missing source or an uncreatable parent directory
     * ends the copy silently, and IO errors are only printed.
     */
    public static void copyFileAsync(final File file, final File file2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream fileInputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    if (!file.exists()) {
                        return;
                    }
                    File parentFile = file2.getParentFile();
                    // The exists check after a failed mkdirs covers a parent that was created by
                    // someone else in between.
                    if (!parentFile.exists() && !parentFile.mkdirs() && !parentFile.exists()) {
                        return;
                    }
                    byte[] bArr = new byte[8192];
                    fileInputStream = new FileInputStream(file);
                    fileOutputStream = new FileOutputStream(file2);
                    // Copies in chunks of up to 8192 bytes until read returns -1 at end of stream.
                    while (true) {
                        int read = fileInputStream.read(bArr);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Recursively deletes a directory tree and then the directory itself, returning true only if
     * everything was removed; a missing path or a non-directory gives false.
     */
    public static boolean deleteDirectory(String str) {
        if (!str.endsWith(File.separator)) {
            str = str + File.separator;
        }
        File file = new File(str);
        boolean z = false;
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        File[] listFiles = file.listFiles();
        // Starts true, so an empty or unlistable directory goes straight on to deleting itself.
        boolean z2 = true;
        if (listFiles != null && listFiles.length > 0) {
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isFile()) {
                    z2 = deleteFile(listFiles[i].getAbsolutePath());
                    if (!z2) {
                        // Stops at the first failure, leaving the remaining entries and this
                        // directory in place.
                        break;
                    }
                } else {
                    z2 = deleteDirectory(listFiles[i].getAbsolutePath());
                    if (!z2) {
                        break;
                    }
                }
            }
        }
        if (!z2) {
            return false;
        }
        try {
            if (file.exists()) {
                z = file.delete();
            }
            return z;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false for directories and missing paths; only a regular file is deleted.
     */
    public static boolean deleteFile(String str) {
        try {
            File file = new File(str);
            if (file.isFile() && file.exists()) {
                return file.delete();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Dispatches to deleteFile for files and to deleteDirectory for folders; a missing path
     * returns false.
     */
    public static boolean deletePath(String str) {
        File file = new File(str);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(str);
        }
        return deleteDirectory(str);
    }

    /**
     * Builds the path only; the directory is not created here.
     */
    public static File getInternalCacheDir(Context context) {
        Context context2 = MyFileProvider.localizedContext(context);
        return new File(context2.getCacheDir().getAbsolutePath() + StringDecoder.decode("", ""));
    }

    /**
     * Falls back to the internal cache directory when external storage gives no directory or it
     * does not exist; nothing is created.
     */
    public static File getExternalCacheDir(Context context) {
        Context context2 = MyFileProvider.localizedContext(context);
        File externalCacheDir = context2.getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            return new File(externalCacheDir.getAbsolutePath() + StringDecoder.decode("", ""));
        }
        return new File(context2.getCacheDir().getAbsolutePath() + StringDecoder.decode("", ""));
    }

    /**
     * Returns a cache directory path, creating the directory if needed, and chooses external
     * storage only before API 29 when the decoded permission is granted and the storage state
     * matches.
     */
    public static String getCachePath(Context context) {
        File file;
        // checkSelfPermission returns 0 for a granted permission.
        boolean hasPermission = ContextCompat.checkSelfPermission(context, StringDecoder.decode("", "")) == 0;
        if (Build.VERSION.SDK_INT >= 29 || !hasPermission
                || !Environment.getExternalStorageState().equals(StringDecoder.decode("", ""))) {
            file = new File(context.getCacheDir().getAbsolutePath() + StringDecoder.decode("", ""));
        } else {
            file = new File(Environment.getExternalStorageDirectory() + StringDecoder.decode("", ""));
        }
        // If the first mkdirs does not leave a directory, the call is made once more; a second
        // failure still returns the path.
        if (!file.exists()) {
            file.mkdirs();
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Parses the file at str as one JSON value through JsonValueReader and returns null on any
     * failure.
     */
    public static Object readJson(String str) {
        Reader reader = null;
        try {
            reader = new FileReader(new File(str));
            // Reassigning reader means finally closes the buffered wrapper, which also closes the
            // FileReader underneath.
            reader = new BufferedReader(reader);
            return JsonValueReader.read(new JsonReader(reader));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException unused) {
                }
            }
        }
    }

    /**
     * Reads a gzip-compressed JSON file; the opened streams are pushed on a stack so finally can
     * close those that were created before any failure.
     */
    public static Object readGzipJson(String str) {
        Stack stack = new Stack();
        try {
            FileInputStream fileInputStream = new FileInputStream(str);
            stack.push(fileInputStream);
            GZIPInputStream gZIPInputStream = new GZIPInputStream(fileInputStream);
            stack.push(gZIPInputStream);
            InputStreamReader inputStreamReader = new InputStreamReader(gZIPInputStream);
            return JsonValueReader.read(new JsonReader(inputStreamReader));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Pops in reverse order, closing the gzip stream before the file stream under it.
            while (!stack.empty()) {
                try {
                    Object pop = stack.pop();
                    if (pop instanceof Reader) {
                        ((Reader) pop).close();
                    } else if (pop instanceof InputStream) {
                        ((InputStream) pop).close();
                    }
                } catch (IOException unused) {
                }
            }
        }
    }

    /**
     * Writes jSONObject as gzip-compressed JSON to str, replacing any existing file; errors are
     * printed, not reported to the caller.
     */
    public static void writeGzipJson(String str, JSONObject jSONObject) {
        Stack stack = new Stack();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(str);
            stack.push(fileOutputStream);
            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(fileOutputStream);
            stack.push(gZIPOutputStream);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(gZIPOutputStream);
            stack.push(outputStreamWriter);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            stack.push(bufferedWriter);
            new JsonObjectWriter(bufferedWriter).writeObject(jSONObject);
            // Pushes buffered text into the gzip stream before the closes run.
            bufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter first closes the whole chain, letting GZIPOutputStream
            // write its trailer; the later closes act on already-closed streams.
            while (!stack.empty()) {
                try {
                    Object pop = stack.pop();
                    if (pop instanceof Writer) {
                        ((Writer) pop).close();
                    } else if (pop instanceof OutputStream) {
                        ((OutputStream) pop).close();
                    }
                } catch (IOException unused) {
                }
            }
        }
    }
}
