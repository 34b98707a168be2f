/*
 * Drives the app under Robolectric as a user would, starting each test at LauncherActivity and
 * reading results from widgets and, through DataManager, from the working and saved folders. The
 * helpers chain together: home builds the launcher and the MainActivity it started, newPhoto
 * answers the camera or gallery request with a 100x120 bitmap and picks the first gender, and item
 * and selected inspect the strips. The main looper is idled by hand, and until polls for work that
 * finishes on other threads or in later posts.
 */
package tb.ageface.horoscope.faceapp.makemeold;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import tb.ageface.horoscope.faceapp.makemeold.datamanager.DataManager;
import tb.ageface.horoscope.faceapp.makemeold.effectpicker.EffectsHorizontalScrollView;
import tb.ageface.horoscope.faceapp.makemeold.home.MainActivity;
import tb.ageface.horoscope.faceapp.makemeold.model.AppEffectFactory;
import tb.ageface.horoscope.faceapp.makemeold.model.FreeEffectException;
import tb.ageface.horoscope.faceapp.makemeold.newphoto.EffectsFragment;
import tb.ageface.horoscope.faceapp.makemeold.newphoto.NewPhotoActivity;
import tb.ageface.horoscope.faceapp.makemeold.splash.ShareActivity;
import tb.ageface.horoscope.faceapp.makemeold.splashexit.LauncherActivity;

