/*
 * Serializable entry of a radio schedule with three string fields. It has getters only, so nothing
 * in this class sets them.
 */
package com.dorvedex.model_date;

import java.io.Serializable;

/**
 * @类名称：MediaProgramListModel.java
 * @类描述：电台节目单的一项
 */
public class MediaProgramListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 播出时间
     */
    private String playTime;

    /**
     * 节目名
     */
    private String program;

    /**
     * 主持人
     */
    private String compere;

    public String getPlayTime() {
        return playTime;
    }

    public String getProgram() {
        return program;
    }

    public String getCompere() {
        return compere;
    }
}
