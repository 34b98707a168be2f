/*
 * Runs once per new or saved photo. onCreate picks a request from load_image or the two
 * ALAppController flags. onActivityResult decodes the returned photo and asks for the gender in a
 * dialog that cannot be dismissed, and only after that does showEffects add EffectsFragment. The
 * getters return the photo, the gender and FACE scaled to the photo, and back goes to the fragment
 * first.
 */
package tb.ageface.horoscope.faceapp.makemeold.newphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import tb.ageface.horoscope.faceapp.makemeold.ALAppController;
import tb.ageface.horoscope.faceapp.makemeold.R;

/**
 * Gets a new photo from the camera or the gallery, asks the gender and lays out the face's feature
 * points, then shows it in EffectsFragment; a saved photo ("load_image") is shown at once.
 */
public class NewPhotoActivity extends Activity {
    /** Where the face's feature points lie, as fractions of the photo: eyes, nose, mouth, chin. */
    static final float[] FACE = {.35f, .4f, .65f, .4f, .5f, .55f, .5f, .7f, .5f, .85f};
    /**
     * Request codes that tell onActivityResult how to read the returned data.
     */
    static final int CAMERA = 1, GALLERY = 2;
    public static Preference preference;
    public ProgressBar progressBar;
    EffectsFragment fragment;
    Bitmap bitmap;
    boolean male;

    public static class Preference {
        final SharedPreferences preferences;

        Preference(Context context) {
            preferences = context.getSharedPreferences("effects", MODE_PRIVATE);
        }

        public int getInt(String key, int value) {
            return preferences.getInt(key, value);
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        preference = new Preference(this);
        // A saved photo takes precedence over both flags; with none of the three set, the activity
        // finishes.
        if (getIntent().hasExtra("load_image")) {
            showEffects();
        } else if (ALAppController.isImageCaptured) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
        } else if (ALAppController.shouldLaunchPhotoGallery) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Cleared first, so a cancelled or failed result cannot reuse an earlier photo.
        bitmap = null;
        if (result == RESULT_OK) {
            try {
                // The capture intent, sent without an output file, returns its picture in the data
                // extra; the gallery returns a content URI whose stream is decoded.
                bitmap = request == CAMERA ? (Bitmap) data.getExtras().get("data")
                        : BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            } catch (Exception e) {
                // no photo came back: ends below like a cancelled pick
            }
        }
        if (bitmap == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.gender).setCancelable(false).setItems(R.array.genders, (dialog, which) -> {
            // The first genders entry means male.
            male = which == 0;
            showEffects();
        }).show();
    }

    void showEffects() {
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment = new EffectsFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        // Until the fragment exists, or when it declines, back behaves as usual.
        if (fragment == null || !fragment.goBack()) {
            super.onBackPressed();
        }
    }

    public Bitmap getCurrentBitmap() {
        return bitmap;
    }

    public float[] getCurrentFaceVectors() {
        float[] points = new float[FACE.length];
        for (int i = 0; i < points.length; i++) {
            // Even indices are x, scaled by width, and odd ones are y, scaled by height: for a
            // 100x120 photo the first eye is (35, 48).
            points[i] = FACE[i] * (i % 2 == 0 ? bitmap.getWidth() : bitmap.getHeight());
        }
        return points;
    }

    public boolean isMale() {
        return male;
    }

    /** The indicator that the model shows while it works. */
    public void createProgressBar() {
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        // -2 is WRAP_CONTENT; the bar sits centred over the content and stays hidden until
        // showProgressBar.
        addContentView(progressBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }
}
