package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 acknowledgement detail type: error, information or warning.
 */
public enum AcknowledgementDetailType {
    E, I, W
}
