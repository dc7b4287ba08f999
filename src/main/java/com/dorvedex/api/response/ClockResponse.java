/*
 * Adds nothing to Response beyond a fixed serialization version identifier.
 */
package com.dorvedex.api.response;

/**
 * 闹钟设置
 */
public class ClockResponse extends Response {

    private static final long serialVersionUID = 1L;

}
