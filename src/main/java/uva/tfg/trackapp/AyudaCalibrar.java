package uva.tfg.trackapp;

/**
 * Ayuda de CalibrarPuntos.
 */
public class AyudaCalibrar extends Teoria {

	@Override
	protected int layout() {
		return R.layout.activity_ayuda_calibrar;
	}
}
