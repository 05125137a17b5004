package com.telbero.android.lib.controller.data;

import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponse;
import com.telbero.android.lib.core.cache.greeendao.gendao.Page;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.Resource;
import com.telbero.android.lib.util.UrlUtils;
import com.telbero.android.lib.view.SGActivityAbstract;

import org.greenrobot.greendao.AbstractDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drops pages, resources and data responses with their files. The content of each of them is kept
 * in a file under the app's cache dir, named after its key.
 */
public class CacheManager {

    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");
    private final SGActivityAbstract activity;

    public CacheManager(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void clear() {
        clear(null);
    }

    /**
     * Drops the pages, resources and data responses whose key or bucket is in keys, all of them
     * when keys is null. Resources have no bucket; page keys are normalized as they are stored.
     */
    public void clear(List<String> keys) {
        drop(TelberoApp.daoSession.getPageDao(), keys, "WHERE CACHE_KEY = ? OR BUCKET = ?");
        drop(TelberoApp.daoSession.getResourceDao(), keys, "WHERE CACHE_KEY = ?");
        drop(TelberoApp.daoSession.getDataResponseDao(), keys, "WHERE CACHE_KEY = ? OR BUCKET = ?");
    }

    @SuppressWarnings("unchecked")
    private void drop(AbstractDao dao, List<String> keys, String where) {
        List<Object> rows = new ArrayList<>();
        if (keys == null) {
            rows.addAll(dao.loadAll());
        } else {
            for (String key : keys) {
                String cacheKey = dao instanceof PageDao ? UrlUtils.normalizeUrl(key) : key;
                rows.addAll(where.contains("BUCKET") ? dao.queryRaw(where, cacheKey, key) : dao.queryRaw(where, key));
            }
        }
        for (Object row : rows) {
            new File(row instanceof Page ? ((Page) row).dataUrl : row instanceof Resource
                    ? ((Resource) row).dataUrl : ((DataResponse) row).dataUrl).delete();
            dao.delete(row);
        }
    }

    /**
     * The file for the key in the folder kind of the app's cache dir.
     */
    public static File file(String kind, String key) {
        File dir = new File(SGAbstractApplication.getContext().getCacheDir(), kind);
        dir.mkdirs();
        return new File(dir, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }

    public static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    public static String read(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The max-age of a Cache-Control header in seconds, or -1 without one.
     */
    public static long maxAge(String cacheControl) {
        Matcher matcher = MAX_AGE.matcher(cacheControl == null ? "" : cacheControl);
        return matcher.find() ? Long.parseLong(matcher.group(1)) : -1;
    }
}
