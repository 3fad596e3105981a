package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The control act process of a patient feed message.
 */
public class ControlActProcess {
    private List<Subject> subject;

    public List<Subject> getSubject() {
        if (subject == null) {
            subject = new ArrayList<>();
        }
        return subject;
    }
}
