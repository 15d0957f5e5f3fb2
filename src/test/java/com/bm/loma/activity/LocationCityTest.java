package com.bm.loma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.loma.R;
import com.bm.loma.view.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationCityTest {

	@Test
	public void listIsSortedByLetterAndFiltersByNameOrPinyin() throws Exception {
		LocationCity activity = Robolectric.buildActivity(LocationCity.class,
				new Intent().putExtra("city", "合肥市")).setup().get();
		ListView listView = (ListView) activity.findViewById(R.id.listView);
		for (int i = 0; i < 1000 && listView.getAdapter().getCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		int rows = listView.getAdapter().getCount() - 1;
		assertTrue(rows > 100);
		String last = "A";
		for (int i = 1; i <= rows; i++) {
			String letter = ((City) listView.getAdapter().getItem(i)).getFirstLetter();
			assertTrue(letter.compareTo(last) >= 0 || "#".equals(letter));
			last = letter;
		}

		EditText search = (EditText) activity.findViewById(R.id.editText);
		search.setText("hef");
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("合肥市", ((City) listView.getAdapter().getItem(1)).getName());
		search.setText("京");
		assertEquals("北京市", ((City) listView.getAdapter().getItem(1)).getName());
	}
}
