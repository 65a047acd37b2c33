package uva.tfg.trackapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static uva.tfg.trackapp.Flujo.aplicacion;
import static uva.tfg.trackapp.Flujo.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AplicacionTest {

	@Test
	public void medirRecibeElVideoGrabado() {
		Aplicacion app = aplicacion(Activity.RESULT_OK);
		app.findViewById(R.id.bMedir).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Medir.class.getName(), i.getComponent().getClassName());
		assertEquals(Flujo.DURACION, i.getIntExtra("duracion", 0));
		assertEquals(new File(app.getExternalFilesDir(null), "video.mp4").getPath(), i.getStringExtra("path"));
		assertFalse(i.getBooleanExtra("calibrado", true));
		menu(app, R.id.menu_ayuda, AyudaAnalisis.class);
	}

	@Test
	public void calibrarGuardaElPrimerFrame() {
		Aplicacion app = aplicacion(Activity.RESULT_OK);
		app.findViewById(R.id.bCalibrar).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(CalibrarPuntos.class.getName(), i.getComponent().getClassName());
		assertEquals(Flujo.DURACION, i.getIntExtra("duracion", 0));
		assertEquals(new File(app.getExternalFilesDir(null), "video.mp4").getPath(), i.getStringExtra("path"));
		String jpg = new File(app.getExternalFilesDir(null), "calibrar.jpg").getPath();
		assertEquals(320, BitmapFactory.decodeFile(jpg).getWidth());
	}

	@Test
	public void sinVideoNoSeCalibraNiSeMide() {
		Aplicacion app = aplicacion(Activity.RESULT_CANCELED);
		assertFalse(app.findViewById(R.id.bCalibrar).isEnabled());
		assertFalse(app.findViewById(R.id.bMedir).isEnabled());
	}
}
