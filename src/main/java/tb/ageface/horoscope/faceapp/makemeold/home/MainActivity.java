/*
 * Home screen. Camera and Gallery set the static flags that NewPhotoActivity.onCreate reads to
 * choose its request. Each saved photo folder is listed as its snapshot, and tapping it opens that
 * folder in NewPhotoActivity.
 */
package tb.ageface.horoscope.faceapp.makemeold.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;

import tb.ageface.horoscope.faceapp.makemeold.ALAppController;
import tb.ageface.horoscope.faceapp.makemeold.R;
import tb.ageface.horoscope.faceapp.makemeold.datamanager.DataManager;
import tb.ageface.horoscope.faceapp.makemeold.model.Constant;
import tb.ageface.horoscope.faceapp.makemeold.newphoto.NewPhotoActivity;

/** Home: a new photo from the camera or the gallery, and the saved photos, newest first. */
public class MainActivity extends Activity {
    public static boolean shouldScrollToTop = false;
    ScrollView scroll;
    LinearLayout list;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_main);
        scroll = findViewById(R.id.scroll);
        list = findViewById(R.id.list);
        findViewById(R.id.camera).setOnClickListener(v -> newPhoto(true));
        findViewById(R.id.gallery).setOnClickListener(v -> newPhoto(false));
    }

    void newPhoto(boolean camera) {
        // All three flags are rewritten on every tap, so an earlier choice never carries into the
        // next one.
        Constant.iscameraclick = camera;
        ALAppController.isImageCaptured = camera;
        ALAppController.shouldLaunchPhotoGallery = !camera;
        startActivity(new Intent(this, NewPhotoActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so photos saved or deleted on other screens show on return, in
        // getSavedImages' newest-first order.
        list.removeAllViews();
        for (File item : DataManager.getSavedImages()) {
            ImageView view = new ImageView(this);
            view.setAdjustViewBounds(true);
            view.setImageBitmap(BitmapFactory.decodeFile(item + "/" + DataManager.SNAPSHOT));
            // The folder's path is passed as load_image, which makes NewPhotoActivity skip the
            // camera and gallery.
            view.setOnClickListener(v -> startActivity(new Intent(this, NewPhotoActivity.class).putExtra("load_image", item.getPath())));
            list.addView(view);
        }
        if (shouldScrollToTop) {
            scroll.scrollTo(0, 0);
            // Cleared after one use, so later resumes keep the scroll position.
            shouldScrollToTop = false;
        }
    }
}
