/*
 * Shows a Model's Engine as an OpenGL ES 2.0 renderer and passes touches to the model, which uses
 * them only in edit mode.
 */
package tb.ageface.horoscope.faceapp.makemeold;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import tb.ageface.horoscope.faceapp.makemeold.blazar.Model;

/** Shows the model through its renderer; in edit mode touches move the model's feature points. */
public class GLView extends GLSurfaceView {
    Model model;

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initRenderer(Model model) {
        this.model = model;
        // GLSurfaceView needs the client version set before setRenderer and the render mode set
        // after it.
        setEGLContextClientVersion(2);
        setRenderer(model.getEngine());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return model != null && model.onTouch(this, event);
    }
}
