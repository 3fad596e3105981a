package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.Agent;
import com.lanbelor.hl7v3.ws.common.CommunicationFunction;
import com.lanbelor.hl7v3.ws.common.Device;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.Organization;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.List;
import java.util.Optional;

/**
 * Extracts the sender and the receiver of HL7 v3 messages.
 */
public class MessageExtractor {

    /**
     * @param msg the message
     * @return the first id of the sender's device, or null
     */
    public static II extractSenderID(Message msg) {
        return extractDeviceID(senderDevice(msg));
    }

    /**
     * @param msg the message
     * @return the first id of the organization that the sender's device acts for, or null
     */
    public static II extractSenderOrganizationID(Message msg) {
        return extractOrganizationID(senderDevice(msg));
    }

    /**
     * @param msg the message
     * @return the first id of the first receiver's device, or null
     */
    public static II extractReceiverID(Message msg) {
        return extractDeviceID(receiverDevice(msg));
    }

    /**
     * @param msg the message
     * @return the first id of the organization that the first receiver's device acts for, or null
     */
    public static II extractReceiverOrganizationID(Message msg) {
        return extractOrganizationID(receiverDevice(msg));
    }

    private static Device senderDevice(Message msg) {
        return Optional.ofNullable(msg).map(Message::getSender)
                .map(CommunicationFunction::getDevice).orElse(null);
    }

    private static Device receiverDevice(Message msg) {
        return Optional.ofNullable(msg).map(Message::getReceiver).map(MessageExtractor::first)
                .map(CommunicationFunction::getDevice).orElse(null);
    }

    private static II extractDeviceID(Device device) {
        return Optional.ofNullable(device).map(Device::getId).map(MessageExtractor::first).orElse(null);
    }

    private static II extractOrganizationID(Device device) {
        return Optional.ofNullable(device).map(Device::getAsAgent).map(Agent::getRepresentedOrganization)
                .map(Organization::getId).map(MessageExtractor::first).orElse(null);
    }

    /**
     * @return the first element of the list, or null for a null or empty list
     */
    static <T> T first(List<T> list) {
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }
}
