/*
 * Converts an HL7 v3 patient into a DSTU 2 FHIR Patient in two phases: the grouped identifiers
 * choose the resource id and form the identifier list, and only when a resource-domain id is found
 * is the Patient built. Person fields are mapped only when the patient person and its value are
 * present. Four static tables, filled once at class load and only read afterwards, translate v3
 * gender and use codes, and codes absent from a table become null. Telecoms keep their use, and
 * multiple-birth data is copied either as a flag or as an order number.
 */
package com.lanbelor.fhir.mapping.dstu2v102;

import ca.uhn.fhir.model.dstu2.composite.AddressDt;
import ca.uhn.fhir.model.dstu2.composite.ContactPointDt;
import ca.uhn.fhir.model.dstu2.composite.HumanNameDt;
import ca.uhn.fhir.model.dstu2.composite.IdentifierDt;
import ca.uhn.fhir.model.dstu2.resource.Patient;
import ca.uhn.fhir.model.dstu2.valueset.AddressUseEnum;
import ca.uhn.fhir.model.dstu2.valueset.AdministrativeGenderEnum;
import ca.uhn.fhir.model.dstu2.valueset.ContactPointUseEnum;
import ca.uhn.fhir.model.dstu2.valueset.MaritalStatusCodesEnum;
import ca.uhn.fhir.model.dstu2.valueset.NameUseEnum;
import ca.uhn.fhir.model.primitive.BooleanDt;
import ca.uhn.fhir.model.primitive.CodeDt;
import ca.uhn.fhir.model.primitive.IntegerDt;

import com.lanbelor.fhir.mapping.DataTypeConverter;
import com.lanbelor.fhir.mapping.MapperConfiguration;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.holders.AddressHolder;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Patient mapper version DSTU 2 version 1.0.2
 */
public class PatientMapper {

	/**
	 * Addresses and telecoms use the same v3 use codes, but OLD appears only in the address table,
	 * so a telecom marked OLD maps to null.
	 */
	private static Hashtable<String, AddressUseEnum> ADDRESS_USE_MAPPING = new Hashtable<String, AddressUseEnum>();
	private static Hashtable<String, ContactPointUseEnum> TELECOM_USE_MAPPING = new Hashtable<String, ContactPointUseEnum>();
	private static Hashtable<String, NameUseEnum> NAME_USE_MAPPING = new Hashtable<String, NameUseEnum>();
	/**
	 * Gender is looked up in this table rather than by enum name, so only M, F and U map and any
	 * other code gives null.
	 */
	private static Hashtable<String, AdministrativeGenderEnum> GENDER_MAPPING = new Hashtable<String, AdministrativeGenderEnum>();

	
    static
    {
    	// The same letter can mean different things in different tables: M is MALE here but MAIDEN
    	// in the name table.
    	GENDER_MAPPING.put("M", AdministrativeGenderEnum.MALE);
    	GENDER_MAPPING.put("F", AdministrativeGenderEnum.FEMALE);
    	GENDER_MAPPING.put("U", AdministrativeGenderEnum.UNKNOWN);
    	
    	NAME_USE_MAPPING.put("L", NameUseEnum.OFFICIAL);
    	NAME_USE_MAPPING.put("P", NameUseEnum.NICKNAME);
    	NAME_USE_MAPPING.put("C", NameUseEnum.USUAL);
    	NAME_USE_MAPPING.put("T", NameUseEnum.TEMP);
    	NAME_USE_MAPPING.put("ANON", NameUseEnum.ANONYMOUS);
    	NAME_USE_MAPPING.put("OLD", NameUseEnum.OLD);
    	NAME_USE_MAPPING.put("M", NameUseEnum.MAIDEN);
    	
    	ADDRESS_USE_MAPPING.put("H", AddressUseEnum.HOME);
    	ADDRESS_USE_MAPPING.put("HP", AddressUseEnum.HOME);
    	ADDRESS_USE_MAPPING.put("HV", AddressUseEnum.HOME);
    	ADDRESS_USE_MAPPING.put("WP", AddressUseEnum.WORK);
    	ADDRESS_USE_MAPPING.put("DIR", AddressUseEnum.WORK);
    	ADDRESS_USE_MAPPING.put("PUB", AddressUseEnum.WORK);
    	ADDRESS_USE_MAPPING.put("TMP", AddressUseEnum.TEMPORARY);
    	ADDRESS_USE_MAPPING.put("OLD", AddressUseEnum.OLD___INCORRECT);
    	
    	TELECOM_USE_MAPPING.put("H", ContactPointUseEnum.HOME);
    	TELECOM_USE_MAPPING.put("HP", ContactPointUseEnum.HOME);
    	TELECOM_USE_MAPPING.put("HV", ContactPointUseEnum.HOME);
    	TELECOM_USE_MAPPING.put("WP", ContactPointUseEnum.WORK);
    	TELECOM_USE_MAPPING.put("DIR", ContactPointUseEnum.WORK);
    	TELECOM_USE_MAPPING.put("PUB", ContactPointUseEnum.WORK);
    	TELECOM_USE_MAPPING.put("TMP", ContactPointUseEnum.TEMP);
    }
    
