/*
 * Robolectric tests of the main screen, each starting from Start.launch(). assertFirstScreen
 * checks the first-run dialog's title and the localized labels of the spinner, drawer and buttons,
 * once under the default locale and once with the es qualifier. Other tests press Test with
 * several spinner positions and read both the started intent and the "historial" slots it wrote.
 * The remaining tests press Documentation and walk the drawer's three items, checking that Back
 * first closes an open drawer instead of finishing.
 */
package com.evrelio.intenttester;

import static com.evrelio.intenttester.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	/**
	 * The title is read from the most recent dialog, the one showing after launch.
	 */
	private static void assertFirstScreen(Activity activity, String title, String edit, String drawer, String buttons) {
		assertEquals(title, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		Spinner tipo = activity.findViewById(R.id.tipo);
		assertEquals(4, tipo.getCount());
		// Position 3 is the fourth entry, the ACTION_EDIT label.
		assertEquals(edit, tipo.getItemAtPosition(3));
		ListView menu = Start.menu(activity);
		String items = "";
		// Joins each row's "text" value with a trailing space; trim() drops the last one before
		// comparing.
		for (int i = 0; i < menu.getCount(); i++) items += ((java.util.Map<?, ?>) menu.getItemAtPosition(i)).get("text") + " ";
		assertEquals(drawer, items.trim());
		assertEquals(buttons, text(activity, R.id.accion) + " " + text(activity, R.id.documentacion));
	}
	
	@Test
	public void startsInEnglish() throws Exception {
		assertFirstScreen(Start.launch().get(), "What's is new in this version?", "ACTION_EDIT (Coming soon)", "History About Exit", "TEST DOCUMENTATION");
	}
	
	/**
	 * The es qualifier runs the app with Spanish resources, so every label expected below is the
	 * Spanish one.
	 */
	@Test
	@Config(qualifiers = "es")
	public void startsInSpanish() throws Exception {
		assertFirstScreen(Start.launch().get(), "¿Que hay de nuevo en esta versión?", "ACTION_EDIT (Próximamente)", "Historial Acerca Salir", "PROBAR DOCUMENTACIÓN");
	}
	
	@Test
	public void testsAnIntentAndStoresEachTry() throws Exception {
		Activity activity = Start.launch().get();
		((Spinner) activity.findViewById(R.id.tipo)).setSelection(2);
		// Lets the spinner's selection callback run so the click uses position 2, which launches
		// ACTION_VIEW.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.intent)).setText("https://example.org/");
		activity.findViewById(R.id.accion).performClick();
		Intent launched = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, launched.getAction());
		assertEquals("https://example.org/", launched.getDataString());
		SharedPreferences historial = activity.getSharedPreferences("historial", Activity.MODE_PRIVATE);
		// The first try goes to slot 0, and flags are stored as the strings "true" and "false".
		assertEquals("true", historial.getString("id_0", ""));
		assertEquals("ACTION_VIEW", historial.getString("tipo_0", ""));
		assertEquals("https://example.org/", historial.getString("contenido_0", ""));
		assertEquals("true", historial.getString("estado_0", ""));
		// fecha_N is two two-digit fields and a four-digit year, then " - " and hours and minutes.
		assertTrue(historial.getString("fecha_0", "").matches("\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d"));
		
		// The fourth entry launches ACTION_EDIT, not the action of the try before it.
		((Spinner) activity.findViewById(R.id.tipo)).setSelection(3);
		activity.findViewById(R.id.accion).performClick();
		assertEquals(Intent.ACTION_EDIT, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("ACTION_EDIT", historial.getString("tipo_1", ""));
		
		// No activity handles it: the launch throws, the error dialog shows, the try is stored as failed in the next slot.
		shadowOf(activity.getApplication()).checkActivities(true);
		// This click repeats position 3 and the same text, now with nothing able to handle it.
		activity.findViewById(R.id.accion).performClick();
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Error", shadowOf(error).getTitle());
		assertTrue(error.isShowing());
		// A failed try still takes a slot, 2, with id_2 "true" and only estado_2 "false".
		assertEquals("true", historial.getString("id_2", ""));
		assertEquals("false", historial.getString("estado_2", ""));
	}
	
	@Test
	public void documentationOpensTheIntentReference() throws Exception {
		Activity activity = Start.launch().get();
		activity.findViewById(R.id.documentacion).performClick();
		Intent launched = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, launched.getAction());
		assertEquals("https://developer.android.com/reference/android/content/Intent.html", launched.getDataString());
	}
	
	@Test
	public void drawerOpensHistoryAboutAndExits() throws Exception {
		Activity activity = Start.launch().get();
		ListView menu = Start.menu(activity);
		// Items 0 and 1 start History and About, read off the queue in that order.
		menu.performItemClick(null, 0, 0);
		assertEquals(HistorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(null, 1, 1);
		assertEquals(AcercaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// With the drawer open, Back closes it rather than finishing the activity, as the two
		// checks below show.
		activity.onBackPressed();
		// The close animation moves only as the drawer is drawn.
		DrawerLayout drawer = activity.findViewById(R.id._drawer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(activity.isFinishing());
		// Item 2, Exit, finishes MainActivity.
		menu.performItemClick(null, 2, 2);
		assertTrue(activity.isFinishing());
	}
}
