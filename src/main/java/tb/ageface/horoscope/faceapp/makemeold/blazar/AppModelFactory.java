/*
 * Builds a Model in one of two ways: from a fresh photo, writing its photo, points, effect and
 * gender into a folder, or from such a folder. Both methods use one file format, so load reads
 * back what create wrote.
 */
package tb.ageface.horoscope.faceapp.makemeold.blazar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import tb.ageface.horoscope.faceapp.makemeold.datamanager.DataManager;
import tb.ageface.horoscope.faceapp.makemeold.model.Effect;

public class AppModelFactory {
    /** The model of a new photo, written into the folder at path. */
    public static Model create(Activity activity, String path, Bitmap photo, float[] points, Effect effect, boolean male) {
        Model model = new Model(activity, path, photo, points, effect, male);
        Model.write(photo, new File(path, DataManager.PHOTO));
        // Runs after the Model exists, because it reads the points from the model's renderer.
        model.saveFeaturePoints();
        // A missing effect is stored as an empty string, which load turns back into null.
        DataManager.write(path, DataManager.EFFECT, effect == null ? "" : effect.getClass().getName());
        DataManager.write(path, DataManager.MALE, String.valueOf(male));
        return model;
    }

    /** The model written in the folder at path. */
    public static Model load(Activity activity, String path) throws Exception {
        String effect = DataManager.read(path, DataManager.EFFECT);
        // Points are separated by spaces. An empty file gives one empty token, so parseFloat
        // throws and load fails.
        String[] text = DataManager.read(path, DataManager.POINTS).split(" ");
        float[] points = new float[text.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = Float.parseFloat(text[i]);
        }
        return new Model(activity, path, BitmapFactory.decodeFile(path + "/" + DataManager.PHOTO), points,
                effect.isEmpty() ? null : (Effect) Class.forName(effect).newInstance(), Boolean.parseBoolean(DataManager.read(path, DataManager.MALE)));
    }
}
