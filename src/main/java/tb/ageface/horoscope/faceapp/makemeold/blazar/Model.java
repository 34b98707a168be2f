/*
 * Holds one photo's editing state: the working folder path, an Engine around GL2JNILib that holds
 * the feature points and frames, the chosen effect, and the effect screen's views. AppModelFactory
 * builds it. onViewCreated must run before any method that touches views, or those fields are
 * null. Choosing an effect stores its class name and pushes its mode to the renderer. Edits change
 * the renderer's points in place, and snapshots and exports are JPEGs written by write.
 */
package tb.ageface.horoscope.faceapp.makemeold.blazar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import billing.Billing;
import ly.appt.oldify.OldifyEffectFactory;
import tb.ageface.horoscope.faceapp.makemeold.R;
import tb.ageface.horoscope.faceapp.makemeold.datamanager.DataManager;
import tb.ageface.horoscope.faceapp.makemeold.effectpicker.EffectsHorizontalScrollView;
import tb.ageface.horoscope.faceapp.makemeold.model.Effect;
import tb.ageface.horoscope.faceapp.makemeold.model.FreeEffectException;
import tb.ageface.horoscope.faceapp.makemeold.newphoto.NewPhotoActivity;

/** The photo being edited, its renderer, its working folder and the effects screen's views. */
public class Model {
    /**
     * Flags for the screen. Here only shouldExitEditMode is read, by hideProgressBar, and
     * mSaveImageToGallery holds the result of the last gallery write.
     */
    public boolean shouldLaunchShareMenu, didEdit, shouldExitEditMode, mSaveImageToGallery;
    /**
     * Volatile because the recording thread clears it while other threads poll it.
     */
    public volatile boolean isSavingVideo;
    public String currentJpegName, currentVideoName;
    final Activity activity;
    final String path;
    final Engine engine;
    final boolean male;
    final Class<?> startEffect;
    Effect effect;
    Bitmap snapshot;
    volatile boolean snapshotTaken;
    EffectsHorizontalScrollView effects, video, detail;
    TextView effectText;
    View editView, info;

    Model(Activity activity, String path, Bitmap photo, float[] points, Effect effect, boolean male) {
        this.activity = activity;
        this.path = path;
        engine = new Engine(new GL2JNILib(photo, points));
        this.effect = effect;
        startEffect = effect == null ? null : effect.getClass();
        this.male = male;
    }

    public Engine getEngine() {
        return engine;
    }

    public Effect getEffect() {
        return effect;
    }

    public void onViewCreated() {
        effects = activity.findViewById(R.id.effects_scroll_view);
        video = activity.findViewById(R.id.video_scroll_view);
        detail = activity.findViewById(R.id.detail_scroll_view);
        effectText = activity.findViewById(R.id.effect_text);
        editView = activity.findViewById(R.id.edit_control_view);
        info = activity.findViewById(R.id.infoImageView);
        ((ImageView) activity.findViewById(R.id.preview)).setImageBitmap(engine.lib.getFrame());
    }

    public void effectRadioButtonTapped() {
        effects.setVisibility(View.VISIBLE);
        video.setVisibility(View.GONE);
    }

    /**
     * Filled only while the strip is empty, then set to the current effect; a strip that is
     * already filled is just shown.
     */
    public void videoEffectRadioButtonTapped() {
        if (video.getContainer().getChildCount() == 0) {
            video.addEffects(OldifyEffectFactory.getVideoEffects());
            video.setSelectedEffect(effect);
        }
        effects.setVisibility(View.GONE);
        video.setVisibility(View.VISIBLE);
    }

    public void closeDetailView() {
        detail.setVisibility(View.GONE);
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
        // Stored so AppModelFactory.load can restore the effect; a null effect throws here.
        DataManager.write(path, DataManager.EFFECT, effect.getClass().getName());
        setSelectedEffect();
    }

    /** Brings the renderer, the effects strip and the effect's name in line with the effect. */
    public void setSelectedEffect() {
        // A model with no effect leaves the renderer and strips as they are.
        if (effect != null) {
            engine.lib.setMode(effect.getEffectMode(male));
            effects.setSelectedEffect(effect);
            effectText.setText(effect.name);
        }
    }

    /** Shows which items are selected and which are locked. */
    public void updateEffectsHorizontalScrollView() throws FreeEffectException {
        effects.update();
        video.update();
    }

    /** Shows the effect on the photo without selecting it. */
    public void showEffectDemo(Effect effect) {
        // Neither the effect nor the effect file changes, so setSelectedEffect later brings the
        // renderer back.
        engine.lib.setMode(effect.getEffectMode(male));
    }

    /** Buys a paid effect; then the renderer shows the selected effect again. */
    public void unlockEffect(Effect effect) throws FreeEffectException {
        if (effect.free) {
            throw new FreeEffectException();
        }
        // Only a completed purchase refreshes the dimming. Either way, the renderer then returns
        // from any demo to the selected effect.
        if (Billing.purchase(effect.getClass().getName())) {
            updateEffectsHorizontalScrollView();
        }
        setSelectedEffect();
    }

