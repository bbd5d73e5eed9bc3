/*
 * Keeps fetched web resources on disk and serves them back while their expiry holds. getFromCache
 * reads an entry's index record and opens its data file. downloadResource and syncGetFromCache
 * fetch through WVResDownloader on WVThreadPool, sending conditional headers built from the cached
 * record. onDownloaded then stores a 200 reply or moves the expiry of a 304 one. The shared state
 * is the directory and byte limit set by init; store and refresh hold the instance lock, and store
 * trims the oldest files after each write. Before init, getFromCache gives null and store writes
 * nothing.
 */
package android.taobao.windvane.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.taobao.windvane.connect.WebListenerEx;
import android.taobao.windvane.thread.LockObject;
import android.taobao.windvane.thread.WVThreadPool;
import android.webkit.MimeTypeMap;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WindVane's offline cache of web resources, kept as files (with their index) in the app's
 * "wvcache" directory. Each resource is a file named by the MD5 of its URL, with its index record
 * (etag, expiry, type) beside it in "&lt;name&gt;.info".
 */
public class WVCacheManager {

    private static final String CACHE_DIR = "wvcache";
    private static final String INFO = ".info";
    /** Expiry of a resource whose reply names no max-age. */
    private static final long DEFAULT_MAX_AGE = 30 * 60 * 1000L;
    /**
     * Captures the seconds of the first max-age in a Cache-Control value, so "no-cache,
     * max-age=600" yields 600.
     */
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    private static final WVCacheManager INSTANCE = new WVCacheManager();

    /**
     * Volatile so that an init on one thread is seen by the download threads; methods copy it to a
     * local once, so a concurrent init cannot switch directories halfway through a call.
     */
    private volatile File mDir;
    /**
     * The byte limit that trim enforces; 10 MB until init is given a positive size.
     */
    private volatile long mMaxBytes = 10L * 1024 * 1024;

    public static WVCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param cachePath cache directory; null for the app's files/wvcache
     * @param cacheSize the most the cache may hold, in MB
     */
    public void init(Context context, String cachePath, int cacheSize) {
        // With cachePath null the directory is wvcache under the app's internal files directory;
        // it is not created here but by the first store.
        mDir = cachePath != null ? new File(cachePath) : new File(context.getFilesDir(), CACHE_DIR);
        if (cacheSize > 0) {
            // Multiplies in long so large sizes don't wrap: 20 gives 20971520 bytes, and 4096
            // gives 4294967296 where int arithmetic would wrap to 0. A size of zero or below keeps
            // the current limit.
            mMaxBytes = cacheSize * 1024L * 1024L;
        }
    }

    /**
     * Deletes the cache files and their index.
     */
    public void clearCache(Context context) {
        // Falls back to the default directory so the cache can be cleared even before init; the
        // removal is recursive and takes the directory itself too.
        delete(mDir != null ? mDir : new File(context.getFilesDir(), CACHE_DIR));
    }

