package com.lanbelor.hl7v3.ws.common;

/**
 * Street address line of an address.
 */
public class AdxpStreetAddressLine extends ADXP {
}
