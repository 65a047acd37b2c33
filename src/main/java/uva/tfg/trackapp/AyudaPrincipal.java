package uva.tfg.trackapp;

/**
 * Ayuda de la pantalla de inicio.
 */
public class AyudaPrincipal extends Teoria {

	@Override
	protected int layout() {
		return R.layout.activity_ayuda_principal;
	}
}
