/*
 * Serves files from the app's cache directory read-only under a fixed authority. A URI with one
 * path segment names the file, and a name that resolves outside the cache directory is refused.
 * Insert, query, update, delete and getType do nothing and return null or 0.
 */
package com.tm.util.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CachedFileProvider extends ContentProvider {

    UriMatcher uriMatcher;

    public static String getAuthority() {
        return "com.evnedex.widget.exportprovider";
    }

    private String getCacheDirPath() throws FileNotFoundException {
        try {
            File cacheDir = getContext().getCacheDir();
            // The canonical form resolves links and ".." so the later prefix check compares real
            // paths; an IOException becomes FileNotFoundException, the only checked exception
            // openFile may throw.
            return cacheDir.getCanonicalPath();
        } catch (IOException e) {
            throw new FileNotFoundException();
        }
    }

    private boolean isInsideDir(String dir, File file) {
        try {
            // The appended separator excludes the directory itself and any sibling sharing its
            // prefix: with dir /d/cache, /d/cache2/a fails and /d/cache/a passes.
            return file.getCanonicalPath().startsWith(dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "*" matches any text within one path segment, so nested paths get NO_MATCH.
        uriMatcher.addURI(getAuthority(), "*", 1);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        if (uriMatcher.match(uri) == 1) {
            String cacheDir = getCacheDirPath();
            String path = cacheDir + File.separator + uri.getLastPathSegment();

            File file = new File(path);

            if (!isInsideDir(cacheDir, file))
                throw new IllegalArgumentException();

            // The requested mode is ignored; the file is always opened read-only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        throw new FileNotFoundException("Unsupported uri: " + uri.toString());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
