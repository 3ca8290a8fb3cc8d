package com.evrelio.intenttester;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the tries stored in the "historial" preferences; a tap opens one in VisualizadorhisActivity.
 */
public class HistorialActivity extends AppCompatActivity {
	
	private Toolbar _toolbar;
	
	private ListView lista;
	
	private SharedPreferences historial;
	
	private ArrayList<HashMap<String, Object>> registros = new ArrayList<>();
	
	private Intent visualizador = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.historial);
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
		
		lista = findViewById(R.id.lista);
		historial = getSharedPreferences("historial", MODE_PRIVATE);
		
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
				// The viewer reads the record's slot N from the String extra "id".
				visualizador.setClass(getApplicationContext(), VisualizadorhisActivity.class);
				visualizador.putExtra("id", registros.get(_position).get("id").toString());
				startActivity(visualizador);
			}
		});
	}
	
	private void initializeLogic() {
		_cargarLista();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The viewer's Execute sets "ejecutar": this screen closes so that MainActivity.onStart
		// runs the try.
		if (historial.getString("ejecutar", "").equals("true")) {
			finish();
		}
		// The viewer's delete sets "refrescarLista".
		if (historial.getString("refrescarLista", "").equals("true")) {
			historial.edit().putString("refrescarLista", "false").commit();
			_cargarLista();
		}
	}
	
	// MainActivity fills the first free slot, so every slot below the last one has an id_N key;
	// a deleted one holds "" and is skipped.
	private void _cargarLista() {
		registros.clear();
		for (long n = 0; historial.contains("id_".concat(String.valueOf(n))); n++) {
			if (historial.getString("id_".concat(String.valueOf(n)), "").equals("true")) {
				HashMap<String, Object> registro = new HashMap<>();
				registro.put("id", String.valueOf(n));
				registro.put("tipo", historial.getString("tipo_".concat(String.valueOf(n)), ""));
				registro.put("contenido", historial.getString("contenido_".concat(String.valueOf(n)), ""));
				registros.add(registro);
			}
		}
		lista.setAdapter(new SimpleAdapter(this, registros, android.R.layout.simple_list_item_2, new String[]{"tipo", "contenido"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}
}
