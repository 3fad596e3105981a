package com.lanbelor.fhir.mapping;

import java.util.Properties;

/**
 * Mapping process configuration class that contains settings
 * on how to perform mapping procedures
 */
public class MapperConfiguration {
	
	/**
	 * Keys read from the properties passed to getConfiguration.
	 */
	private static final String CFG_KEY_RESOURCE_DOMAIN = "resourceDomain";
	private static final String CFG_KEY_KEEP_RESOURCE_ID = "keepResourceId";
	
	private String resourceDomain = null;
	private boolean keepResourceId = false;
	
	/**
	 * Constructor with initialization
	 * @param resourceDomain
	 * @param keepResourceId
	 */
	public MapperConfiguration(String resourceDomain, boolean keepResourceId) {
		super();
		this.resourceDomain = resourceDomain;
		this.keepResourceId = keepResourceId;
	}
	/**
	 * @return the resourceDomain
	 */
	public String getResourceDomain() {
		return resourceDomain;
	}
	/**
	 * @param resourceDomain the resourceDomain to set
	 */
	public void setResourceDomain(String resourceDomain) {
		this.resourceDomain = resourceDomain;
	}
	/**
	 * @return the keepResourceId
	 */
	public boolean isKeepResourceId() {
		return keepResourceId;
	}
	/**
	 * @param keepResourceId the keepResourceId to set
	 */
	public void setKeepResourceId(boolean keepResourceId) {
		this.keepResourceId = keepResourceId;
	}
	
	/**
	 * Gets configuration for mapping according to properties file
	 * @param props
	 * @return
	 */
	public static MapperConfiguration getConfiguration(Properties props) {
		
		// Returns null when props is null, so callers must check the result before use.
		MapperConfiguration ret = null;
		
		if (props != null) {
			// A missing key gives a null domain and false for keepResourceId. Only "true", in any
			// letter case, turns keepResourceId on.
			ret = new MapperConfiguration(props.getProperty(CFG_KEY_RESOURCE_DOMAIN), 
					Boolean.valueOf(props.getProperty(CFG_KEY_KEEP_RESOURCE_ID)).booleanValue());
		}
		
		return ret;
	}
}
