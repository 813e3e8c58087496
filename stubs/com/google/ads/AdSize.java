/*
 * Stand-in for the ad size of the Google ads SDK, which no registry serves.
 */
package com.google.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
