package com.lanbelor.hl7v3.ws.common;

/**
 * Given name part.
 */
public class EnGiven extends ENXP {
}