/** Each job from the app's start, as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Effects strip items follow AppEffectFactory.getEffects, from index 0 Old60 to index 4 Wolf;
     * the video strip holds the three ageing effects.
     */
    static final int EFFECTS = R.id.effects_scroll_view, VIDEO = R.id.video_scroll_view;

    static void idle() {
        // Runs everything posted to the paused main looper, such as fragment commits and dialog
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, idling the main looper each round so results posted
        // from worker threads are delivered; it fails with timed out.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    static <T extends Activity> T next(Class<T> type) {
        // Takes the next activity started anywhere in the app, checks its class, and builds it
        // with that intent, so extras such as load_image reach onCreate.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity home() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return next(MainActivity.class);
    }

    /** Home, Camera or Gallery, the photo that the system hands back, then Male. */
    static NewPhotoActivity newPhoto(boolean camera) {
        home().findViewById(camera ? R.id.camera : R.id.gallery).performClick();
        NewPhotoActivity activity = next(NewPhotoActivity.class);
        // The activity's own pending request is the capture or pick intent chosen in onCreate.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // A blank 100x120 ARGB bitmap; the camera result carries it directly in the data extra.
        Bitmap photo = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
        Intent data = new Intent().putExtra("data", photo);
        if (!camera) {
            assertEquals(Intent.ACTION_PICK, ask.getAction());
            // For the gallery, the same pixels are served as PNG bytes behind a content URI, which
            // the activity decodes from the resolver stream.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            data = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
            shadowOf(activity.getContentResolver()).registerInputStream(data.getData(), new ByteArrayInputStream(png.toByteArray()));
        }
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, data);
        // Item 0 of the gender list means male; idle then commits the fragment.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        return activity;
    }

    static EffectsFragment fragment(Activity activity) {
        return (EffectsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    static View item(Activity activity, int strip, int index) {
        return ((EffectsHorizontalScrollView) activity.findViewById(strip)).getContainer().getChildAt(index);
    }

    static boolean selected(View item) {
        // An item counts as selected when EffectView.select has shown its selectionView.
        return item.findViewById(R.id.selectionView).getVisibility() == View.VISIBLE;
    }

    static String working(String name) throws Exception {
        return DataManager.read(DataManager.getWorkingImagePath(), name);
    }

    @Test
    public void startOpensHome() {
        MainActivity home = home();
        assertTrue(home.findViewById(R.id.gallery).isShown());
        System.out.println("Home screen: [" + ((TextView) home.findViewById(R.id.camera)).getText() + "] [" + ((TextView) home.findViewById(R.id.gallery)).getText()
                + "], saved photos: " + ((LinearLayout) home.findViewById(R.id.list)).getChildCount());
        // The placement string resource that the launcher loaded.
        assertEquals("YOUR_PLACEMENT_ID", LauncherActivity.adModel.getFbInter());
    }

    @Test
    public void galleryPhotoOpensTheEffectsScreenAndACancelledPickEnds() throws Exception {
        NewPhotoActivity activity = newPhoto(false);
        // A new photo starts on Old70, the second item of the effects strip.
        assertEquals(AppEffectFactory.Old70.class, fragment(activity).mSelectedEffect.getClass());
        assertTrue(selected(item(activity, EFFECTS, 1)));
        // The effect and gender files joined together: the Old70 class name followed by true for
        // male.
        assertEquals(AppEffectFactory.Old70.class.getName() + "true", working(DataManager.EFFECT) + working(DataManager.MALE));
        // Ten numbers: the five x,y points of FACE.
        assertEquals(10, working(DataManager.POINTS).split(" ").length);
        assertTrue(new File(DataManager.getWorkingImagePath(), DataManager.PHOTO).length() > 0);

        home().findViewById(R.id.gallery).performClick();
        activity = next(NewPhotoActivity.class);
        // A cancelled pick leaves the bitmap null, so the activity finishes.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ageingEffectsMoveTheVideoHighlightAndSpecialEffectsOnlySwitch() throws Exception {
        NewPhotoActivity activity = newPhoto(false);
        // Old60 and Old90 exist in both strips, so selecting them also moves the video highlight,
        // matched by class.
        item(activity, EFFECTS, 0).performClick();
        assertTrue(selected(item(activity, VIDEO, 0)));
        item(activity, EFFECTS, 2).performClick();
        assertFalse(selected(item(activity, VIDEO, 0)));
        // Bald has no video item, so the video strip keeps Old90 at index 2 while Bald is selected
        // and stored.
        item(activity, EFFECTS, 3).performClick();
        assertEquals(AppEffectFactory.Bald.class.getName(), working(DataManager.EFFECT));
        assertEquals("Bald", ((TextView) activity.findViewById(R.id.effect_text)).getText().toString());
        assertTrue(selected(item(activity, EFFECTS, 3)) && selected(item(activity, VIDEO, 2)));
    }

    @Test
    public void tabsSwapTheStrips() {
        NewPhotoActivity activity = newPhoto(false);
        // On the video tab, the current Old70 is selected at video index 1.
        activity.findViewById(R.id.videoEffectRadioButton).performClick();
        assertFalse(activity.findViewById(R.id.effects_scroll_view).isShown());
        assertTrue(selected(item(activity, VIDEO, 1)));
        activity.findViewById(R.id.effectRadioButton).performClick();
        assertTrue(activity.findViewById(R.id.effects_scroll_view).isShown());
        assertFalse(activity.findViewById(R.id.video_scroll_view).isShown());
    }

    @Test
    public void backReopensTheNewPhotoScreenTheWayThePhotoCame() throws Exception {
        for (boolean camera : new boolean[]{true, false}) {
            NewPhotoActivity activity = newPhoto(camera);
            // Back from the effects screen ends it with RESULT_OK and later starts a new
            // NewPhotoActivity, hence the polling. The flags must still name the photo's source.
            activity.onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            until(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(NewPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(camera, ALAppController.isImageCaptured);
            assertEquals(!camera, ALAppController.shouldLaunchPhotoGallery);
        }
    }

    @Test
    public void editMovesTheNearestPointAndApplySavesIt() throws Exception {
        NewPhotoActivity activity = newPhoto(false);
        View edit = activity.findViewById(R.id.edit_control_view), glView = activity.findViewById(R.id.glTestView);
        String points = working(DataManager.POINTS);
        // Back while in edit mode leaves edit mode without closing the screen.
        shadowOf(activity).clickMenuItem(R.string.edit);
        activity.onBackPressed();
        assertFalse(activity.isFinishing() || edit.isShown());

        for (boolean drag : new boolean[]{false, true}) {
            shadowOf(activity).clickMenuItem(R.string.edit);
            if (drag) {
                // A touch at the view's centre moves the nearest feature point; without a touch,
                // Apply leaves the points file unchanged.
                glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, glView.getWidth() / 2f, glView.getHeight() / 2f, 0));
            }
            activity.findViewById(R.id.edit_apply_button).performClick();
            assertFalse(edit.isShown());
            // The points file differs from the original exactly when a point was dragged.
            assertEquals(drag, !points.equals(working(DataManager.POINTS)));
        }
    }

    /** Saves the photo on screen and returns home. */
    static MainActivity save(NewPhotoActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.string.save);
        // Saving finishes the screen, possibly after work on other threads, so the test waits. A
        // fresh MainActivity then lists the folders again in onResume.
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static NewPhotoActivity open(MainActivity home) {
        ((LinearLayout) home.findViewById(R.id.list)).getChildAt(0).performClick();
        return next(NewPhotoActivity.class);
    }

    @Test
    public void saveListsThePhotoAndOpeningItRestoresItsEffect() throws Exception {
        NewPhotoActivity activity = newPhoto(false);
        item(activity, EFFECTS, 2).performClick();
        MainActivity home = save(activity);
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.list)).getChildCount());
        File saved = DataManager.getSavedImages()[0];
        assertTrue(new File(saved, DataManager.SNAPSHOT).length() > 0);

        activity = open(home);
        // Reopening restores Old90, the effect stored in the folder.
        assertTrue(selected(item(activity, EFFECTS, 2)));
        item(activity, EFFECTS, 0).performClick();
        home = save(activity);
        // Saving an opened photo rewrites its folder instead of adding one, so its effect file now
        // names Old60.
        assertEquals(1, DataManager.getSavedImages().length);
        assertEquals(AppEffectFactory.Old60.class.getName(), DataManager.read(saved.getPath(), DataManager.EFFECT));
        // An empty points file makes AppModelFactory.load throw while parsing, and the screen
        // opened on it finishes.
        DataManager.write(saved.getPath(), DataManager.POINTS, "");
        assertTrue(open(home).isFinishing());
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        NewPhotoActivity activity = open(save(newPhoto(false)));
        // Negative first: the folder stays and the screen stays open. Positive then deletes the
        // folder and finishes the screen.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertEquals(1, DataManager.getSavedImages().length);
            shadowOf(activity).clickMenuItem(R.string.delete);
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle();
            assertEquals(button == AlertDialog.BUTTON_POSITIVE, activity.isFinishing());
        }
        assertEquals(0, DataManager.getSavedImages().length);
    }

    /** Share, then the save dialog's choice; returns the ShareActivity that the flow opens. */
    static ShareActivity share(int choice, String folder) throws Exception {
        NewPhotoActivity activity = newPhoto(false);
        activity.findViewById(R.id.shareButton).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(choice) != null);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ShareActivity share = next(ShareActivity.class);
        File file = new File(share.getIntent().getStringExtra("shareimagepath"));
        assertEquals(new File(DataManager.getExportPath(), folder), file.getParentFile());
        assertTrue(file.length() > 0 && activity.isFinishing());
        return share;
    }

    @Test
    public void shareSavesTheImageAndSendsIt() throws Exception {
        ShareActivity share = share(R.id.saveimage, "Image");
        share.findViewById(R.id.share).performClick();
        // createChooser wraps the send intent in EXTRA_INTENT; its stream is the file URI of the
        // shared path.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(share.getIntent().getStringExtra("shareimagepath"))), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareSavesTheVideo() throws Exception {
        // The same flow with the video choice; the file must land in the Video folder.
        share(R.id.savevideo, "Video");
    }

    @Test
    public void paidEffectStaysLockedUntilBought() throws Exception {
        NewPhotoActivity activity = newPhoto(false);
        View wolf = item(activity, EFFECTS, 4);
        // Wolf is paid and not bought, so a tap goes to purchaseEffect: it stays dimmed at 0.4 and
        // the effect stays Old70.
        wolf.performClick();
        assertEquals(0.4f, wolf.getAlpha(), 0);
        assertEquals(AppEffectFactory.Old70.class, fragment(activity).getModel().getEffect().getClass());
        // Unlocking a free effect is refused with FreeEffectException.
        assertThrows(FreeEffectException.class, () -> fragment(activity).getModel().unlockEffect(new AppEffectFactory.Old60()));

        // Billing's static paid field is set by reflection and reset in finally, so no later test
        // inherits it.
        Field paid = Class.forName("billing.Billing").getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            // The first tap after paying only clears the dimming; a second tap selects Wolf.
            wolf.performClick();
            assertEquals(1f, wolf.getAlpha(), 0);
            assertFalse(selected(wolf));
            wolf.performClick();
            assertTrue(selected(wolf));
        } finally {
            paid.set(null, false);
        }
    }
}
