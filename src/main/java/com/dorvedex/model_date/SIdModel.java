/*
 * Adds a String id and a hashcode to IdModel, plus SQL table fragments.
 */
package com.dorvedex.model_date;

/**
 * @fileName : SIdModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 带字符串id的对象
 */
public class SIdModel extends IdModel {

    private static final long serialVersionUID = -5827734570591572857L;

    public static final String COLUMN_ID = "_id";

    public String id;

    public static final String CREATE_TABLE = " CREATE TABLE ";

    /**
     * Yields _pk INTEGER PRIMARY KEY autoincrement, _id TEXT, and its trailing comma requires more
     * columns to follow.
     */
    protected static final String GENERAL_CREATE_SQL = COLUMN_PK
            + " INTEGER PRIMARY KEY autoincrement, " + COLUMN_ID + " TEXT,";

    public Integer hashcode;

}
