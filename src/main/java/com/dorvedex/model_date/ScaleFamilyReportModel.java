/*
 * Serializable holder of a family report whose getters hand back the stored lists and values as
 * they are. The exception is getGeneList, which turns the gene map into a list of its entries.
 */
package com.dorvedex.model_date;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @类名称：ScaleFamilyReportModel.java
 * @类描述：家庭报告（DataSdk.getFamilyReport 的 result）
 */
public class ScaleFamilyReportModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 家庭平均分
     */
    private String avg;

    /**
     * 成员排名，升序，每项 memberId、nickName、faceUrl、count
     */
    private List<Map<String, String>> memberList;

    /**
     * 形体报告：sport、nutrition、risk、obesity、age，按显示顺序
     */
    private Map<String, Integer> gene;

    /**
     * 异常成员，与 memberList 同形
     */
    private List<Map<String, String>> abnormalList;

    public String getAvg() {
        return avg;
    }

    public List<Map<String, String>> getMemberList() {
        return memberList;
    }

    /**
     * The gene entries in the order the server gave them; null when there is no gene.
     */
    public List<Map.Entry<String, Integer>> getGeneList() {
        // A new list is built on each call, so reordering it leaves gene untouched; the entries
        // themselves come from the map.
        return gene == null ? null : new ArrayList<Map.Entry<String, Integer>>(gene.entrySet());
    }

    public List<Map<String, String>> getAbnormalList() {
        return abnormalList;
    }
}
