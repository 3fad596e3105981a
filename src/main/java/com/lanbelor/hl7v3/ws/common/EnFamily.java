package com.lanbelor.hl7v3.ws.common;

/**
 * Family name part.
 */
public class EnFamily extends ENXP {
}