    /**
	 * Converts data which are set in v3 patient to FHIR patient
	 * @param inPatient
	 * @param configuration
	 * @return
	 * @throws Exception
	 */
	public static Patient convertV3Patient(com.lanbelor.hl7v3.ws.interfaces.Patient inPatient, MapperConfiguration configuration) throws Exception {
		
		// Null is returned for a null input or when no identifier root equals the configured
		// resource domain.
		Patient ret = null;
		
		if (inPatient != null) {
			
			String resourseId = null;
			List<IdentifierDt> ids = new ArrayList<IdentifierDt>();
			
			List<II> patIds = PatientExtractor.extractGroupedIDs(inPatient);
			boolean addable = true;
			
			if (patIds != null) {
				for (II id : patIds) {
					
					// Reset for each identifier so that an excluded resource-domain id does not
					// also drop the ids after it.
					addable = true;
					
					// The configuration and its resource domain must be non-null whenever any id
					// is present. If several ids match, the last extension wins, and with
					// keepResourceId false the matching id is not listed as an identifier.
					if (configuration.getResourceDomain().equals(id.getRoot())) {
						resourseId = id.getExtension();
						addable = configuration.isKeepResourceId();
					}
					
					if (addable) {
						IdentifierDt tmp = new IdentifierDt();
						if (id.getRoot() != null) {
							// A root of 1.2.3 becomes the system urn:oid:1.2.3, while an id
							// without a root gets a value but no system.
							tmp.setSystem("urn:oid:" + 	id.getRoot());
						}
						tmp.setValue(id.getExtension());
						
						ids.add(tmp);
					}
				}
			}
			
			
			if (resourseId != null) {
			
				ret = new Patient();
				// An extension of 123 gives the id Patient/123, which carries the resource type
				// prefix.
				ret.setId("Patient/" + resourseId);
				ret.setIdentifier(ids);
				
				// Without a person value the Patient keeps only its id and identifiers. Telecoms
				// and status are skipped as well, because they are mapped inside this block even
				// though they are read from the patient itself.
				if (inPatient.getPatientPerson() != null && inPatient.getPatientPerson().getValue() != null) {
				
					for (EN name : inPatient.getPatientPerson().getValue().getName()) {
						HumanNameDt tmp = new HumanNameDt();
						EntityNameHolder holder = new EntityNameHolder(name);
						
						if (holder.getFamily() != null) {
							for (int i = 0; i < holder.getFamily().size(); i++) {
								tmp.addFamily(holder.getFamily().get(i).getValue());
							}
						}
						if (holder.getGiven() != null) {
							for (int i = 0; i < holder.getGiven().size(); i++) {
								tmp.addGiven(holder.getGiven().get(i).getValue());
							}
						}
						if (name.getUse() != null && name.getUse().size() > 0) {
							// Only the first use code is looked up, and a code absent from the
							// table yields null.
							tmp.setUse(NAME_USE_MAPPING.get(name.getUse().get(0)));
						}
						
						ret.getName().add(tmp);
					}
					
					if (inPatient.getPatientPerson().getValue().getAdministrativeGenderCode() != null) {
						// An unmapped gender code sets null here instead of failing.
						ret.setGender(GENDER_MAPPING.get(inPatient.getPatientPerson().getValue().getAdministrativeGenderCode().getCode()));
					}
					if (inPatient.getPatientPerson().getValue().getBirthTime() != null) {
						ret.setBirthDate(DataTypeConverter.convertDate(inPatient.getPatientPerson().getValue().getBirthTime().getValue()));
					}
					if (inPatient.getTelecom() != null && inPatient.getTelecom().size() > 0) {
						// Each telecom becomes a contact point holding its value and, when use
						// codes exist, the mapping of the first one.
						for (TEL tel : inPatient.getTelecom()) {
							ContactPointDt cPDt = new ContactPointDt();
							cPDt.setValue(tel.getValue());
							if (tel.getUse() != null && tel.getUse().size() > 0) {
								cPDt.setUse(TELECOM_USE_MAPPING.get(tel.getUse().get(0)));
							}
							ret.addTelecom(cPDt);
						}
					}
					if (inPatient.getPatientPerson().getValue().getAddr() != null && inPatient.getPatientPerson().getValue().getAddr().size() > 0) {
						for (AD address : inPatient.getPatientPerson().getValue().getAddr()) {
							AddressHolder addressHolder = new AddressHolder(address);
							
							AddressDt addr = new AddressDt();
							addr.setCity(addressHolder.getCity());
							addr.setCountry(addressHolder.getCountry());
							addr.setState(addressHolder.getState());
							addr.setPostalCode(addressHolder.getPostalCode());
							
							// Only the street address line becomes an address line; city, country,
							// state and postal code go to their own fields.
							if (addressHolder.getStreetAddressLine() != null) {
								addr.addLine(addressHolder.getStreetAddressLine());
							}
							if (addressHolder.getUse() != null && addressHolder.getUse().size() > 0) {
								addr.setUse(ADDRESS_USE_MAPPING.get(addressHolder.getUse().get(0)));
							}
							
							ret.getAddress().add(addr);
						}
					}	
					
					// Any status other than active leaves the active flag unset rather than
					// setting it to false.
					if (inPatient.getStatusCode() != null && "active".equals(inPatient.getStatusCode().getCode())) {
						ret.setActive(true);
					}
					
					// Only the first language communication entry is mapped, and later entries are
					// ignored.
					if (inPatient.getPatientPerson().getValue().getLanguageCommunication() != null
							&& inPatient.getPatientPerson().getValue().getLanguageCommunication().size() > 0
							&& inPatient.getPatientPerson().getValue().getLanguageCommunication().get(0) != null
							&& inPatient.getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode() != null) {
						
						CodeDt code = new CodeDt();
						code.setValue(inPatient.getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode().getCode());
						ret.setLanguage(code);
					}
					
					if (inPatient.getPatientPerson().getValue().getMaritalStatusCode() != null && inPatient.getPatientPerson().getValue().getMaritalStatusCode().getCode() != null) {
						// Enum name lookup: the marital status code must equal a constant name
						// exactly, or valueOf throws IllegalArgumentException out of this method.
						ret.setMaritalStatus(MaritalStatusCodesEnum.valueOf(inPatient.getPatientPerson().getValue().getMaritalStatusCode().getCode()));
					}
					if (inPatient.getPatientPerson().getValue().getMultipleBirthInd() != null) {
						ret.setMultipleBirth(new BooleanDt(inPatient.getPatientPerson().getValue().getMultipleBirthInd().isValue()));
					}
					// Set after the indicator, so when both are present the order number replaces
					// the boolean; for example, indicator true with order 2 leaves multipleBirth
					// as the integer 2.
					if (inPatient.getPatientPerson().getValue().getMultipleBirthOrderNumber() != null) {
						ret.setMultipleBirth(new IntegerDt(inPatient.getPatientPerson().getValue().getMultipleBirthOrderNumber().getValue()));
					}
				}
			}
		}
		
		return ret;
		
	}
	
}
