package com.lanbelor.hl7v3.ws.common;

/**
 * What the patient feed messages (PRPA_IN201301UV02 to 201304UV02) share: the control act process.
 */
public abstract class PatientFeedMessage extends MessageBase {
    private ControlActProcess controlActProcess;

    public ControlActProcess getControlActProcess() {
        return controlActProcess;
    }

    public void setControlActProcess(ControlActProcess value) {
        this.controlActProcess = value;
    }
}
