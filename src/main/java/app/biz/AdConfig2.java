/*
 * Builds one shared configuration object whose constructor fills two string lists, entries and
 * tags, with values from ByteStringDecoder.decode. Twenty-four static string constants are decoded
 * the same way when the class is loaded. Callers reach the object only through getInstance, which
 * runs the constructor on its first call. The constructor adds values in a fixed order, so each
 * value keeps the same index in its list on every run.
 */
package app.biz;

import android.app.Activity;

import java.util.ArrayList;

import app.res.ByteStringDecoder;

public class AdConfig2 {
    /**
     * Each constant is computed once, during class initialization, by a decode call with its own
     * pair of arrays. Because the fields are final, the twenty-two constants from E to Z and the
     * two Upper ones below keep that first value.
     */
    private static final String cfgStringE = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringF = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringG = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringH = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringI = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringJ = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringK = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringL = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringM = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringN = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringO = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringP = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringQ = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringR = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringS = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringT = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringU = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringV = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringW = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringX = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringY = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringZ = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String cfgStringAUpper = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cfgStringBUpper = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Stays null until the first getInstance call. After that it always refers to the same object,
     * since nothing in the class sets it again.
     */
    private static AdConfig2 instance = null;
    /**
     * Both start as empty strings rather than null, so code reading them gets a non-null value
     * before any assignment.
     */
    private String currentValue = "";
    private String pendingValue = "";

    /**
     * Raw ArrayList without a type argument. Every element added in the constructor is a String
     * from decode, so readers must cast elements back to String.
     */
    private ArrayList entries = new ArrayList();
    private ArrayList tags = new ArrayList();

    /**
     * Private, so getInstance is the only way to create an instance. The order of the add calls
     * fixes each value's index: the first call below lands at index 0 and the last of the
     * twenty-two lands at index 21.
     */
    private AdConfig2() {
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.entries.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

        // After these two calls the tags list has exactly two elements, at indexes 0 and 1.
        this.tags.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.tags.add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Builds the instance lazily, so the twenty-four decode calls that fill the lists run during
     * the first call rather than at class load. Later calls skip the constructor and return the
     * stored object.
     */
    public static AdConfig2 getInstance() {
        if (AdConfig2.instance == null) {
            AdConfig2.instance = new AdConfig2();
        }
        return AdConfig2.instance;
    }

    /**
     * Takes an activity and a string but changes no field or list, so calling it leaves the
     * instance's state as it was.
     */
    public void prompt(Activity activity, String s) {

    }


}
