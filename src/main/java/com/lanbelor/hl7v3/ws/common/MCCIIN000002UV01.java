/*
 * Adds a list of acknowledgements to the sender and receivers inherited from MessageBase.
 */
package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Acknowledgement (MCCI_IN000002UV01).
 */
public class MCCIIN000002UV01 extends MessageBase {
    private List<Acknowledgement> acknowledgement;

    /**
     * Created on first read and returned live; callers add acknowledgements to it directly.
     */
    public List<Acknowledgement> getAcknowledgement() {
        if (acknowledgement == null) {
            acknowledgement = new ArrayList<>();
        }
        return acknowledgement;
    }
}
