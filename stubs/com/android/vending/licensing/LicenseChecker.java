/*
 * Stand-in for the licence check of the Android Market licensing library. The licence server can't
 * be had here, so this stand-in always refuses: every check answers dontAllow. It holds no key.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow();
    }

    public void onDestroy() {
    }
}
