/*
 * Converts an HL7 v3 patient into a DSTU 1 FHIR Patient. convertV3Patient first walks the grouped
 * identifiers from PatientExtractor to pick the resource id and build the identifier list. Only
 * when an id from the configured resource domain is found does it build the Patient, copying
 * names, gender, birth date, telecoms, addresses, status, first language and marital status. Two
 * static tables, filled once at class load and only read afterwards, translate v3 use codes into
 * FHIR use enums, and any code absent from them maps to null.
 */
package com.lanbelor.fhir.mapping.dstu1v08;

import ca.uhn.fhir.model.dstu.composite.AddressDt;
import ca.uhn.fhir.model.dstu.composite.HumanNameDt;
import ca.uhn.fhir.model.dstu.composite.IdentifierDt;
import ca.uhn.fhir.model.dstu.resource.Patient;
import ca.uhn.fhir.model.dstu.valueset.AddressUseEnum;
import ca.uhn.fhir.model.dstu.valueset.AdministrativeGenderCodesEnum;
import ca.uhn.fhir.model.dstu.valueset.MaritalStatusCodesEnum;
import ca.uhn.fhir.model.dstu.valueset.NameUseEnum;
import ca.uhn.fhir.model.primitive.CodeDt;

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
 * Patient mapper version DSTU 1 version 0.8
 */
public class PatientMapper {
	
	/**
	 * Keyed by v3 address use code, with several codes collapsing to one FHIR use; for example H,
	 * HP and HV all give HOME.
	 */
	private static Hashtable<String, AddressUseEnum> ADDRESS_USE_MAPPING = new Hashtable<String, AddressUseEnum>();
	private static Hashtable<String, NameUseEnum> NAME_USE_MAPPING = new Hashtable<String, NameUseEnum>();
	
    static
    {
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
    	ADDRESS_USE_MAPPING.put("TMP", AddressUseEnum.TEMP);
    	ADDRESS_USE_MAPPING.put("OLD", AddressUseEnum.OLD);
    }
	
	/**
	 * Converts data which are set in v3 patient to FHIR patient
	 * @param inPatient
	 * @param configuration
	 * @return
	 * @throws Exception
	 */
	public static Patient convertV3Patient(com.lanbelor.hl7v3.ws.interfaces.Patient inPatient, MapperConfiguration configuration) throws Exception {
		// Stays null, and is returned as null, when the input is null or no identifier has the
		// configured resource domain as its root.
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
					// is present. If several ids match, the last one's extension becomes the
					// resource id, and with keepResourceId false the matching id is left out of
					// the identifier list.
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
				// The extension is used unchanged as the id, with no resource type prefix.
				ret.setId(resourseId);
				ret.setIdentifier(ids);
				
				// The patient person and its value are dereferenced without a null check, so they
				// must be present once a resource id has been found.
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
						// Only the first use code is looked up, and a code absent from the table
						// yields null.
						tmp.setUse(NAME_USE_MAPPING.get(name.getUse().get(0)));
					}
					
					ret.getName().add(tmp);
				}
				
				if (inPatient.getPatientPerson().getValue().getAdministrativeGenderCode() != null) {
					// Enum name lookup: the v3 code must equal a constant name exactly, or valueOf
					// throws IllegalArgumentException, which propagates out of this method.
					ret.setGender(AdministrativeGenderCodesEnum.valueOf(inPatient.getPatientPerson().getValue().getAdministrativeGenderCode().getCode()));
				}
				if (inPatient.getPatientPerson().getValue().getBirthTime() != null) {
					ret.setBirthDate(DataTypeConverter.convertDateTime(inPatient.getPatientPerson().getValue().getBirthTime().getValue()));
				}
				if (inPatient.getTelecom() != null && inPatient.getTelecom().size() > 0) {
					for (TEL tel : inPatient.getTelecom()) {
						// Only the value string of each telecom is copied, and its use codes are
						// not mapped.
						ret.addTelecom(tel.getValue());
					}
				}
				if (inPatient.getPatientPerson().getValue().getAddr() != null && inPatient.getPatientPerson().getValue().getAddr().size() > 0) {
					for (AD address : inPatient.getPatientPerson().getValue().getAddr()) {
						AddressHolder addressHolder = new AddressHolder(address);
						
						AddressDt addr = new AddressDt();
						addr.setCity(addressHolder.getCity());
						addr.setCountry(addressHolder.getCountry());
						addr.setState(addressHolder.getState());
						addr.setZip(addressHolder.getPostalCode());
						
						// Only the street address line becomes an address line; the other parts go
						// to their own fields.
						if (addressHolder.getStreetAddressLine() != null) {
							addr.addLine(addressHolder.getStreetAddressLine());
						}
						if (addressHolder.getUse() != null && addressHolder.getUse().size() > 0) {
							addr.setUse(ADDRESS_USE_MAPPING.get(addressHolder.getUse().get(0)));
						}
						
						ret.getAddress().add(addr);
					}
				}	
				
				// Any status other than active leaves the active flag unset rather than setting it
				// to false.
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
					// Same enum name lookup as for gender, so a code that matches no constant
					// throws.
					ret.setMaritalStatus(MaritalStatusCodesEnum.valueOf(inPatient.getPatientPerson().getValue().getMaritalStatusCode().getCode()));
				}
			}
		}
		
		return ret;
	}

}
