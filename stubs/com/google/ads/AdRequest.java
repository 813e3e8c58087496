/*
 * Stand-in for an ad request of the Google ads SDK, which no registry serves.
 */
package com.google.ads;

public class AdRequest {
}
