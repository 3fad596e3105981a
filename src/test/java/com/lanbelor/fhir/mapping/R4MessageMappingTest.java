/*
 * Checks that HL7v3MessageMapper turns v3 patient feed messages into R4 message bundles, a
 * duplicates-resolved message into a merge, and acknowledgements into a message bundle or an
 * OperationOutcome. Messages come from Fixtures with the patient's DOMAIN id 123. Every message
 * bundle goes through history, which checks the header and returns the inner bundle of changes,
 * and the tests then inspect its entries' requests and resources.
 */
package com.lanbelor.fhir.mapping;

import static com.lanbelor.hl7v3.datatype.creators.IdentifierCreator.createIdentifier;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.fhir.mapping.r4.HL7v3MessageMapper;
import com.lanbelor.hl7v3.ws.common.Acknowledgement;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PriorRegisteredRole;
import com.lanbelor.hl7v3.ws.common.PriorRegistration;
import com.lanbelor.hl7v3.ws.common.PriorRegistrationSubject;
import com.lanbelor.hl7v3.ws.common.ReplacementOf;

import java.util.List;

import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.MessageHeader;
import org.hl7.fhir.r4.model.OperationOutcome;
import org.hl7.fhir.r4.model.Patient;
import org.junit.jupiter.api.Test;

class R4MessageMappingTest {
    /**
     * Base for full URLs; it is passed to every convert call.
     */
    private static final String BASE_URL = "http://example.org/fhir";

    /**
     * Each message bundle must hold the MessageHeader first and the focused bundle second, with
     * the header's focus pointing at the second entry's full URL.
     */
    private static Bundle history(Bundle message) {
        assertEquals(Bundle.BundleType.MESSAGE, message.getType());
        MessageHeader header = (MessageHeader) message.getEntry().get(0).getResource();
        assertTrue(message.getEntry().get(0).getFullUrl().startsWith(BASE_URL + "/MessageHeader/"));
        assertEquals(message.getEntry().get(1).getFullUrl(), header.getFocusFirstRep().getReference());
        return (Bundle) message.getEntry().get(1).getResource();
    }

    @Test
    void patientFeedMessagesToMessageBundles() throws Exception {
        // The resource id is the encoded DOMAIN identifier, the same for every message about this
        // patient.
        String url = "Patient/" + FhirUtils.encodeResourceId(createIdentifier(Fixtures.DOMAIN, "123"));
        Bundle.BundleEntryComponent created = history(HL7v3MessageMapper.convertV3Message(
                Fixtures.message(new PRPAIN201301UV02(), Fixtures.patient()), new TestConfiguration(), BASE_URL)).getEntryFirstRep();
        // Adding a patient posts to the type with no id in the request URL, while the full URL
        // already holds the encoded id.
        assertEquals(Bundle.HTTPVerb.POST, created.getRequest().getMethod());
        assertEquals("Patient", created.getRequest().getUrl());
        assertEquals(BASE_URL + "/" + url, created.getFullUrl());
        // The created entry holds the mapped patient itself.
        assertEquals("Doe", ((Patient) created.getResource()).getNameFirstRep().getFamily());

        Bundle.BundleEntryComponent updated = history(HL7v3MessageMapper.convertV3Message(
                Fixtures.message(new PRPAIN201302UV02(), Fixtures.patient()), new TestConfiguration(), BASE_URL)).getEntryFirstRep();
        // A revise is a PUT to the patient's own URL.
        assertEquals(Bundle.HTTPVerb.PUT, updated.getRequest().getMethod());
        assertEquals(url, updated.getRequest().getUrl());

        TestConfiguration noResourceId = new TestConfiguration();
        // Without a required resource id, the delete targets the patient by identifier search
        // instead, and its entry gets a urn:uuid: full URL.
        noResourceId.resourceIdRequired = false;
        Bundle.BundleEntryComponent deleted = history(HL7v3MessageMapper.convertV3Message(
                Fixtures.message(new PRPAIN201303UV02(), Fixtures.patient()), noResourceId, BASE_URL)).getEntryFirstRep();
        assertEquals(Bundle.HTTPVerb.DELETE, deleted.getRequest().getMethod());
        assertTrue(deleted.getFullUrl().startsWith("urn:uuid:"));
        // The search value joins the urn:oid: system and the extension with a vertical bar.
        assertEquals("Patient?identifier=urn:oid:" + Fixtures.DOMAIN + "|123", deleted.getRequest().getUrl());

        // another message type gives no bundle
        assertNull(HL7v3MessageMapper.convertV3Message(new MCCIIN000002UV01(), new TestConfiguration(), BASE_URL));
    }

