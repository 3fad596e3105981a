package com.lanbelor.hl7v3.ws.common;

/**
 * The patient of a registration event.
 */
public class Subject1 {
    private PatientImpl patient;

    public PatientImpl getPatient() {
        return patient;
    }

    public void setPatient(PatientImpl value) {
        this.patient = value;
    }
}
