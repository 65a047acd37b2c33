package uva.tfg.trackapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uva.tfg.trackapp.Flujo.aceptar;
import static uva.tfg.trackapp.Flujo.calibrar;
import static uva.tfg.trackapp.Flujo.clic;
import static uva.tfg.trackapp.Flujo.menu;
import static uva.tfg.trackapp.Flujo.tocar;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalibrarPuntosTest {

	private static String estado(Activity a) {
		return "" + a.findViewById(R.id.bsigpunto).isEnabled() + a.findViewById(R.id.bdeshacer).isEnabled()
				+ a.findViewById(R.id.bpuntos).isEnabled();
	}

	@Test
	public void calibracionLanzaMedir() {
		CalibrarPuntos cal = calibrar();
		Flujo.coordenadas(cal);
		Intent i = shadowOf(cal).getNextStartedActivity();
		assertEquals(Medir.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("calibrado", false));
		assertEquals(Flujo.DURACION, i.getIntExtra("duracion", 0));
		assertEquals(Math.PI / 4, i.getDoubleExtra("ang", 0), 1e-9);
		assertEquals(0.1, i.getDoubleExtra("coefCorrectorX", 0), 1e-9);
		assertEquals(0.1, i.getDoubleExtra("coefCorrectorY", 0), 1e-9);
		assertEquals("Los puntos elegidos son (px->cm):\n(50,150)->(0,0)\n(150,50)->(10,10)\n(250,150)->(20,0)\n",
				i.getStringExtra("Spuntos"));
	}

	@Test
	public void botonesSiguenLosPuntos() {
		CalibrarPuntos cal = Flujo.pulsar(Flujo.aplicacion(Activity.RESULT_OK), R.id.bCalibrar, CalibrarPuntos.class);
		assertEquals("falsefalsefalse", estado(cal));
		tocar(cal, 50, 150);
		assertEquals("truetruefalse", estado(cal));
		tocar(cal, 60, 60);
		clic(cal, R.id.bsigpunto);
		assertEquals("falsetruefalse", estado(cal));
		tocar(cal, 150, 50);
		clic(cal, R.id.bsigpunto);
		tocar(cal, 250, 150);
		assertEquals("falsetruetrue", estado(cal));
		clic(cal, R.id.bdeshacer);
		assertEquals("falsetruefalse", estado(cal));
		clic(cal, R.id.bdeshacer);
		clic(cal, R.id.bdeshacer);
		assertEquals("falsefalsefalse", estado(cal));
		menu(cal, R.id.menu_ayuda, AyudaCalibrar.class);
	}

	@Test
	public void puntosAlineadosNoCalibran() {
		CalibrarPuntos cal = calibrar();
		clic(cal, R.id.bpuntos);
		aceptar(R.id.editText1, "5", R.id.editText2, "0", R.id.editText3, "5", R.id.editText4, "10",
				R.id.editText5, "5", R.id.editText6, "3");
		assertEquals("Seleccione puntos no alineados en coordenada X", ShadowToast.getTextOfLatestToast());
		clic(cal, R.id.bpuntos);
		aceptar(R.id.editText1, "0", R.id.editText2, "7", R.id.editText3, "10", R.id.editText4, "7",
				R.id.editText5, "20", R.id.editText6, "7");
		assertEquals("Seleccione puntos no alineados en coordenada Y", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cal).getNextStartedActivity());
	}
}
