/*
 * Gives 25 names fixed int values from 2131099755 to 2131100926, rising down the list, so reading
 * ColorRes.white returns 2131100926. None of the fields is final, so any class can overwrite one,
 * while a value already copied into a variable keeps its old number.
 */
package app.res;

public abstract class ColorRes {
    public static int colorAccent                = 2131099755;
    public static int colorPrimary               = 2131099760;
    public static int colorPrimaryDark           = 2131099761;
    public static int colorTransparent           = 2131099765;
    public static int colorTransparent_15        = 2131099766;
    public static int color_4499ff               = 2131099768;
    public static int color_888888               = 2131099769;
    public static int color_E0E0E0               = 2131099770;
    public static int color_E6E6E6               = 2131099771;
    public static int color_E7E7E7               = 2131099772;
    public static int common_cancel_text_color   = 2131099794;
    public static int common_confirm_text_color  = 2131099795;
    public static int common_line_color          = 2131099807;
    public static int fj                         = 2131099863;
    /**
     * The three material_accent_* and three material_blue_grey_* entries take six consecutive
     * numbers, 2131100307 to 2131100312, but material_green_700 jumps to 2131100421, so the
     * numbers cannot be worked out from the shade suffix.
     */
    public static int material_accent_300        = 2131100307;
    public static int material_accent_500        = 2131100308;
    public static int material_accent_700        = 2131100309;
    public static int material_blue_grey_300     = 2131100310;
    public static int material_blue_grey_500     = 2131100311;
    public static int material_blue_grey_700     = 2131100312;
    public static int material_green_700         = 2131100421;
    public static int store_normal               = 2131100913;
    public static int store_select               = 2131100914;
    public static int text_hint                  = 2131100921;
    public static int white                      = 2131100926;
}
