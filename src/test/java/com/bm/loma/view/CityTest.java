package com.bm.loma.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityTest {

	private static City city(String name, String letter) {
		City c = new City();
		c.setName(name);
		c.setFirstLetter(letter);
		return c;
	}

	@Test
	public void sortsByFirstLetterWithHashLast() {
		List<City> list = new ArrayList<City>();
		list.add(city("其他", "#"));
		list.add(city("北京市", "B"));
		list.add(city("安庆市", "A"));
		list.add(city("保定市", "B"));
		Collections.sort(list);
		assertEquals("安庆市", list.get(0).getName());
		assertEquals("北京市", list.get(1).getName());
		assertEquals("保定市", list.get(2).getName());
		assertEquals("其他", list.get(3).getName());
	}
}
