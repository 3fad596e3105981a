package com.lanbelor.hl7v3.ws.common;

/**
 * Name prefix, such as a title.
 */
public class EnPrefix extends ENXP {
}
