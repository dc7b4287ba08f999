package com.dorvedex.model_date;

import java.util.List;

/**
 * @fileName : RadioListModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 收音机model列表
 */
public class RadioListModel extends IdModel {
    /**
     * programs nests RadioProgramsModel, which nests masters; any level may be null until filled.
     */
    private static final long serialVersionUID = -3680700081927287512L;

    /**
     * 名称
     */
    public String name;

    /**
     * 图片地址
     */
    public String image;

    /**
     * 电台链接地址
     */
    public String address;
    /**
     * 节目
     */
    public List<RadioProgramsModel> programs;
}
