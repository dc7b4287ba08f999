package com.dorvedex.model_date;

import java.util.List;

/**
 * @fileName : RadioProgramsModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 节目描述
 */
public class RadioProgramsModel extends IdModel {


    /**
     * startTime and endTime are Strings; nothing here checks that start precedes end.
     */
    private static final long serialVersionUID = -4892086390093694444L;
    /**
     * 节目名称
     */
    public String name;

    /**
     * 开始时间
     */
    public String startTime;
    /**
     * 结束时间
     */
    public String endTime;
    /**
     * 主播
     */
    public List<RadioMastersModel> masters;
}
