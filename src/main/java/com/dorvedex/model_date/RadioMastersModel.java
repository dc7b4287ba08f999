package com.dorvedex.model_date;

/**
 * @fileName : RadioMastersModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 主播描述
 */
public class RadioMastersModel extends IdModel {

    /**
     * Host entry inside RadioProgramsModel.masters; avatar holds a network address.
     */
    private static final long serialVersionUID = -5416744587766373069L;

    /**
     * 主播昵称
     */
    public String name;
    /**
     * 主播头像：网络地址
     */
    public String avatar;


}
