/*
 * Holds the patient's subject and the list of prior registrations this registration replaces, as
 * in a duplicates-resolved message.
 */
package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The registration of a patient, and the registrations that it replaces.
 */
public class RegistrationEvent {
    private Subject1 subject1;
    private List<ReplacementOf> replacementOf;

    public Subject1 getSubject1() {
        return subject1;
    }

    public void setSubject1(Subject1 value) {
        this.subject1 = value;
    }

    /**
     * Created on first read and returned live; an empty list means nothing is replaced.
     */
    public List<ReplacementOf> getReplacementOf() {
        if (replacementOf == null) {
            replacementOf = new ArrayList<>();
        }
        return replacementOf;
    }
}
