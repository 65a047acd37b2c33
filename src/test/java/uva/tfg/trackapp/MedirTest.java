package uva.tfg.trackapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uva.tfg.trackapp.Flujo.clic;
import static uva.tfg.trackapp.Flujo.color;
import static uva.tfg.trackapp.Flujo.medir;
import static uva.tfg.trackapp.Flujo.texto;
import static uva.tfg.trackapp.Flujo.tocar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MedirTest {

	@Test
	public void dialogoDelTiempoEntreFrames() {
		String[] respuestas = {"", "0.05", "0.5"};
		String[] frames = {"1 de 4", "1 de 31", "1 de 7"};
		for (int i = 0; i < respuestas.length; i++) {
			Medir m = medir(respuestas[i]);
			assertEquals("Duración de vídeo: 3 seg.\nFrames: " + frames[i], texto(m, R.id.hTextView));
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El mínimo tiempo establecido"));
	}

	@Test
	public void elDialogoSigueAlVolverALaApp() {
		Aplicacion app = Flujo.aplicacion(Activity.RESULT_OK);
		clic(app, R.id.bMedir);
		ActivityController<Medir> c = Robolectric.buildActivity(Medir.class, shadowOf(app).getNextStartedActivity()).setup();
		c.pause().stop().restart().start().resume();
		Flujo.aceptar(R.id.tframes, "1");
		assertEquals("Duración de vídeo: 3 seg.\nFrames: 1 de 4", texto(c.get(), R.id.hTextView));
	}

	@Test
	public void unPuntoPorFrame() {
		Medir m = medir("1");
		assertEquals(Color.RED, color(m));
		assertFalse(m.findViewById(R.id.bpuntos).isEnabled());
		tocar(m, 10, 20);
		tocar(m, 90, 90);
		clic(m, R.id.bsigpunto);
		assertEquals(Color.GREEN, color(m));
		tocar(m, 30, 40);
		clic(m, R.id.bsigpunto);
		assertEquals(Color.BLUE, color(m));
		assertTrue(texto(m, R.id.hTextView).endsWith("Frames: 3 de 4"));
		tocar(m, 50, 60);
		clic(m, R.id.bsigpunto);
		assertEquals(Color.YELLOW, color(m));
		assertTrue(texto(m, R.id.hTextView).endsWith("Frames: 4 de 4"));
		tocar(m, 70, 80);
		assertFalse(m.findViewById(R.id.bsigpunto).isEnabled());
		clic(m, R.id.bdeshacer);
		assertEquals(Color.YELLOW, color(m));
		clic(m, R.id.bdeshacer);
		assertEquals(Color.BLUE, color(m));
		clic(m, R.id.bdeshacer);
		assertEquals(Color.GREEN, color(m));
		assertTrue(texto(m, R.id.hTextView).endsWith("Frames: 2 de 4"));
		tocar(m, 30, 40);
		clic(m, R.id.bpuntos);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(Grafica.class.getName(), i.getComponent().getClassName());
		assertArrayEquals(new int[] {10, 30}, i.getIntArrayExtra("listaCordx"));
		assertArrayEquals(new int[] {20, 40}, i.getIntArrayExtra("listaCordy"));
		assertEquals(1f, i.getFloatExtra("tiempo", 0), 0);
		assertEquals(2, i.getIntExtra("tam", 0));
		assertFalse(i.getBooleanExtra("calibrado", true));
		assertNull(i.getDoubleArrayExtra("listaCordxCal"));
		Flujo.menu(m, R.id.menu_ayuda, AyudaMedir.class);
	}

	@Test
	public void trasCalibrarLosPuntosPasanACentimetros() {
		CalibrarPuntos cal = Flujo.calibrar();
		Flujo.coordenadas(cal);
		Medir m = medir(cal, "1");
		tocar(m, 10, 20);
		clic(m, R.id.bpuntos);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertTrue(i.getBooleanExtra("calibrado", false));
		// (10, 20) turned by -45 degrees is (21.21, 7.07) px, at 0.1 cm a pixel.
		assertArrayEquals(new double[] {2.12}, i.getDoubleArrayExtra("listaCordxCal"), 0);
		assertArrayEquals(new double[] {0.71}, i.getDoubleArrayExtra("listaCordyCal"), 0);
		assertTrue(i.getStringExtra("Spuntos").startsWith("Los puntos elegidos son"));
	}
}
