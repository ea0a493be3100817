/*
 * Stand-in for the licence policy of the Android Market licensing library. LicenseChecker's
 * stand-in always refuses, so this policy keeps nothing.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
