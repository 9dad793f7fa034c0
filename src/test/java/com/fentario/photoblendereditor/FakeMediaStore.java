/*
 * Serves image rows to anything querying the "media" authority through Robolectric's content
 * resolver. addImage writes a one-colour PNG under external storage and appends a row describing
 * it; query turns those rows into a MatrixCursor holding only the requested columns. It honours
 * just two query features, newest-first ordering on datetaken and a bucket_id filter, and every
 * write call changes nothing.
 */
package com.fentario.photoblendereditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's image index for tests: a "media" provider answering the gallery's queries over
 * image files that the test writes to external storage.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Order matches the row arrays built in addImage: path, id, album name, bucket id, date taken.
     */
    private static final String[] COLUMNS = {"_data", "_id", "bucket_display_name", "bucket_id", "datetaken"};
    /**
     * Held in the order added, so the oldest image comes first.
     */
    private final List<Object[]> rows = new ArrayList<>();

    /** Registers an empty store. */
    public static FakeMediaStore install() {
        FakeMediaStore store = new FakeMediaStore();
        // Tests call this before the app queries, so the gallery screen sees the images added
        // afterwards.
        ShadowContentResolver.registerProviderInternal("media", store);
        return store;
    }

    /** Writes a width x height image of one colour into the album and indexes it. */
    public String addImage(String album, String name, int width, int height, int color) {
        File dir = new File(Environment.getExternalStorageDirectory(), album);
        // Creates the album folder so the PNG can be written into it.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Ids count from 1 and date taken grows by one per image, so later images count as newer:
        // the first gets id 1 and 1000, the second id 2 and 1001; the bucket id is "bucket-" plus
        // the album name.
        rows.add(new Object[]{file.getAbsolutePath(), rows.size() + 1, album, "bucket-" + album, 1000L + rows.size()});
        return file.getAbsolutePath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor's columns are exactly those requested, in that order.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Rows are kept oldest first; "datetaken DESC" asks for the newest first.
        List<Object[]> ordered = new ArrayList<>(rows);
        if (sortOrder != null && sortOrder.trim().equals("datetaken DESC")) {
            java.util.Collections.reverse(ordered);
        }
        for (Object[] row : ordered) {
            // Any other selection is ignored and returns every row.
            if ("bucket_id=?".equals(selection) && !row[3].equals(selectionArgs[0])) {
                continue;
            }
            Object[] values = new Object[projection.length];
            // Requested columns the store does not know stay null in the row.
            for (int i = 0; i < projection.length; i++) {
                for (int c = 0; c < COLUMNS.length; c++) {
                    if (COLUMNS[c].equals(projection[i])) {
                        values[i] = row[c];
                    }
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the PNG type, matching the files addImage writes.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update are no-ops, so the store never changes except through
        // addImage.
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
