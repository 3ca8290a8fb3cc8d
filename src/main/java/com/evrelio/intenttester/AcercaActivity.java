/*
 * Builds the about screen in three steps whose order matters. onCreate inflates the layout.
 * initialize finds the views and makes the toolbar's up arrow act as Back. initializeLogic then
 * picks texts by the device language and writes into version and descripcion, which stay null
 * until initialize has run.
 */
package com.evrelio.intenttester;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

/**
 * About screen: the app's name, its version and what it does.
 */
public class AcercaActivity extends AppCompatActivity {
	
	private Toolbar _toolbar;
	
	private TextView version;
	private TextView descripcion;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.acerca);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		// getSupportActionBar returns the toolbar only after setSupportActionBar on the line
		// above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		version = findViewById(R.id.version);
		descripcion = findViewById(R.id.descripcion);
	}
	
	private void initializeLogic() {
		// getLanguage gives the bare language code, so Spanish in any region yields "es" and keeps
		// the layout's texts.
		_setLanguage(Locale.getDefault().getLanguage());
	}
	
	/**
	 * Any language other than "es" falls back to English; Spanish keeps the layout's texts.
	 */
	private void _setLanguage(String _language) {
		if (!_language.equals("es")) {
			version.setText("Version 1.3");
			descripcion.setText("Launches a URI with the chosen intent action and keeps each try in the history.");
		}
	}
}
