/*
 * Carries the response code and message plus a list of Term entries as data.
 */
package com.bm.loma.bean;

import java.util.ArrayList;

/**
 *获取字典项数据返回
 */
public class TermResponse extends ResponseBase{
	public ArrayList<Term> data;

}
