package com.lanbelor.hl7v3.ws.common;

/**
 * Patient revised (PRPA_IN201302UV02).
 */
public class PRPAIN201302UV02 extends PatientFeedMessage {
}
