/*
 * Help index screen. Five text views act as links, and a tap on each opens the matching help
 * activity for the start screen, analysis, measuring, graph or calibration. The screen itself
 * handles every click and tells the links apart by view id.
 */
package uva.tfg.trackapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Manual extends ActionBarActivity implements View.OnClickListener{
	private static final String TAG="MANUAL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);
	  
		//Cambiar el color del fondo del layout (para ello hay que coger el layout1, el cual es RELATIVELAYOUT)
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout1);
		layout.setBackgroundColor(Color.argb(125, 139, 253, 119));

		//asociamos los textview al evento click
		TextView textview_inicio = (TextView) findViewById(R.id.textView_inicio);	  
		TextView textview_analisis = (TextView) findViewById(R.id.textView_analisis);
		TextView textview_medir = (TextView) findViewById(R.id.textView_medi);
		TextView textview_grafica = (TextView) findViewById(R.id.textView_graf);
		TextView textview_calib = (TextView) findViewById(R.id.textView_calib);
	    
		// Plain text views do not react to taps until a listener is set, so each link needs this
		// registration.
		textview_inicio.setOnClickListener(this);
		textview_analisis.setOnClickListener(this);
		textview_medir.setOnClickListener(this);
		textview_grafica.setOnClickListener(this);
		textview_calib.setOnClickListener(this);
		
		// The blue text marks the text views as tappable links.
		textview_inicio.setTextColor(Color.BLUE);
		textview_analisis.setTextColor(Color.BLUE);
		textview_medir.setTextColor(Color.BLUE);
		textview_grafica.setTextColor(Color.BLUE);
		textview_calib.setTextColor(Color.BLUE);
	    
	}

	@Override
	public void onClick(View v) {
		// Each case opens one help activity, and any other id is ignored.
		switch (v.getId()) {
			case R.id.textView_inicio:
		    	Log.d(TAG,TAG+": Detectando un click en el textview inicio");
		        final Intent i1 = new Intent(this, AyudaPrincipal.class);
		        startActivity(i1);
		        break;
		    case R.id.textView_analisis:
		    	Log.d(TAG,TAG+": Detectando un click en el textview analisis");
		        final Intent i2 = new Intent(this, AyudaAnalisis.class);
		        startActivity(i2);
		        break;
		    case R.id.textView_medi:
		    	Log.d(TAG,TAG+": Detectando un click en el textview medir");
		        final Intent i3 = new Intent(this, AyudaMedir.class);
		        startActivity(i3);
		        break;
		    case R.id.textView_graf:
		    	Log.d(TAG,TAG+": Detectando un click en el textview grafica");
		        final Intent i4 = new Intent(this, AyudaGrafica.class);
		        startActivity(i4);
		        break;
		    case R.id.textView_calib:
		    	Log.d(TAG,TAG+": Detectando un click en el textview calibrar");
		        final Intent i5 = new Intent(this, AyudaCalibrar.class);
		        startActivity(i5);
		        break;
	    }
	}
}
