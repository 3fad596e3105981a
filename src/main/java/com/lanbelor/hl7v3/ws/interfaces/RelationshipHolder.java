package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.COCTMT030007UVOtherIDs;

import java.util.List;

/**
 * The holder of a personal relationship, by its other ids.
 */
public interface RelationshipHolder {
    List<COCTMT030007UVOtherIDs> getAsOtherIDs();
}
