package com.lanbelor.hl7v3.ws.common;

/**
 * City part of an address.
 */
public class AdxpCity extends ADXP {
}
