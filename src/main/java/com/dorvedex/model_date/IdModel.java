/*
 * Base of the models: Serializable, with a nullable Integer pk and the column name for it.
 */
package com.dorvedex.model_date;

import java.io.Serializable;

/**
 * @fileName : IdModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 对象的主键
 */
public class IdModel implements Serializable {

    private static final long serialVersionUID = -7665047264092826748L;
    public static final String COLUMN_PK = "_pk";
    public Integer pk;

}
