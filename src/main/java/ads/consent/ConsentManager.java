/*
 * Wraps the Google User Messaging Platform consent flow behind a lazily created singleton.
 * startConsentFlow starts a background thread that requests a consent-info update. When ads still
 * cannot be requested, the manager loads a consent form. A ConsentListener learns of each outcome,
 * and showConsentForm later displays the loaded form and reports its dismissal through a separate
 * callback. The requested flag, the loaded form and the listener are instance state that these
 * steps share, so setListener should come before startConsentFlow, and loading should finish
 * before the form is shown.
 */
package ads.consent;

import android.app.Activity;
import android.content.Context;

import app.util2.AppLogger;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import ads.AdSdk;

public final class ConsentManager {

    /**
     * Created on the first getInstance call; the context from that first call is the only one ever
     * used.
     */
    private static ConsentManager instance;

    private final ConsentInformation consentInformation;
    /**
     * Set on the first startConsentFlow call and never cleared, so the flow runs at most once per
     * instance.
     */
    private boolean requested = false;

    /**
     * Filled by loadConsentForm's success callback; stays null until then, and showConsentForm
     * relies on that.
     */
    private ConsentForm consentForm;
    private ConsentListener listener;
    /**
     * The null error sent to onConsentError means ads can already be requested; a non-null error
     * is a real update or load failure.
     */
    public interface ConsentListener {
        void onConsentInfoUpdateSuccess();

        void onConsentFormLoaded();

        void onConsentError(final FormError error);
    }

    public interface ConsentDismissListener {
        void onConsentFormDismissed(final FormError formError);
    }

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Any later context argument is ignored.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    private void requestConsentUpdate(Activity activity) {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(AdSdk.appContext)
                .setDebugGeography(1)
                .addTestDeviceHashedId("503D3F09FA060E85DE9EEFE22C2717D3")
                .addTestDeviceHashedId("449EC6865530695DCC0CF29C46C03A64")
                .addTestDeviceHashedId("A3244753E8C5147B6D007AEB794B0F96")
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        // Update parameters carry only defaults; the callbacks come back from the platform after
        // the check.
        consentInformation.requestConsentInfoUpdate(activity, params, () -> {
            // If consent already permits ads, no form is needed, and the listener gets
            // onConsentError with a null error instead of the success path.
            if (canRequestAds()) {
                if (listener != null) {
                    listener.onConsentError(null);
                }
                return;
            }


            if (listener != null) {
                listener.onConsentInfoUpdateSuccess();
            }

            // The form loads only after onConsentInfoUpdateSuccess has been delivered.
            loadConsentForm();

        }, (error) -> {
            if (listener != null) {
                listener.onConsentError(error);
            }
        });
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void startConsentFlow(final Activity activity) {
        if (requested) return;
        // The flag is set before the thread starts, so a second call returns even while the first
        // request is still running.
        requested = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestConsentUpdate(activity);
            }
        }).start();
    }


    public void loadConsentForm() {
        // Uses the application context from AdSdk rather than an activity; a later successful load
        // replaces any earlier stored form.
        UserMessagingPlatform.loadConsentForm(AdSdk.appContext, form -> {
                    consentForm = form;
                    if (listener != null) {
                        listener.onConsentFormLoaded();
                    }
                },
                (error) -> {
                    if (listener != null) {
                        listener.onConsentError(error);
                    }
                }
        );
    }

    public void setListener(ConsentListener listener) {
        this.listener = listener;
    }

    public void showConsentForm(Activity activity, final ConsentDismissListener dismissListener) {
        // With no loaded form or no activity, dismissal is reported straight away with a null
        // error, so callers always get one callback.
        if (consentInformation == null || consentForm == null || activity == null) {
            dismissListener.onConsentFormDismissed(null);
        } else {
            consentForm.show(activity,
                    formError -> {
                        AppLogger.logInfo(com.tencent.logger.f.b_2.LogFromOnlyPrintLogcat,
                                com.tencent.logger.f.a_2.LogDepthAll,
                                "UserMessagingPlatform OnConsentFormDismissedListener " + formError);
                        dismissListener.onConsentFormDismissed(formError);
                    });
        }
    }
}
