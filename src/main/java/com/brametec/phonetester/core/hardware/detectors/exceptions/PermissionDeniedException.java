/*
 * Collectors throw it; each caller shown answers by requesting the permission.
 */
package com.brametec.phonetester.core.hardware.detectors.exceptions;

public class PermissionDeniedException extends Exception {
}
