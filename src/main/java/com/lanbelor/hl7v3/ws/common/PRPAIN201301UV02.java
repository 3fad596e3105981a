package com.lanbelor.hl7v3.ws.common;

/**
 * Patient added (PRPA_IN201301UV02).
 */
public class PRPAIN201301UV02 extends PatientFeedMessage {
}
