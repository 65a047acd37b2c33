package uva.tfg.trackapp;

/**
 * Ayuda de Medir.
 */
public class AyudaMedir extends Teoria {

	@Override
	protected int layout() {
		return R.layout.activity_ayuda_medir;
	}
}