    public void enterEditMode() {
        editView.setVisibility(View.VISIBLE);
        info.setVisibility(View.VISIBLE);
    }

    public void exitEditMode() {
        shouldExitEditMode = false;
        editView.setVisibility(View.GONE);
        info.setVisibility(View.GONE);
    }

    /** In edit mode, moves the feature point nearest to the touch to it, in the photo's pixels. */
    public boolean onTouch(View view, MotionEvent event) {
        // Outside edit mode the touch is not consumed.
        if (editView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Bitmap photo = engine.lib.getFrame();
        // Fits the photo inside the view and centres it. A 300x240 view and a 100x120 photo give
        // scale min(3, 2) = 2 and a horizontal offset of (300 - 200) / 2 = 50, so a touch at x 150
        // maps to (150 - 50) / 2 = 50.
        float scale = Math.min(view.getWidth() / (float) photo.getWidth(), view.getHeight() / (float) photo.getHeight());
        float x = (event.getX() - (view.getWidth() - photo.getWidth() * scale) / 2) / scale;
        float y = (event.getY() - (view.getHeight() - photo.getHeight() * scale) / 2) / scale;
        float[] points = engine.lib.points;
        int nearest = 0;
        // Scans the x,y pairs; the strict comparison keeps the earlier point when two are equally
        // near.
        for (int i = 2; i < points.length; i += 2) {
            if (Math.hypot(points[i] - x, points[i + 1] - y) < Math.hypot(points[nearest] - x, points[nearest + 1] - y)) {
                nearest = i;
            }
        }
        // Changes the renderer's array in place, which saveFeaturePoints and didEditEnough read.
        points[nearest] = x;
        points[nearest + 1] = y;
        return true;
    }

    /** Whether a feature point moved more than a few pixels since the last applied edit. */
    public boolean didEditEnough() {
        for (int i = 0; i < engine.lib.points.length; i++) {
            // The change must be strictly more than 3: a coordinate 4 away from its applied value
            // counts, one 3 away does not.
            if (Math.abs(engine.lib.points[i] - engine.lib.applied[i]) > 3) {
                return true;
            }
        }
        return false;
    }

    public void saveFeaturePoints() {
        StringBuilder text = new StringBuilder();
        for (float point : engine.lib.points) {
            text.append(point).append(' ');
        }
        // Space-separated and trimmed, the format that AppModelFactory.load splits on single
        // spaces.
        DataManager.write(path, DataManager.POINTS, text.toString().trim());
    }

    /**
     * Requires the activity to be a NewPhotoActivity whose createProgressBar has already run.
     */
    public void showProgressBar() {
        ((NewPhotoActivity) activity).progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        ((NewPhotoActivity) activity).progressBar.setVisibility(View.GONE);
        // An exit from edit mode asked for while work was running happens once the indicator
        // hides.
        if (shouldExitEditMode) {
            exitEditMode();
        }
    }

    public boolean didChangeEffect() {
        // Reselecting the starting effect's class counts as no change, and a null effect never
        // counts.
        return effect != null && effect.getClass() != startEffect;
    }

    public void prepareToGoBackToScrollView() {
        engine.lib.stopWolfifyFullMoon();
    }

    /** Takes the renderer's frame and writes it into the working folder. */
    public void takeSnapshot() {
        // The snapshot file is the working photo's thumbnail; the same frame is kept in memory for
        // sharing.
        write(engine.lib.getFrame(), new File(path, DataManager.SNAPSHOT));
        takeSnapshotForShare();
    }

    public void takeSnapshotForShare() {
        snapshot = engine.lib.getFrame();
        snapshotTaken = true;
    }

    public boolean hasTakenSnapshot() {
        return snapshotTaken;
    }

    public void resetSnapshot() {
        snapshotTaken = false;
    }

    public void saveImageToGallery() {
        File dir = new File(DataManager.getExportPath(), "Image");
        dir.mkdirs();
        currentJpegName = "IMG_" + System.currentTimeMillis() + ".jpg";
        // Writes the frame kept by the last takeSnapshot or takeSnapshotForShare.
        mSaveImageToGallery = write(snapshot, new File(dir, currentJpegName));
    }

    /** Records the video of the selected effect on a worker thread; isSavingVideo until done. */
    public void saveVideo() {
        File dir = new File(DataManager.getExportPath(), "Video");
        dir.mkdirs();
        currentVideoName = "VID_" + System.currentTimeMillis() + ".mjpeg";
        // Set before the thread starts, so a caller that polls right after this call already sees
        // true.
        isSavingVideo = true;
        new Thread(() -> {
            engine.lib.recordVideo(new File(dir, currentVideoName), 30);
            isSavingVideo = false;
        }).start();
    }

    static boolean write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes at quality 90. Try-with-resources closes the stream, and an IOException
            // returns false, the same as a failed compress.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
