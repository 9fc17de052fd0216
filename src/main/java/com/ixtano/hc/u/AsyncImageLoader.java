/*
 * Loads a Drawable from a URL on a background thread and hands it to a callback on the main thread
 * (null when the download fails). Loaded images are kept in a map shared by all instances, so a
 * URL is downloaded once; a cached image is returned and given to the callback at once. Call it on
 * the main thread: the map is only touched there.
 */
package com.ixtano.hc.u;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步图片加载
 */
public class AsyncImageLoader {

    private static final HashMap<String, Drawable> sImageCache = new HashMap<>();

    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
        Drawable cached = sImageCache.get(imageUrl);
        if (cached != null) {
            callback.imageLoaded(cached, imageUrl);
            return cached;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = loadImageFromUrl(imageUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable != null) {
                            sImageCache.put(imageUrl, drawable);
                        }
                        callback.imageLoaded(drawable, imageUrl);
                    }
                });
            }
        }).start();
        return null;
    }

    private static Drawable loadImageFromUrl(String url) {
        try (InputStream is = new URL(url).openStream()) {
            return Drawable.createFromStream(is, "src");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String url);
    }
}
