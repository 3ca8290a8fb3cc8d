/*
 * Robolectric tests of the history list and its viewer, driven through the real UI. probar stores
 * a try with MainActivity's Test button, historial opens the list from drawer item 0, ver taps a
 * row and builds the viewer from the intent it started, and editar answers the failed-try dialog.
 * Each helper takes its started intent off the activity's queue, so the next
 * getNextStartedActivity sees only what the next step launched. Results are read straight from the
 * "historial" preferences.
 */
package com.evrelio.intenttester;

import static com.evrelio.intenttester.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistorialActivityTest {
	
	/** Stores a try through MainActivity's own Test button. */
	private static void probar(Activity main, int tipo, String contenido) {
		((Spinner) main.findViewById(R.id.tipo)).setSelection(tipo);
		// Lets the spinner's selection callback run, so the click below uses the chosen action.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) main.findViewById(R.id.intent)).setText(contenido);
		main.findViewById(R.id.accion).performClick();
		shadowOf(main).getNextStartedActivity();
	}
	
	/** Opens History from the drawer. */
	private static ActivityController<HistorialActivity> historial(Activity main) {
		Start.menu(main).performItemClick(null, 0, 0);
		return Robolectric.buildActivity(HistorialActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}
	
	/** Taps row N of the list and opens the viewer that it starts. */
	private static VisualizadorhisActivity ver(HistorialActivity lista, int fila) {
		((ListView) lista.findViewById(R.id.lista)).performItemClick(null, fila, fila);
		return Robolectric.buildActivity(VisualizadorhisActivity.class, shadowOf(lista).getNextStartedActivity()).setup().get();
	}
	
	/** Answers the failed try's dialog with Edit. */
	private static void editar() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("historial", Activity.MODE_PRIVATE);
	}
	
	@Test
	public void listsStoredTriesAndOpensOne() throws Exception {
		Activity main = Start.launch().get();
		// Three tries fill slots 0, 1 and 2. Blanking id_1 afterwards makes _cargarLista skip slot
		// 1 while still looping on to slot 2.
		probar(main, 0, "tel:1");
		probar(main, 2, "https://example.org/");
		probar(main, 1, "tel:3");
		prefs(main).edit().putString("id_1", "").commit();
		HistorialActivity lista = historial(main).get();
		ListView rows = lista.findViewById(R.id.lista);
		assertEquals(2, rows.getCount());
		// Row 1 is therefore slot 2, so the viewer is asked for id "2", passed as a String.
		rows.performItemClick(null, 1, 1);
		Intent visor = shadowOf(lista).getNextStartedActivity();
		assertEquals(VisualizadorhisActivity.class.getName(), visor.getComponent().getClassName());
		assertEquals("2", visor.getStringExtra("id"));
	}
	
	@Test
	public void viewsATry() throws Exception {
		Activity main = Start.launch().get();
		probar(main, 0, "tel:1");
		VisualizadorhisActivity visor = ver(historial(main).get(), 0);
		assertEquals("ACTION_DIAL", text(visor, R.id.tipo));
		assertEquals("tel:1", text(visor, R.id.contenido));
		assertEquals("Éxito", text(visor, R.id.estado));
		assertEquals(prefs(main).getString("fecha_0", null), text(visor, R.id.fecha));
	}
	
	@Test
	public void runsAStoredTryAgain() throws Exception {
		ActivityController<? extends Activity> controller = Start.launch();
		Activity main = controller.get();
		// Slot 0 gets position 3 (ACTION_EDIT) on tel:1 and slot 1 gets position 0 on tel:2; row 0
		// is slot 0.
		probar(main, 3, "tel:1");
		probar(main, 0, "tel:2");
		ActivityController<HistorialActivity> lista = historial(main);
		// Stopping MainActivity now lets restart() below reach its onStart, where the pending try
		// is run.
		controller.pause().stop();
		ver(lista.get(), 0).findViewById(R.id.ejecutar).performClick();
		// Pausing and resuming the list runs its onResume, which sees ejecutar set by the viewer
		// and finishes.
		lista.pause().resume();
		assertTrue(lista.get().isFinishing());
		controller.restart().start().resume();
		Intent launched = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, launched.getAction());
		assertEquals("tel:1", launched.getDataString());
		// The rerun is stored as a new try in the first free slot, 2, and ejecutar is reset to
		// "false".
		assertEquals("ACTION_EDIT", prefs(main).getString("tipo_2", ""));
		assertEquals("tel:1", prefs(main).getString("contenido_2", ""));
		assertEquals("false", prefs(main).getString("ejecutar", ""));
	}
	
	@Test
	public void failedTryCanBeEditedAndRun() throws Exception {
		Activity main = Start.launch().get();
		// From here startActivity throws when nothing handles the intent, so the scheme nada:
		// makes the try fail.
		shadowOf(main.getApplication()).checkActivities(true);
		probar(main, 2, "nada:1");
		VisualizadorhisActivity visor = ver(historial(main).get(), 0);
		assertEquals("Falló", text(visor, R.id.estado));
		// Execute on a failed try opens a dialog. Its neutral button, Edit, swaps the content text
		// for an editor holding the same URI.
		visor.findViewById(R.id.ejecutar).performClick();
		editar();
		assertEquals(View.GONE, visor.findViewById(R.id.contenido).getVisibility());
		assertEquals("nada:1", text(visor, R.id.editor));
		assertEquals("Cancel and delete", text(visor, R.id.eliminar));
		visor.findViewById(R.id.cancelar).performClick();
		assertEquals(View.VISIBLE, visor.findViewById(R.id.contenido).getVisibility());
		assertEquals(View.GONE, visor.findViewById(R.id.editor).getVisibility());
		assertEquals("Delete", text(visor, R.id.eliminar));
		visor.findViewById(R.id.ejecutar).performClick();
		editar();
		((EditText) visor.findViewById(R.id.editor)).setText("https://example.org/");
		visor.findViewById(R.id.ejecutar).performClick();
		assertTrue(visor.isFinishing());
		assertEquals("true", prefs(main).getString("ejecutar", ""));
		assertEquals("https://example.org/", prefs(main).getString("ejecutar_contenido", ""));
		// ejecutar_tipo holds the spinner position passed to probar, 2, not the action name that
		// tipo_N keeps.
		assertEquals("2", prefs(main).getString("ejecutar_tipo", ""));
	}
	
	@Test
	public void deletesATryAndReusesItsSlot() throws Exception {
		Activity main = Start.launch().get();
		probar(main, 0, "tel:1");
		probar(main, 0, "tel:2");
		ActivityController<HistorialActivity> lista = historial(main);
		ver(lista.get(), 0).findViewById(R.id.eliminar).performClick();
		// Each key of the slot is kept as "" rather than removed, so _cargarLista's contains()
		// loop still steps past slot 0 to slot 1.
		for (String key : new String[]{"id_0", "tipo_0", "contenido_0", "estado_0", "fecha_0"}) {
			assertEquals("", prefs(main).getString(key, null));
		}
		// The viewer set refrescarLista. The list's onResume reloads to one row and resets the
		// flag to "false".
		lista.pause().resume();
		ListView rows = lista.get().findViewById(R.id.lista);
		assertEquals(1, rows.getCount());
		assertEquals("false", prefs(main).getString("refrescarLista", ""));
		// The next try fills the blanked slot 0, the first free one.
		probar(main, 0, "tel:3");
		assertEquals("tel:3", prefs(main).getString("contenido_0", ""));
	}
}
