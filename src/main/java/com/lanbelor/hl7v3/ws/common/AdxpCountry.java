package com.lanbelor.hl7v3.ws.common;

/**
 * Country part of an address.
 */
public class AdxpCountry extends ADXP {
}
