package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CommunicationFunction;

import java.util.List;

/**
 * An HL7 v3 message: its sender and its receivers.
 */
public interface Message {
    CommunicationFunction getSender();

    List<CommunicationFunction> getReceiver();
}
