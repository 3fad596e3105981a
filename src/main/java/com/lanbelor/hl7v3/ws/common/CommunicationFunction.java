package com.lanbelor.hl7v3.ws.common;

/**
 * The sender or a receiver of a message: the device that sends or receives it.
 */
public class CommunicationFunction {
    private Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device value) {
        this.device = value;
    }
}
