package com.lanbelor.hl7v3.ws.common;

/**
 * The membership of a person in a group, such as a nation (code NAT).
 */
public class Member {
    private CD code;
    private Group group;

    public CD getCode() {
        return code;
    }

    public void setCode(CD value) {
        this.code = value;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group value) {
        this.group = value;
    }
}
