package uva.tfg.trackapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uva.tfg.trackapp.Flujo.clic;
import static uva.tfg.trackapp.Flujo.medir;
import static uva.tfg.trackapp.Flujo.menu;
import static uva.tfg.trackapp.Flujo.tocar;

import android.preference.ListPreference;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GraficaTest {

	/** Grafica from Medir's graph button, after taps at (10,20) and (30,40) half a second apart. */
	private static ActivityController<Grafica> grafica(Medir m) {
		tocar(m, 10, 20);
		clic(m, R.id.bsigpunto);
		tocar(m, 30, 40);
		clic(m, R.id.bpuntos);
		return Robolectric.buildActivity(Grafica.class, shadowOf(m).getNextStartedActivity()).setup();
	}

	/** The plot's only series: its title and its points. */
	private static String serie(Grafica g) {
		XYPlot plot = (XYPlot) g.findViewById(R.id.mySimpleXYPlot);
		assertEquals(1, plot.getSeriesSet().size());
		XYSeries s = plot.getSeriesSet().iterator().next();
		String r = s.getTitle();
		for (int i = 0; i < s.size(); i++) {
			r += " (" + s.getX(i) + "," + s.getY(i) + ")";
		}
		return r;
	}

	/** The one exported file whose name ends with fin. */
	private static String exportado(Grafica g, String fin) throws IOException {
		File[] f = g.getExternalFilesDir(null).listFiles((dir, nombre) -> nombre.endsWith(".csv"));
		for (File csv : f) {
			if (csv.getName().endsWith(fin)) {
				assertTrue(csv.getName().matches("\\d\\d-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d" + fin));
				return new String(Files.readAllBytes(csv.toPath()), "UTF-8");
			}
		}
		return null;
	}

	@Test
	public void laPreferenciaEligeLaGrafica() {
		ActivityController<Grafica> controlador = grafica(medir("0.5"));
		Grafica g = controlador.get();
		assertEquals("y(x) (10,20) (30,40)", serie(g));
		String[] valores = {"y_t", "x_t"};
		String[] series = {"y(t) (0.0,20) (0.5,40)", "x(t) (0.0,10) (0.5,30)"};
		for (int i = 0; i < valores.length; i++) {
			Preferencias p = menu(g, R.id.menu_pref, Preferencias.class);
			((ListPreference) p.findPreference("pref_list_graf")).setValue(valores[i]);
			controlador.pause().resume();
			assertEquals(series[i], serie(g));
		}
		menu(g, R.id.menu_ayuda, AyudaGrafica.class);
	}

	@Test
	public void exportaEnPixeles() throws IOException {
		Grafica g = grafica(medir("0.5")).get();
		shadowOf(g).clickMenuItem(R.id.menu_exportar);
		assertEquals(1, g.getExternalFilesDir(null).listFiles((dir, nombre) -> nombre.endsWith(".csv")).length);
		assertEquals("\"Datos exportados\"\n\"X\",\"Y\",\"T\"\n\"10 pix\",\"20 pix\",\"0.0 seg\"\n\"30 pix\",\"40 pix\",\"0.5 seg\"\n",
				exportado(g, ".csv"));
	}

	@Test
	public void calibradaEnCentimetros() throws IOException {
		CalibrarPuntos cal = Flujo.calibrar();
		Flujo.coordenadas(cal);
		Grafica g = grafica(medir(cal, "0.5")).get();
		// (10,20) and (30,40) turned by -45 degrees, at 0.1 cm a pixel.
		assertEquals("y(x) (2.12,0.71) (4.95,0.71)", serie(g));
		shadowOf(g).clickMenuItem(R.id.menu_exportar);
		assertEquals("\"Datos exportados\"\n\"Los puntos elegidos son (px->cm):\n(50,150)->(0,0)\n(150,50)->(10,10)\n"
				+ "(250,150)->(20,0)\n\"\n\"X\",\"Y\",\"T\"\n\"2.12 cm\",\"0.71 cm\",\"0.0 seg\"\n\"4.95 cm\",\"0.71 cm\",\"0.5 seg\"\n",
				exportado(g, "-Cal.csv"));
	}
}
