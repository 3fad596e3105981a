package com.lanbelor.fhir.creator.r4;

import java.util.Date;
import java.util.UUID;

import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.MessageHeader;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Reference;

/**
 * Creates the FHIR R4 message bundles of a patient feed: the message header, then a history bundle
 * with the patient entries, which the header focuses on.
 */
public class FeedBundleCreator {
    private final MessageHeader header;
    private final String baseUrl;

    /**
     * @param header  the message header
     * @param baseUrl the base URL of the full URLs, such as "http://example.org/fhir"
     */
    public FeedBundleCreator(MessageHeader header, String baseUrl) {
        this.header = header;
        this.baseUrl = baseUrl;
    }

    /**
     * @param patient the patient
     * @return a message bundle that creates the patient (POST)
     */
    public Bundle createCreateBundle(Patient patient) {
        return createFeedBundle(Bundle.HTTPVerb.POST, patient);
    }

    /**
     * @param patient the patient
     * @return a message bundle that updates the patient (PUT)
     */
    public Bundle createUpdateBundle(Patient patient) {
        return createFeedBundle(Bundle.HTTPVerb.PUT, patient);
    }

    /**
     * @param patient the patient
     * @return a message bundle that deletes the patient (DELETE)
     */
    public Bundle createDeleteBundle(Patient patient) {
        return createFeedBundle(Bundle.HTTPVerb.DELETE, patient);
    }

    /**
     * @param donor    the patient that is replaced
     * @param survivor the patient that replaces it
     * @return a message bundle that updates the donor, linked as replaced by the survivor, and
     *         the survivor
     */
    public Bundle createMergeBundle(Patient donor, Patient survivor) {
        Bundle ret = createFeedBundle(Bundle.HTTPVerb.PUT, donor, survivor);
        Bundle history = (Bundle) ret.getEntry().get(1).getResource();
        donor.addLink().setType(Patient.LinkType.REPLACEDBY)
                .setOther(new Reference(history.getEntry().get(1).getFullUrl()));
        return ret;
    }

    private Bundle createFeedBundle(Bundle.HTTPVerb method, Patient... patients) {
        Bundle history = new Bundle().setType(Bundle.BundleType.HISTORY);
        for (Patient patient : patients) {
            String id = patient.getIdElement().getIdPart();
            Bundle.BundleEntryComponent entry = history.addEntry()
                    .setFullUrl(id != null ? baseUrl + "/Patient/" + id : "urn:uuid:" + UUID.randomUUID())
                    .setResource(patient);
            entry.getRequest().setMethod(method)
                    .setUrl(method == Bundle.HTTPVerb.POST ? "Patient" : id != null ? "Patient/" + id
                            : "Patient?identifier=" + patient.getIdentifier().get(0).getSystem()
                            + "|" + patient.getIdentifier().get(0).getValue());
        }
        String historyUrl = "urn:uuid:" + UUID.randomUUID();
        header.addFocus(new Reference(historyUrl));

        Bundle ret = new Bundle().setType(Bundle.BundleType.MESSAGE).setTimestamp(new Date());
        ret.addEntry().setFullUrl(baseUrl + "/MessageHeader/" + UUID.randomUUID()).setResource(header);
        ret.addEntry().setFullUrl(historyUrl).setResource(history);
        return ret;
    }
}
