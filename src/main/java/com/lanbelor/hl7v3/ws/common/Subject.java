package com.lanbelor.hl7v3.ws.common;

/**
 * A subject of a control act process: its registration event.
 */
public class Subject {
    private RegistrationEvent registrationEvent;

    public RegistrationEvent getRegistrationEvent() {
        return registrationEvent;
    }

    public void setRegistrationEvent(RegistrationEvent value) {
        this.registrationEvent = value;
    }
}
