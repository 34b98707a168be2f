/*
 * Passes GLSurfaceView's renderer callbacks to GL2JNILib. Java sets a transparent clear colour and
 * a full-surface viewport, and each frame's drawing is left to lib.draw.
 */
package tb.ageface.horoscope.faceapp.makemeold.blazar;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The GL view's renderer: each frame is drawn by the native renderer. */
public class Engine implements GLSurfaceView.Renderer {
    final GL2JNILib lib;

    Engine(GL2JNILib lib) {
        this.lib = lib;
    }

    public GL2JNILib getGl2jniLib() {
        return lib;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Runs on each size change, so the viewport always covers the whole surface.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        lib.draw();
    }
}
