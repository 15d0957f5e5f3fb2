/*
 * Serializable holder of name, address, phone and city strings plus two double coordinates,
 * reached only through getters and setters.
 */
package com.bm.loma.bean;

import java.io.Serializable;

public class ShowMessage implements Serializable {
	private String show_address;
	private String show_phone;
	private String show_city;
	private String show_name;
	/**
	 * show_jingdu and show_weidu default to 0.0 until their setters run, so an unset point reads
	 * as zero rather than null.
	 */
	private double show_jingdu;
	private double show_weidu;
	public double getShow_jingdu() {
		return show_jingdu;
	}
	public void setShow_jingdu(double show_jingdu) {
		this.show_jingdu = show_jingdu;
	}
	public double getShow_weidu() {
		return show_weidu;
	}
	public void setShow_weidu(double show_weidu) {
		this.show_weidu = show_weidu;
	}
	public String getShow_city() {
		return show_city;
	}
	public void setShow_city(String show_city) {
		this.show_city = show_city;
	}
	public String getShow_name() {
		return show_name;
	}
	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}
	public String getShow_address() {
		return show_address;
	}
	public void setShow_address(String show_address) {
		this.show_address = show_address;
	}
	public String getShow_phone() {
		return show_phone;
	}
	public void setShow_phone(String show_phone) {
		this.show_phone = show_phone;
	}
}
