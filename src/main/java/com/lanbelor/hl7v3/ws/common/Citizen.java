package com.lanbelor.hl7v3.ws.common;

/**
 * The citizenship of a person: its political nation.
 */
public class Citizen {
    private Nation politicalNation;

    public Nation getPoliticalNation() {
        return politicalNation;
    }

    public void setPoliticalNation(Nation value) {
        this.politicalNation = value;
    }
}
