/*
 * Shows a tracked point's positions, received from the previous screen, as one of three plots (y
 * against x, y against time, or x against time) and exports them to CSV files from the menu.
 * onCreate reads the intent extras into the fields and builds the time axis, then hands off to
 * crearGrafica for pixel data or crearGraficaCal for calibrated centimetre data. Both builders
 * read the plot choice from the default shared preferences. onResume calls the same builder again,
 * so a choice changed in the settings screen shows up when the user comes back.
 */
package uva.tfg.trackapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.opencsv.CSVWriter;

import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Grafica extends ActionBarActivity{
	private static final String TAG="GRAFICA";	
	/**
	 * tam is the number of samples; width and height hold the screen size in pixels and are used
	 * as the pixel plot bounds.
	 */
	private int tam,width,height;
	/**
	 * Time between two consecutive samples; the export labels it in seconds.
	 */
	private float tiempo;
	private Display display;
	private XYPlot mySimpleXYPlot;
    private int[] listaCordx, listaCordy;
    /**
     * Calibrated coordinates in centimetres, set only when calibrado is true and otherwise left
     * null.
     */
    private double[] listaCordyCal, listaCordxCal;
    /**
     * Time of each sample, filled in onCreate as tiempo times the sample index.
     */
    private float[] posTiempo;
    /**
     * Text that is written as its own row in the calibrated CSV.
     */
    private String Spuntos;
    /**
     * Chooses between the pixel and the calibrated plot and export paths.
     */
    private boolean calibrado;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_grafica);
       
       Bundle b = getIntent().getExtras();
       
       //cargamos los datos necesarios de la actividad anterior
       tiempo = b.getFloat("tiempo");
       tam = b.getInt("tam");
       
       // Every loop below indexes up to tam, so the passed arrays must hold at least tam elements.
       listaCordx = b.getIntArray("listaCordx");
       listaCordy = b.getIntArray("listaCordy");
       calibrado = b.getBoolean("calibrado");
       
       // The calibrated arrays and text are read only on this path, so the calibrated code must
       // never run when calibrado is false.
       if(calibrado==true){
        listaCordxCal = b.getDoubleArray("listaCordxCal");
        listaCordyCal = b.getDoubleArray("listaCordyCal");
        Spuntos = b.getString("Spuntos");    	   
       }              
      
       //calculamos la posicion en el tiempo
       posTiempo = new float[tam];
       // With tiempo 0.5 and tam 4 this gives 0, 0.5, 1.0 and 1.5, so sample 0 always sits at time
       // zero.
       for(int i = 0; i<tam;i++){
    	   posTiempo[i] = tiempo*i;
    	   Log.d(TAG,TAG+posTiempo[i]);
       }
       
       Log.d(TAG,TAG+calibrado);
       if(calibrado==true){
    	   crearGraficaCal();
       }
       else{
    	   crearGrafica();   
       }       
	}
	   
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
	   getMenuInflater().inflate(R.menu.grafica, menu);
	   return true;
	}
	  
	/**
	 * The three item checks are independent ifs, and every selection still passes to the
	 * superclass at the end.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	  
	   int id = item.getItemId();
	   if (id == R.id.menu_exportar) {
		   Log.d(TAG,TAG+": Seleccionado el item exportar datos");
		   // The file name comes from the current day and time, so each export goes to a new file
		   // in the app's external files directory.
		   CharSequence now = DateFormat.format("dd-MM-yy kk-mm-ss", new Date().getTime());

		   CSVWriter writer;
		   List<String[]> data = new ArrayList<String[]>();
		   //Exportacion para pixeles
		   String csv = getExternalFilesDir(null)+ "/" + now  + ".csv"; 
		   try {
			   // The pixel file holds a title row, a header row and then one row per sample, with
			   // a unit appended to each value.
			   writer = new CSVWriter(new FileWriter(csv));
			   data.add(new String[] {"Datos exportados"});
			   data.add(new String[] {"X", "Y", "T"});
			   for(int i=0; i<tam;i++){				
				   data.add(new String[] {String.valueOf(listaCordx[i]+" pix"), String.valueOf(listaCordy[i]+" pix"), String.valueOf(posTiempo[i]+" seg")});
			   }			   			   					
			   writer.writeAll(data); 
			   writer.close();
			   
			   // The calibrated file reuses the same time stamp with a -Cal suffix and adds the
			   // Spuntos row before the header. If this second write fails, the pixel file has
			   // already been written.
			   if(calibrado==true){
				   //Exportacion para cm cuando se haya calibrado
				   csv = getExternalFilesDir(null)+ "/" + now + "-Cal.csv"; //solo se diferencia del otro en el sufijo -Cal
				   data.clear();
				   writer = new CSVWriter(new FileWriter(csv));
				   data.add(new String[] {"Datos exportados"});	
				   data.add(new String[] {Spuntos});			   	 		   
				   data.add(new String[] {"X", "Y", "T"});
				   for(int i=0; i<tam;i++){				
					   data.add(new String[] {String.valueOf(listaCordxCal[i]+" cm"), String.valueOf(listaCordyCal[i]+" cm"), String.valueOf(posTiempo[i]+" seg")});
				   } 
				   writer.writeAll(data); 
				   writer.close();
			   }			   
			   Toast.makeText(getApplicationContext(), "Se han exportado los datos correctamente", Toast.LENGTH_LONG).show();					
		   } 
		   catch (IOException e) { 
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(),Toast.LENGTH_LONG).show();
		   }
	   }
	   if(id==R.id.menu_pref){
		   Log.d(TAG,TAG+": Seleccionado el item ajustes");
		   final Intent i = new Intent(this, Preferencias.class);
		   startActivity(i);	   
	   }
	   if(id==R.id.menu_ayuda){
		   Log.d(TAG,TAG+": Seleccionado el item ayuda");
		   final Intent i = new Intent(this, AyudaGrafica.class);
		   startActivity(i);
	   }
	   return super.onOptionsItemSelected(item);
	}
	  
	@Override
	public void onResume() {
	   	super.onResume();
		   if(calibrado==true){
		   		crearGraficaCal();
		   }		   
		   else{
			   crearGrafica();
		   }
	}
	  
	public void crearGrafica(){
		// The layout is inflated again so that this call gets a fresh plot view, and series added
		// by an earlier call do not pile up on the same plot.
		setContentView(R.layout.activity_grafica);

		mySimpleXYPlot = (XYPlot) findViewById(R.id.mySimpleXYPlot);
		
		//obtener el tamano de la pantalla
		display = getWindowManager().getDefaultDisplay();			
		width = display.getWidth();  // ancho deprecated
		height = display.getHeight();  // alto deprecated				
				
		// With readAgain set to false, the XML defaults are written only when no value has been
		// saved yet, which gives pref_list_graf a value on first use.
		PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
		
		//Convertimos los elementos a listas
		ArrayList<Integer> valorX =new ArrayList<Integer>();
		ArrayList<Integer> valorY =new ArrayList<Integer>();
		ArrayList<Float> valorT =new ArrayList<Float>();
		for(int i=0; i<tam; i++){
			valorX.add(listaCordx[i]);
			valorY.add(listaCordy[i]);
			valorT.add(posTiempo[i]);
		}
	
		// All three series are built, but only the one matching the preference is added. If the
		// preference matches none of the three, the plot gets no series and no bounds.
		XYSeries y_x = new SimpleXYSeries(valorX,valorY, "y(x)"); 
		LineAndPointFormatter series1Format = new LineAndPointFormatter(Color.WHITE, Color.WHITE, null, null);

		XYSeries y_t = new SimpleXYSeries(valorT,valorY, "y(t)");
		LineAndPointFormatter series2Format = new LineAndPointFormatter(Color.RED, Color.RED, null, null);
	   		
		XYSeries x_t = new SimpleXYSeries(valorT,valorX, "x(t)");
		LineAndPointFormatter series3Format = new LineAndPointFormatter(Color.BLUE, Color.BLUE, null, null);
		
		String r=PreferenceManager.getDefaultSharedPreferences(this).getString("pref_list_graf", "");
	        
		if(r.equals("y_x")){
			mySimpleXYPlot.addSeries(y_x, series1Format);
      
			// The fixed bounds span the whole screen, so pixel positions are drawn on the same
			// scale as the display.
			mySimpleXYPlot.setRangeBoundaries(0, height, BoundaryMode.FIXED);
			mySimpleXYPlot.setDomainBoundaries(0, width, BoundaryMode.FIXED);
       
			mySimpleXYPlot.setRangeLabel("Eje y(pix)");
			mySimpleXYPlot.setDomainLabel("Eje x(pix)");
			mySimpleXYPlot.setDomainValueFormat(new DecimalFormat("#"));     
		}
		else if(r.equals("y_t")){
			mySimpleXYPlot.addSeries(y_t, series2Format);
       
			mySimpleXYPlot.setRangeBoundaries(0, height, BoundaryMode.FIXED);
			// The upper time bound is the time of the last sample, for example 3 samples 0.5 s
			// apart give 1.0. With a single sample this would be 0, so 1 is used instead to keep
			// the axis from collapsing.
			if(tam>1)
				mySimpleXYPlot.setDomainBoundaries(0, (tam-1)*tiempo, BoundaryMode.FIXED);//en este caso el tiempo mas alto depende del tiempo entre fotos y el total de muestras
			else
				mySimpleXYPlot.setDomainBoundaries(0, 1, BoundaryMode.FIXED);//caso donde solo se haya medido 1
			mySimpleXYPlot.setRangeLabel("Eje y(pix)");
			mySimpleXYPlot.setDomainLabel("Tiempo(seg)");
			// One domain grid step per sampling interval puts a tick at every sample time.
			mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, tiempo);
       
		}
		else if(r.equals("x_t")){		
			mySimpleXYPlot.addSeries(x_t, series3Format);
       
			mySimpleXYPlot.setRangeBoundaries(0, width, BoundaryMode.FIXED);
			if(tam>1)
				mySimpleXYPlot.setDomainBoundaries(0, (tam-1)*tiempo, BoundaryMode.FIXED);//en este caso el tiempo mas alto depende del tiempo entre fotos y el total de muestras
			else
				mySimpleXYPlot.setDomainBoundaries(0, 1, BoundaryMode.FIXED);//caso donde solo se haya medido 1
			mySimpleXYPlot.setRangeLabel("Eje x(pix)");
			mySimpleXYPlot.setDomainLabel("Tiempo(seg)");
			mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, tiempo);      
		}
		        
		// Fixed legend size and text size in absolute units, applied whichever series is shown.
		mySimpleXYPlot.getLegendWidget().setSize(new SizeMetrics(30, SizeLayoutType.ABSOLUTE , 200, SizeLayoutType.ABSOLUTE));
		mySimpleXYPlot.getLegendWidget().getTextPaint().setTextSize(20);
		
		mySimpleXYPlot.getGraphWidget().setMargins(20,20,20,20);
		
		// Range labels are shown as whole numbers.
		mySimpleXYPlot.setRangeValueFormat(new DecimalFormat("#"));
	       
	}
	
	/**
	 * Mirrors crearGrafica but plots the centimetre arrays against fixed centimetre bounds instead
	 * of the screen size.
	 */
	public void crearGraficaCal(){
		setContentView(R.layout.activity_grafica);

		mySimpleXYPlot = (XYPlot) findViewById(R.id.mySimpleXYPlot);
			
		//obtener el tamano de la pantalla
		display = getWindowManager().getDefaultDisplay();			
		width = display.getWidth();  // ancho deprecated
		height = display.getHeight();  // alto deprecated				
			
		PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
		
		//Convertimos los elementos a listas
		ArrayList<Double> valorX =new ArrayList<Double>();
		ArrayList<Double> valorY =new ArrayList<Double>();
		ArrayList<Float> valorT =new ArrayList<Float>();
		for(int i=0; i<tam; i++){
			valorX.add(listaCordxCal[i]);
			valorY.add(listaCordyCal[i]);
			valorT.add(posTiempo[i]);
		}
	
		XYSeries y_x = new SimpleXYSeries(valorX,valorY, "y(x)"); 
		LineAndPointFormatter series1Format = new LineAndPointFormatter(Color.WHITE, Color.WHITE, null, null);

		XYSeries y_t = new SimpleXYSeries(valorT,valorY, "y(t)");
		LineAndPointFormatter series2Format = new LineAndPointFormatter(Color.RED, Color.RED, null, null);
	   		
		XYSeries x_t = new SimpleXYSeries(valorT,valorX, "x(t)");
		LineAndPointFormatter series3Format = new LineAndPointFormatter(Color.BLUE, Color.BLUE, null, null);
		
		String r=PreferenceManager.getDefaultSharedPreferences(this).getString("pref_list_graf", "");
        
		if(r.equals("y_x")){
			mySimpleXYPlot.addSeries(y_x, series1Format);
  
			// Fixed bounds of 0 to 12 on y and 0 to 21 on x; values outside them fall off the
			// plot.
			mySimpleXYPlot.setRangeBoundaries(0, 12, BoundaryMode.FIXED);
			mySimpleXYPlot.setDomainBoundaries(0, 21, BoundaryMode.FIXED);
   
			mySimpleXYPlot.setRangeLabel("Eje y(cm)");
			mySimpleXYPlot.setDomainLabel("Eje x(cm)");
			mySimpleXYPlot.setDomainValueFormat(new DecimalFormat("#"));     
		}
		else if(r.equals("y_t")){
			mySimpleXYPlot.addSeries(y_t, series2Format);
   
			mySimpleXYPlot.setRangeBoundaries(0, 12, BoundaryMode.FIXED);
			if(tam>1)
				mySimpleXYPlot.setDomainBoundaries(0, (tam-1)*tiempo, BoundaryMode.FIXED);//en este caso el tiempo mas alto depende del tiempo entre fotos y el total de muestras
			else
				mySimpleXYPlot.setDomainBoundaries(0, 1, BoundaryMode.FIXED);//caso donde solo se haya medido 1
			mySimpleXYPlot.setRangeLabel("Eje y(cm)");
			mySimpleXYPlot.setDomainLabel("Tiempo(seg)");
			mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, tiempo);
   
		}
		else if(r.equals("x_t")){		
			mySimpleXYPlot.addSeries(x_t, series3Format);
   
			mySimpleXYPlot.setRangeBoundaries(0, 21, BoundaryMode.FIXED);
			if(tam>1)
				mySimpleXYPlot.setDomainBoundaries(0, (tam-1)*tiempo, BoundaryMode.FIXED);//en este caso el tiempo mas alto depende del tiempo entre fotos y el total de muestras
			else
				mySimpleXYPlot.setDomainBoundaries(0, 1, BoundaryMode.FIXED);//caso donde solo se haya medido 1
			mySimpleXYPlot.setRangeLabel("Eje x(cm)");
			mySimpleXYPlot.setDomainLabel("Tiempo(seg)");
			mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, tiempo);      
		}
        
		mySimpleXYPlot.getLegendWidget().setSize(new SizeMetrics(30, SizeLayoutType.ABSOLUTE , 200, SizeLayoutType.ABSOLUTE));
		mySimpleXYPlot.getLegendWidget().getTextPaint().setTextSize(20);
		
		mySimpleXYPlot.getGraphWidget().setMargins(20,20,20,20);
		
		mySimpleXYPlot.setRangeValueFormat(new DecimalFormat("#"));
   
	}
  
}
