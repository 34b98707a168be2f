package ly.appt.oldify;

import tb.ageface.horoscope.faceapp.makemeold.model.AppEffectFactory;
import tb.ageface.horoscope.faceapp.makemeold.model.Effect;

/** The video effects: the ageing effects, recorded as a video. */
public class OldifyEffectFactory {
    public static Effect[] getVideoEffects() {
        return new Effect[]{new AppEffectFactory.Old60(), new AppEffectFactory.Old70(), new AppEffectFactory.Old90()};
    }
}
