/*
 * Thrown by GpsInfoCollector.start(); GpsListener then shows GPS as off.
 */
package com.brametec.phonetester.core.hardware.detectors.exceptions;

public class GpsDisabledException extends Exception {
}
