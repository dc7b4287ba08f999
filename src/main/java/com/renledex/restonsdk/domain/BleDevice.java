/*
 * Serializable holder for a BLE device's name, address and ID.
 */
package com.renledex.restonsdk.domain;

import java.io.Serializable;

public class BleDevice implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String name;
	public String address;
	public String deviceId;
	

}
