/*
 * Keeps three static locations set by init, which the application's onCreate calls before anything
 * else here is used. working holds the current photo's files, named by the constants. saved holds
 * one folder per saved photo, named by its save time in milliseconds. export receives gallery
 * images and videos. Saving and loading copy files between working and saved.
 */
package tb.ageface.horoscope.faceapp.makemeold.datamanager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;

/** The working folder holds the photo being edited; each saved photo is a copy of it. */
public class DataManager {
    public static final String PHOTO = "photo.jpg", POINTS = "points", EFFECT = "effect", MALE = "male", SNAPSHOT = "snapshot.jpg";
    static File working, saved;
    static String export;

    public static void init(Context context) {
        working = new File(context.getFilesDir(), "working");
        saved = new File(context.getFilesDir(), "saved");
        export = context.getExternalFilesDir(null).getPath();
        working.mkdirs();
        saved.mkdirs();
    }

    public static String getWorkingImagePath() {
        return working.getPath();
    }

    public static String getExportPath() {
        return export;
    }

    /** The saved photos' folders, newest first. */
    public static File[] getSavedImages() {
        File[] items = saved.listFiles();
        // Sorts File paths in reverse order; millisecond names of equal length compare like
        // numbers, so the latest save comes first.
        Arrays.sort(items, Collections.reverseOrder());
        return items;
    }

    public static void loadWorkingImage(File item) {
        // Files already in working that the item lacks stay in working.
        copy(item, working, null);
    }

    public static void saveWorkingImage() {
        saveWorkingImage(new File(saved, String.valueOf(System.currentTimeMillis())));
    }

    public static void saveWorkingImage(File item) {
        // Overwrites same-named files in the given folder instead of making a new folder.
        copy(working, item, null);
    }

    public static void saveWorkingFeaturePoints(File item) {
        copy(working, item, POINTS);
    }

    /** Copies a folder's files, or only the one named, into another folder. */
    static void copy(File from, File to, String only) {
        to.mkdirs();
        for (File file : from.listFiles()) {
            if (only == null || only.equals(file.getName())) {
                try {
                    // A file that fails to copy is logged and skipped; the rest are still copied.
                    Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    Log.e("DataManager", "copy " + file, e);
                }
            }
        }
    }

    public static String read(String dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    public static void write(String dir, String name, String text) {
        try {
            // Encodes in the platform's default charset, the same one read uses to decode.
            // Failures are logged, not thrown.
            Files.write(new File(dir, name).toPath(), text.getBytes());
        } catch (IOException e) {
            Log.e("DataManager", "write " + name, e);
        }
    }
}
