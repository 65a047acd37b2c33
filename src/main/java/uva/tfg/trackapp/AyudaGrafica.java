package uva.tfg.trackapp;

/**
 * Ayuda de Grafica y de la exportación de datos.
 */
public class AyudaGrafica extends Teoria {

	@Override
	protected int layout() {
		return R.layout.activity_ayuda_grafica;
	}
}
