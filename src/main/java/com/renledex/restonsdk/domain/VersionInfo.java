/*
 * Serializable description of a current and a new version with checksums, update text, download
 * location and update type. Both version codes default to 0. toString prints only the two codes,
 * the two checksums and fileUrl.
 */
package com.renledex.restonsdk.domain;

import java.io.Serializable;

public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public float curVerCode = 0;
	public String curVerName;
	public float newVerCode = 0;
	public String newVerName;
	public long crcBin;
	public long crcDes;
	public String updateInfo;
	public String fileUrl;
	public int updateType;

	public String toString() {
		return "curVerCode:"+curVerCode+" newVerCode:"+newVerCode+" crcBin:"+crcBin+" crcDes:"+crcDes+" fileUrl:"+fileUrl;
	}
}
