/*
 * Wraps a list of SyncDataModel entries in the public field data.
 */
package com.dorvedex.model_date;

import java.util.List;

public class SyncDataList extends IdModel {

	private static final long serialVersionUID = 4067820547328368250L;

	public List<SyncDataModel> data;

}
