package tb.ageface.horoscope.faceapp.makemeold.blazar;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the native renderer's Java side, which is not rebuilt: it does no ageing and draws
 * nothing but a clear frame. It keeps the photo, the feature points being edited and the effect
 * mode; its frame is the photo as it holds it, and its video is those frames, one JPEG after
 * another (Motion JPEG).
 */
public class GL2JNILib {
    final Bitmap photo;
    float[] points, applied;
    int mode;
    boolean fullMoon;

    public GL2JNILib(Bitmap photo, float[] points) {
        this.photo = photo;
        this.points = points.clone();
        applied = points.clone();
    }

    public void setMode(int mode) {
        this.mode = mode;
        fullMoon = mode == 706;
    }

    public void draw() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public Bitmap getFrame() {
        return photo;
    }

    public void applyEditResult() {
        applied = points.clone();
    }

    public void cancelEditResult() {
        points = applied.clone();
    }

    public void stopWolfifyFullMoon() {
        fullMoon = false;
    }

    public boolean recordVideo(File file, int frames) {
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                getFrame().compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
