/*
 * Stand-in for the shrunk-name copy of the desugar runtime's stack trace printer that the cooler
 * and mirror code call; no registry serves it. a(Throwable) prints the stack trace.
 */
package com.google.a.a.a.a.a;

public final class a_2 {

    private a_2() {
    }

    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
