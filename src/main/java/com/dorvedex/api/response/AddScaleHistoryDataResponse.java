/*
 * Adds no fields and no serialization version to Response.
 */
package com.dorvedex.api.response;

public class AddScaleHistoryDataResponse extends Response {	

}
