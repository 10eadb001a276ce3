package com.ss.union.login.sdk.model;

import java.io.Serializable;

/**
 * A phone area: its shown name and its dialling code (e.g. "+86").
 */
public class AreaInfo implements Serializable {
    public String name;
    public String code;

    public AreaInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
