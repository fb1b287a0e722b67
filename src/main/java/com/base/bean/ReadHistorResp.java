/*
 * Holds one reading-history record as string fields. All of them start as "", so a field that is
 * never filled prints and compares as empty rather than null. toString adds extra labels to
 * novel_nid and novel_id and ends with super.toString(). Data does not override toString, so that
 * tail is Object's class-name-and-hash form.
 */
package com.base.bean;

public class ReadHistorResp extends Data {

    /**
     * id : 1
     * novel_nid : 1
     * novel_id : 2
     * companytype : 1
     * time : 1
     * chapter_name : s1
     * rid : dfashjfhwqxxxx
     * num : 3   //第几章
     */

    public String id = "";
    public String novel_nid = "";
    public String novel_id = "";
    public String companytype = "";
    public String time = "";
    public String chapter_name = "";
    public String num = "";
    public String novel_name = "";
    public String litpic = "";
    public String rid = "";

    @Override
    public String toString() {
        return "ReadHistorResp{" +
                "id='" + id + '\'' +
                ", (小说版权商id)novel_nid='" + novel_nid + '\'' +
                ", (小说id)='" + novel_id + '\'' +
                ", companytype='" + companytype + '\'' +
                ", time='" + time + '\'' +
                ", chapter_name='" + chapter_name + '\'' +
                ", num='" + num + '\'' +
                ", novel_name='" + novel_name + '\'' +
                ", litpic='" + litpic + '\'' +
                ", rid='" + rid + '\'' +
                "} " + super.toString();
    }
}
