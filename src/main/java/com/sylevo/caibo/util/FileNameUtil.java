package com.sylevo.caibo.util;

/** Names under which downloaded files are cached. */
public class FileNameUtil {

    /** The last path segment of the URL, without its query; the URL's hash when it has none. */
    public static String getFileName(String url) {
        // Cut at the first ? or #: "a/b/c.png?v=2" gives the path "a/b/c.png", hence "c.png". A
        // null url throws.
        String path = url.split("[?#]")[0];
        // With no slash, lastIndexOf gives -1 and the whole path is kept.
        String name = path.substring(path.lastIndexOf('/') + 1);
        // A path ending in "/" leaves no name, so the full URL's hash is used, and it may be
        // negative. URLs that differ only in their query share one name.
        return name.isEmpty() ? String.valueOf(url.hashCode()) : name;
    }
}
