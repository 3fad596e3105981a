package com.lanbelor.hl7v3.ws.common;

/**
 * Name suffix.
 */
public class EnSuffix extends ENXP {
}
