/*
 * Opening screen. It tints the background and sends its three buttons to the theory, manual and
 * application screens, and its menu to the settings and main help screens.
 */
package uva.tfg.trackapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class MainActivity extends ActionBarActivity implements View.OnClickListener{
	private static final String TAG="MAIN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	  
		//Cambiar el color del fondo del layout (para ello hay que coger el layout1, el cual es RELATIVELAYOUT)
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout1);
		// An alpha of 125 makes the green tint roughly half transparent.
		layout.setBackgroundColor(Color.argb(125, 139, 253, 119));
	  
		//asociamos el boton al evento click
		Button bTeoria = (Button)findViewById(R.id.bTeoria);	  
		Button bManual = (Button)findViewById(R.id.bManual);
		Button bAplicacion = (Button)findViewById(R.id.bAplicacion);
	  
		// The activity itself handles all three buttons, so onClick tells them apart by view id.
		bTeoria.setOnClickListener(this);
		bManual.setOnClickListener(this);
		bAplicacion.setOnClickListener(this);	 				    
	 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {			  
		int id = item.getItemId();
		// Each matching item opens its activity, and the call still passes to the superclass
		// afterwards.
		if(id==R.id.menu_pref){
			Log.d(TAG,TAG+": Seleccionado el item ajustes");
			final Intent i = new Intent(this, Preferencias.class);
			startActivity(i);  	  
	   }
	   if(id==R.id.menu_ayuda){
		   Log.d(TAG,TAG+": Seleccionado el item ayuda");
		   final Intent i = new Intent(this, AyudaPrincipal.class);
		   startActivity(i);
	   }
	   return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
	    // An id that matches none of the cases does nothing.
	    switch (v.getId()) {
		    case R.id.bTeoria:
		    	Log.d(TAG,TAG+": Detectando un click en el boton teoria");
		        final Intent i1 = new Intent(this, Teoria.class);
		        startActivity(i1);
		        break;
		    case R.id.bManual:
		    	Log.d(TAG,TAG+": Detectando un click en el boton manual");
		        final Intent i2 = new Intent(this, Manual.class);
		        startActivity(i2);
		        break;
		    case R.id.bAplicacion:
		    	Log.d(TAG,TAG+": Detectando un click en el boton aplicacion");
		        final Intent i3 = new Intent(this, Aplicacion.class);
		        startActivity(i3);
		        break;
	    }
	}
}
