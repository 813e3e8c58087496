/*
 * Stand-in for Crashlytics, the crash reporting kit of Fabric, which no registry serves. Plain.
 */
package com.crashlytics.android;

public class Crashlytics {
}
