/*
 * Lets the user tap one point on each sampled frame of a video and passes the collected points to
 * the graph screen. onCreate reads the duration, path and optional calibration from the intent
 * extras, asks for a sampling interval, and shows the frame at time 0. A touch records a point and
 * advances looper by one interval. The next-frame button then shows that frame with all earlier
 * points redrawn, and undo steps back one interval and drops the last point. The activo flag,
 * shared by these listeners, lets each shown frame take a single touch before the view waits for
 * next or undo.
 */
package uva.tfg.trackapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class Medir extends ActionBarActivity implements OnClickListener {

	private static final String TAG = "MEDIR";
	private ImageView img;
	private Button bSigFrame;
	private Button bDeshacer;
	private Button bGrafica;
	private TextView text_inf;

	// Time in microseconds of the frame passed to getFrameAtTime; each touch moves it forward by
	// tiempo * 1,000,000 and each undo moves it back by the same amount.
	private int looper = 0;
	// One-based number of the shown frame, used only for the label.
	private int numFrame;
	// True while the shown frame still accepts a touch; the touch sets it false, and next-frame or
	// undo set it back to true.
	private boolean activo = true;

	// Kept in microseconds: the intent value is multiplied by 1000, and the code divides by
	// 1,000,000 to show seconds.
	private int duracion;
	private String path;
	private EditText tframe;
	// Sampling interval in seconds chosen in the dialog; it is never below 0.1.
	private float tiempo;
	private int totalFrames;

	// Editable copy of the shown image; the touch handler creates it before drawOnProjectedBitMap
	// draws on canvasMaster.
	private Canvas canvasMaster;
	private Bitmap bitmapMaster;

	// Points in bitmap pixel coordinates, in tap order; undo removes the last one, and the graph
	// button sends all of them.
	private ArrayList<Punto> puntos = new ArrayList<Punto>();
	private AlertDialog alertDialog;

	// The four calibration fields below are read only when this flag is true, and otherwise keep
	// their default values.
	private boolean calibrado;
	private double ang;
	private double coefCorrectorX;
	private double coefCorrectorY;
	private String Spuntos;

	/**
	 * Método que gestiona toda la clase y tiene la mayor parte del trabajo
	 * de la aplicación.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medir);

		Bundle b = getIntent().getExtras();
		duracion = b.getInt("duracion") * 1000;
		path = b.getString("path");
		calibrado = b.getBoolean("calibrado");
		if (calibrado) {
			ang = b.getDouble("ang");
			coefCorrectorX = b.getDouble("coefCorrectorX");
			coefCorrectorY = b.getDouble("coefCorrectorY");
			Spuntos = b.getString("Spuntos");
		}

		img = (ImageView) findViewById(R.id.imageView1);
		bSigFrame = (Button) findViewById(R.id.bsigpunto);
		bDeshacer = (Button) findViewById(R.id.bdeshacer);
		bGrafica = (Button) findViewById(R.id.bpuntos);
		text_inf = (TextView) findViewById(R.id.hTextView);
		text_inf.setTextColor(Color.WHITE);

		LayoutInflater li = LayoutInflater.from(this);
		View prompt = li.inflate(R.layout.prompt, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(prompt);
		tframe = (EditText) prompt.findViewById(R.id.tframes);
		alertDialogBuilder.setCancelable(false).setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// An empty field gives a default interval of one second.
						if (tframe.getText().length() == 0) {
							tiempo = 1;
						} else if (Float.valueOf(tframe.getText().toString()) < 0.1) {
							tiempo = (float) 0.1;
							Toast.makeText(
									getApplicationContext(),
									"El mínimo tiempo establecido para recuperar frames es 0.1 segundos, que será el establecido",
									Toast.LENGTH_LONG).show();

						} else {
							tiempo = Float.valueOf(tframe.getText().toString());
						}

						// Example: a 10,000,000 µs video with tiempo 0.5 gives 10,000,000 /
						// 500,000 = 20, plus 1 for the frame at time 0, so 21.
						// la duración del vídeo viene en microsegundos.
						totalFrames = (int) (duracion / (tiempo * 1000000)) + 1;
						// Frame 1 is the frame at time 0, which is already on screen.
						numFrame = 1;
						text_inf.setText("Duración de vídeo: "
								+ String.valueOf(duracion / 1000000) + " seg."
								+ "\nFrames: " + String.valueOf(numFrame) + " de " + String.valueOf(totalFrames));

					}
				});
		alertDialogBuilder.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		// All three buttons stay off until the first touch records a point.
		bSigFrame.setEnabled(false);
		bDeshacer.setEnabled(false);
		bGrafica.setEnabled(false);
		// The retriever is released in the finally block even when loading the frame fails; an
		// IOException from release is ignored.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			// OPTION_CLOSEST takes the exact frame rather than the nearest sync frame.
			img.setImageBitmap(mmr.getFrameAtTime(looper, MediaMetadataRetriever.OPTION_CLOSEST));
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				mmr.release();
			} catch (IOException ex) {
			}
		}

		// Shows the frame at the looper value the last touch advanced to, then redraws every
		// stored point in red.
		bSigFrame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "MEDIR: Detectando un click en el boton siguiente frame");
				Log.d(TAG, "MEDIR " + String.valueOf(duracion));
				int i;
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					mmr.setDataSource(path);
					img.setImageBitmap(mmr.getFrameAtTime(looper, MediaMetadataRetriever.OPTION_CLOSEST));
					text_inf.setText("Duración de vídeo: " + String.valueOf(duracion / 1000000) + " seg.\nFrames: " + String.valueOf(numFrame)
							+ " de " + String.valueOf(totalFrames));
					// Each pass copies the current view drawing and adds one circle, so the points
					// pile up on the image one by one.
					for (i = 0; i < puntos.size(); i++) {
						Paint myPaint = new Paint();
						myPaint.setStyle(Paint.Style.FILL);
						myPaint.setColor(Color.RED);
						myPaint.setStrokeWidth(3);

						img.buildDrawingCache();
						Bitmap bmap = img.getDrawingCache();
						bitmapMaster = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), bmap.getConfig());
						canvasMaster = new Canvas(bitmapMaster);
						canvasMaster.drawBitmap(bmap, 0, 0, null);
						canvasMaster.drawCircle(puntos.get(i).getCordx(), puntos.get(i).getCordy(), 5, myPaint);
						img.setImageBitmap(bitmapMaster);
						img.destroyDrawingCache();
						img.invalidate();

					}
					// The new frame must be touched before it can be skipped, so next turns itself
					// off and reopens touch.
					bSigFrame.setEnabled(false);
					activo = true;
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				} finally {
					try {
						mmr.release();
					} catch (IOException ex) {
					}
				}

			}
		});

		// Goes back one interval, removes the last point, and reopens the earlier frame for a new
		// touch.
		bDeshacer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "MEDIR: Detectando un click en el boton deshacer");
				Log.d(TAG, "MEDIR " + String.valueOf(looper));
				int i;
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					// The compound assignment turns the float product back into an int. Example:
					// with tiempo 0.5 and three touches, looper drops from 1,500,000 to 1,000,000,
					// which is the frame where the third point was tapped.
					looper -= (1000000 * tiempo);
					numFrame--;
					puntos.remove(puntos.size() - 1);
					mmr.setDataSource(path);
					img.setImageBitmap(mmr.getFrameAtTime(looper, MediaMetadataRetriever.OPTION_CLOSEST));
					text_inf.setText("Duración de vídeo: " + String.valueOf(duracion / 1000000) + " seg.\nFrames: " + String.valueOf(numFrame)
							+ " de " + String.valueOf(totalFrames));
					
					for (i = 0; i < puntos.size(); i++) {
						Paint myPaint = new Paint();
						myPaint.setStyle(Paint.Style.FILL);
						myPaint.setColor(Color.RED);
						myPaint.setStrokeWidth(3);

						img.buildDrawingCache();
						Bitmap bmap = img.getDrawingCache();
						bitmapMaster = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), bmap.getConfig());
						canvasMaster = new Canvas(bitmapMaster);
						canvasMaster.drawBitmap(bmap, 0, 0, null);
						canvasMaster.drawCircle(puntos.get(i).getCordx(), puntos.get(i).getCordy(), 5, myPaint);
						img.setImageBitmap(bitmapMaster);
						img.destroyDrawingCache();
						img.invalidate();
					}

					// With no points left there is nothing to undo or plot.
					if (puntos.size() == 0) {
						bDeshacer.setEnabled(false);
						bGrafica.setEnabled(false);
					}
					activo = true;
					bSigFrame.setEnabled(false);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				} finally {
					try {
						mmr.release();
					} catch (IOException ex) {
					}
				}

			}
		});

		bGrafica.setOnClickListener(this);

		// Touches count only while activo is set. Looper and numFrame move forward before drawing,
		// so the next-frame button then loads the following frame.
		img.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				if (activo) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					looper += 1000000 * tiempo;
					numFrame++;
					img.buildDrawingCache();
					Bitmap bmap = img.getDrawingCache();
					bitmapMaster = Bitmap.createBitmap(bmap.getWidth(),
							bmap.getHeight(), bmap.getConfig());
					canvasMaster = new Canvas(bitmapMaster);

					canvasMaster.drawBitmap(bmap, 0, 0, null);

					// All three actions record the point the same way; other actions only copy the
					// image.
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						drawOnProjectedBitMap((ImageView) v, bitmapMaster, x, y);
						break;

					case MotionEvent.ACTION_MOVE:
						drawOnProjectedBitMap((ImageView) v, bitmapMaster, x, y);
						break;
					case MotionEvent.ACTION_UP:
						drawOnProjectedBitMap((ImageView) v, bitmapMaster, x, y);
						break;
					default:
						break;
					}
					img.setImageBitmap(bitmapMaster);
					img.destroyDrawingCache();
					activo = false;
					bDeshacer.setEnabled(true);
					bGrafica.setEnabled(true);
					// Next frame is offered only while the advanced time is still inside the
					// video; the frame at its very end is the last one counted in totalFrames.
					if (looper <= duracion) {
						// Example: with duracion 10,000,000 and tiempo 0.5, the 20th touch leaves
						// looper at 10,000,000, so frame 21 is still offered. The 21st touch makes
						// it 10,500,000, so the button stays off.
						bSigFrame.setEnabled(true);
					}

				}
				// Returning true consumes the event, so the view keeps getting the rest of the
				// gesture; those events are ignored once activo is false.
				return true;
			}
		});
	}

	/**
	 * Método para el pintado de puntos. Convierte las coordenadas en pixeles
	 * del dispositivo real a los pixeles de la imagen.<br>
	 * El mapa de bits está tomado con una determinada resolución, y esta
	 * determinada resolución no cuadra con la resolución del dispositivo.
	 */
	private void drawOnProjectedBitMap(ImageView iv, Bitmap bm, int x, int y) {
		// Touches outside the view bounds add no point.
		if ((x < 0) || (y < 0) || (x > iv.getWidth()) || (y > iv.getHeight())) {
			// Si se van a pintar puntos fuera del bitmap se cancela la
			// operación.
		} else {
			// View coordinates are scaled by the bitmap-to-view ratio on each axis. Example: a
			// 540-pixel-wide bitmap in a 1080-pixel-wide view maps x = 300 to 150.
			double bitmapx = x * ((double) bm.getWidth() / iv
					.getWidth());
			double bitmapy = y * ((double) bm.getHeight() / iv
					.getHeight());

			// The point is stored with its coordinates cut to whole pixels, in bitmap space; the
			// caller then puts the drawn bitmap on the view.
			puntos.add(new Punto((int) bitmapx, (int) bitmapy));

			Paint myPaint = new Paint();
			myPaint.setStyle(Paint.Style.FILL);
			myPaint.setColor(Color.BLUE);
			myPaint.setStrokeWidth(3);

			canvasMaster.drawCircle((int) (bitmapx), (int) (bitmapy), 5,
					myPaint);

			img.invalidate();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the dialog is not left attached to a destroyed activity.
		alertDialog.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.medir, menu);
		return true;
	}

	/**
	 * Método que detecta las opciones del menú secundario.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		// El menú tiene dos opciones: preferencias y ayuda.
		int id = item.getItemId();
		// The two checks are independent, and the item is still passed on to the superclass.
		if (id == R.id.menu_pref) {
			Log.d(TAG, "MEDIR: Seleccionado el item ajustes");
			Intent i1 = new Intent(this, Preferencias.class);
			startActivity(i1);
		}
		if (id == R.id.menu_ayuda) {
			Log.d(TAG, "MEDIR: Seleccionado el item ayuda");
			Intent i2 = new Intent(this, AyudaMedir.class);
			startActivity(i2);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	/* Botones */
	public void onClick(View v) {
		// Only the graph button is handled here; the other buttons have their own listeners.
		switch (v.getId()) {
		case R.id.bpuntos:
			int[] listaCordx = new int[puntos.size()];
			int[] listaCordy = new int[puntos.size()];
			// These arrays stay filled with zeros when calibrado is false, but in that case they
			// are not sent.
			double[] listaCordxCal = new double[puntos.size()]; // Calibrados
			double[] listaCordyCal = new double[puntos.size()]; // Calibrados
			for (int i = 0; i < puntos.size(); i++) {
				if (calibrado) {
					// Rotates the point by ang (in radians, as Math.cos takes them), then scales
					// each axis by its own coefficient. Example: with ang 0 and both coefficients
					// 0.01, the point (250, 40) becomes (2.5, 0.4).
					listaCordxCal[i] = (Math.cos(ang)
							* puntos.get(i).getCordx() + Math.sin(ang)
							* puntos.get(i).getCordy())
							* coefCorrectorX;
					listaCordyCal[i] = (-Math.sin(ang)
							* puntos.get(i).getCordx() + Math.cos(ang)
							* puntos.get(i).getCordy())
							* coefCorrectorY;
					// Redondeamos a dos decimales
					listaCordxCal[i] = Math.round(listaCordxCal[i] * 100.0) / 100.0;
					listaCordyCal[i] = Math.round(listaCordyCal[i] * 100.0) / 100.0;

				}
				listaCordx[i] = puntos.get(i).getCordx();
				listaCordy[i] = puntos.get(i).getCordy();
				Log.d(TAG, "MEDIR " + listaCordx[i] + " " + listaCordy[i]);
				Log.d(TAG, "MEDIR " + listaCordxCal[i] + " " + listaCordyCal[i]);
			}
			Intent i = new Intent(this, Grafica.class);
			i.putExtra("listaCordx", listaCordx);
			i.putExtra("listaCordy", listaCordy);
			if (calibrado) {
				i.putExtra("listaCordxCal", listaCordxCal);
				i.putExtra("listaCordyCal", listaCordyCal);
				i.putExtra("Spuntos", Spuntos);
			}
			// The interval travels as a float, and tam gives the number of points in each array.
			i.putExtra("tiempo", tiempo);
			i.putExtra("tam", puntos.size());
			i.putExtra("calibrado", calibrado);
			startActivity(i);
			break;
		default:
			break;
		}
	}

}
