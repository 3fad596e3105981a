package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PriorRegistration;
import com.lanbelor.hl7v3.ws.common.PriorRegistrationSubject;
import com.lanbelor.hl7v3.ws.common.ReplacementOf;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Extracts the replaced registrations of duplicates resolved messages.
 */
public class DuplicatesResolvedExtractor {

    /**
     * @param msg the duplicates resolved message
     * @return the ids of the prior registered role of every replaced registration, or null when the
     *         message has no registration event
     */
    public static List<II> extractReplacementIDs(PRPAIN201304UV02 msg) {
        return PatientExtractor.extractRegistrationEvent(msg)
                .map(event -> event.getReplacementOf().stream()
                        .map(x -> Optional.ofNullable(x).map(ReplacementOf::getPriorRegistration)
                                .map(PriorRegistration::getSubject1)
                                .map(PriorRegistrationSubject::getPriorRegisteredRole))
                        .flatMap(Optional::stream)
                        .flatMap(x -> x.getId().stream())
                        .collect(Collectors.toList()))
                .orElse(null);
    }
}