    @Test
    void duplicatesResolvedToMergeBundle() throws Exception {
        // Builds the replaced registration's role holding the duplicate id 99 in DOMAIN, nested as
        // replacementOf, prior registration, subject and role.
        PriorRegisteredRole role = new PriorRegisteredRole();
        role.getId().add(createIdentifier(Fixtures.DOMAIN, "99"));
        PriorRegistrationSubject subject = new PriorRegistrationSubject();
        subject.setPriorRegisteredRole(role);
        PriorRegistration priorRegistration = new PriorRegistration();
        priorRegistration.setSubject1(subject);
        ReplacementOf replacementOf = new ReplacementOf();
        replacementOf.setPriorRegistration(priorRegistration);
        PRPAIN201304UV02 msg = Fixtures.message(new PRPAIN201304UV02(), Fixtures.patient());
        // The replacement goes on the registration event that Fixtures.message built.
        msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getReplacementOf().add(replacementOf);

        Bundle history = history(HL7v3MessageMapper.convertV3Message(msg, new TestConfiguration(), BASE_URL));
        // The donor, id 99, comes first and is updated with a replaced-by link; the survivor, id
        // 123, follows, also as a PUT.
        Patient donor = (Patient) history.getEntry().get(0).getResource();
        assertEquals("99", donor.getIdentifierFirstRep().getValue());
        assertEquals(Bundle.HTTPVerb.PUT, history.getEntry().get(0).getRequest().getMethod());
        assertEquals(Patient.LinkType.REPLACEDBY, donor.getLinkFirstRep().getType());
        // The link uses the survivor's full URL, so it resolves within the same bundle.
        assertEquals(history.getEntry().get(1).getFullUrl(), donor.getLinkFirstRep().getOther().getReference());
        assertEquals("123", ((Patient) history.getEntry().get(1).getResource()).getIdentifierFirstRep().getValue());
        assertEquals(Bundle.HTTPVerb.PUT, history.getEntry().get(1).getRequest().getMethod());
    }

    /**
     * Builds an acknowledgement with the same sender and receiver as Fixtures.message, so the
     * header checks below match those of the feed messages.
     */
    private static MCCIIN000002UV01 acknowledgement(AcknowledgementType type, AcknowledgementDetail... details) {
        Acknowledgement ack = new Acknowledgement();
        ack.setTypeCode(type);
        ack.getAcknowledgementDetail().addAll(List.of(details));
        MCCIIN000002UV01 ret = new MCCIIN000002UV01();
        ret.setSender(Fixtures.party("1.1.1", "SenderApp", "1.1.2"));
        ret.getReceiver().add(Fixtures.party("2.2.1", "ReceiverApp", "2.2.2"));
        ret.getAcknowledgement().add(ack);
        return ret;
    }

    /**
     * Each detail carries its type, its text and its code in one fixed code system.
     */
    private static AcknowledgementDetail detail(AcknowledgementDetailType type, String code, String text) {
        CD cd = new CD();
        cd.setCode(code);
        cd.setCodeSystem("2.16.840.1.113883.12.357");
        AcknowledgementDetail ret = new AcknowledgementDetail();
        ret.setTypeCode(type);
        ret.setCode(cd);
        ret.setText(text);
        return ret;
    }

    @Test
    void acknowledgementToMessageBundleOrOperationOutcome() throws Exception {
        // An accept (CA) gives a message bundle whose header comes from the acknowledgement's
        // sender and receiver.
        Bundle bundle = (Bundle) HL7v3MessageMapper.convertACK(acknowledgement(AcknowledgementType.CA), null, BASE_URL);
        MessageHeader header = (MessageHeader) bundle.getEntryFirstRep().getResource();
        assertEquals("urn:ihe:iti:pmir:2019:patient-feed", header.getEventUriType().getValue());
        assertEquals("SenderApp", header.getSource().getName());
        // Endpoints are the device roots and identifiers are the organization roots, each as a
        // urn:oid: value.
        assertEquals("urn:oid:1.1.1", header.getSource().getEndpoint());
        assertEquals("urn:oid:1.1.2", header.getSender().getIdentifier().getValue());
        assertEquals("ReceiverApp", header.getDestinationFirstRep().getName());
        assertEquals("urn:oid:2.2.1", header.getDestinationFirstRep().getEndpoint());
        assertEquals("urn:oid:2.2.2", header.getDestinationFirstRep().getReceiver().getIdentifier().getValue());

        // A commit error (CE) gives an OperationOutcome instead of a bundle.
        OperationOutcome outcome = (OperationOutcome) HL7v3MessageMapper.convertACK(acknowledgement(AcknowledgementType.CE,
                detail(AcknowledgementDetailType.E, "204", "Unknown key identifier"),
                detail(AcknowledgementDetailType.W, "100", "Segment sequence error")), null, BASE_URL);
        OperationOutcome.OperationOutcomeIssueComponent issue = outcome.getIssueFirstRep();
        // The error and the warning collapse into one issue: their texts are joined by a newline,
        // while only the error's 204 becomes a coding.
        assertEquals(OperationOutcome.IssueSeverity.ERROR, issue.getSeverity());
        assertEquals("Unknown key identifier\nSegment sequence error", issue.getDiagnostics());
        assertEquals(1, issue.getDetails().getCoding().size());
        assertEquals("204", issue.getDetails().getCodingFirstRep().getCode());

        // an application error has no CE details
        issue = ((OperationOutcome) HL7v3MessageMapper.convertACK(acknowledgement(AcknowledgementType.AE), null, BASE_URL))
                .getIssueFirstRep();
        // With no details, neither diagnostics nor details are set.
        assertNull(issue.getDiagnostics());
        assertTrue(issue.getDetails().isEmpty());
    }
}
