package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 acknowledgement type: application (A) or accept (C) level, accepted (A), error (E) or rejected (R).
 */
public enum AcknowledgementType {
    AA, AE, AR, CA, CE, CR
}
