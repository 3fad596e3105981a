package com.lanbelor.hl7v3.messages;

import com.lanbelor.hl7v3.ws.common.ObjectFactory;

/**
 * The object factories shared by the mappers.
 */
public class ObjectFactories {
    public static final ObjectFactory pixmanagerObjectFactory = new ObjectFactory();
}
