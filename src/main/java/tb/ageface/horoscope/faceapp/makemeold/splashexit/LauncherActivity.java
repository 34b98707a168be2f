/*
 * Loads the interstitial placement into the static adModel, starts the home screen, and finishes,
 * so back from home leaves the app instead of returning here.
 */
package tb.ageface.horoscope.faceapp.makemeold.splashexit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tb.ageface.horoscope.faceapp.makemeold.R;
import tb.ageface.horoscope.faceapp.makemeold.home.MainActivity;

/** The app's start: reads the ad placements, then opens the home screen. */
public class LauncherActivity extends Activity {
    public static AdModel adModel;

    public static class AdModel {
        final String fbInter;

        AdModel(String fbInter) {
            this.fbInter = fbInter;
        }

        public String getFbInter() {
            return fbInter;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Set before MainActivity starts, so any later screen can read it.
        adModel = new AdModel(getString(R.string.fb_interstitial));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
