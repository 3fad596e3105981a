package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVOtherIDs;
import com.lanbelor.hl7v3.ws.common.Citizen;
import com.lanbelor.hl7v3.ws.common.ControlActProcess;
import com.lanbelor.hl7v3.ws.common.Group;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.Member;
import com.lanbelor.hl7v3.ws.common.Nation;
import com.lanbelor.hl7v3.ws.common.PatientFeedMessage;
import com.lanbelor.hl7v3.ws.common.RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.Subject1;
import com.lanbelor.hl7v3.ws.common.Subject;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Extracts the patient of HL7 v3 patient feed messages, and data of the patient.
 */
public class PatientExtractor {

    /**
     * @param msg the message
     * @return the patient of the first subject's registration event, or null
     */
    public static Patient extractPatient(Message msg) {
        return extractRegistrationEvent(msg).map(RegistrationEvent::getSubject1)
                .map(Subject1::getPatient).orElse(null);
    }

    /**
     * @param patient the patient
     * @return the patient's ids followed by the other ids of its person, or null for a null patient
     */
    public static List<II> extractGroupedIDs(Patient patient) {
        List<II> ret = null;
        if (patient != null) {
            ret = new ArrayList<>(patient.getId());
            Person person = extractPerson(patient);
            if (person != null) {
                for (COCTMT030007UVOtherIDs otherIds : person.getAsOtherIDs()) {
                    if (otherIds != null) {
                        ret.addAll(otherIds.getId());
                    }
                }
            }
            ret.removeIf(Objects::isNull);
        }
        return ret;
    }

    /**
     * @param patient the patient
     * @return the code of the political nation of the person's first citizenship, or null
     */
    public static String extractCitizenship(Patient patient) {
        return Optional.ofNullable(extractPerson(patient)).map(Person::getAsCitizen)
                .map(MessageExtractor::first).map(Citizen::getPoliticalNation)
                .map(Nation::getCode).map(CD::getCode).orElse(null);
    }

    /**
     * @param patient the patient
     * @param code    the code of the membership, such as NAT for a nationality
     * @return the group code of the person's first membership with that code, or null
     */
    public static String extractMembership(Patient patient, String code) {
        return Optional.ofNullable(extractPerson(patient)).map(Person::getAsMember)
                .flatMap(x -> x.stream()
                        .filter(m -> m != null && m.getCode() != null && code.equals(m.getCode().getCode()))
                        .findFirst())
                .map(Member::getGroup).map(Group::getCode).map(CD::getCode).orElse(null);
    }

    static Optional<RegistrationEvent> extractRegistrationEvent(Message msg) {
        return Optional.ofNullable(msg).filter(PatientFeedMessage.class::isInstance)
                .map(x -> ((PatientFeedMessage) x).getControlActProcess())
                .map(ControlActProcess::getSubject).map(MessageExtractor::first)
                .map(Subject::getRegistrationEvent);
    }

    private static Person extractPerson(Patient patient) {
        return (patient != null && patient.getPatientPerson() != null) ? patient.getPatientPerson().getValue() : null;
    }
}
