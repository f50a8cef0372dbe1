// Stand-in for the Crashlytics crash reporting kit (not on Maven Central); it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
