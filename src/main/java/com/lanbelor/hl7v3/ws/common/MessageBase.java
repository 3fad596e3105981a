/*
 * Gives each message type one sender and any number of receivers. The sender may be null, while
 * the receiver list is created on first read.
 */
package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * What every HL7 v3 message holds: its sender and its receivers.
 */
public abstract class MessageBase implements Message {
    private CommunicationFunction sender;
    private List<CommunicationFunction> receiver;

    public CommunicationFunction getSender() {
        return sender;
    }

    public void setSender(CommunicationFunction value) {
        this.sender = value;
    }

    /**
     * Returns the live list, which is never null, so receivers are added through it.
     */
    public List<CommunicationFunction> getReceiver() {
        if (receiver == null) {
            receiver = new ArrayList<>();
        }
        return receiver;
    }
}
