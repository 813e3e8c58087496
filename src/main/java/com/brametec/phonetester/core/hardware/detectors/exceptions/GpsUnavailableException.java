/*
 * Thrown by GpsInfoCollector.start(); GpsListener then hides the grid.
 */
package com.brametec.phonetester.core.hardware.detectors.exceptions;

public class GpsUnavailableException extends Exception {
}
