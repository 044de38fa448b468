package net.gallatia.anumbers3;

/**
 * Font sizes offered in the settings. The names are the stored FONT_STYLE values, and each one
 * carries the theme style that sizes the table labels.
 */
public enum FontStyle {
    Small(R.style.FontStyle_Small),
    Medium(R.style.FontStyle_Medium),
    Large(R.style.FontStyle_Large),
    xLarge(R.style.FontStyle_xLarge);

    private final int resId;

    FontStyle(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    /**
     * The title comes from name(), like the stored value, so renaming a constant changes both.
     */
    public String getTitle() {
        return name();
    }
}
