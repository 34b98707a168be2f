/*
 * Builds one effect's item from effect_view, which holds two copies of the effect's name and year.
 * select shows one copy or the other, together with the selection marker.
 */
package tb.ageface.horoscope.faceapp.makemeold.effectpicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import tb.ageface.horoscope.faceapp.makemeold.R;
import tb.ageface.horoscope.faceapp.makemeold.model.Effect;

/** One item of an effects strip: the effect's picture, name and year label, plain or selected. */
public class EffectView extends LinearLayout {
    final Effect effect;

    public EffectView(Context context, Effect effect) {
        super(context);
        this.effect = effect;
        setOrientation(VERTICAL);
        // Inflates into this layout, so the child views are found on this view.
        inflate(context, R.layout.effect_view, this);
        ((TextView) findViewById(R.id.effect_text)).setText(effect.name);
        ((TextView) findViewById(R.id.effect_textselected)).setText(effect.name);
        ((TextView) findViewById(R.id.effectyeartext)).setText(effect.year);
        ((TextView) findViewById(R.id.effectyeartextselectd)).setText(effect.year);
    }

    public Effect getEffect() {
        return effect;
    }

    void select(boolean selected) {
        // on and off are opposites: a selected item shows the marker, the highlighted image and
        // the selected texts, and hides the plain name and year.
        int on = selected ? VISIBLE : GONE, off = selected ? GONE : VISIBLE;
        findViewById(R.id.selectionView).setVisibility(on);
        findViewById(R.id.effect_imageselected).setVisibility(on);
        findViewById(R.id.effect_textselected).setVisibility(on);
        findViewById(R.id.effectyeartextselectd).setVisibility(on);
        findViewById(R.id.effect_text).setVisibility(off);
        findViewById(R.id.effectyeartext).setVisibility(off);
    }
}
