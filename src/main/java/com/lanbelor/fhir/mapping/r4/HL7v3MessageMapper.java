/*
 * Converts HL7 v3 patient feed messages and acknowledgements into FHIR R4 resources.
 * convertV3Message first builds a MessageHeader and converts the message's patient, then hands
 * both to a FeedBundleCreator and picks the create, update, delete or merge bundle from the
 * message class. convertACK returns a message bundle holding only a header when the
 * acknowledgement reports success, and otherwise an OperationOutcome carrying the error text and
 * codes. Both paths use extractMessageHeader, which reads the sender and receiver device and
 * organization ids and formats them through extractValue.
 */
package com.lanbelor.fhir.mapping.r4;

import com.lanbelor.fhir.creator.r4.FeedBundleCreator;
import com.lanbelor.fhir.creator.r4.MessageHeaderCreator;
import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7FhirMapperConfiguration;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.Coding;
import org.hl7.fhir.r4.model.MessageHeader;
import org.hl7.fhir.r4.model.OperationOutcome;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Resource;

public class HL7v3MessageMapper {
    /**
     * Returns null for a null message or for a message of none of the four handled classes; in the
     * latter case the header and patient are still built first. Exceptions from the extractors and
     * creators propagate.
     */
    public static Bundle convertV3Message(Message msg,
                                          HL7FhirMapperConfiguration configuration,
                                          String baseUrl)
            throws Exception {
        Bundle ret = null;
        if (msg != null) {
            // Extract message header information
            MessageHeader header = extractMessageHeader(msg);
            // Extract patient
            org.hl7.fhir.r4.model.Patient patient =
                    HL7v3PatientMapper.convertV3Patient(
                            PatientExtractor.extractPatient(msg), configuration);
            // The feed bundle creator
            FeedBundleCreator creator = new FeedBundleCreator(header, baseUrl);
            // The message class selects the bundle: 201301 gives create, 201302 update, 201303
            // delete and 201304 merge.
            if (PRPAIN201301UV02.class.isInstance(msg)) {
                ret = creator.createCreateBundle(patient);
            } else if (PRPAIN201302UV02.class.isInstance(msg)) {
                ret = creator.createUpdateBundle(patient);
            } else if (PRPAIN201303UV02.class.isInstance(msg)) {
                ret = creator.createDeleteBundle(patient);
            } else if (PRPAIN201304UV02.class.isInstance(msg)) {
                // Merge: donor patient built from the replaced ids
                List<II> donorIds =
                        DuplicatesResolvedExtractor.extractReplacementIDs(
                                (PRPAIN201304UV02) msg);
                // The donor patient is built from the replaced ids alone, while the surviving
                // patient is the one converted from the message body.
                Patient donorPatient = HL7v3PatientMapper
                        .convertV3Patient(donorIds, configuration);
                ret = creator.createMergeBundle(donorPatient, patient);
            }
        }
        return ret;
    }

    /**
     * Any non-success acknowledgement, not only a specific error code, takes the OperationOutcome
     * branch; a null message yields null.
     */
    public static Resource convertACK(MCCIIN000002UV01 msg,
                                      HL7FhirMapperConfiguration configuration,
                                      String baseUrl)
            throws Exception {
        Resource ret = null;
        if (msg != null) {
            if (AcknowledgementExtractor.isSuccess(msg)) {
                /*
                 * Return a message bundle containing the message header
                 */
                Bundle bundle = new Bundle();
                // The timestamp is the time of conversion, not a time taken from the
                // acknowledgement.
                bundle.setTimestamp(new Date());
                bundle.setType(Bundle.BundleType.MESSAGE);
                // Message
                Bundle.BundleEntryComponent entry =
                        new Bundle.BundleEntryComponent();
                // The fullUrl gets a fresh random UUID on each call, so a base B yields
                // B/MessageHeader/<uuid>; nothing in it comes from the message.
                entry.setFullUrl(baseUrl + "/MessageHeader/"
                        + UUID.randomUUID().toString());
                MessageHeader header = extractMessageHeader(msg);
                // Add the message header as an entry to the bundle
                entry.setResource(header);
                bundle.addEntry(entry);
                ret = bundle;
            } else {
                // Return error (operation outcome)
                OperationOutcome outcome = new OperationOutcome();
                // The outcome always holds exactly one issue, with severity ERROR and code
                // PROCESSING whatever the acknowledgement says.
                OperationOutcome.OperationOutcomeIssueComponent issue = outcome.addIssue();
                issue.setSeverity(OperationOutcome.IssueSeverity.ERROR);
                issue.setCode(OperationOutcome.IssueType.PROCESSING);
                // Text message (if given)
                issue.setDiagnostics(
                        AcknowledgementExtractor.extractErrorDetails(msg));
                // Error details (if given)
                List<CD> errorCodes = AcknowledgementExtractor
                        .extractAcknowledgementDetailCodes(msg,
                                AcknowledgementType.CE,
                                AcknowledgementDetailType.E);
                // Only detail codes filtered by the CE and E types are read; a null list leaves
                // the details unset, while an empty list sets an empty CodeableConcept.
                if (errorCodes != null) {
                    CodeableConcept details = new CodeableConcept();
                    // Each code becomes a Coding built from system, code and display in that
                    // order.
                    errorCodes.forEach(
                            x -> details.addCoding(new Coding(x.getCodeSystem(),
                                    x.getCode(), x.getDisplayName())));
                    issue.setDetails(details);
                }
                ret = outcome;
            }
        }
        return ret;
    }

    /**
     * Extracts the {@link MessageHeader} from a given HL7v3 message.
     *
     * @param msg the HL7v3 message
     * @return the {@link MessageHeader}
     */
    public static MessageHeader extractMessageHeader(Message msg) {
        // The event is always the fixed PMIR patient-feed URI; a null message gives a null header.
        MessageHeader ret = null;
        if (msg != null) {
            // Sender ID
            II senderDevice =
                    MessageExtractor.extractSenderID(msg);
            II senderOrg =
                    MessageExtractor.extractSenderOrganizationID(msg);
            // Receiver IDs
            II receiverDevice =
                    MessageExtractor.extractReceiverID(msg);
            II receiverOrg =
                    MessageExtractor.extractReceiverOrganizationID(msg);
            // Create the message header
            ret = new MessageHeaderCreator(
                    "urn:ihe:iti:pmir:2019:patient-feed",
                    extractValue(senderDevice, II::getAssigningAuthorityName,
                            null),
                    extractValue(senderDevice, II::getRoot, "urn:oid:"),
                    extractValue(senderOrg, II::getRoot, "urn:oid:"),
                    extractValue(receiverDevice, II::getAssigningAuthorityName,
                            null),
                    extractValue(receiverDevice, II::getRoot, "urn:oid:"),
                    extractValue(receiverOrg, II::getRoot, "urn:oid:"))
                    .createMessageHeader();
        }
        return ret;
    }

    /**
     * Extracts and formats a value from an {@link II} (using a given
     * extractor).
     *
     * @param id        the given {@link II}
     * @param extractor the value extractor
     * @param prefix    a prefix to prepend (if not {@code null})
     * @return the extracted and formatted value
     */
    private static String extractValue(II id, Function<II, String> extractor,
                                       String prefix) {
        String ret = null;
        if (id != null) {
            // The prefix is never returned on its own: a null id or a null extracted value yields
            // null.
            ret = extractor.apply(id);
            // If there is a value, prepend the prefix (only if != null)
            if (ret != null && prefix != null) {
                ret = prefix + ret;
            }
        }
        return ret;
    }

}
