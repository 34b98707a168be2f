/*
 * Runs the photo aging editor screen. On view creation it gets a Model for the working image in
 * one of two ways: it loads a saved project from the path in the "load_image" extra, or it builds
 * a new model from the bitmap and face vectors held by the parent NewPhotoActivity. It then hands
 * that model to the GL view for rendering. Taps on the effect scroll views come back through
 * onEffectClick, which records the choice on the model. Save and share poll the model on a worker
 * thread until a snapshot exists, then post UI work through the Handler. Saving an image or video
 * sets shareUri and loads an interstitial ad, and every ad outcome leads to ShareActivity.
 */
package tb.ageface.horoscope.faceapp.makemeold.newphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

import ly.appt.oldify.OldifyEffectFactory;

import tb.ageface.horoscope.faceapp.makemeold.ALAppController;
import tb.ageface.horoscope.faceapp.makemeold.GLView;
import tb.ageface.horoscope.faceapp.makemeold.R;
import tb.ageface.horoscope.faceapp.makemeold.blazar.AppModelFactory;
import tb.ageface.horoscope.faceapp.makemeold.blazar.Model;
import tb.ageface.horoscope.faceapp.makemeold.datamanager.DataManager;
import tb.ageface.horoscope.faceapp.makemeold.datamanager.StorageHelper;
import tb.ageface.horoscope.faceapp.makemeold.effectpicker.EffectView;
import tb.ageface.horoscope.faceapp.makemeold.effectpicker.EffectsHorizontalScrollView;
import tb.ageface.horoscope.faceapp.makemeold.home.MainActivity;
import tb.ageface.horoscope.faceapp.makemeold.model.AppEffectFactory;
import tb.ageface.horoscope.faceapp.makemeold.model.Constant;
import tb.ageface.horoscope.faceapp.makemeold.model.Effect;
import tb.ageface.horoscope.faceapp.makemeold.model.FreeEffectException;
import tb.ageface.horoscope.faceapp.makemeold.splash.ShareActivity;
import tb.ageface.horoscope.faceapp.makemeold.splashexit.LauncherActivity;

/**
 * Registers itself as the click listener on all four effect scroll views, so taps in the main,
 * detail, mix and video rows all land in onEffectClick.
 */
