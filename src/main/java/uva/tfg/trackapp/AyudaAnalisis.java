package uva.tfg.trackapp;

/**
 * Ayuda de Aplicacion: grabar el vídeo, calibrar y medir.
 */
public class AyudaAnalisis extends Teoria {

	@Override
	protected int layout() {
		return R.layout.activity_ayuda_analisis;
	}
}
