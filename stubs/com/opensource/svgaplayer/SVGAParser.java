// Stand-in for SVGAPlayer's parser. It reads the 1.x file format: a zip whose "movie.spec" entry
// is JSON with movie.viewBox.width/height, movie.fps and movie.frames (the images and sprites are
// not drawn by this stand-in). The result is handed to the completion on the main looper.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Loads the files of remote animations; the app may hand in its own. */
    public static class FileDownloader {
        public void resume(final URL url, final Function1<? super InputStream, Unit> complete,
                           final Function1<? super Exception, Unit> failure) {
            new Thread(() -> {
                try {
                    complete.invoke(url.openStream());
                } catch (Exception e) {
                    failure.invoke(e);
                }
            }).start();
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private FileDownloader fileDownloader = new FileDownloader();

    public SVGAParser(Context context) {
    }

    public void setFileDownloader(FileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }

    /** Parses the animation in the stream; cacheKey names it. */
    public void parse(InputStream inputStream, String cacheKey, final ParseCompletion callback) {
        // cacheKey is ignored and nothing is cached, unlike SVGAParser, which reuses a parsed
        // animation stored under its key.
        final SVGAVideoEntity videoItem = read(inputStream);
        main.post(() -> {
            if (videoItem != null) {
                callback.onComplete(videoItem);
            } else {
                callback.onError();
            }
        });
    }

    private static SVGAVideoEntity read(InputStream inputStream) {
        try (ZipInputStream zip = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("movie.spec".equals(entry.getName())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    JSONObject movie = new JSONObject(out.toString("UTF-8")).getJSONObject("movie");
                    JSONObject viewBox = movie.getJSONObject("viewBox");
                    return new SVGAVideoEntity(viewBox.getInt("width"), viewBox.getInt("height"),
                            movie.getInt("fps"), movie.getInt("frames"));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
