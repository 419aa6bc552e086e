// Stand-in for the offline-ad app's ContentProvider (authority com.common.bgainfo.provider), which belongs to
// another app. It answers from offline_ad.json and the placeholder images shipped beside it (classpath resources).
// Register it in a Robolectric run with Robolectric.setupContentProvider(BgaInfoProvider.class, AUTHORITY).
package com.common.bgainfo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class BgaInfoProvider extends ContentProvider {
    public static final String AUTHORITY = "com.common.bgainfo.provider";
    /** Each track and openHalfPage query as "track planId event" or "openHalfPage planId", in order. */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();
    /** The answers; a test may change them (e.g. the ad's openType) before loading. */
    public static JSONObject data = load();

    private static JSONObject load() {
        try (InputStream in = BgaInfoProvider.class.getResourceAsStream("offline_ad.json")) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** getAdVersion gives the version; getAdInfo[/...] gives the ad info JSON. */
    @Override
    public String getType(Uri uri) {
        String method = uri.getPathSegments().get(0);
        if ("getAdVersion".equals(method)) {
            return data.optString("adVersion", null);
        }
        if ("getAdInfo".equals(method)) {
            JSONObject info = data.optJSONObject("adInfo");
            return info == null ? null : info.toString();
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder call = new StringBuilder(uri.getLastPathSegment());
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                call.append(' ').append(arg);
            }
        }
        CALLS.add(call.toString());
        return new MatrixCursor(new String[] {"result"});
    }

    /** content://com.common.bgainfo.provider/file/NAME opens the shipped image NAME. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getLastPathSegment();
        File file = new File(getContext().getCacheDir(), "bgainfo_" + name);
        try (InputStream in = BgaInfoProvider.class.getResourceAsStream(name);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new FileNotFoundException(name);
            }
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
