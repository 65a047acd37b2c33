package uva.tfg.trackapp;

/**
 * Punto marcado sobre una imagen, o sus coordenadas reales.
 */
public class Punto {
	private int cordx;
	private int cordy;

	public Punto(int cordx, int cordy) {
		this.cordx = cordx;
		this.cordy = cordy;
	}

	public int getCordx() {
		return cordx;
	}

	public int getCordy() {
		return cordy;
	}
}
