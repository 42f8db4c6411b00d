/*
 * Single shared instance over a DiskLruCache that stores strings and Java-serialized objects by
 * key. The cache lives in a ZERO_AD_SDK_LRUCACHE folder under the app data cache path. It is
 * opened once in the private constructor, with the app version code as the cache version. Every
 * accessor first checks that the cache exists and is open, then catches IO errors, so failures
 * turn into a null result or a skipped write. getString and putString are synchronized on the
 * instance; putSerializable, getAsSerializable and diskRemove are not.
 */
package com.zero.adx.cache;

import android.support.annotation.Nullable;

import com.jakewharton.disklrucache.DiskLruCache;
import com.transsion.core.utils.AppUtil;
import com.zero.adx.util.AdLogUtil;
import com.zero.adx.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class CacheUtil {

    private String TAG = "CacheUtil";
    /**
     * Static, but assigned only by the constructor, which getInstance runs once.
     */
    private static DiskLruCache diskCache;
    private static CacheUtil instance;

    public static CacheUtil getInstance() {
        // The lock is taken only while no instance exists, and the inner check stops a second
        // waiting thread from making another one.
        if (null == instance) {
            synchronized (CacheUtil.class) {
                if (instance == null) {
                    instance = new CacheUtil();
                }
            }
        }
        return instance;
    }

    private CacheUtil() {
        try {
            // One value per entry, capped at 100 * 1024 * 1024 = 104857600 bytes. If opening fails
            // diskCache stays null, the getters return null and the writers and diskRemove
            // do nothing.
            diskCache = DiskLruCache.open(getCacheDir(), AppUtil.getVersionCode(), 1, 100 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public synchronized String getString(String key) {
        if (diskCache == null || diskCache.isClosed()) {
            return null;
        }

        try {
            DiskLruCache.Snapshot s = diskCache.get(key);

            // A missing key gives a null snapshot and so null, the same result as a read error.
            if (s == null) return null;

            String ret = s.getString(0);
            AdLogUtil.Log().d(TAG, "get content successful.key=" + key + ", value=" + ret);
            return ret;
        } catch (IOException e) {
            AdLogUtil.Log().e(TAG, "read cache error: " + e.toString());
        }

        return null;
    }

    public synchronized void putString(String key, String value) {
        if (diskCache == null || diskCache.isClosed()) {
            return;
        }

        DiskLruCache.Editor editor = null;
        try {
            // DiskLruCache returns no editor while another edit of the same key is open, and the
            // write is then skipped without notice.
            editor = diskCache.edit(key);
            if (editor != null)
            {
                editor.set(0, value);
                editor.commit();
                // commit publishes the new value, and flush writes the cache journal to disk right
                // away.
                diskCache.flush();
                AdLogUtil.Log().d(TAG, "put content successful. key=" + key);
            }

        } catch (IOException e) {
            // If a write fails, the entry is aborted so it is not left open for editing. An error
            // during abort is logged with the text of the first exception.
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    AdLogUtil.Log().e(TAG, "write cache error: " + e.toString());
                }
            }
        }
    }

    public void putSerializable(String key, Serializable value) {
        if (diskCache == null || diskCache.isClosed()) {
            return;
        }
        DiskLruCache.Editor editor = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            editor = diskCache.edit(key);
            if(editor != null){
                OutputStream outputStream = editor.newOutputStream(0);
                // writeObject throws NotSerializableException, an IOException, if any object in
                // the graph is not serializable, and that leads to the abort path.
                objectOutputStream = new ObjectOutputStream(outputStream);
                objectOutputStream.writeObject(value);
                objectOutputStream.flush();

                // Committed after the flush, so the bytes buffered by the object stream are
                // written first.
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }finally {
            // Closing the object stream also closes the editor's output stream under it; on
            // success this happens after commit.
            try {
                if(objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public <T> T getAsSerializable(String key) {
        if (diskCache == null || diskCache.isClosed()) {
            return null;
        }
        DiskLruCache.Snapshot snapshot = null;
        ObjectInputStream objectInputStream = null;
        T serializable = null;
        try {
            snapshot = diskCache.get(key);

            if(snapshot == null){
                return serializable;
            }

            InputStream in = snapshot.getInputStream(0);

            if(in == null){
                return serializable;
            }

            objectInputStream = new ObjectInputStream(in);
            // Unchecked cast: the result is whatever putSerializable stored under this key, and a
            // type mismatch only shows as a ClassCastException where the caller assigns it.
            serializable = (T)objectInputStream.readObject();

        } catch (ClassNotFoundException | IOException e){
            e.printStackTrace();
        }finally {
            try {
                if(objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return serializable;
    }

    public void diskRemove(String key) {
        if (diskCache != null && !diskCache.isClosed()) {
            try {
                diskCache.remove(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File getCacheDir() {
        // The folder is made with mkdirs if it does not exist yet, before DiskLruCache.open uses
        // it.
        File file = new File(FileUtil.getAppDateCachePath(), "ZERO_AD_SDK_LRUCACHE");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
