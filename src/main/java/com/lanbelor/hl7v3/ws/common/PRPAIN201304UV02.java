package com.lanbelor.hl7v3.ws.common;

/**
 * Duplicates resolved (PRPA_IN201304UV02): the patient and the prior registrations that it replaces.
 */
public class PRPAIN201304UV02 extends PatientFeedMessage {
}
