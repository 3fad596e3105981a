/*
 * Builds one HL7 v3 patient step by step. The constructor links a fresh person to the patient
 * through a JAXBElement, and each later call writes either to the patient (ids only) or to that
 * person (everything else). Callers fill the instance and then read the result from getPatient.
 * That method returns the same object each time, and the object keeps reflecting later calls, so
 * one creator serves one patient. The private helpers wrap plain string and boolean values into
 * CD, TS and BL holders with only their value set.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PatientImpl;
import com.lanbelor.hl7v3.ws.common.PersonImpl;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;

import jakarta.xml.bind.JAXBElement;

import javax.xml.namespace.QName;

/**
 * Builds a {@link PatientImpl} and its {@link PersonImpl}; telecoms go to the person.
 */
public class PatientCreatorImpl implements PatientCreator<PatientImpl> {
    private final PatientImpl patient = new PatientImpl();
    private final PersonImpl person = new PersonImpl();

    public PatientCreatorImpl() {
        // The link is made once here, so later changes to person show up in the patient without
        // setting the element again.
        patient.setPatientPerson(new JAXBElement<>(new QName("urn:hl7-org:v3", "patientPerson"), PersonImpl.class, person));
    }

    @Override
    public void addPatientId(String extension, String root, String assigningAuthorityName) {
        // IdentifierCreator takes root first and extension second, the reverse of this method's
        // parameter order.
        II id = IdentifierCreator.createIdentifier(root, extension);
        id.setAssigningAuthorityName(assigningAuthorityName);
        addPatientId(id);
    }

    @Override
    public void addPatientId(II id) {
        patient.getId().add(id);
    }

    @Override
    public void addPersonName(PN name) {
        person.getName().add(name);
    }

    @Override
    public void setPersonBirthTime(String birthTime) {
        person.setBirthTime(timestamp(birthTime));
    }

    @Override
    public void setPersonAdministrativeGender(String gender) {
        person.setAdministrativeGenderCode(code(gender));
    }

    @Override
    public void addPersonAddress(AD address) {
        person.getAddr().add(address);
    }

    @Override
    public void addPersonTelecom(TEL telecom) {
        person.getTelecom().add(telecom);
    }

    @Override
    public void addPersonTelecom(TEL telecom, boolean normalize) {
        // Only values that start with "tel:" or "fax:" are touched; a null value or another scheme
        // such as mailto passes through unchanged.
        if (normalize && telecom.getValue() != null && telecom.getValue().matches("(tel|fax):.*")) {
            // Strips whitespace, hyphens, dots, slashes and parentheses, so "tel:+1 (555)
            // 123-4567" becomes "tel:+15551234567". The TEL is changed in place, so the caller's
            // object changes too.
            telecom.setValue(telecom.getValue().replaceAll("[\\s\\-./()]", ""));
        }
        addPersonTelecom(telecom);
    }

    @Override
    public void setPersonMaritalStatus(String maritalStatus) {
        person.setMaritalStatusCode(code(maritalStatus));
    }

    @Override
    public void setPersonMultipleBirthInd(boolean multipleBirth) {
        person.setMultipleBirthInd(bool(multipleBirth));
    }

    @Override
    public void setPersonMultipleBirthOrder(Integer order) {
        // A null order still sets an INT on the person, with a null value inside.
        INT value = new INT();
        value.setValue(order);
        person.setMultipleBirthOrderNumber(value);
    }

    @Override
    public void setPersonDeceasedInd(boolean deceased) {
        person.setDeceasedInd(bool(deceased));
    }

    @Override
    public void setPersonDeceasedTime(String deceasedTime) {
        person.setDeceasedTime(timestamp(deceasedTime));
    }

    @Override
    public void setPersonDescription(String data, String mediaType) {
        ED desc = new ED();
        desc.setText(data);
        desc.setMediaType(mediaType);
        person.setDesc(desc);
    }

    @Override
    public PatientImpl getPatient() {
        return patient;
    }

    /**
     * Only the code is set; the code system and display name stay null.
     */
    private static CD code(String code) {
        CD ret = new CD();
        ret.setCode(code);
        return ret;
    }

    private static TS timestamp(String value) {
        TS ret = new TS();
        ret.setValue(value);
        return ret;
    }

    private static BL bool(boolean value) {
        BL ret = new BL();
        ret.setValue(value);
        return ret;
    }
}
