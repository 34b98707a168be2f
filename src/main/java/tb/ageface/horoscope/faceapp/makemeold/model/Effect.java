package tb.ageface.horoscope.faceapp.makemeold.model;

import billing.Billing;

/** One effect of the strips. Effects are told apart by class, so each effect has its own. */
public abstract class Effect {
    final int mode;
    public final String name, year;
    public final boolean free;

    protected Effect(int mode, String name, String year, boolean free) {
        this.mode = mode;
        this.name = name;
        this.year = year;
        this.free = free;
    }

    /** The renderer's mode for this effect; the renderer has one for both genders. */
    public int getEffectMode(boolean male) {
        return mode;
    }

    /** A paid effect stays locked until it is bought. */
    public boolean isLocked() {
        return !free && !Billing.isPurchased(getClass().getName());
    }
}
