/*
 * Holds one address text and whether the user has ticked it.
 */
package com.bm.loma.bean;

public class Address {
    public String address;
    public boolean isChecked=false;//默认是不选的
}
