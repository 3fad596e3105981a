/*
 * Holds the code of one language a person communicates in; the person keeps these in a list.
 */
package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.LanguageCommunication;

/**
 * A language that a person speaks.
 */
public class LanguageCommunicationImpl implements LanguageCommunication {
    private CD languageCode;

    public CD getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(CD value) {
        this.languageCode = value;
    }
}
