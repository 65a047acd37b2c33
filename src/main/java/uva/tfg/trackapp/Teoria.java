package uva.tfg.trackapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.RelativeLayout;

/**
 * Explicación teórica sobre la aplicación.
 */
public class Teoria extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout1); 
		// Alpha 125 out of 255 makes the green background about half transparent.
		layout.setBackgroundColor(Color.argb(125, 139, 253, 119));

	}

	/** Layout de la pantalla; cada pantalla de ayuda da el suyo. */
	protected int layout() {
		return R.layout.activity_teoria;
	}
}
