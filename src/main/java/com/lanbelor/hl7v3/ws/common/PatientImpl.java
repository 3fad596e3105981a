/*
 * Holds a patient: its ids, type id, status code, telecoms, and the person wrapped in a
 * JAXBElement. The list getters create their lists on first read, and the other fields stay null
 * until set.
 */
package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.xml.bind.JAXBElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient of a patient feed message, and the person that it is.
 */
public class PatientImpl implements Patient {
    private List<II> id;
    private II typeId;
    private CD statusCode;
    private List<TEL> telecom;
    /**
     * The person is kept wrapped so that it marshals as patientPerson; read it through getValue on
     * the element.
     */
    private JAXBElement<PersonImpl> patientPerson;

    public List<II> getId() {
        if (id == null) {
            id = new ArrayList<>();
        }
        return id;
    }

    public II getTypeId() {
        return typeId;
    }

    public void setTypeId(II value) {
        this.typeId = value;
    }

    public CD getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(CD value) {
        this.statusCode = value;
    }

    /**
     * PatientCreatorImpl puts telecoms on the person, not here, so this list can stay empty for
     * patients built that way.
     */
    public List<TEL> getTelecom() {
        if (telecom == null) {
            telecom = new ArrayList<>();
        }
        return telecom;
    }

    public JAXBElement<PersonImpl> getPatientPerson() {
        return patientPerson;
    }

    public void setPatientPerson(JAXBElement<PersonImpl> value) {
        this.patientPerson = value;
    }
}
