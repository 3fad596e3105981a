package com.lanbelor.hl7v3.ws.common;

/**
 * Patient deactivated (PRPA_IN201303UV02).
 */
public class PRPAIN201303UV02 extends PatientFeedMessage {
}
