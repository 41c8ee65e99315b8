package app.resources;

/** Android string resource ids, named after their hexadecimal values. */
public final class StringResourceIds {
    /**
     * These ids use the same layout with type byte 0x11: 0x7F110000 = 2131820544, plus 0x149 =
     * 329, gives 2131820873.
     */
    public static final int STRING_7F110149 = 2131820873;
    /**
     * 0x237 = 567, so 2131820544 + 567 = 2131821111.
     */
    public static final int STRING_7F110237 = 2131821111;
}
