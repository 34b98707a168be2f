/*
 * Deletes a file or a whole folder tree, children first, since File.delete removes only empty
 * folders.
 */
package tb.ageface.horoscope.faceapp.makemeold.datamanager;

import java.io.File;

public class StorageHelper {
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
