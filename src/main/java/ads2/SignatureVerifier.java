/*
 * A lazy singleton of public mutable state: unityId starts empty and countries starts as an empty
 * list, both for other code to fill; BackgroundExecutor reads unityId.
 */
package ads2;

import java.util.ArrayList;

/**
 * The Unity settings of the ad config ("unity_control"): its game id and the countries it serves.
 */
public class SignatureVerifier {
    private static SignatureVerifier instance;
    public String unityId = "";
    public final ArrayList<String> countries = new ArrayList<>();

    public static SignatureVerifier getInstance() {
        if (instance == null) {
            instance = new SignatureVerifier();
        }
        return instance;
    }
}
