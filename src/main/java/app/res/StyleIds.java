/*
 * Maps style and theme names to int values through mutable public static fields on an abstract,
 * method-free class read only by name; being non-final, they cannot serve as switch case labels.
 */
package app.res;

public abstract class StyleIds {
    public static int AdNormalActivity=2132017152;
    public static int AdmobActivity=2132017153;
    public static int AnimationActivity=2132017165;
    public static int AppTheme=2132017199;
    public static int AppTheme_AdAttribution=2132017200;
    public static int AppTheme_StartingWindowTheme=2132017203;
    public static int FullActivityTheme=2132017497;
    public static int FullActivityTransparentTheme=2132017498;
    public static int FullPageTheme=2132017499;
    public static int FullTransparentTheme=2132017500;
    public static int OtherThemeActivity=2132017603;
    public static int PopupTheme=2132017618;
    public static int PopupTheme_QuickSwitch=2132017619;
    public static int RatingBar=2132017651;
    public static int StartTheme=2132017734;
    public static int ThemeActivity=2132017973;
    /**
     * Numeric order departs from declaration order here: ThemeActivity is 2132017973 but
     * Theme_Material is 2132017890, and Theme_Material_DialogBase (2132017894) precedes
     * Theme_Material_Dialog_Alert (2132017892), so values must not be assumed sorted.
     */
    public static int Theme_Material=2132017890;
    public static int Theme_Material_Dialog=2132017891;
    public static int Theme_Material_DialogBase=2132017894;
    public static int Theme_Material_Dialog_Alert=2132017892;
    public static int Theme_Material_Dialog_AlertBase=2132017893;
    public static int Toolbar_Logo=2132018088;
    public static int TransparentTheme=2132018090;
    public static int Unity2Activity=2132018091;
    public static int UnityActivity=2132018092;
    public static int dz=2132018514;
    public static int f1=2132018516;
    public static int f2=2132018517;
    public static int f3=2132018518;
    public static int progressDialog=2132018528;
}
