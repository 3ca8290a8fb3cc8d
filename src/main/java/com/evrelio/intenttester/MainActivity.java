/*
 * Lets the user type a URI, pick one of four intent actions from a spinner, launch it, and record
 * each attempt in the "historial" preferences. onCreate binds the views through initialize, then
 * runs initializeLogic either at once or after the call-permission answer. initializeLogic sets
 * the language strings, fills the drawer menu and the spinner, and styles the buttons. _ejecutar
 * reads the shared position field and the text box, starts the intent, shows an error dialog if
 * starting throws, and writes a numbered history slot. onStart replays a stored entry when the
 * preferences carry an "ejecutar" flag of "true".
 */
package com.evrelio.intenttester;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
	
	private LinearLayout main;
	private Spinner tipo;
	private EditText intent;
	private Button accion;
	private Button documentacion;
	
	private AlertDialog.Builder error;
	private AlertDialog.Builder versionDialog;
	private SharedPreferences version;
	private SharedPreferences historial;
	private Toolbar _toolbar;
	private DrawerLayout _drawer;
	private LinearLayout _drawer_linear_main;
	private LinearLayout _drawer_linear1;
	private LinearLayout _drawer_menu;
	private ImageView _drawer_imageview1;
	private TextView _drawer_textview1;
	
	private String ERROR_TITULO = "";
	private String ERROR_DESCRIPCION = "";
	private String ERROR_OK = "";
	private String ERROR_MENSAJE = "";
	/**
	 * Index of the chosen spinner item, set by the selection listener and read by _ejecutar; 0 to
	 * 3 follow the order in which entries are added to Intents.
	 */
	private int position = 0;
	private String VERSION_TITULO = "";
	private String VERSION_DESCRIPCION = "";
	private String VERSION_OK = "";
	private String HISTORIAL = "";
	private String ACERCA = "";
	private String SALIR = "";
	/**
	 * Suffix of the history slot that _ejecutar writes; each run resets it to 0 and raises it
	 * until a free slot is found.
	 */
	private int id = 0;
	/**
	 * Action name stored in the history; only the switch in _ejecutar assigns it.
	 */
	private String tipo_str = "";
	/**
	 * True once an action was chosen and startActivity returned without throwing; saved as the
	 * slot's "estado_" value.
	 */
	private boolean estado = false;
	private String ACTION_EDIT_MSJ = "";
	
	/**
	 * Spinner entries; the index of each must match the case for that action in the switch of
	 * _ejecutar.
	 */
	private ArrayList<String> Intents = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> menu = new ArrayList<>();
	
	/**
	 * One Intent reused across runs: each run overwrites its data and, for positions 0 to 3, its
	 * action.
	 */
	private Intent test = new Intent();
	private Intent acercaIntent = new Intent();
	private Intent documentacionIntent = new Intent();
	private Intent historialIntent = new Intent();
	private Calendar fecha = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Must precede the permission check, because both paths end in initializeLogic, which uses
		// the views and preferences bound here.
		initialize(savedInstanceState);
		//Comprobar permiso de llamada
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED)
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1000);
		else //Iniciar si tiene permiso
			initializeLogic();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1000:
			// Runs whatever the grant result, so the screen is set up even when the call
			// permission is refused; a refused permission then shows up as an exception caught in
			// _ejecutar when ACTION_CALL is started.
			initializeLogic();
			break;
		}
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
		
		_drawer = findViewById(R.id._drawer);
		ActionBarDrawerToggle _toggle = new ActionBarDrawerToggle(this, _drawer, _toolbar, R.string.app_name, R.string.app_name);
		_drawer.addDrawerListener(_toggle);
		_toggle.syncState();
		
		LinearLayout _nav_view = findViewById(R.id._nav_view);
		
		main = findViewById(R.id.main);
		tipo = findViewById(R.id.tipo);
		intent = findViewById(R.id.intent);
		accion = findViewById(R.id.accion);
		documentacion = findViewById(R.id.documentacion);
		_drawer_linear_main = _nav_view.findViewById(R.id.linear_main);
		_drawer_linear1 = _nav_view.findViewById(R.id.linear1);
		_drawer_menu = _nav_view.findViewById(R.id.menu);
		_drawer_imageview1 = _nav_view.findViewById(R.id.imageview1);
		_drawer_textview1 = _nav_view.findViewById(R.id.textview1);
		error = new AlertDialog.Builder(this);
		// "version" remembers whether the release note was accepted; "historial" holds the
		// numbered run records and the replay request read in onStart.
		version = getSharedPreferences("version", Activity.MODE_PRIVATE);
		versionDialog = new AlertDialog.Builder(this);
		historial = getSharedPreferences("historial", Activity.MODE_PRIVATE);
		
		tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _parent, View _view, int _position, long _id) {
				// Only records the index; nothing runs until the button calls _ejecutar.
				position = _position;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _parent) {
				
			}
		});
		
		accion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_ejecutar();
			}
		});
		
		documentacion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				documentacionIntent.setAction(Intent.ACTION_VIEW);
				documentacionIntent.setData(Uri.parse("https://developer.android.com/reference/android/content/Intent.html"));
				startActivity(documentacionIntent);
			}
		});
	}
	
	private void initializeLogic() {
		// Must come first: the drawer labels and the fourth spinner entry are read from the
		// strings this sets.
		_setLanguage(Locale.getDefault().getLanguage());
		//Mensaje nueva version
		if (!version.getString("1.3", "").equals("true")) {
			versionDialog.setTitle(VERSION_TITULO);
			versionDialog.setMessage(VERSION_DESCRIPCION);
			versionDialog.setPositiveButton(VERSION_OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					version.edit().putString("1.3", "true").commit();
				}
			});
			versionDialog.create().show();
		}
		position = 0;
		// Entries go in the order history, about, exit; both the click switch below and the icon
		// switch in menuAdapter rely on these indices.
		HashMap<String, Object> hash_item = new HashMap<>();
		hash_item.put("text", HISTORIAL);
		menu.add(hash_item);
		
		hash_item = new HashMap<>();
		hash_item.put("text", ACERCA);
		menu.add(hash_item);
		
		hash_item = new HashMap<>();
		hash_item.put("text", SALIR);
		menu.add(hash_item);
		
		//Menu
		ListView listview = new ListView(this);
		listview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The list fills the drawer's menu container at full size.
		listview.setAdapter(new menuAdapter(menu));
		_drawer_menu.addView(listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				switch (position) {
				case 0: //Historial
					historialIntent.setClass(getApplicationContext(), HistorialActivity.class);
					startActivity(historialIntent);
					break;
				case 1: //Acerca de
					acercaIntent.setClass(getApplicationContext(), AcercaActivity.class);
					startActivity(acercaIntent);
					break;
				case 2: //Salir
					finish();
					break;
				}
			}
		});
		//Intent permitidos
		//Adaptador
		tipo.setAdapter(new ArrayAdapter(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, Intents));
		//Drop-Down
		Intents.add("ACTION_DIAL");
		Intents.add("ACTION_CALL");
		Intents.add("ACTION_VIEW");
		// The label varies with language, but _ejecutar maps index 3 to ACTION_EDIT regardless of
		// its text.
		Intents.add(ACTION_EDIT_MSJ);
		((ArrayAdapter)tipo.getAdapter()).notifyDataSetChanged();
		
		//Style botones
		GradientDrawable bg_btn = new GradientDrawable();
		bg_btn.setColor(Color.parseColor("#FFFFFF"));
		// The radius is in pixels, not scaled by density, and the same drawable object backs both
		// buttons.
		bg_btn.setCornerRadius(7);
		accion.setBackground(bg_btn);
		documentacion.setBackground(bg_btn);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Writing "false" before replaying means a request fires only once, not on every later
		// start.
		if (historial.getString("ejecutar", "").equals("true")) {
				_drawer.closeDrawer(GravityCompat.START);
			historial.edit().putString("ejecutar", "false").commit();
			intent.setText(historial.getString("ejecutar_contenido", ""));
			// Any stored type containing none of "0", "1" and "3" maps to index 2.
			if (historial.getString("ejecutar_tipo", "").contains("0")) {
				tipo.setSelection(0);
			} else {
				if (historial.getString("ejecutar_tipo", "").contains("1")) {
					tipo.setSelection(1);
				} else {
					if (historial.getString("ejecutar_tipo", "").contains("3")) {
						tipo.setSelection(3);
					} else {
						tipo.setSelection(2);
					}
				}
			}
			// The selection callback only arrives after the next layout, so the index is taken here.
			position = tipo.getSelectedItemPosition();
			_ejecutar();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (_drawer.isDrawerOpen(GravityCompat.START)) {
			_drawer.closeDrawer(GravityCompat.START);
		}
		else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Adapter over the drawer's list of maps; each row shows the "text" value with an icon picked
	 * by row index.
	 */
	public class menuAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		public menuAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// A recycled row is reused when one is passed in; R.layout.menu is inflated only
			// otherwise.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.menu, null);
			}
			
			final ImageView icono = _view.findViewById(R.id.icono);
			final TextView titulo = _view.findViewById(R.id.titulo);
			
			switch (_position) {
			case 0:
				icono.setImageResource(R.drawable.ic_view_list_black);
				break;
			case 1:
				icono.setImageResource(R.drawable.ic_info_outline_black);
				break;
			case 2:
				icono.setImageResource(R.drawable.ic_close_black);
				break;
			
			}
			// Reads the outer menu list rather than _data; initializeLogic passes that same list
			// to the constructor.
			titulo.setText(menu.get(_position).get("text").toString());
			
			return _view;
		}
	}
	
	/**
	 * For "es" the layout's own hint and button texts stay; any other language code gets English
	 * strings, and those three view texts are overwritten too.
	 */
	private void _setLanguage(String _lan) {
		if (_lan.equals("es")) {
			ERROR_TITULO = "Error";
			ERROR_OK = "OK";
			VERSION_TITULO = "¿Que hay de nuevo en esta versión?";
			VERSION_DESCRIPCION = "* Corrección de detalles.";
			VERSION_OK = "OK";
			HISTORIAL = "Historial";
			ACERCA = "Acerca";
			SALIR = "Salir";
			ACTION_EDIT_MSJ = "ACTION_EDIT (Próximamente)";
		} else {
			ERROR_TITULO = "Error";
			ERROR_OK = "OK";
			VERSION_TITULO = "What's is new in this version?";
			VERSION_DESCRIPCION = "* Details fixed.";
			VERSION_OK = "OK";
			HISTORIAL = "History";
			ACERCA = "About";
			SALIR = "Exit";
			ACTION_EDIT_MSJ = "ACTION_EDIT (Coming soon)";
			//Otros idiomas
			intent.setHint("Intent code...");
			accion.setText("TEST");
			documentacion.setText("DOCUMENTATION");
		}
	}
	
	private void _ejecutar() {
		estado = false;
		id = 0;
		// The text is parsed as typed, with no check, before the action is chosen.
		test.setData(Uri.parse(intent.getText().toString()));
		try {
			//Intent permitido 0=ACTION_DIAL, 1=ACTION_CALL, 2=ACTION_VIEW, 3=ACTION_EDIT
			switch (position) {
				case 0: //ACTION_DIAL
					tipo_str = "ACTION_DIAL";
					estado = true;
					test.setAction(Intent.ACTION_DIAL);
					break;
				case 1: //ACTION_CALL
					tipo_str = "ACTION_CALL";
					estado = true;
					test.setAction(Intent.ACTION_CALL);
					break;
				case 2: //ACTION_VIEW
					tipo_str = "ACTION_VIEW";
					estado = true;
					test.setAction(Intent.ACTION_VIEW);
					break;
				case 3: //ACTION_EDIT
					tipo_str = "ACTION_EDIT";
					estado = true;
					test.setAction(Intent.ACTION_EDIT);
					break;
			}
			
			// Starting with no activity to handle the intent, or ACTION_CALL without the call
			// permission, throws and lands in the catch below.
			startActivity(test);
		} catch (Exception e) {
			estado = false;
			// The dialog shows the exception's own message, with the localized title and button.
			ERROR_MENSAJE = e.getMessage();
			error.setTitle(ERROR_TITULO);
			error.setMessage(ERROR_MENSAJE);
			error.setPositiveButton(ERROR_OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			error.create().show();
		}
		// Finds the first slot whose "id_" value is empty or "false". For example, with id_0
		// "true" and id_1 "false", slot 1 is reused; if every slot up to n is "true", n+1 is
		// taken.
		while (!(historial.getString("id_".concat(String.valueOf(id)), "").equals("") || 
				historial.getString("id_".concat(String.valueOf(id)), "").equals("false"))) {
			id++;
		}
		// The record is written whether or not the start succeeded; every key shares the slot
		// suffix and is committed on its own.
		historial.edit().putString("id_".concat(String.valueOf(id)), "true").commit();
		historial.edit().putString("tipo_".concat(String.valueOf(id)), tipo_str).commit();
		historial.edit().putString("contenido_".concat(String.valueOf(id)), intent.getText().toString()).commit();
		if (estado) {
			historial.edit().putString("estado_".concat(String.valueOf(id)), "true").commit();
		} else {
			historial.edit().putString("estado_".concat(String.valueOf(id)), "false").commit();
		}
		fecha = Calendar.getInstance();
		// The timestamp is day/month/year, a dash, then 24-hour hour and minute, in the default
		// locale.
		historial.edit().putString("fecha_".concat(String.valueOf(id)), new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(fecha.getTime())).commit();
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// Coordinates are relative to the window, not the screen.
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
		Random random = new Random();
		// Both ends are included: min 3 and max 5 give nextInt(3), that is 0 to 2, plus 3, so 3 to
		// 5. A max below min makes the bound non-positive, and nextInt then throws
		// IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold entries set to false, so only checked positions are kept,
		// returned as doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels at the current density: 10 at density 2.0 gives 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Taken from the current display metrics, so the value changes with orientation.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
