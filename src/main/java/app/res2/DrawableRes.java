/*
 * Exposes one integer identifier as a public static field of an abstract holder class.
 */
package app.res2;

public abstract class DrawableRes {
    public static int ic_launcher = 2131231148;
}
