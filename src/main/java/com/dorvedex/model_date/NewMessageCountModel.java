/*
 * Holds three int counts of new items: dynamic, friends and news.
 */
package com.dorvedex.model_date;

public class NewMessageCountModel extends IdModel {

    private static final long serialVersionUID = -2410245386924845474L;

    public int dynamic;

    public int friends;

    public int news;

}
