package tb.ageface.horoscope.faceapp.makemeold;

import android.app.Application;

import tb.ageface.horoscope.faceapp.makemeold.datamanager.DataManager;

/** The application: how the next NewPhotoActivity gets its photo, and the data folders. */
public class ALAppController extends Application {
    public static boolean shouldLaunchPhotoGallery = false;
    public static boolean isImageCaptured = false;

    @Override
    public void onCreate() {
        super.onCreate();
        DataManager.init(this);
    }
}
