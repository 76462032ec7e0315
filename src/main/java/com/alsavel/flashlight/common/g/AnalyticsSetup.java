/*
 * Runs a fixed sequence of static setup calls on library classes, in the order shown, passing the
 * application context from AppBase.
 */
package com.alsavel.flashlight.common.g;

import com.a.a.d;

public class AnalyticsSetup {

    public static void init() {

        com.a.b.a_2.a(com.alsavel.flashlight.AppBase.getInstance().getContext(), 1, null);
        com.a.b.a_2.b(true);
        com.a.b.a_2.a(false);

        d.a(com.alsavel.flashlight.AppBase.getInstance().getContext(), d.a_2.E_UM_NORMAL);
    }

}
