package com.lanbelor.fhir.creator.r4;

import com.lanbelor.fhir.creator.r4.datatype.IdentifierCreator;

import org.hl7.fhir.r4.model.MessageHeader;
import org.hl7.fhir.r4.model.Reference;
import org.hl7.fhir.r4.model.UriType;

/**
 * Creates the FHIR R4 message header of a message; a null value leaves its field unset.
 */
public class MessageHeaderCreator {
    private final String eventUri;
    private final String sourceName;
    private final String sourceEndpoint;
    private final String senderOrganization;
    private final String destinationName;
    private final String destinationEndpoint;
    private final String receiverOrganization;

    /**
     * @param eventUri             the event, such as "urn:ihe:iti:pmir:2019:patient-feed"
     * @param sourceName           the name of the sending system
     * @param sourceEndpoint       the endpoint of the sending system
     * @param senderOrganization   the sending organization, as a URI such as "urn:oid:1.2.3"
     * @param destinationName      the name of the receiving system
     * @param destinationEndpoint  the endpoint of the receiving system
     * @param receiverOrganization the receiving organization, as a URI such as "urn:oid:1.2.3"
     */
    public MessageHeaderCreator(String eventUri, String sourceName, String sourceEndpoint,
                                String senderOrganization, String destinationName,
                                String destinationEndpoint, String receiverOrganization) {
        this.eventUri = eventUri;
        this.sourceName = sourceName;
        this.sourceEndpoint = sourceEndpoint;
        this.senderOrganization = senderOrganization;
        this.destinationName = destinationName;
        this.destinationEndpoint = destinationEndpoint;
        this.receiverOrganization = receiverOrganization;
    }

    /**
     * @return the message header, with one destination; the organizations are referenced by
     *         identifier
     */
    public MessageHeader createMessageHeader() {
        MessageHeader ret = new MessageHeader();
        ret.setEvent(new UriType(eventUri));
        ret.getSource().setName(sourceName).setEndpoint(sourceEndpoint);
        MessageHeader.MessageDestinationComponent destination =
                ret.addDestination().setName(destinationName).setEndpoint(destinationEndpoint);
        if (senderOrganization != null) {
            ret.setSender(createReference(senderOrganization));
        }
        if (receiverOrganization != null) {
            destination.setReceiver(createReference(receiverOrganization));
        }
        return ret;
    }

    private static Reference createReference(String uri) {
        return new Reference().setIdentifier(IdentifierCreator.createIdentifier("urn:ietf:rfc:3986", uri));
    }
}
