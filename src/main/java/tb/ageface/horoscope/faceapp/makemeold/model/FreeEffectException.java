package tb.ageface.horoscope.faceapp.makemeold.model;

/** A free effect has nothing to unlock. */
public class FreeEffectException extends Exception {
}
