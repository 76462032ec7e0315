/*
 * Stand-in for the desugar runtime's ThrowableExtension, which the build tools add to a dexed app
 * and no registry serves. It prints a throwable's stack trace, as the app's callers expect.
 */
package com.google.devtools.build.android.desugar.runtime;

import java.io.PrintWriter;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void printStackTrace(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);
    }
}
