/*
 * Stand-in for the callback interface of the Android Market licensing library (see LicenseChecker).
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);

    /**
     * The stand-in raises no application error, so it names none.
     */
    enum ApplicationErrorCode {
    }
}
