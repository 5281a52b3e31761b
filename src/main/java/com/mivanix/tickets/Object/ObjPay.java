/*
 * Holds a payment method's display title together with its method id. The fields are public and
 * also exposed through getters.
 */
package com.mivanix.tickets.Object;

public class ObjPay {

    public String title, method_Id;
    public ObjPay(String title, String method_Id) {
        this.title = title;
        this.method_Id = method_Id;
    }
    public  String getMethod_Id(){
        return this.method_Id;
    }
    public  String getTitle(){
        return this.title;
    }
}
