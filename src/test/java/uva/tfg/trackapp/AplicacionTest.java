package uva.tfg.trackapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static uva.tfg.trackapp.Flujo.aplicacion;
import static uva.tfg.trackapp.Flujo.menu;
import static uva.tfg.trackapp.Flujo.pulsar;

import android.app.Activity;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AplicacionTest {

	/** After a recorded video, the screen that boton opens gets its duration and path. */
	private static Activity entregado(int boton, Class<? extends Activity> cls) {
		Aplicacion app = aplicacion(Activity.RESULT_OK);
		Activity a = pulsar(app, boton, cls);
		assertEquals(Flujo.DURACION, a.getIntent().getIntExtra("duracion", 0));
		assertEquals(new File(app.getExternalFilesDir(null), "video.mp4").getPath(), a.getIntent().getStringExtra("path"));
		return a;
	}

	@Test
	public void medirRecibeElVideoGrabado() {
		assertFalse(entregado(R.id.bMedir, Medir.class).getIntent().getBooleanExtra("calibrado", true));
	}

	@Test
	public void calibrarGuardaElPrimerFrame() {
		Activity cal = entregado(R.id.bCalibrar, CalibrarPuntos.class);
		assertEquals(320, BitmapFactory.decodeFile(new File(cal.getExternalFilesDir(null), "calibrar.jpg").getPath()).getWidth());
	}

	@Test
	public void sinVideoNoSeCalibraNiSeMide() {
		Aplicacion app = aplicacion(Activity.RESULT_CANCELED);
		assertFalse(app.findViewById(R.id.bCalibrar).isEnabled());
		assertFalse(app.findViewById(R.id.bMedir).isEnabled());
		menu(app, R.id.menu_ayuda, AyudaAnalisis.class);
	}
}
