/*
 * Holds a customer's numeric id, user name and email. The no-argument constructor leaves id at 0
 * and both strings null.
 */
package com.mivanix.tickets.Object;

public class Obj_Customer {
    public int id;
    public String User, Email;


    public Obj_Customer(int id, String user, String email) {
        this.id = id;
        User = user;
        Email = email;
    }

    public Obj_Customer(){

    }

    public int Get_Id(){
        return this.id;
    }
    public String Get_UserName(){
        return this.User;
    }
    public String Get_Email(){
        return this.Email;
    }

}
