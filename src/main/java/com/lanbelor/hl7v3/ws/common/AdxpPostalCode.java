package com.lanbelor.hl7v3.ws.common;

/**
 * Postal code part of an address.
 */
public class AdxpPostalCode extends ADXP {
}
