package com.lanbelor.hl7v3.ws.common;

/**
 * State or province part of an address.
 */
public class AdxpState extends ADXP {
}
