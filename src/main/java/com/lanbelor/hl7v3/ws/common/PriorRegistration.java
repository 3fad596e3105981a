package com.lanbelor.hl7v3.ws.common;

/**
 * A prior registration, replaced by a newer one.
 */
public class PriorRegistration {
    private PriorRegistrationSubject subject1;

    public PriorRegistrationSubject getSubject1() {
        return subject1;
    }

    public void setSubject1(PriorRegistrationSubject value) {
        this.subject1 = value;
    }
}