public class EffectsFragment extends LargeViewFragment implements EffectsHorizontalScrollView.OnEffectClickListener {
    Button editApplyButton;
    /**
     * Set by purchaseEffect and cleared about 500 ms later on the main thread by enableShowingIAP.
     */
    public boolean isShowingIAP = false;
    ImageView back;
    private ProgressDialog dialogAd;
    TextView effecttext;
    /**
     * Mode of the last tapped effect, read with getEffectMode(true); the video row uses it to pick
     * which item to highlight.
     */
    int effectMode;
    Uri imgUri;
    ImageView infoImageView;
    public Model mModel;
    /**
     * Non-null only when the activity was opened with a "load_image" extra. It decides whether the
     * model is loaded or created, and where saves and feature points are written.
     */
    public String mPathFromIntent;
    public View mPlaceHolder;
    public Effect mSelectedEffect;
    RadioButton videoEffectRadioButton;
    EffectsHorizontalScrollView mVideoHorizontalScrollView;
    /**
     * Class of the effect to preselect; the matching instance is looked up in mEffects by exact
     * class.
     */
    Class effectClass;
    /**
     * Set by saveImage or by the video branch of the save dialog before loadInterstitialFbAds
     * runs; the ad callbacks read it to open ShareActivity.
     */
    private Uri shareUri;
    private InterstitialAd interstitialAds;
    /**
     * Bound to the looper of the thread that constructs the fragment; the worker threads below
     * post their UI steps through it.
     */
    Handler handler = new Handler();
    private Effect[] mEffects;
    RadioButton effectRadioButton;
    EffectsHorizontalScrollView mDetailHorizontalScrollView;
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    GLView mGlView;
    EffectsHorizontalScrollView mMixHorizontalScrollView;
    /**
     * Copied into the model only on the load-from-path branch of onCreateView.
     */
    public boolean shouldLaunchShareMenu = false;
    ImageView shareButton;
    public static final String TAG = "EffectsFragment";

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        this.setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_effects, container, false);
        // Shown by saveImage while the ad loads and dismissed by any ad callback that ends the
        // wait.
        dialogAd = new ProgressDialog(getActivity());
        dialogAd.setMessage("Ads Loading Please Wait....");
        Log.e(TAG, "onEffectClick70: " + NewPhotoActivity.preference.getInt(Constant.is707, 0));

        back = v.findViewById(R.id.back);

        effecttext = v.findViewById(R.id.effect_text);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        editApplyButton = v.findViewById(R.id.edit_apply_button);
        editApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editApplyButtonClick();
            }
        });

        effectRadioButton = v.findViewById(R.id.effectRadioButton);
        infoImageView = v.findViewById(R.id.infoImageView);
        mDetailHorizontalScrollView = v.findViewById(R.id.detail_scroll_view);
        mEffectsHorizontalScrollView = v.findViewById(R.id.effects_scroll_view);
        mGlView = v.findViewById(R.id.glTestView);
        mMixHorizontalScrollView = v.findViewById(R.id.mix_scroll_view);
        mPlaceHolder = v.findViewById(R.id.preview);
        mVideoHorizontalScrollView = v.findViewById(R.id.video_scroll_view);
        shareButton = v.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareButtonClick();
            }
        });
        videoEffectRadioButton = v.findViewById(R.id.videoEffectRadioButton);
        scaleBlazarView(mGlView);
        // Widens the info image to the full display width in pixels, read from the default
        // display.
        ViewGroup.LayoutParams params = infoImageView.getLayoutParams();
        Point size = new Point();

        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        params.width = size.x;

        // A saved project was passed in, so its file becomes the working image before the model is
        // loaded from the working image path.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("load_image")) {
            mPathFromIntent = getActivity().getIntent().getExtras().getString("load_image");
            Log.e(TAG, "onCreateViewrrrr: " + mPathFromIntent);
            DataManager.loadWorkingImage(new File(mPathFromIntent));

            // If loading fails the activity finishes and no view is returned, so the rest of setup
            // is skipped.
            try {
                mModel = AppModelFactory.load(getActivity(), DataManager.getWorkingImagePath());
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().finish();
                return null;
            }

            // Reuses the class of the saved effect so the same effect is preselected in the
            // picker.
            if (mModel.getEffect() != null) {
                effectClass = mModel.getEffect().getClass();
            }
            mModel.shouldLaunchShareMenu = this.shouldLaunchShareMenu;
        } else {
            // Otherwise the preselected effect comes from a class name in resources. When that
            // resource is empty, or the class cannot be found, effectClass stays null and nothing
            // is preselected.
            String effectClassName = getResources().getString(R.string.default_effect);
            if (!effectClassName.equals("")) {
                try {
                    effectClass = Class.forName(effectClassName);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "onCreateViewexection: " + e);
                    e.printStackTrace();
                }
            }
        }

        mEffects = AppEffectFactory.getEffects();

        // The first effect whose runtime class equals effectClass wins. With no match, or no
        // effectClass, mSelectedEffect stays null and the model is created with no effect.
        mSelectedEffect = null;
        if (effectClass != null) {
            for (Effect effect : mEffects) {
                if (effect.getClass().equals(effectClass)) {
                    mSelectedEffect = effect;
                    break;
                }
            }
        }
        // A fresh model is built only when no path was given. It takes the parent's current
        // bitmap, face vectors and gender flag, so the host must be a NewPhotoActivity.
        if (mPathFromIntent == null) {

            NewPhotoActivity parentActivity = (NewPhotoActivity) getActivity();
            try {
                mModel = AppModelFactory.create(getActivity(), DataManager.getWorkingImagePath(), parentActivity.getCurrentBitmap(), parentActivity.getCurrentFaceVectors(),
                        mSelectedEffect, parentActivity.isMale());
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().finish();
                return null;
            }

        }
        // The renderer is bound to whichever model was chosen above, so both branches must have
        // set mModel by now.
        mGlView.initRenderer(mModel);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle icicle) {
        // Guarded because a failed load or create leaves mModel null.
        if (mModel != null) {
            mModel.onViewCreated();
        }
        ((NewPhotoActivity) getActivity()).createProgressBar();
        // The two radio buttons switch the model between still and video effect modes. Checking
        // one clears the other's background drawable.
        effectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    videoEffectRadioButton.setBackgroundResource(0);
                    mModel.effectRadioButtonTapped();

                }
            }
        });

        videoEffectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    effectRadioButton.setBackgroundResource(0);
                    mModel.videoEffectRadioButtonTapped();

                }
            }
        });

        // Returning false leaves normal radio handling in place, so the touch still checks the
        // button and fires the listener above.
        effectRadioButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (!effectRadioButton.isChecked()) {

                    }
                }

                return false;
            }
        });

        // Checking the effect button here fires its listener, so the model always starts in still
        // effect mode.
        if (!effectRadioButton.isChecked()) {
            effectRadioButton.setChecked(true);
        }

    }

    /**
     * Backs out one level per call: it closes the detail row first, then cancels edit mode, and
     * only then leaves the screen. It returns true on every path.
     */
    @SuppressLint("WrongConstant")
    public boolean goBack() {
        Activity parent = getActivity();
        // An open detail row takes priority; closing it consumes the back action.
        if (mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
            mModel.closeDetailView();
            return true;
        }

        if (parent != null) {
            View editControlView = parent.findViewById(R.id.edit_control_view);
            if (editControlView != null) {
                // While the edit controls are visible, the native edit result is discarded before
                // the model leaves edit mode.
                if (editControlView.getVisibility() == View.VISIBLE) {
                    mModel.getEngine().getGl2jniLib().cancelEditResult();
                    mModel.exitEditMode();
                    return true;
                }
            }
        }

        // The model is told the effect changed and prepared to return even when the fragment is
        // detached; only the activity steps below need a parent.
        mModel.didChangeEffect();
        mModel.prepareToGoBackToScrollView();

        if (parent == null) {
            return true;
        }
        // After a 50 ms pause the main thread relaunches NewPhotoActivity. Both branches set
        // shouldScrollToTop; Constant.iscameraclick only decides whether the gallery flag or the
        // captured flag is set.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (Constant.iscameraclick) {
                            ALAppController.shouldLaunchPhotoGallery = false;
                            ALAppController.isImageCaptured = true;
                            MainActivity.shouldScrollToTop = true;
                            startActivity(new Intent(getActivity(), NewPhotoActivity.class));
                        } else {
                            ALAppController.shouldLaunchPhotoGallery = true;
                            ALAppController.isImageCaptured = false;
                            MainActivity.shouldScrollToTop = true;
                            startActivity(new Intent(getActivity(), NewPhotoActivity.class));
                        }
                    }
                });
            }
        }.start();
        // The current activity finishes with RESULT_OK and a fade right away, before the posted
        // relaunch runs.
        parent.setResult(Activity.RESULT_OK, new Intent());
        parent.finish();
        parent.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        return true;
    }

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);
        // Runs after onCreateView, so mEffects and the scroll views are already set.
        scaleBlazarView(mPlaceHolder);

        if (mEffects != null) {
            mEffectsHorizontalScrollView.addEffects(mEffects);
            mEffectsHorizontalScrollView.setOnEffectClickListener(this);
            mDetailHorizontalScrollView.setOnEffectClickListener(this);
            mMixHorizontalScrollView.setOnEffectClickListener(this);
            mVideoHorizontalScrollView.setOnEffectClickListener(this);
            // mSelectedEffect may still be null here if no class matched.
            if (mEffects.length > 0) {
                mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
            }
            // A FreeEffectException is logged and ignored, and setSelectedEffect still runs
            // afterwards.
            try {
                mModel.updateEffectsHorizontalScrollView();
            } catch (FreeEffectException e) {
                e.printStackTrace();
            }
            mModel.setSelectedEffect();
        }
    }

    /**
     * Every branch stores the effect and passes it to the model. Modes 705 to 709 and 741 stop
     * there. Any other mode also adds the video effects to the video row and highlights the item
     * with the same mode. The method always returns true.
     */
    @SuppressLint("WrongConstant")
    public boolean onEffectClick(Effect effect, EffectView view) {
        effectMode = effect.getEffectMode(true);
        Log.e(TAG, "onEffectClick: " + effectMode);
        if (effectMode == 707) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);

        } else if (effectMode == 705) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else if (effectMode == 709) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else if (effectMode == 708) {
            Log.e(TAG, "onEffectClick708: " + NewPhotoActivity.preference.getInt(Constant.is708, 0));

            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else if (effectMode == 706) {
            Log.e(TAG, "onEffectClick706: " + NewPhotoActivity.preference.getInt(Constant.is706, 0));

            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else if (effectMode == 741) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        } else {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
            // This local variable hides the field of the same name and is looked up again from the
            // activity by the same id.
            EffectsHorizontalScrollView mVideoHorizontalScrollView = getActivity().findViewById(R.id.video_scroll_view);
            mVideoHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            LinearLayout container = mVideoHorizontalScrollView.getContainer();
            // The row is refreshed only when its container already has children.
            if (container != null && container.getChildCount() > 0) {
                mVideoHorizontalScrollView.update();
            }
            // Position 0 is the fallback, so the first item is highlighted when no mode matches.
            // The loop does not break, so the last match wins: if items at indexes 1 and 3 both
            // have effectMode, index 3 is highlighted.
            int selectedEffectPosition = 0;
            if (container != null && container.getChildCount() > 0) {
                // reset every item, remembering the last one whose mode matches
                for (int i = 0; i < container.getChildCount(); i++) {
                    EffectView childAt = (EffectView) container.getChildAt(i);
                    if (childAt != null) {
                        // Each item is first put into its unselected look, hiding the selected
                        // views and showing the plain ones.
                        childAt.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        childAt.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        childAt.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        childAt.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        childAt.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        childAt.findViewById(R.id.effect_textselected).setVisibility(View.GONE);
                        int currentMode = childAt.getEffect().getEffectMode(true);
                        if (currentMode == effectMode) {
                            selectedEffectPosition = i;
                        }
                    }
                }
                // Then only the chosen item is switched to its selected look, with the effect
                // image forced visible.
                EffectView childAt = (EffectView) container.getChildAt(selectedEffectPosition);
                if (childAt != null) {
                    childAt.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    childAt.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    childAt.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    childAt.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    childAt.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    childAt.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    childAt.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }
            }
        }
        return true;
    }

    /**
     * Flags the purchase flow, shows a demo of the effect, schedules the flag reset and then asks
     * the model to unlock the effect. A FreeEffectException from unlocking is only logged.
     */
    public void purchaseEffect(Effect effect) {
        isShowingIAP = true;
        mModel.showEffectDemo(effect);
        enableShowingIAP();
        try {
            mModel.unlockEffect(effect);
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }
    }

    public void enableShowingIAP() {
        // Sleeps 500 ms on a worker thread and posts the reset, so isShowingIAP is cleared on the
        // main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            isShowingIAP = false;
                        }
                    });
                } catch (Exception e) {

                }

            }
        }).start();
    }

    public void buttonDeleteClick() {
        // Shows the confirmation as a DialogFragment under the tag "confirm_delete_dialog".
        new ConfirmDialog().show(getFragmentManager(), "confirm_delete_dialog");
    }

    /**
     * Static nested class, so the framework can recreate it without an outer fragment; it works
     * only through its own getActivity().
     */
    public static class ConfirmDialog extends DialogFragment {
        @SuppressLint("ResourceType")
        public Dialog onCreateDialog(Bundle icicle) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.delete_title);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes, recursively, the file or folder named by the "load_image" extra,
                    // then finishes the activity with RESULT_OK.
                    if (getActivity().getIntent().getExtras() != null) {
                        StorageHelper.deleteRecursive(new File(getActivity().getIntent().getExtras().get("load_image").toString()));
                    }
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                        getActivity().finish();
                    }
                }
            });
            // Cancel does nothing beyond the dialog's own dismissal.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            return builder.create();
        }
    }

    public void editApplyButtonClick() {
        // When the model reports enough edits, feature points are saved, the native edit is
        // applied, and the model is asked to leave edit mode through the shouldExitEditMode flag
        // rather than by calling exitEditMode.
        if (mModel.didEditEnough()) {
            mModel.showProgressBar();
            mModel.saveFeaturePoints();

            mModel.getEngine().getGl2jniLib().applyEditResult();

            // For a loaded project the feature points are also written next to that file, and the
            // model is marked as edited.
            if (mPathFromIntent != null) {
                DataManager.saveWorkingFeaturePoints(new File(mPathFromIntent));
                mModel.didEdit = true;
            }
            mModel.shouldExitEditMode = true;
            mModel.hideProgressBar();
        } else { // not enough was edited, just exit
            // Too little was edited, so the model leaves edit mode and the native edit is
            // discarded.
            mModel.exitEditMode();
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            // Clears FLAG_NOT_TOUCHABLE so the window receives touches again.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

    }


    public void buttonSaveClick() {
        // The snapshot is taken asynchronously. The worker thread polls hasTakenSnapshot every 50
        // ms before writing the working image, either to the loaded path or to the default
        // location.
        mModel.takeSnapshot();
        new Thread() {

            public void run() {
                while (!mModel.hasTakenSnapshot()) { // wait for taking snapshot
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {

                    }
                }
                if (mPathFromIntent != null) {
                    DataManager.saveWorkingImage(new File(mPathFromIntent));
                } else {
                    DataManager.saveWorkingImage();
                }
                // Stops this native effect before the activity finishes.
                mModel.getEngine().getGl2jniLib().stopWolfifyFullMoon();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The fragment may be detached by the time the post runs, so the activity
                        // is checked first.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, new Intent());
                            getActivity().finish();

                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }

                    }
                });
            }
        }.start();
    }


    public void shareButtonClick() {
        // Same polling as buttonSaveClick, but once the share snapshot exists it opens the save
        // dialog on the main thread.
        mModel.takeSnapshotForShare();
        new Thread() {
            public void run() {
                while (!mModel.hasTakenSnapshot()) { // wait for taking snapshot
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showsavedialog();
                    }
                });
            }

        }.start();
    }

    public void showsavedialog() {
        // Not cancelable, so only the close icon or one of the two choices dismisses it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.savedialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        LinearLayout saveimage = dialog.findViewById(R.id.saveimage);
        LinearLayout savevideo = dialog.findViewById(R.id.savevideo);
        ImageView close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The image choice marks the export as an image in Constant before saving; only saveImage
        // continues to the ad.
        saveimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.isfromimage = true;
                Constant.isfromvideo = false;

                saveImage();
                dialog.dismiss();
            }
        });
        // The video choice starts saving and hides the dialog at once. A worker waits 1 s, then
        // polls isSavingVideo every second; a save that takes 2.5 s is seen as finished at the 3 s
        // check. It then builds the video shareUri, shows the dialog again and loads the ad.
        savevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.isfromvideo = true;
                Constant.isfromimage = false;
                saveVideo();
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(1000);

                            while (mModel.isSavingVideo) {
                                Thread.sleep(1000);
                            }

                        } catch (Exception e) {
                        }

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                String localPath = DataManager.getExportPath();
                                String name = mModel.currentVideoName;
                                shareUri = Uri.parse(localPath + "/Video/" + name);
                                dialog.show();

                                loadInterstitialFbAds();
                            }
                        });
                    }
                }.start();
                dialog.dismiss();
            }
        });
        // Show Dialog
        dialog.show();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad object held in the field, if one was created.
        if (interstitialAds != null) {
            interstitialAds.destroy();
        }
    }

    public void saveImage() {
        // The share URI is built and the ad loaded only when the model reports the gallery save
        // succeeded; otherwise nothing further happens.
        mModel.saveImageToGallery();

        if (mModel.mSaveImageToGallery) {
            String localPath = DataManager.getExportPath();
            String name = mModel.currentJpegName;
            shareUri = Uri.parse(localPath + "/Image/" + name);
            dialogAd.show();
            loadInterstitialFbAds();
        }
    }

    public void saveVideo() {
        mModel.saveVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because mModel is null when the model failed to load or be created.
        if (mModel != null) {
            mModel.resetSnapshot();
        }
    }

    public Model getModel() {
        return mModel;
    }


    /**
     * Whether the ad is dismissed or fails to load, the user ends up in ShareActivity with the
     * saved file and this activity finishes. shareUri must be set before this is called.
     */
    private void loadInterstitialFbAds() {
        // Each call builds a new ad object from the placement id in LauncherActivity.adModel and
        // replaces the field.
        interstitialAds = new InterstitialAd(getActivity(), LauncherActivity.adModel.getFbInter());
        interstitialAds.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("hello", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (dialogAd.isShowing()) {
                    dialogAd.dismiss();
                }

                // The path is passed under "shareimagepath" for both images and videos.
                Intent i = new Intent(getActivity(), ShareActivity.class);
                i.putExtra("shareimagepath", shareUri.toString());
                startActivity(i);
                getActivity().finish();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hello", "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (dialogAd.isShowing()) {
                    dialogAd.dismiss();
                }

                Intent i = new Intent(getActivity(), ShareActivity.class);
                i.putExtra("shareimagepath", shareUri.toString());
                startActivity(i);
                getActivity().finish();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's loaded
                Log.d("hello", "Interstitial ad is loaded and ready to be displayed!");
                // The loading dialog is dismissed before the ad is shown over the screen.
                if (dialogAd.isShowing()) {
                    dialogAd.dismiss();
                }

                interstitialAds.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("hello", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("hello", "Interstitial ad impression logged!");
            }
        });
        // Loading is asynchronous; the listener above decides what happens next.
        interstitialAds.loadAd();
    }



}
