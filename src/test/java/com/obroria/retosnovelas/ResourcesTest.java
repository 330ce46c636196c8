/*
 * Scans the main Java sources for R.type.name references, checks each against the packed
 * resources, and inflates every referenced layout. The first test reflects into R's nested classes
 * for each id. It compares the type and entry name that Resources gives back, and checks styleable
 * arrays attribute by attribute. The second test builds the singletons some views read in their
 * constructors before inflating. The @After step nulls their ourInstance fields so other tests
 * start without them.
 */
package com.obroria.retosnovelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obroria.retos.AppTypeFaces;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.hearts.HeartsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource the code names exists in the packed resources with R.java's id, and every layout inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/**
	 * These layouts have roots that are not a RelativeLayout with children, so the inflate test
	 * skips those root checks; album_page_row_more is checked separately as a LinearLayout.
	 */
	private static final List<String> ROW_LAYOUTS = Arrays.asList("activity_main", "album_page_row_header",
			"album_page_row_details", "album_page_row_more", "achievement_row_header", "achievement_row_details");

	/** "type/name" for each R.type.name the sources use (a reference may wrap across lines). */
	private static Set<String> usedReferences() throws Exception {
		Set<String> refs = new TreeSet<>();
		// The lookbehind rejects a preceding word character or dot, so android.R.id.x and names
		// ending in R are not counted; \s* lets a reference span lines.
		Pattern p = Pattern.compile("(?<![\\w.])R\\s*\\.\\s*(\\w+)\\s*\\.\\s*(\\w+)");
		try (Stream<Path> files = Files.walk(new File("src/main/java").toPath())) {
			// Path.endsWith compares whole path elements, so only a file named exactly R.java is
			// skipped, as it declares the constants rather than using them.
			for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java") && !f.endsWith("R.java"))::iterator) {
				Matcher m = p.matcher(new String(Files.readAllBytes(f), "UTF-8"));
				while (m.find()) refs.add(m.group(1) + "/" + m.group(2));
			}
		}
		return refs;
	}

	private static Field rField(String type, String name) throws Exception {
		// R's nested classes are named R$type, so Class.forName reaches, for example, R$layout and
		// then its public field.
		return Class.forName(R.class.getName() + "$" + type).getField(name);
	}

	@Test
	public void everyUsedConstantNamesItsPackedResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Set<String> refs = usedReferences();
		// Guards against the scan finding almost nothing, for instance when the relative
		// src/main/java path does not resolve; more than 600 references are expected.
		assertTrue(refs.size() > 600);
		for (String ref : refs) {
			String type = ref.split("/")[0], name = ref.split("/")[1];
			if (type.equals("styleable")) {
				int[] attrs = (int[]) rField(type, name).get(null);
				for (Field f : R.styleable.class.getFields()) {
					// Each R.styleable.Name_attr field holds that attribute's index in the Name
					// array, so attrs[index] must resolve to attr/attr.
					if (f.getName().startsWith(name + "_")) {
						int id = attrs[f.getInt(null)];
						assertEquals(ref, "attr/" + f.getName().substring(name.length() + 1),
								res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
					}
				}
			} else {
				int id = rField(type, name).getInt(null);
				assertEquals(ref, ref, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
			}
		}
	}

	@Test
	public void everyLayoutTheCodeUsesInflates() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Context ctx = new ContextThemeWrapper(app, android.R.style.Theme_NoTitleBar_Fullscreen);
		// Views whose constructors read these singletons (coins, hearts, Facebook marker, default typeface).
		NovelasActivity activity = Robolectric.buildActivity(NovelasActivity.class).get();
		// buildActivity without setup only constructs the activity, which is enough to hand to the
		// init calls below.
		activity.params = new NovelasParams();
		new AppTypeFaces(app).setDefaultAppTypeFace(Typeface.DEFAULT);
		AppTypeFaces.getInstance().addTypeFace("arvo", Typeface.SERIF);
		CoinsManager.init((Activity) activity);
		HeartsManager.init(activity);
		FacebookManager.init(activity);

		LayoutInflater inflater = LayoutInflater.from(ctx);
		int count = 0;
		for (String ref : usedReferences()) {
			if (!ref.startsWith("layout/")) continue;
			String name = ref.substring("layout/".length());
			// Passing a parent with attachToRoot false applies the root's layout params without
			// adding it, so the returned view is the layout's own root.
			View root = inflater.inflate(rField("layout", name).getInt(null), new RelativeLayout(ctx), false);
			if (name.equals("album_page_row_more")) assertTrue(name, root instanceof LinearLayout);
			else if (!ROW_LAYOUTS.contains(name)) {
				assertTrue(name + " root", root instanceof RelativeLayout);
				assertTrue(name + " has children", ((RelativeLayout) root).getChildCount() > 0);
			}
			count++;
		}
		// 62 is the exact number of distinct layouts referenced, so adding or removing a layout
		// reference changes it.
		assertEquals(62, count);
	}

	@After
	public void clearSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] {CoinsManager.class, HeartsManager.class, FacebookManager.class, AppTypeFaces.class}) {
			// getDeclaredField with setAccessible reaches the field even when it is not public;
			// nulling it lets the next init create a fresh instance.
			Field f = c.getDeclaredField("ourInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
