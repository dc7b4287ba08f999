/*
 * One message record with int codes for type and state; its own int id is separate from the
 * inherited pk.
 */
package com.dorvedex.model_date;

public class MessageModel extends IdModel {

    private static final long serialVersionUID = 384301345070475282L;

    public int contentType;
    public int type;
    public String title;
    public String url;
    public String time;
    public String content;
    public int state;
    public int id;
}
