/*
 * Holds an Integer title and an Integer icon; the constructor stores drawableId as icon.
 */
package com.mivanix.tickets.pojo;

public class ItemAccount {

    public Integer title;
    public Integer icon;

    public ItemAccount(Integer title,

                       Integer drawableId) {

        this.title = title;
        this.icon = drawableId;
    }
}
