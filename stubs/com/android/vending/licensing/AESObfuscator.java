/*
 * Stand-in for the obfuscator of the Android Market licensing library. LicenseChecker's stand-in
 * always refuses, so no licence response is ever stored or obfuscated.
 */
package com.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
