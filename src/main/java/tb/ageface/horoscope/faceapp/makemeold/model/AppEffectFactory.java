package tb.ageface.horoscope.faceapp.makemeold.model;

/** The photo effects: ageing effects, then special effects (modes 705 to 709 and 741). */
public class AppEffectFactory {
    public static Effect[] getEffects() {
        return new Effect[]{new Old60(), new Old70(), new Old90(), new Bald(), new Wolf()};
    }

    public static class Old60 extends Effect {
        public Old60() {
            super(700, "Old 60", "60 yrs", true);
        }
    }

    public static class Old70 extends Effect {
        public Old70() {
            super(701, "Old 70", "70 yrs", true);
        }
    }

    public static class Old90 extends Effect {
        public Old90() {
            super(702, "Old 90", "90 yrs", true);
        }
    }

    public static class Bald extends Effect {
        public Bald() {
            super(705, "Bald", "", true);
        }
    }

    /** The werewolf under a full moon: a paid effect. */
    public static class Wolf extends Effect {
        public Wolf() {
            super(706, "Wolf", "", false);
        }
    }
}
