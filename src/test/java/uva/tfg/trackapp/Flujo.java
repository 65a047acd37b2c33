package uva.tfg.trackapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Walks the app from MainActivity as a user does; the camera app and the decoder are Robolectric's shadows. */
final class Flujo {
	/** The recorded video: 3000 ms, one frame a second, each frame of its own colour. */
	static final int DURACION = 3000;
	static final int[] COLORES = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

	/** Checks that the last screen that desde started is cls, and runs it. */
	static <T extends Activity> T siguiente(Activity desde, Class<T> cls) {
		Intent i = shadowOf(desde).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static <T extends Activity> T pulsar(Activity a, int id, Class<T> cls) {
		clic(a, id);
		return siguiente(a, cls);
	}

	static <T extends Activity> T menu(Activity a, int id, Class<T> cls) {
		shadowOf(a).clickMenuItem(id);
		return siguiente(a, cls);
	}

	/** Aplicacion from the start screen, once the camera app has answered with resultado. */
	static Aplicacion aplicacion(int resultado) {
		Robolectric.setupContentProvider(Medios.class, MediaStore.AUTHORITY);
		Aplicacion app = pulsar(Robolectric.setupActivity(MainActivity.class), R.id.bAplicacion, Aplicacion.class);
		clic(app, R.id.bGrabar);
		Intent camara = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camara.getAction());
		String path = ((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(DURACION));
		for (int i = 0; i < COLORES.length; i++) {
			Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			frame.eraseColor(COLORES[i]);
			ShadowMediaMetadataRetriever.addFrame(path, i * 1000000L, frame);
		}
		shadowOf(app).receiveResult(camara, resultado, null);
		return app;
	}

	static void tocar(Activity a, int x, int y) {
		a.findViewById(R.id.imageView1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Presses a button, which a user can do only while it is enabled. */
	static void clic(Activity a, int id) {
		assertTrue(a.findViewById(id).isEnabled());
		a.findViewById(id).performClick();
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The colour that the image shows away from the marked points. */
	static int color(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getPixel(300, 5);
	}

	/** Fills the newest dialog's fields (id, text, id, text...) and presses Aceptar, which a user can do only while it shows. */
	static void aceptar(Object... campos) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		for (int i = 0; i < campos.length; i += 2) {
			((EditText) d.findViewById((Integer) campos[i])).setText((String) campos[i + 1]);
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Medir that desde started, its dialog answered with tframes seconds. */
	static Medir medir(Activity desde, String tframes) {
		Medir medir = siguiente(desde, Medir.class);
		aceptar(R.id.tframes, tframes);
		return medir;
	}

	/** Medir on the recorded video, without calibration. */
	static Medir medir(String tframes) {
		Aplicacion app = aplicacion(Activity.RESULT_OK);
		clic(app, R.id.bMedir);
		return medir(app, tframes);
	}

	/** CalibrarPuntos from Aplicacion, with three taps along a line tilted by 45 degrees. */
	static CalibrarPuntos calibrar() {
		CalibrarPuntos cal = pulsar(aplicacion(Activity.RESULT_OK), R.id.bCalibrar, CalibrarPuntos.class);
		tocar(cal, 50, 150);
		clic(cal, R.id.bsigpunto);
		tocar(cal, 150, 50);
		clic(cal, R.id.bsigpunto);
		tocar(cal, 250, 150);
		return cal;
	}

	/** The real coordinates (0,0), (10,10), (20,0), with empty fields for the zeros. */
	static void coordenadas(CalibrarPuntos cal) {
		clic(cal, R.id.bpuntos);
		aceptar(R.id.editText3, "10", R.id.editText4, "10", R.id.editText5, "20");
	}

	/**
	 * Stands in for the device's media provider, which Android asks to turn the camera's output file
	 * into a content Uri. It gives back the file's own Uri, so the camera app writes to that file.
	 */
	public static class Medios extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return b;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
