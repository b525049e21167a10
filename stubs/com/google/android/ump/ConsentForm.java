// Stand-in for User Messaging Platform's ConsentForm: holds the listener told when a form closes
// (no network).
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
