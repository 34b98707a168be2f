/*
 * Builds one EffectView per effect inside a single LinearLayout, the one child a
 * HorizontalScrollView allows, and routes taps to the listener. Locked effects go to
 * purchaseEffect and the others to onEffectClick. update recomputes every item's selection from
 * the selected effect and its dimming from isLocked.
 */
package tb.ageface.horoscope.faceapp.makemeold.effectpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import tb.ageface.horoscope.faceapp.makemeold.model.Effect;

/** A strip of effects, one EffectView each; locked effects are dimmed. */
public class EffectsHorizontalScrollView extends HorizontalScrollView {
    public interface OnEffectClickListener {
        boolean onEffectClick(Effect effect, EffectView view);

        /** Tapped a paid effect that is not bought. */
        void purchaseEffect(Effect effect);
    }

    final LinearLayout container;
    OnEffectClickListener listener;
    Effect selected;

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(container = new LinearLayout(context));
    }

    public LinearLayout getContainer() {
        return container;
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        this.listener = listener;
    }

    public void addEffects(Effect[] effects) {
        container.removeAllViews();
        for (Effect effect : effects) {
            EffectView view = new EffectView(getContext(), effect);
            // The listener must be set before any tap. The lock is checked at tap time, so a
            // purchase takes effect without rebuilding the strip.
            view.setOnClickListener(v -> {
                if (effect.isLocked()) {
                    listener.purchaseEffect(effect);
                } else {
                    listener.onEffectClick(effect, view);
                }
            });
            container.addView(view);
        }
        update();
    }

    /** Selects the item of the effect's class. */
    public void setSelectedEffect(Effect effect) {
        selected = effect;
        update();
    }

    public void update() {
        for (int i = 0; i < container.getChildCount(); i++) {
            EffectView view = (EffectView) container.getChildAt(i);
            // Matches by class, so another instance of the same effect selects the item. For
            // example, a Bald selection matches no item in a strip of only ageing effects.
            view.select(selected != null && selected.getClass() == view.effect.getClass());
            view.setAlpha(view.effect.isLocked() ? 0.4f : 1);
        }
    }
}
