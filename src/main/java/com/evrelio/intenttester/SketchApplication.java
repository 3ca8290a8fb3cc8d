package com.evrelio.intenttester;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

//Capturar errores de Java
public class SketchApplication extends Application {

	/**
	 * The handler that was active before this one, kept so it can be called from the new one.
	 */
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

	/**
	 * The handler is installed before super.onCreate, so it also covers crashes raised during
	 * startup.
	 */
	@Override
	public void onCreate() {
		//Guardar el handler de excepcion no capturada actual
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

		//Establecer el nuevo handler de excepcion no capturada
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				//Envie los detalles de la excepcion a su activity de error y finaliza esta
				Intent intent = new Intent(getApplicationContext(), DebugActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Carries the full trace, including causes, to DebugActivity.
				intent.putExtra("error", getStackTrace(ex));
				// FLAG_ONE_SHOT lets the pending intent be used only once.
				PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 11111, intent, PendingIntent.FLAG_ONE_SHOT);
				AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// The trigger time is absolute time since boot; 1000 is already past, so the alarm
				// fires as soon as it is set.
				mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, pendingIntent);
				// Ends the process; DebugActivity opens from the alarm in a new process.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(2);

				//Notificar al handler de excepcion no capturada original
				uncaughtExceptionHandler.uncaughtException(thread, ex);
			}
		});
		super.onCreate();
	}

	//Obtener detalles del evento FORCE CLOSE
	private String getStackTrace(final Throwable throwable) {
		final Writer writer = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(writer);
		Throwable causa = throwable;
		// printStackTrace already prints the "Caused by" chain, so each cause also appears again
		// in its own block.
		while (causa != null) {
			causa.printStackTrace(printWriter);
			causa = causa.getCause();
		}
		// The text is read from the StringWriter, which keeps its contents after the PrintWriter
		// is closed.
		final String resultado = writer.toString();
		printWriter.close();
		return resultado;
	}
}
