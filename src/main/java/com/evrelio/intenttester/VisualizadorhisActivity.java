/*
 * Shows one saved history entry and lets the user run it again, edit it first, or delete it. The
 * entry is read from the "historial" preferences under keys made from the "id" intent extra.
 * Execute does not start anything itself: it writes "ejecutar", "ejecutar_contenido" and
 * "ejecutar_tipo" back into the same preferences and finishes. An entry whose estado is not "true"
 * first goes through a dialog offering continue, edit or cancel. Choosing edit sets editorBoolean,
 * after which Execute sends the edited text instead of the stored content.
 */
package com.evrelio.intenttester;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class VisualizadorhisActivity extends AppCompatActivity {
	
	private Toolbar _toolbar;
	
	private LinearLayout linear1;
	private Button ejecutar;
	private Button cancelar;
	private Button eliminar;
	private TextView tipo;
	private TextView contenido;
	private TextView estado;
	private TextView fecha;
	private EditText editor;
	
	private SharedPreferences historial;
	/**
	 * One builder is reused for every failed-entry prompt; its title, message and three buttons
	 * are set again on each Execute press before show.
	 */
	private AlertDialog.Builder MSJ_FALLO;
	
	/**
	 * Empty until _setLanguage fills them in initializeLogic, which runs before any click can read
	 * them.
	 */
	private String MSJ_FALLO_T = "";
	private String MSJ_FALLO_M = "";
	private String MSJ_FALLO_CO = "";
	private String MSJ_FALLO_E = "";
	private String MSJ_FALLO_C = "";
	
	/**
	 * True while the editor replaces the detail views; it decides whether _ejecutarIntent sends
	 * the editor text or the stored content.
	 */
	private boolean editorBoolean = false;
	private String ELIMINAR = "";
	/**
	 * Label for Delete while editing, since in that mode the button both abandons the edit and
	 * removes the entry.
	 */
	private String CANCELAR_Y_ELIMINAR = "";
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.visualizadorhis);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		linear1 = findViewById(R.id.linear1);
		ejecutar = findViewById(R.id.ejecutar);
		cancelar = findViewById(R.id.cancelar);
		eliminar = findViewById(R.id.eliminar);
		tipo = findViewById(R.id.tipo);
		contenido = findViewById(R.id.contenido);
		estado = findViewById(R.id.estado);
		fecha = findViewById(R.id.fecha);
		editor = findViewById(R.id.editor);
		// Every stored entry, and the run request handed back on Execute, live in this one private
		// preferences file.
		historial = getSharedPreferences("historial", MODE_PRIVATE);
		MSJ_FALLO = new AlertDialog.Builder(this);
		
		ejecutar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (!editorBoolean) {
					// Only an entry stored with estado "true" runs at once; any other value,
					// including a missing key that defaults to "", goes through the dialog.
					if (historial.getString("estado_".concat(getIntent().getStringExtra("id")),"").equals("true")) {
						_ejecutarIntent(false);
					}
					else {
						MSJ_FALLO.setTitle(MSJ_FALLO_T);
						MSJ_FALLO.setMessage(MSJ_FALLO_M);
						MSJ_FALLO.setPositiveButton(MSJ_FALLO_CO, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								_ejecutarIntent(false);
							}
						});
						MSJ_FALLO.setNeutralButton(MSJ_FALLO_E, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								// The shown content is copied into the editor so editing starts
								// from the stored text.
								editorBoolean = true;
								editor.setText(contenido.getText().toString());
								tipo.setVisibility(View.GONE);
								contenido.setVisibility(View.GONE);
								estado.setVisibility(View.GONE);
								fecha.setVisibility(View.GONE);
								cancelar.setVisibility(View.VISIBLE);
								editor.setVisibility(View.VISIBLE);
								eliminar.setText(CANCELAR_Y_ELIMINAR);
							}
						});
						MSJ_FALLO.setNegativeButton(MSJ_FALLO_C, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								// Restores the detail views but leaves editorBoolean and the
								// Delete label unchanged.
								tipo.setVisibility(View.VISIBLE);
								contenido.setVisibility(View.VISIBLE);
								estado.setVisibility(View.VISIBLE);
								fecha.setVisibility(View.VISIBLE);
								cancelar.setVisibility(View.GONE);
								editor.setVisibility(View.GONE);
							}
						});
						MSJ_FALLO.create().show();
					}
				}
				else {
					_ejecutarIntent(true);
				}
			}
		});
		
		cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Leaving edit mode also clears the editor, so a later edit starts again from the
				// stored content.
				editorBoolean = false;
				tipo.setVisibility(View.VISIBLE);
				contenido.setVisibility(View.VISIBLE);
				estado.setVisibility(View.VISIBLE);
				fecha.setVisibility(View.VISIBLE);
				editor.setVisibility(View.GONE);
				cancelar.setVisibility(View.GONE);
				eliminar.setText(ELIMINAR);
				editor.setText("");
			}
		});
		
		eliminar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Each key suffix comes from parsing the id as a double and truncating it to long,
				// e.g. "12" becomes 12.0 and then "12"; a non-numeric id throws
				// NumberFormatException. Values are overwritten with "" rather than removed, and
				// each commit writes synchronously.
				historial.edit().putString("id_".concat(String.valueOf((long)(Double.parseDouble(getIntent().getStringExtra("id"))))), "").commit();
				historial.edit().putString("tipo_".concat(String.valueOf((long)(Double.parseDouble(getIntent().getStringExtra("id"))))), "").commit();
				historial.edit().putString("contenido_".concat(String.valueOf((long)(Double.parseDouble(getIntent().getStringExtra("id"))))), "").commit();
				historial.edit().putString("estado_".concat(String.valueOf((long)(Double.parseDouble(getIntent().getStringExtra("id"))))), "").commit();
				historial.edit().putString("fecha_".concat(String.valueOf((long)(Double.parseDouble(getIntent().getStringExtra("id"))))), "").commit();
				// Written last, after all five entry keys are already blank, and just before the
				// screen closes.
				historial.edit().putString("refrescarLista", "true").commit();
				finish();
			}
		});
	}
	
	private void initializeLogic() {
		// Only the language code is compared, so Spanish in any region picks the Spanish labels.
		_setLanguage(Locale.getDefault().getLanguage());
		cancelar.setVisibility(View.GONE);
		editor.setVisibility(View.GONE);
		// A single drawable instance is set as the background of all three buttons; the corner
		// radius is in pixels, not dp.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#FFFFFF"));
		drawable.setCornerRadius(7);
		ejecutar.setBackground(drawable);
		cancelar.setBackground(drawable);
		eliminar.setBackground(drawable);
		tipo.setText(historial.getString("tipo_".concat(getIntent().getStringExtra("id")),""));
		contenido.setText(historial.getString("contenido_".concat(getIntent().getStringExtra("id")),""));
		// The status labels are Spanish in both languages, and any estado other than "true" shows
		// the failure label.
		if (historial.getString("estado_".concat(getIntent().getStringExtra("id")),"").equals("true")) {
			estado.setText("Éxito");
			estado.setTextColor(0xFF4CAF50);
		}
		else {
			estado.setText("Falló");
			estado.setTextColor(0xFFF44336);
		}
		fecha.setText(historial.getString("fecha_".concat(getIntent().getStringExtra("id")),""));
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * Fills the dialog and Delete labels; only the non-Spanish branch also relabels the three
	 * buttons, while the Spanish branch leaves their existing text as it is.
	 */
	private void _setLanguage (String _language) {
		if (_language.equals("es")) {
			MSJ_FALLO_T = "Este código ha registrado un error";
			MSJ_FALLO_M = "Seleccione un acción.";
			MSJ_FALLO_CO = "CONTINUAR";
			MSJ_FALLO_E = "EDITAR";
			MSJ_FALLO_C = "CANCELAR";
			ELIMINAR = "Eliminar";
			CANCELAR_Y_ELIMINAR = "Cancelar y eliminar";
		}
		else {
			MSJ_FALLO_T = "This code has registered a error.";
			MSJ_FALLO_M = "Select an action.";
			MSJ_FALLO_CO = "CONTINUE";
			MSJ_FALLO_E = "EDIT";
			MSJ_FALLO_C = "CANCEL";
			ELIMINAR = "Delete";
			CANCELAR_Y_ELIMINAR = "Cancel and delete";
			ejecutar.setText("Execute");
			cancelar.setText("Cancel");
			eliminar.setText("Delete");
		}
	}
	
	
	// Passes the content and its type (0 = ACTION_DIAL, 1 = ACTION_CALL, 3 = ACTION_EDIT, 2 = other) back through the preferences
	private void _ejecutarIntent (final boolean _editado) {
		// Both branches differ only in where ejecutar_contenido comes from: the editor text when
		// edited, the content view otherwise.
		if (_editado) {
			historial.edit().putString("ejecutar", "true").commit();
			historial.edit().putString("ejecutar_contenido", editor.getText().toString()).commit();
			// The type is read again from the stored tipo_ key, not from the view, and matched
			// exactly; e.g. "ACTION_VIEW" falls through to "2".
			if (historial.getString("tipo_".concat(getIntent().getStringExtra("id")),"").equals("ACTION_DIAL")) {
				historial.edit().putString("ejecutar_tipo", "0").commit();
			}
			else {
				if (historial.getString("tipo_".concat(getIntent().getStringExtra("id")),"").equals("ACTION_CALL")) {
					historial.edit().putString("ejecutar_tipo", "1").commit();
				}
				else {
					if (historial.getString("tipo_".concat(getIntent().getStringExtra("id")),"").equals("ACTION_EDIT")) {
						historial.edit().putString("ejecutar_tipo", "3").commit();
					}
					else {
						historial.edit().putString("ejecutar_tipo", "2").commit();
					}
				}
			}
			// Runs only after every commit has returned, so all three request keys are written
			// before the screen closes.
			finish();
		}
		else {
			historial.edit().putString("ejecutar", "true").commit();
			historial.edit().putString("ejecutar_contenido", contenido.getText().toString()).commit();
			if (historial.getString("tipo_".concat(getIntent().getStringExtra("id")),"").equals("ACTION_DIAL")) {
				historial.edit().putString("ejecutar_tipo", "0").commit();
			}
			else {
				if (historial.getString("tipo_".concat(getIntent().getStringExtra("id")),"").equals("ACTION_CALL")) {
					historial.edit().putString("ejecutar_tipo", "1").commit();
				}
				else {
					if (historial.getString("tipo_".concat(getIntent().getStringExtra("id")),"").equals("ACTION_EDIT")) {
						historial.edit().putString("ejecutar_tipo", "3").commit();
					}
					else {
						historial.edit().putString("ejecutar_tipo", "2").commit();
					}
				}
			}
			finish();
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills [x, y] relative to the window, not the screen.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		// The bound is inclusive on both ends, e.g. min 1 and max 6 give nextInt(6) in 0..5, plus
		// 1, so 1..6; max below min makes the bound non-positive and nextInt throws
		// IllegalArgumentException.
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The sparse array can hold positions whose value is false, so only true entries are
		// copied.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the display density, e.g. 16 at density 2.0 gives 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
}
