package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CD;

/**
 * A language that a person speaks.
 */
public interface LanguageCommunication {
    CD getLanguageCode();
}
