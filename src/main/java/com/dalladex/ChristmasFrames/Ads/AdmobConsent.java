package com.dalladex.ChristmasFrames.Ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks the consent service for the user's consent state, shows its form when one is required and
 * stores "consent" = true once ads may be requested. Both statics are set before the constructor
 * returns, because the screens read them right after, also from worker threads.
 */
public class AdmobConsent {

    public static ConsentInformation consentInformation;
    public static SharedPreferences sharedPreferences_consent;

    public AdmobConsent(final Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences("admob_consent", Context.MODE_PRIVATE);
        final ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
        sharedPreferences_consent = preferences;
        consentInformation = information;

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        information.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        if (information.canRequestAds()) {
                                            preferences.edit().putBoolean("consent", true).apply();
                                        }
                                    }
                                });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }
}
