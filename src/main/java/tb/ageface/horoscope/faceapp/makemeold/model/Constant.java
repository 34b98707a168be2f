package tb.ageface.horoscope.faceapp.makemeold.model;

public class Constant {
    /** Preference keys of the special effects. */
    public static final String is706 = "is706", is707 = "is707", is708 = "is708";
    /** Whether the photo came from the camera, and what the share flow saved. */
    public static boolean iscameraclick, isfromimage, isfromvideo;
}
