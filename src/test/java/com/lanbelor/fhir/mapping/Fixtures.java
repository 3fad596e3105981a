/*
 * Builds the HL7 v3 test data that the mapping tests share. This covers a patient made through
 * PatientCreatorImpl and a feed message that wraps it in the control-act chain with a fixed sender
 * and receiver. It also provides a helper that captures standard output. Each call builds new
 * objects, so a test may change its patient or message without affecting other tests.
 */
package com.lanbelor.fhir.mapping;

import static com.lanbelor.hl7v3.messages.ObjectFactories.pixmanagerObjectFactory;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.PatientCreatorImpl;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.Agent;
import com.lanbelor.hl7v3.ws.common.CommunicationFunction;
import com.lanbelor.hl7v3.ws.common.ControlActProcess;
import com.lanbelor.hl7v3.ws.common.Device;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.Organization;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PatientFeedMessage;
import com.lanbelor.hl7v3.ws.common.PatientImpl;
import com.lanbelor.hl7v3.ws.common.RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.Subject;
import com.lanbelor.hl7v3.ws.common.Subject1;
import com.lanbelor.hl7v3.ws.common.TEL;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.function.Executable;

/**
 * HL7 v3 patients and messages built in code, as a caller builds them.
 */
final class Fixtures {
    /**
     * Root of the patient's 123 id; the tests use it as the resource domain.
     */
    static final String DOMAIN = "1.2.3";
    static final String OTHER_DOMAIN = "4.5.6";

    /**
     * @return a patient with ids 123 in {@link #DOMAIN} and 456 in {@link #OTHER_DOMAIN}, the
     *         official name John Doe, gender M, born 19800307, a home address in Zurich and a home
     *         telephone tel:+41441234567 (of the person)
     */
    static PatientImpl patient() {
        PatientCreatorImpl creator = new PatientCreatorImpl();
        creator.addPatientId("123", DOMAIN, null);
        creator.addPatientId("456", OTHER_DOMAIN, null);
        EnGiven given = new EnGiven();
        given.setValue("John");
        EnFamily family = new EnFamily();
        family.setValue("Doe");
        PN name = new PN();
        // Parts go in wrapped by the object factory, since EntityNameHolder reads only JAXBElement
        // content; given comes before family.
        name.getContent().add(pixmanagerObjectFactory.createENGiven(given));
        name.getContent().add(pixmanagerObjectFactory.createENFamily(family));
        // L is the use that DSTU1 shows as official.
        name.getUse().add("L");
        creator.addPersonName(name);
        creator.setPersonAdministrativeGender("M");
        creator.setPersonBirthTime("19800307");
        AdxpCity city = new AdxpCity();
        city.setValue("Zurich");
        AD address = new AD();
        // Wrapped for the same reason, since AddressHolder reads only wrapped parts.
        address.getContent().add(pixmanagerObjectFactory.createADCity(city));
        address.getUse().add("H");
        creator.addPersonAddress(address);
        // This telecom lands on the person; tests add a second one to the patient.
        creator.addPersonTelecom(telecom("tel:+41441234567"));
        return creator.getPatient();
    }

    /**
     * Every telecom built here carries the home use H, whatever its value.
     */
    static TEL telecom(String value) {
        TEL ret = new TEL();
        ret.setValue(value);
        ret.getUse().add("H");
        return ret;
    }

    /**
     * @return the message, sent by device 1.1.1 (SenderApp) of organization 1.1.2 to device 2.2.1
     *         (ReceiverApp) of organization 2.2.2, about the patient
     */
    static <T extends PatientFeedMessage> T message(T msg, PatientImpl patient) {
        // The chain message, ControlActProcess, Subject, RegistrationEvent, Subject1, patient is
        // the path the tests read back; the merge test appends its replacementOf to the
        // registration event made here.
        msg.setSender(party("1.1.1", "SenderApp", "1.1.2"));
        msg.getReceiver().add(party("2.2.1", "ReceiverApp", "2.2.2"));
        Subject1 subject1 = new Subject1();
        subject1.setPatient(patient);
        RegistrationEvent event = new RegistrationEvent();
        event.setSubject1(subject1);
        Subject subject = new Subject();
        subject.setRegistrationEvent(event);
        ControlActProcess controlActProcess = new ControlActProcess();
        controlActProcess.getSubject().add(subject);
        msg.setControlActProcess(controlActProcess);
        return msg;
    }

    static CommunicationFunction party(String deviceRoot, String name, String organizationRoot) {
        // Devices and organizations are identified by root only; the application name rides on the
        // device id's assigning authority name, which the R4 header shows as the source or
        // destination name.
        II deviceId = IdentifierCreator.createIdentifier(deviceRoot, null);
        deviceId.setAssigningAuthorityName(name);
        Organization organization = new Organization();
        organization.getId().add(IdentifierCreator.createIdentifier(organizationRoot, null));
        // The agent links the device to the organization whose id becomes the header's sender or
        // receiver identifier.
        Agent agent = new Agent();
        agent.setRepresentedOrganization(organization);
        Device device = new Device();
        device.getId().add(deviceId);
        device.setAsAgent(agent);
        CommunicationFunction ret = new CommunicationFunction();
        ret.setDevice(device);
        return ret;
    }

    /**
     * @return what the code printed to standard output
     */
    static String standardOutput(Executable code) throws Throwable {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            code.execute();
        } finally {
            // Restored in finally, so a throwing call does not leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        // Decoded with the same charset the stream wrote.
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
