/*
 * Five public static int fields map names to fixed numbers, which any class can read or overwrite.
 */
package app.res;

public abstract class AnimRes {
    public static int anim_upload_progress = 2130771980;
    public static int push_left_in         = 2130772033;
    public static int push_left_out        = 2130772034;
    public static int zoom_enter           = 2130772044;
    public static int zoom_exit            = 2130772045;
}
