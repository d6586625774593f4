// Stand-in for GrowingIO's Instrumented annotation (analytics service).
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
