/*
 * Wraps a device id String and also carries SIdModel's String id.
 */
package com.dorvedex.model_date;

public class LoginModelDeviceId extends SIdModel {

    private static final long serialVersionUID = -3732194058024673784L;
    /**
     * 设备id
     */
    public String deviceId;
}
