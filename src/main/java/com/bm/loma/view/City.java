/*
 * One entry of a city list, ordered only by its index letter so that '#' entries sort after A to
 * Z.
 */
package com.bm.loma.view;

/**
 * 城市列表的一项：名称和拼音首字母（A-Z，其他为#）
 */
public class City implements Comparable<City> {

	private String name;
	private String firstLetter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	/** 按首字母排序，#排在最后 */
	@Override
	public int compareTo(City another) {
		// Cities with the same letter compare equal, so a stable sort keeps their input order
		// within a letter; e.g. '#' against 'A' gives 1, and 'B' against 'A' gives a positive
		// string difference.
		if (firstLetter.equals(another.firstLetter)) {
			return 0;
		}
		if ("#".equals(firstLetter)) {
			return 1;
		}
		if ("#".equals(another.firstLetter)) {
			return -1;
		}
		return firstLetter.compareTo(another.firstLetter);
	}
}