    public boolean isSDCard() {
        // A path-prefix test against the external storage root; false before init.
        File dir = mDir;
        return dir != null && dir.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * The cached, unexpired resource of the url with a stream over its file, or null.
     */
    public WVWrapFileInfo getFromCache(String url) {
        File dir = mDir;
        if (dir == null || url == null) {
            return null;
        }
        // The same URL always maps to the same file name, so lookups meet what store wrote; the
        // query string is part of the key.
        String name = md5(url);
        File file = new File(dir, name);
        try {
            // A missing or unreadable index file or bad JSON throws into the catch below, so an
            // entry without a record counts as not cached. Missing numeric fields read as 0 and
            // missing strings as null.
            JSONObject index = new JSONObject(new String(read(new File(dir, name + INFO)), StandardCharsets.UTF_8));
            WVFileInfo fileInfo = new WVFileInfo();
            fileInfo.fileName = name;
            fileInfo.etag = index.optString("etag", null);
            fileInfo.expireTime = index.optLong("expireTime");
            fileInfo.lastModified = index.optLong("lastModified");
            fileInfo.mimeType = index.optString("mimeType", null);
            fileInfo.encoding = index.optString("encoding", null);
            WVWrapFileInfo info = WVWrapFileInfo.wrap(fileInfo);
            // An expired entry, or one whose data file is gone, is a miss; its files stay on disk
            // until a later store or trim replaces them.
            if (info.isExpired() || !file.isFile()) {
                return null;
            }
            info.size = file.length();
            info.inputStream = new WVCacheFileInputStream(file);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches the url in the background (asking only for changes since the cached copy) and
     * stores a new copy, or extends the expiry of the cached one when it is unchanged.
     */
    public void downloadResource(final String url, WVWrapFileInfo cached, String pageUrl) {
        // Returns at once; the reply is handled on the pool thread by onDownloaded, whose result
        // is ignored here, and no lock is passed.
        WVThreadPool.getInstance().execute(new WVResDownloader(url, conditionalHeaders(cached), new WebListenerEx() {
            @Override
            public void callback(byte[] data, Map<String, String> header, int token, Object lock) {
                onDownloaded(url, data, header);
            }
        }, null, pageUrl));
    }

    /**
     * Starts fetching the url now and gives at once an info whose stream yields the data when it
     * has come: read from the cache when the URL cache's rules keep the url, else from memory.
     */
    public WVWrapFileInfo syncGetFromCache(final String url, WVWrapFileInfo cached, String pageUrl, Handler wvHandler) {
        WVURLCacheInterface cache = WVURLCacheService.getWVURLCache();
        WVWrapFileInfo info = WVWrapFileInfo.wrap(cached);
        info.mimeType = guessMimeType(url);
        WebListenerEx listener;
        LockObject lock = null;
        // Only URLs the registered URL-cache policy accepts go through the disk; with no policy
        // registered every URL takes the in-memory branch.
        if (cache != null && cache.isCacheEnabled(url)) {
            // The same LockObject goes to the stream and, through WVResDownloader, comes back to
            // the listener as its lock argument, pairing the reader with the download that
            // releases it.
            lock = new LockObject();
            info.inputStream = new WVCacheWrapperStream(url, lock, pageUrl, wvHandler);
            listener = new WebListenerEx() {
                @Override
                public void callback(byte[] data, Map<String, String> header, int token, Object lock) {
                    LockObject waiting = (LockObject) lock;
                    // result -1 marks that the cache still lacks the url after the reply (another
                    // code, a failed store, or a 304 with no record); lnotify runs either way, so
                    // the waiter is always released.
                    if (!onDownloaded(url, data, header)) {
                        waiting.result = -1;
                    }
                    waiting.lnotify();
                }
            };
        } else {
            final WVWrapperSyncInputStream stream = new WVWrapperSyncInputStream(url, pageUrl, wvHandler);
            info.inputStream = stream;
            listener = new WebListenerEx() {
                @Override
                public void callback(byte[] data, Map<String, String> header, int token, Object lock) {
                    // Anything but a 200 hands the stream null, so errors, redirects and 304 all
                    // yield no data on this branch.
                    stream.setData(header != null && "200".equals(header.get("response-code")) ? data : null);
                }
            };
        }
        // The lock is null on the in-memory branch; the info is returned before the download ends,
        // so its stream, not its size, carries the result.
        WVThreadPool.getInstance().execute(new WVResDownloader(url, conditionalHeaders(cached), listener, lock, pageUrl));
        return info;
    }

    /** Stores a 200 reply, extends the expiry on 304; true when the cache then holds the url. */
    private boolean onDownloaded(String url, byte[] data, Map<String, String> header) {
        // Header names are looked up in lower case; a null header map counts as a failure.
        String code = header != null ? header.get("response-code") : null;
        try {
            // A 200 without a body stores nothing and returns false.
            if ("200".equals(code) && data != null) {
                store(url, data, header);
                return true;
            }
            // A 304 succeeds only when an index record exists to extend; the data file is not
            // checked.
            if ("304".equals(code)) {
                return refresh(url, header);
            }
        } catch (Exception e) {
            // nothing stored
        }
        return false;
    }

    /**
     * Synchronized with refresh so two finished downloads cannot interleave their writes and
     * trims.
     */
    private synchronized void store(String url, byte[] data, Map<String, String> header) throws Exception {
        File dir = mDir;
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        String name = md5(url);
        JSONObject index = new JSONObject();
        // "text/html; charset=utf-8" yields mimeType "text/html" and encoding "utf-8"; without a
        // content-type the type is guessed from the URL and no encoding is kept.
        String type = header.get("content-type");
        if (type != null) {
            String[] parts = type.split(";");
            index.put("mimeType", parts[0].trim());
            for (String part : parts) {
                if (part.trim().startsWith("charset=")) {
                    index.put("encoding", part.trim().substring(8));
                }
            }
        } else {
            index.put("mimeType", guessMimeType(url));
        }
        // A null etag makes JSONObject.put drop the key, so getFromCache later reads it as null.
        index.put("etag", header.get("etag"));
        // 0 when the header is missing or not an HTTP date, which later keeps If-Modified-Since
        // off.
        index.put("lastModified", parseDate(header.get("last-modified")));
        index.put("expireTime", expireTime(header));
        // The data goes down before its record, so a newly written record never points at data not
        // yet written.
        write(new File(dir, name), data);
        write(new File(dir, name + INFO), index.toString().getBytes(StandardCharsets.UTF_8));
        // Trimming after the write counts the new pair toward the limit; being newest, it is
        // removed last.
        trim(dir);
    }

    private synchronized boolean refresh(String url, Map<String, String> header) throws Exception {
        // Only the expiry changes; the etag, type and dates of the stored copy stay as they were.
        File infoFile = new File(mDir, md5(url) + INFO);
        if (!infoFile.isFile()) {
            return false;
        }
        JSONObject index = new JSONObject(new String(read(infoFile), StandardCharsets.UTF_8));
        index.put("expireTime", expireTime(header));
        write(infoFile, index.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Drops the oldest resources while the cache holds more than its size. */
    private void trim(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // The total counts every file in the directory, index records included.
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Oldest modification time first; a refreshed record gets a newer time while its data file
        // keeps the old one.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Stops once the total is at or below the limit: with a 10 MB limit and 10.5 MB on disk,
        // the oldest data file and its record go, and more only if the total is still above.
        for (int i = 0; i < files.length && total > mMaxBytes; i++) {
            // Records are skipped here and removed only together with their data file.
            if (!files[i].getName().endsWith(INFO)) {
                File info = new File(dir, files[i].getName() + INFO);
                // Both lengths are subtracted before deleting, since a deleted file's length reads
                // as 0.
                total -= files[i].length() + info.length();
                files[i].delete();
                info.delete();
            }
        }
    }

    private static Map<String, String> conditionalHeaders(WVFileInfo cached) {
        Map<String, String> headers = new HashMap<String, String>();
        // With no cached copy no conditional headers are sent, so the server answers with a full
        // 200.
        if (cached != null) {
            if (cached.etag != null) {
                headers.put("If-None-Match", cached.etag);
            }
            // A lastModified of 0 means unknown, so no If-Modified-Since is sent.
            if (cached.lastModified > 0) {
                headers.put("If-Modified-Since", httpDate().format(new java.util.Date(cached.lastModified)));
            }
        }
        return headers;
    }

    private static long expireTime(Map<String, String> header) {
        // String.valueOf turns a missing header into "null", which has no max-age, so the default
        // applies.
        Matcher maxAge = MAX_AGE.matcher(String.valueOf(header.get("cache-control")));
        // Seconds become milliseconds: max-age=600 gives 600000 ms, while max-age=0 falls back to
        // the 30-minute default instead of expiring at once.
        long age = maxAge.find() ? Long.parseLong(maxAge.group(1)) * 1000 : 0;
        return System.currentTimeMillis() + (age > 0 ? age : DEFAULT_MAX_AGE);
    }

    private static long parseDate(String date) {
        try {
            return date != null ? httpDate().parse(date).getTime() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private static SimpleDateFormat httpDate() {
        // A new formatter each call, since SimpleDateFormat is not thread-safe and this runs on
        // pool threads; Locale.US and GMT fix the English day and month names and the zone HTTP
        // dates use.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static String guessMimeType(String url) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        if (type == null) {
            String path = android.net.Uri.parse(url).getPath();
            type = path != null ? URLConnection.guessContentTypeFromName(path) : null;
        }
        return type != null ? type : "application/octet-stream";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // The 16 digest bytes become 32 lower-case hex characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Without MD5 the name falls back to the string's hash code, which is still the same
            // for the same URL.
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * Loads the whole file into memory.
     */
    private static byte[] read(File file) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                data.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return data.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        // Writes to a ".tmp" sibling and renames it onto the target, so the final name only ever
        // holds a complete file; a failed rename throws, which onDownloaded turns into false.
        File tmp = new File(file.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }

    private static void delete(File file) {
        // Depth first, since a directory can only be deleted once empty; for a plain file
        // listFiles gives null and the file is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
