package com.evrelio.intenttester;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, with Robolectric as the phone: runs the activity that the manifest marks
 * MAIN/LAUNCHER, grants the CALL_PHONE request as the permission dialog would, and prints the
 * first screen. It asserts nothing; the tests use its launch().
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	static ActivityController<? extends Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
		Activity activity = controller.get();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(app).grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}
	
	/** The drawer's item list, which MainActivity adds to the "menu" layout, with the drawer open. */
	static ListView menu(Activity activity) {
		((DrawerLayout) activity.findViewById(R.id._drawer)).openDrawer(GravityCompat.START, false);
		return (ListView) ((LinearLayout) activity.findViewById(R.id.menu)).getChildAt(0);
	}
	
	/** What a TextView (or a Button, or an EditText) shows. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
	
	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		Spinner tipo = activity.findViewById(R.id.tipo);
		for (int i = 0; i < tipo.getCount(); i++) System.out.println("Spinner: " + tipo.getItemAtPosition(i));
		System.out.println("Hint: " + ((EditText) activity.findViewById(R.id.intent)).getHint());
		System.out.println("Buttons: " + text(activity, R.id.accion) + ", " + text(activity, R.id.documentacion));
		ListView menu = menu(activity);
		for (int i = 0; i < menu.getCount(); i++) System.out.println("Drawer: " + ((java.util.Map<?, ?>) menu.getItemAtPosition(i)).get("text"));
	}
}
