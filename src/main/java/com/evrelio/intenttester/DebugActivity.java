package com.evrelio.intenttester;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the stack trace that SketchApplication's crash handler passes in the "error" extra.
 */
public class DebugActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.debug);
		((TextView) findViewById(R.id.error)).setText(getIntent().getStringExtra("error"));
	}
}
