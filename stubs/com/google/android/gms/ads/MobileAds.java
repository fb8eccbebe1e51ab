/*
 * Stand-in for the ads SDK's MobileAds, which no registry here serves: the app only initializes
 * it, and this stand-in needs no setting up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
