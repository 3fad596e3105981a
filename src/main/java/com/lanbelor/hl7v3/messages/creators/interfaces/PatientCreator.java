package com.lanbelor.hl7v3.messages.creators.interfaces;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;

/**
 * Builds an HL7 v3 patient, and the person that it is, part by part.
 *
 * @param <T> the type of the patient built
 */
public interface PatientCreator<T> {
    void addPatientId(String extension, String root, String assigningAuthorityName);

    void addPatientId(II id);

    void addPersonName(PN name);

    void setPersonBirthTime(String birthTime);

    void setPersonAdministrativeGender(String gender);

    void addPersonAddress(AD address);

    /**
     * Adds a telecom to the person as it is.
     */
    void addPersonTelecom(TEL telecom);

    /**
     * Adds a telecom to the person; with normalize, a phone or fax number loses its blanks and
     * separators, so that it parses as a URI.
     */
    void addPersonTelecom(TEL telecom, boolean normalize);

    void setPersonMaritalStatus(String maritalStatus);

    void setPersonMultipleBirthInd(boolean multipleBirth);

    void setPersonMultipleBirthOrder(Integer order);

    void setPersonDeceasedInd(boolean deceased);

    void setPersonDeceasedTime(String deceasedTime);

    void setPersonDescription(String data, String mediaType);

    T getPatient();
}
