package uva.tfg.trackapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferencias: el tipo de gráfica (pref_list_graf) que muestra Grafica.
 */
public class Preferencias extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias);
	}
}
