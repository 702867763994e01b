/*
 * Stand-in for the Android desugar runtime's ThrowableExtension, which the build tools add to an
 * app and no registry serves: prints the stack trace as the JDK does.
 */
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
