/*
 * Builds an HL7 v3 patient-added message and prints it as FHIR R4 JSON, then maps a FHIR R4
 * patient back onto a v3 patient and prints its id, name and telecom. Both conversions take the
 * same Configuration. Each step writes into a creator or message object that a later step reads.
 */
import ca.uhn.fhir.context.FhirContext;

import com.lanbelor.fhir.mapping.r4.FhirPatientMapper;
import com.lanbelor.fhir.mapping.r4.HL7v3MessageMapper;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7FhirMapperConfiguration;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.PatientCreatorImpl;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.CommunicationFunction;
import com.lanbelor.hl7v3.ws.common.ControlActProcess;
import com.lanbelor.hl7v3.ws.common.Device;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PatientImpl;
import com.lanbelor.hl7v3.ws.common.PersonImpl;
import com.lanbelor.hl7v3.ws.common.RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.Subject;
import com.lanbelor.hl7v3.ws.common.Subject1;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;

import java.util.List;

import org.hl7.fhir.r4.model.ContactPoint;
import org.hl7.fhir.r4.model.Patient;

/**
 * Example: an HL7 v3 "patient added" message to a FHIR R4 message bundle, and a FHIR R4 patient to
 * an HL7 v3 patient.
 */
public class PatientFeedExample {

    /**
     * The caller's configuration: ids of domain 1.2.3 give the resource ids.
     */
    static class Configuration implements HL7FhirMapperConfiguration {
        /**
         * Only the first patient id below, with root 1.2.3, is in this domain; the second, with
         * root 4.5.6, is not. The lambda compiles because IdentityDomain has a single abstract
         * method.
         */
        public List<IdentityDomain> getSourceDomains() {
            return List.of(() -> "1.2.3");
        }

        public boolean normalizeTelecom() {
            return true;
        }

        public boolean generateResourceIdIfNotFound() {
            return false;
        }

        public boolean isResourceIdRequired() {
            return true;
        }
    }

    public static void main(String[] args) throws Exception {
        // The v3 patient: two ids, a name, gender, birth time, an address and a telecom
        PatientCreatorImpl creator = new PatientCreatorImpl();
        creator.addPatientId("123", "1.2.3", null);
        creator.addPatientId("A-456", "4.5.6", null);
        EnGiven given = new EnGiven();
        given.setValue("John");
        EnFamily family = new EnFamily();
        family.setValue("Doe");
        PN name = new PN();
        // Given is added before family, and the content list keeps that order.
        name.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENGiven(given));
        name.getContent().add(ObjectFactories.pixmanagerObjectFactory.createENFamily(family));
        creator.addPersonName(name);
        // "M" is the GENDER_MAPPING key of MALE.
        creator.setPersonAdministrativeGender("M");
        // Eight digits, the form that DataTypeConverter parses as yyyyMMdd at day precision.
        creator.setPersonBirthTime("19800307");
        AdxpCity city = new AdxpCity();
        city.setValue("Zurich");
        AD address = new AD();
        address.getContent().add(ObjectFactories.pixmanagerObjectFactory.createADCity(city));
        creator.addPersonAddress(address);
        TEL telecom = new TEL();
        // The scheme before the colon, "tel", is the TELECOM_SCHEME_MAPPING key of PHONE.
        telecom.setValue("tel:+41441234567");
        creator.addPersonTelecom(telecom);

        // The message: sent by device 1.1.1 about the patient
        Device device = new Device();
        // A v3 identifier with root 1.1.1 and no extension; MessageExtractor.extractSenderID
        // returns this first device id.
        device.getId().add(IdentifierCreator.createIdentifier("1.1.1", null));
        CommunicationFunction sender = new CommunicationFunction();
        sender.setDevice(device);
        Subject1 subject1 = new Subject1();
        subject1.setPatient(creator.getPatient());
        RegistrationEvent event = new RegistrationEvent();
        event.setSubject1(subject1);
        Subject subject = new Subject();
        subject.setRegistrationEvent(event);
        PRPAIN201301UV02 msg = new PRPAIN201301UV02();
        msg.setSender(sender);
        // Set first, so that the next line has a process whose subject list takes the subject;
        // PatientExtractor reads only the first subject.
        msg.setControlActProcess(new ControlActProcess());
        msg.getControlActProcess().getSubject().add(subject);

        // Encodes the mapped resource as indented JSON on standard output.
        System.out.println(FhirContext.forR4().newJsonParser().setPrettyPrint(true).encodeResourceToString(
                HL7v3MessageMapper.convertV3Message(msg, new Configuration(), "http://example.org/fhir")));

        // A FHIR R4 patient to v3
        Patient patient = new Patient();
        // In the urn:oid: form, which DataTypeConverter.convertIdentifier turns into root 4.5.6
        // with extension B-789.
        patient.addIdentifier().setSystem("urn:oid:4.5.6").setValue("B-789");
        patient.addName().setFamily("Roe").addGiven("Jane");
        patient.addTelecom().setSystem(ContactPoint.ContactPointSystem.PHONE).setValue("+41 44 765 43 21");
        PatientCreatorImpl v3Creator = new PatientCreatorImpl();
        // Fills v3Creator, so it must run before getPatient reads the result.
        FhirPatientMapper.convertFhirPatient(patient, v3Creator, new Configuration());
        PatientImpl v3Patient = v3Creator.getPatient();
        // getValue unwraps the person element that the patient holds.
        PersonImpl person = v3Patient.getPatientPerson().getValue();
        // Wraps the first name so that its given and family parts can be read by kind.
        EntityNameHolder v3Name = new EntityNameHolder(person.getName().get(0));
        // Each get(0) expects the mapping to have produced at least one entry, and an empty list
        // throws IndexOutOfBoundsException.
        System.out.println("v3 patient id: " + v3Patient.getId().get(0).getExtension() + " (" + v3Patient.getId().get(0).getRoot() + ")");
        System.out.println("v3 name: " + v3Name.getGiven().get(0).getValue() + " " + v3Name.getFamily().get(0).getValue());
        System.out.println("v3 telecom: " + person.getTelecom().get(0).getValue());
    }
}
