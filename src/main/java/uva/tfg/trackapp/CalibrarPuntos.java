/*
 * Lets the user tap three reference points on a calibration photo, type the real coordinates of
 * each point, and derive a tilt angle and per-axis scale factors that are passed to Medir. Taps
 * are taken one at a time. The touch listener records a point and locks itself through the activo
 * flag, and the next-point or undo button unlocks it after redrawing the kept points in red.
 * Tapped pixel points and typed points sit in two parallel lists whose indexes pair up. Once three
 * points exist, the points button opens a dialog, and accepted values run operacionesCalibrado
 * before lanzarMedir reads its results.
 */
package uva.tfg.trackapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen for the three-point calibration. Its state lives in fields shared by the anonymous
 * listeners, so the order of taps and button presses decides what each list holds.
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class CalibrarPuntos extends ActionBarActivity implements OnClickListener {

	//Constante con el numero de puntos necesarios para el calibrado
	private static final int NUM_PUNTOS = 3;
	// duracion and path are used only to be forwarded unchanged to Medir in lanzarMedir.
	private int duracion;
	private String path;
	private ImageView img;
	private Button bSigPunto;
	private Button bDeshacer;
	private Button bPuntos;
	private Bitmap bitmapMaster;
	private Canvas canvasMaster;
	// True while the image accepts the next tap. The touch handler clears it after one event and
	// the next-point and undo buttons set it again, so each unlock records at most one point.
	private boolean activo = true;
	private AlertDialog alertDialog;
	private EditText p1x, p1y, p2x, p2y, p3x, p3y;
	// Tapped points in bitmap pixel coordinates, kept in tap order; undo removes the last one.
	private ArrayList<Punto> puntos = new ArrayList<Punto>();
	// Typed coordinates, where entry j pairs with entry j of puntos. Each accept inserts its three
	// values at the front, so indexes 0 to 2 always hold the latest dialog values.
	private ArrayList<Punto> puntosReales = new ArrayList<Punto>();
	// Results of operacionesCalibrado: the tilt in radians between two tapped points, and real
	// units per pixel along X and Y.
	private double ang,coefCorrectorX,coefCorrectorY;
	private static final String TAG = "CALIBRARPUNTOS";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calibrar_puntos);
		//se cogen los datos recibidos en el intent
		Bundle bundle = getIntent().getExtras();
		duracion = bundle.getInt("duracion");
		path = bundle.getString("path");
		img = (ImageView)findViewById(R.id.imageView1);
		bSigPunto = (Button)findViewById(R.id.bsigpunto);
		bDeshacer = (Button)findViewById(R.id.bdeshacer);
		bPuntos = (Button)findViewById(R.id.bpuntos);
		cargarImagen();
		// All three buttons start disabled, and only a tap on the image enables them.
		bSigPunto.setEnabled(false);
		bDeshacer.setEnabled(false);
		bPuntos.setEnabled(false);
		//reacion al boton para insertar los puntos elegidos en el ImageView
		bSigPunto.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.d(TAG,"CALIBRARPUNTOS: Detectando un click en el boton siguiente punto");
				// Each pass copies the view's current rendering, adds one red circle and sets the
				// copy back. Destroying the cache makes the next pass capture the image with the
				// circle just added, so all circles build up.
				for(int i = 0; i < puntos.size(); i++){
					Paint pincel1 = new Paint();
			           pincel1.setStyle(Paint.Style.FILL);
			           pincel1.setColor(Color.RED);
			           pincel1.setStrokeWidth(3);
			        img.buildDrawingCache();
				 	Bitmap bmap = img.getDrawingCache();
			        bitmapMaster = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), bmap.getConfig());
				 	canvasMaster = new Canvas(bitmapMaster);
				 	canvasMaster.drawBitmap(bmap, 0, 0, null);
					 canvasMaster.drawCircle(puntos.get(i).getCordx(), puntos.get(i).getCordy(), 5, pincel1);
					 img.setImageBitmap(bitmapMaster);
					 img.destroyDrawingCache();
					 img.invalidate();
				 }
				// Unlocks the image for one more tap and turns this button off until that tap
				// happens.
				bSigPunto.setEnabled(false);
				activo = true;
			}
			
		});
		bDeshacer.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.d(TAG,"CALIBRARPUNTOS: Detectando un click en el boton deshacer");
				 // Drops the last tap and reloads the clean image so its blue circle disappears.
				 // It then redraws the remaining points in red, the same way the next-point button
				 // does.
				 puntos.remove(puntos.size()-1);
				 img.invalidate();
				 cargarImagen();
				 for(int i = 0; i < puntos.size(); i++){
					 Paint pincel1 = new Paint();
			           pincel1.setStyle(Paint.Style.FILL);
			           pincel1.setColor(Color.RED);
			           pincel1.setStrokeWidth(3);
			          img.buildDrawingCache();
				 	  Bitmap bmap = img.getDrawingCache();
			          bitmapMaster = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), bmap.getConfig());
				 	  canvasMaster = new Canvas(bitmapMaster);
				 	  canvasMaster.drawBitmap(bmap, 0, 0, null);
					  canvasMaster.drawCircle(puntos.get(i).getCordx(), puntos.get(i).getCordy(), 5, pincel1);
					  img.setImageBitmap(bitmapMaster);
					  img.destroyDrawingCache();
					  img.invalidate();
				 }
				 if(puntos.size() == 0)bDeshacer.setEnabled(false);
				 // With fewer than three points the dialog cannot be opened. The image is unlocked
				 // below so the removed point can be tapped again.
				 if(puntos.size() < NUM_PUNTOS)bPuntos.setEnabled(false);
				 activo = true;
				 bSigPunto.setEnabled(false);
			}
			
		});
		// bPuntos is handled by the activity's own onClick, which switches on the view id.
		bPuntos.setOnClickListener(this);
		img.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first event after unlocking is handled, because activo goes false
				// below, so a drag adds one point, not many. Returning true consumes every event,
				// including those ignored while locked.
				if(activo == true){
					int action = event.getAction();
					int x = (int)event.getX();
					int y = (int)event.getY();
				    img.buildDrawingCache();
					Bitmap bmap = img.getDrawingCache();
					bitmapMaster = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), bmap.getConfig());
					canvasMaster = new Canvas(bitmapMaster);
					canvasMaster.drawBitmap(bmap, 0, 0, null);
					// Down, move and up are handled alike, so whichever arrives first while
					// unlocked becomes the point.
					switch(action){
						case MotionEvent.ACTION_DOWN:
							drawOnProjectedBitMap((ImageView)v, bitmapMaster, x, y);
							break;
						case MotionEvent.ACTION_MOVE:
							drawOnProjectedBitMap((ImageView)v, bitmapMaster, x, y);
							break;
						case MotionEvent.ACTION_UP:
							drawOnProjectedBitMap((ImageView)v, bitmapMaster, x, y);
							break;
					}
					img.setImageBitmap(bitmapMaster);
					img.destroyDrawingCache();
					activo = false;
					bDeshacer.setEnabled(true);
					// The size is checked after the new point was added. For example, with two
					// points stored, a tap makes the size 3, so bPuntos is enabled instead of the
					// next-point button.
					if(puntos.size() < NUM_PUNTOS){
						bSigPunto.setEnabled(true);
					}
					else bPuntos.setEnabled(true);
				}
				return true;
			}
			
		});
	}
	/*Se pinta el circulo sobre el lienzo y se almacena el punto con las coordenadas encontradas
	 * en la imagen redimensionada.*/
	public void drawOnProjectedBitMap(ImageView iv, Bitmap bm, int x, int y){
		// Touches outside the view's bounds are ignored and add no point.
		if ((x>=0) && (y>=0) && (x<=iv.getWidth()) && (y<=iv.getHeight())){
			
			//projected touch to bitmap pixel coordinates
			int bitmapX = (int) ( x * ((double) bm.getWidth() / iv.getWidth()));
			// Scales view coordinates by the ratio of bitmap size to view size. For example, a
			// 1000-pixel-wide bitmap in a 500-pixel-wide view maps x=120 to 240.
			int bitmapY = (int) ( y * ((double) bm.getHeight() / iv.getHeight()) );
			//add the points to a list for calibrate ...
			puntos.add(new Punto(bitmapX, bitmapY));
			//add a circle to selected point in a different color.
			Paint pincel = new Paint();
	           pincel.setStyle(Paint.Style.FILL);
	           pincel.setColor(Color.BLUE);
	           pincel.setStrokeWidth(3);
	       // Draws on canvasMaster, which the caller built over bm, so the circle lands in the
	       // bitmap the caller then sets on the view.
	       canvasMaster.drawCircle(bitmapX,bitmapY, 5, pincel);
			 img.invalidate();
		 }
	}
	
	public void cargarImagen(){
		//cargamos la imagen de calibrado y la redimensionamos
		File image = new File(getExternalFilesDir(null)+"/calibrar.jpg");
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inPurgeable = true;
		bmOptions.inInputShareable = true;
		// RGB_565 stores two bytes per pixel, half of the default ARGB format, for this large
		// image.
		bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
		// The image is always 2000 by 2000 whatever the photo's aspect ratio, and every reload
		// gives the same image without circles.
		bitmap = Bitmap.createScaledBitmap(bitmap, 2000, 2000, true);
		img.setImageBitmap(bitmap);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.calibrar_puntos, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//al pulsar sobre el item "Preferencias"
	       if(id == R.id.menu_pref){
	    	   Log.d(TAG,"CALIBRARPUNTOS: Seleccionado el item ajustes");
	    	   Intent i1 = new Intent(this,Preferencias.class);
	    	   startActivity(i1);
	       }
	       if(id == R.id.menu_ayuda){
	    	   Log.d(TAG,"CALIBRARPUNTOS: Seleccionado el item ayuda");
	    	   Intent i2 = new Intent(this,AyudaCalibrar.class);
	    	   startActivity(i2);
	       }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bpuntos:
			//cargamos el prompt personalizado
			LayoutInflater li2 = LayoutInflater.from(this);
			View promptsView2 = li2.inflate(R.layout.prompt2, null);
			//preparamos el alertdialog
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			//asignamos el layout del prompt al constructor.
			alertDialogBuilder.setView(promptsView2);
			//obtenemos una referencia para cada editText en el prompt.
			p1x = (EditText) promptsView2.findViewById(R.id.editText1);
			p1y = (EditText) promptsView2.findViewById(R.id.editText2);
			p2x = (EditText) promptsView2.findViewById(R.id.editText3);
			p2y = (EditText) promptsView2.findViewById(R.id.editText4);
			p3x = (EditText) promptsView2.findViewById(R.id.editText5);
			p3y = (EditText) promptsView2.findViewById(R.id.editText6);
			//asignamos el listener positivo y negativo al dialog
			alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("Aceptar",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// Empty fields count as 0 so that Integer.valueOf receives a number.
					if(p1x.length() == 0)p1x.setText("0");
					if(p1y.length() == 0)p1y.setText("0");
					if(p2x.length() == 0)p2x.setText("0");
					if(p2y.length() == 0)p2y.setText("0");
					if(p3x.length() == 0)p3x.setText("0");
					if(p3y.length() == 0)p3y.setText("0");
					// Fields 1, 2 and 3 pair with the first, second and third tapped points.
					puntosReales.add(0,new Punto(Integer.valueOf(p1x.getText().toString()), Integer.valueOf(p1y.getText().toString())));
					puntosReales.add(1,new Punto(Integer.valueOf(p2x.getText().toString()), Integer.valueOf(p2y.getText().toString())));
					puntosReales.add(2,new Punto(Integer.valueOf(p3x.getText().toString()), Integer.valueOf(p3y.getText().toString())));
						// Rejects input where all three real X values match, or all three Y values
						// match. This ensures that, on each axis, at least one of the pairs used
						// in operacionesCalibrado has a nonzero real difference. After a rejection
						// the dialog closes and the points button can be pressed again.
						if((puntosReales.get(0).getCordx() == puntosReales.get(1).getCordx())&&(puntosReales.get(1).getCordx()== puntosReales.get(2).getCordx())){
						    Toast.makeText(getApplicationContext(), "Seleccione puntos no alineados en coordenada X", Toast.LENGTH_LONG).show();
						}else{
							if((puntosReales.get(0).getCordy() == puntosReales.get(1).getCordy()) &&( puntosReales.get(1).getCordy() == puntosReales.get(2).getCordy())){
							    Toast.makeText(getApplicationContext(), "Seleccione puntos no alineados en coordenada Y", Toast.LENGTH_LONG).show();
							}else{
								// Calibration must run first, because lanzarMedir puts ang and the
								// coefficients into the intent.
								operacionesCalibrado();
								finish();
								lanzarMedir();
							}
						}
					}
			});
			alertDialogBuilder.setNegativeButton("Cancelar",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					alertDialog.dismiss();
					}
			});
			// muestra el dialog
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			break;
			}
	}
	public void lanzarMedir(){
		Intent i = new Intent(this,Medir.class);
		i.putExtra("duracion",duracion);
		i.putExtra("path", path);
		i.putExtra("calibrado", true);
		i.putExtra("ang",ang);
		i.putExtra("coefCorrectorX",coefCorrectorX);
		i.putExtra("coefCorrectorY",coefCorrectorY);
		// Builds a text listing each tapped pixel point next to its typed pair, passed to Medir as
		// an extra.
		String Spuntos = "Los puntos elegidos son (px->cm):\n";
			for(int j = 0; j < puntos.size(); j++){
				Spuntos += "("+puntos.get(j).getCordx()+","+puntos.get(j).getCordy()+")"+"->"+"("+puntosReales.get(j).getCordx()+","+puntosReales.get(j).getCordy()+")\n";
			}
		i.putExtra("Spuntos",Spuntos);
		startActivity(i);
	}
	public void operacionesCalibrado(){
		int xMed,xMax,yMed,yMax;
		// Picks, among the three tapped points, the one with the middle X (xMed, yMed) and the one
		// with the largest X (xMax, yMax). For example, X values 300, 100, 200 give the middle
		// point at index 2 and the largest at index 0.
		if(puntos.get(0).getCordx() < puntos.get(1).getCordx()){
			if(puntos.get(0).getCordx() > puntos.get(2).getCordx()){
				xMed = puntos.get(0).getCordx();
				yMed = puntos.get(0).getCordy();
				xMax = puntos.get(1).getCordx();
				yMax = puntos.get(1).getCordy();
			}else{
			if(puntos.get(1).getCordx() < puntos.get(2).getCordx()){
					xMed = puntos.get(1).getCordx();
					yMed = puntos.get(1).getCordy();
					xMax = puntos.get(2).getCordx();
					yMax = puntos.get(2).getCordy();
				}else{
					xMed = puntos.get(2).getCordx();
					yMed = puntos.get(2).getCordy();
					xMax = puntos.get(1).getCordx();
					yMax = puntos.get(1).getCordy();
				}
			}
		}else{
			if(puntos.get(0).getCordx() < puntos.get(2).getCordx()){
				xMed = puntos.get(0).getCordx();
				yMed = puntos.get(0).getCordy();
				xMax = puntos.get(2).getCordx();
				yMax = puntos.get(2).getCordy();
			}else{
				if(puntos.get(1).getCordx() < puntos.get(2).getCordx()){
					xMed = puntos.get(2).getCordx();
					yMed = puntos.get(2).getCordy();
					xMax = puntos.get(0).getCordx();
					yMax = puntos.get(0).getCordy();
				}else{
					xMed = puntos.get(1).getCordx();
					yMed = puntos.get(1).getCordy();
					xMax = puntos.get(0).getCordx();
					yMax = puntos.get(0).getCordy();
				}
			}
		}
		// Slope angle of the line from the middle point to the rightmost one. For example,
		// (200,400) to (300,500) gives atan(1) = π/4. If both points share an X value and their Y
		// values differ, the quotient is infinite and atan returns π/2.
		ang = Math.atan((double)(yMax - yMed) / (xMax - xMed));
		// Real distance per pixel along X between tapped points 0 and 1, or between 0 and 2 when
		// points 0 and 1 share a real X. For example, real X 0 and 50 against pixel X 100 and 600
		// gives 50/500 = 0.1.
		if(puntosReales.get(0).getCordx() != puntosReales.get(1).getCordx()){
			coefCorrectorX = 	Math.abs((double)(puntosReales.get(0).getCordx() - puntosReales.get(1).getCordx()) / (puntos.get(0).getCordx() - puntos.get(1).getCordx()));
		}else{
			coefCorrectorX = 	Math.abs((double)(puntosReales.get(0).getCordx() - puntosReales.get(2).getCordx()) / (puntos.get(0).getCordx() - puntos.get(2).getCordx()));
		}
		// Same rule for Y, with the fallback pair chosen by the real Y values.
		if(puntosReales.get(0).getCordy() != puntosReales.get(1).getCordy()){
			coefCorrectorY = Math.abs((double)(puntosReales.get(0).getCordy() - puntosReales.get(1).getCordy()) / (puntos.get(0).getCordy() - puntos.get(1).getCordy()));
		}else{
			coefCorrectorY = Math.abs((double)(puntosReales.get(0).getCordy() - puntosReales.get(2).getCordy()) / (puntos.get(0).getCordy() - puntos.get(2).getCordy()));
		}
		Log.d(TAG,"CALIBRARPUNTOS coefCorrectorX: "+String.valueOf(coefCorrectorX)+" coefCorrectorY: "+String.valueOf(coefCorrectorY)+" xMed, ymed: "+xMed+","+yMed+" xMax,Ymax"+xMax+","+yMax);
	}
}
