/*
 * Robolectric checks of the about and crash screens. One test opens drawer item 1 from the
 * launched main screen and reads About's name and version under the default English locale. The
 * other calls the process-wide default uncaught exception handler by hand and keeps the test JVM
 * alive by refusing its exit. It then finds the DebugActivity intent inside the alarm the handler
 * scheduled and checks that DebugActivity shows that intent's "error" extra unchanged.
 */
package com.evrelio.intenttester;

import static com.evrelio.intenttester.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcercaDebugTest {
	
	@Test
	public void aboutFromTheDrawerShowsNameAndVersion() throws Exception {
		Activity main = Start.launch().get();
		Start.menu(main).performItemClick(null, 1, 1);
		Activity acerca = Robolectric.buildActivity(AcercaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Intent Tester", text(acerca, R.id.nombre));
		assertEquals("Version 1.3", text(acerca, R.id.version));
	}
	
	@Test
	public void aCrashOpensDebugWithItsTrace() {
		Exception crash = new IllegalStateException("fallo", new RuntimeException("causa"));
		SecurityManager before = System.getSecurityManager();
		// The handler ends the process with System.exit; the JVM stays up by refusing it.
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so this manager blocks nothing but exit and the
			// finally block may put the old one back.
			@Override
			public void checkPermission(Permission perm) {
			}
			
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			fail("the handler did not end the process");
		} catch (SecurityException expected) {
			// The message carries the status the handler passed to System.exit.
			assertEquals("exit 2", expected.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		Intent debug = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());
		StringWriter trace = new StringWriter();
		crash.printStackTrace(new PrintWriter(trace));
		// Only the start is compared, so text after the crash's printed trace does not fail the
		// check.
		assertTrue(debug.getStringExtra("error").startsWith(trace.toString()));
		Activity activity = Robolectric.buildActivity(DebugActivity.class, debug).setup().get();
		assertEquals(debug.getStringExtra("error"), text(activity, R.id.error));
	}
}
