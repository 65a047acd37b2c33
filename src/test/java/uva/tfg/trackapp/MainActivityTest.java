package uva.tfg.trackapp;

import static org.junit.Assert.assertEquals;
import static uva.tfg.trackapp.Flujo.menu;
import static uva.tfg.trackapp.Flujo.pulsar;
import static uva.tfg.trackapp.Flujo.texto;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void botonesYMenuAbrenSusPantallas() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Teoria teoria = pulsar(main, R.id.bTeoria, Teoria.class);
		assertEquals(teoria.getString(R.string.texto_teoria), texto(teoria, R.id.texto));
		pulsar(main, R.id.bManual, Manual.class);
		pulsar(main, R.id.bAplicacion, Aplicacion.class);
		menu(main, R.id.menu_pref, Preferencias.class);
		menu(main, R.id.menu_ayuda, AyudaPrincipal.class);
	}

	@Test
	public void manualAbreCadaAyuda() {
		Manual manual = pulsar(Robolectric.setupActivity(MainActivity.class), R.id.bManual, Manual.class);
		int[] entradas = {R.id.textView_inicio, R.id.textView_analisis, R.id.textView_medi, R.id.textView_graf, R.id.textView_calib};
		int[] textos = {R.string.texto_ayuda_principal, R.string.texto_ayuda_analisis, R.string.texto_ayuda_medir,
				R.string.texto_ayuda_grafica, R.string.texto_ayuda_calibrar};
		Class<?>[] ayudas = {AyudaPrincipal.class, AyudaAnalisis.class, AyudaMedir.class, AyudaGrafica.class, AyudaCalibrar.class};
		for (int i = 0; i < entradas.length; i++) {
			Activity ayuda = pulsar(manual, entradas[i], ayudas[i].asSubclass(Activity.class));
			assertEquals(ayuda.getString(textos[i]), texto(ayuda, R.id.texto));
		}
	}
}
