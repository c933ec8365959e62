/*
 * Lets a user draw a signature on a Lienzo canvas and save it as a JPEG for the current task,
 * either as the user's own signature or as that of a person named by the launching intent. Saving
 * writes the bitmap under the app's files directory in servicios/<task id> and records it through
 * DataBaseManager with the GPSTracker position. On API levels above 23 with a network, it also
 * queues JobScheduler jobs to send the new image and to delete a replaced one. Task context comes
 * from the static sharedPref in Setting, read both in the constructor and at save time, and both
 * confirm dialogs built in onClick share the customDialog field.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import static com.brisatec.eskuad.utilidad.Setting.COLOR_CUATRO;
import static com.brisatec.eskuad.utilidad.Setting.COLOR_DOS;
import static com.brisatec.eskuad.utilidad.Setting.COLOR_TRES;
import static com.brisatec.eskuad.utilidad.Setting.COLOR_UNO;
import static com.brisatec.eskuad.utilidad.Setting.EMPRESA_ID;
import static com.brisatec.eskuad.utilidad.Setting.LINEFOUR;
import static com.brisatec.eskuad.utilidad.Setting.LINEONE;
import static com.brisatec.eskuad.utilidad.Setting.LINETREE;
import static com.brisatec.eskuad.utilidad.Setting.LINETWO;
import static com.brisatec.eskuad.utilidad.Setting.NUMBER;
import static com.brisatec.eskuad.utilidad.Setting.TASK_ID;
import static com.brisatec.eskuad.utilidad.Setting.TASK_SIGNATURE_LIMIT;
import static com.brisatec.eskuad.utilidad.Setting.VIBRATE_APP;
import static com.brisatec.eskuad.utilidad.Setting.editor;
import static com.brisatec.eskuad.utilidad.Setting.sharedPref;

/**
 * Handles every button click of the screen in one onClick switch keyed on view ID; zoom and
 * spinner events use their own anonymous listeners.
 */
public class Draw extends AppCompatActivity implements View.OnClickListener {
	
	private Vibrator vb;
	
	Button anyadir, guardar;
	ImageButton negro, blanco, rojo, verde, azul;
	private Lienzo lienzo;
	ZoomControls zoom;
	/**
	 * Stroke sizes of 10, 20 and 30; of these only pgrande is handed to Lienzo in this class,
	 * through the eraser button.
	 */
	float ppequenyo, pmediano, pgrande, pdefecto;
	ImageView img;
	Spinner spinner;
	LinearLayout lnombre,lcargo;
	EditText nombre, cargo;
	/**
	 * Holds the dialog most recently built by onClick; the dialog listeners dismiss through this
	 * field, so they act on whichever dialog it holds when they fire.
	 */
	Dialog customDialog = null;
	/**
	 * Empty means the user's own signature; any other value selects the person path when saving
	 * and also locks the spinner.
	 */
	String person_id = "";
	
	ImageButton borrar, trazo;
	GPSTracker gps;
	/**
	 * Passed with person_id to the database lookups and back to TeamPeopleActivity after a person
	 * is signed.
	 */
	String team_id = "";
	
	/**
	 * Color strings read from preferences; only color3 is used, as the pressed tint of each accept
	 * button, so it must be a string Color.parseColor accepts.
	 */
	String color1;
	String color2;
	String color3;
	String color4;
	
	private final String TAG = "DrawPhoto";
	
	private DataBaseManager manager;
	
	/**
	 * Runs when the activity is instantiated, before onCreate, so Setting.sharedPref must already
	 * be initialised; a missing key leaves the field null.
	 */
	public Draw() {
		color1 = sharedPref.getString(COLOR_UNO, null);
		color2 = sharedPref.getString(COLOR_DOS, null);
		color3 = sharedPref.getString(COLOR_TRES, null);
		color4 = sharedPref.getString(COLOR_CUATRO, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_main);
		Toolbar setting_toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(setting_toolbar);
		getSupportActionBar().hide();
		
		
		// Both helpers are released by lifecycle callbacks: the GPS in onStop and the database in
		// onDestroy.
		manager = new DataBaseManager(this);
		gps = new GPSTracker(this);
		
		negro = (ImageButton) this.findViewById(R.id.colornegro);
		blanco = (ImageButton) this.findViewById(R.id.colorblanco);
		rojo = (ImageButton) this.findViewById(R.id.colorrojo);
		verde = (ImageButton) this.findViewById(R.id.colorverde);
		azul = (ImageButton) this.findViewById(R.id.colorazul);
		borrar = (ImageButton) this.findViewById(R.id.borrar);
		
		
		anyadir = (Button) findViewById(R.id.anyadir);
		guardar = (Button) findViewById(R.id.guardar);
		spinner = (Spinner) findViewById(R.id.spinner);

		
		lnombre = (LinearLayout) findViewById(R.id.lnombre);
		lcargo = (LinearLayout) findViewById(R.id.lcargo);
		
		nombre = (EditText) findViewById(R.id.enombre);
		cargo = (EditText) findViewById(R.id.ecargo);
		
		
		//Definidores de Eventos.
		negro.setOnClickListener(this);
		blanco.setOnClickListener(this);
		rojo.setOnClickListener(this);
		verde.setOnClickListener(this);
		azul.setOnClickListener(this);
		borrar.setOnClickListener(this);
		anyadir.setOnClickListener(this);
		guardar.setOnClickListener(this);
		
		//Determinamos los paneles iniciales cargos.
		
		rojo.setVisibility(View.INVISIBLE);
		azul.setVisibility(View.INVISIBLE);
		verde.setVisibility(View.INVISIBLE);
		negro.setVisibility(View.INVISIBLE);
		blanco.setVisibility(View.INVISIBLE);

		// Name and role fields start hidden to match the spinner's first entry, the own signature.
		lnombre.setVisibility(View.GONE);
		lcargo.setVisibility(View.GONE);
		
		// The launching intent is expected to supply person_id, an empty string for the own
		// signature, and team_id for the person path.
		person_id = getIntent().getStringExtra("person_id");
		team_id = getIntent().getStringExtra("team_id");
		
		// Position 0 is the own signature and position 1 the client; onItemSelected and the save
		// handler depend on this order.
		String[] opciones = {getString(R.string.propia), getString(R.string.cliente)};
		ArrayList<String> list = new ArrayList<>(Arrays.asList(opciones));
		
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
		
		adapter.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(adapter);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				String opcion = (String) parent.getItemAtPosition(position);
				// Position 0 hides the client name and role fields and position 1 shows them; the
				// selected label itself is not used here.
				if(position == 0 ){
					lnombre.setVisibility(View.GONE);
					lcargo.setVisibility(View.GONE);
				}
				if(position == 1 ){
					lnombre.setVisibility(View.VISIBLE);
					lcargo.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		lienzo = (Lienzo) this.findViewById(R.id.lienzo);
		zoom = (ZoomControls) this.findViewById(R.id.zoomControls1);
		vb =  (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// Each tap adds 1 to both scale factors, so a canvas at 1.0 goes to 2.0 and then 3.0.
		zoom.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float escalax = lienzo.getScaleX();
				float escalay = lienzo.getScaleY();
				lienzo.setScaleX(escalax + 1);
				lienzo.setScaleY(escalay + 1);
			}
		});

		// Each tap subtracts 1 from both scale factors, so from 1.0 one tap gives 0.0.
		zoom.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float escalax = lienzo.getScaleX();
				float escalay = lienzo.getScaleY();
				lienzo.setScaleX(escalax - 1);
				lienzo.setScaleY(escalay - 1);
			}
		});
		
		ppequenyo = 10;
		pmediano = 20;
		pgrande = 30;
		
		// The zoom controls are hidden right after their listeners are wired, so those listeners
		// fire only if the controls are made visible elsewhere.
		zoom.setVisibility(View.INVISIBLE);
		
		pdefecto = pmediano;
		
		// For a named person the spinner is fixed on the own-signature entry and disabled, so the
		// name and role fields stay hidden and the person is identified by person_id instead.
		if(!person_id.equals("")){
			spinner.setSelection(0);
			spinner.setEnabled(false);
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates when the screen leaves view; saving calls gps.getLocation() again
		// before reading coordinates.
		gps.stopGps();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflates menu_main; selecting action_settings is consumed with no further action.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == R.id.action_settings) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.anyadir:
				// Asks before starting a new drawing; accepting calls lienzo.NuevoDibujo() and
				// closes the dialog.
				customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);

				//deshabilitamos el título por defecto
				customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				//obligamos al usuario a pulsar los botones para cerrarlo
				customDialog.setCancelable(false);
				//establecemos el contenido de nuestro dialog
				customDialog.setContentView(R.layout.customdialog);
				TextView tv =(TextView)customDialog.findViewById(R.id.contenido);
				LinearLayout ll = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
				// Sizes go through dp so the dialog keeps the same proportions across screen
				// densities.
				ll.setMinimumHeight(dp(100));
				ll.setPadding(0,dp(50),0,dp(50));
				tv.setPadding(0,dp(5),0,dp(5));
				tv.setMinHeight(dp(80));
				tv.setText(getString(R.string.firmar_denuevo));
				tv.setTextSize(14);
				Button si = (Button) customDialog.findViewById(R.id.aceptar);
				Button no = (Button) customDialog.findViewById(R.id.cancelar);
				((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						//Accion borrar.
						lienzo.NuevoDibujo();
						customDialog.dismiss();
					}
				});
				((Button)customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
				((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						final int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
								v.invalidate();
								break;
							case MotionEvent.ACTION_UP:
								v.getBackground().clearColorFilter();
								v.invalidate();
								break;
						}
						return false;
					}
				});
				((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						final int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								v.invalidate();
								break;
							case MotionEvent.ACTION_UP:
								v.getBackground().clearColorFilter();
								v.invalidate();
								break;
						}
						return false;
					}
				});
				customDialog.show();
				break;
			case R.id.colorblanco:
				// Each color button carries its color string as its view tag, passed unchanged to
				// lienzo.setColor, so the layout must set that tag.
				String colorhex = v.getTag().toString();
				lienzo.setColor(colorhex);
				break;
			case R.id.colornegro:
				colorhex = v.getTag().toString();
				lienzo.setColor(colorhex);
				break;
			case R.id.colorverde:
				colorhex = v.getTag().toString();
				lienzo.setColor(colorhex);
				break;
			case R.id.colorrojo:
				colorhex = v.getTag().toString();
				lienzo.setColor(colorhex);
				break;

			case R.id.colorazul:
				colorhex = v.getTag().toString();
				lienzo.setColor(colorhex);
				break;
				
			case R.id.borrar:
				// Vibration happens only when VIBRATE_APP is exactly "1"; the key must be present
				// in preferences.
				if (sharedPref.getString(VIBRATE_APP, null).equals("1")) {
					vb.vibrate(50);
				}
				
				// Switches Lienzo into erase mode at the large size of 30; both setters are called
				// on the class rather than on the lienzo instance, and nothing in this class
				// switches erase mode off.
				Lienzo.setBorrado(true);
				Lienzo.setTamanyoPunto(pgrande);
				
				break;
			case R.id.guardar:

				if(sharedPref.getString(VIBRATE_APP, null).equals("1")){
					vb.vibrate(50);
				}
				//Sacamos un Dialog.
				customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);

				//deshabilitamos el título por defecto
				customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				//obligamos al usuario a pulsar los botones para cerrarlo
				customDialog.setCancelable(false);
				//establecemos el contenido de nuestro dialog
				customDialog.setContentView(R.layout.customdialog);
				TextView tvguardar =(TextView)customDialog.findViewById(R.id.contenido);
				LinearLayout llguardar = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
				llguardar.setMinimumHeight(dp(100));
				llguardar.setPadding(0,dp(50),0,dp(50));
				tvguardar.setPadding(0,dp(5),0,dp(5));
				tvguardar.setMinHeight(dp(80));
				tvguardar.setText(getString(R.string.firmar_guardar));
				tvguardar.setTextSize(14);
				Button siGuardar = (Button) customDialog.findViewById(R.id.aceptar);
				Button noGuardar = (Button) customDialog.findViewById(R.id.cancelar);
				((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The drawing cache must be enabled before getDrawingCache returns the
						// bitmap; it is destroyed again once the save finishes.
						lienzo.setDrawingCacheEnabled(true);
						// The name is the first 7 characters of a random UUID plus .jpg, so a UUID
						// starting 3f2a9c1e gives 3f2a9c1.jpg; the stored name gets the NUMBER
						// value and an underscore in front.
						String namefile = UUID.randomUUID().toString().substring(0, 7)+".jpg";
						// The servicios/<TASK_ID> directory is not created here, so it must
						// already exist or FileOutputStream throws FileNotFoundException.
						String buscarruta = getFilesDir()+"/servicios/"+sharedPref.getString(TASK_ID,null)+"/";
						
						Log.i("firma",namefile);
						
						// A null bitmap skips writing entirely and leads to the error toast below.
						Bitmap thumbnail = lienzo.getDrawingCache();
						//guardamos en disco.
						if (thumbnail != null) try{
							OutputStream fOut = null;
							
							fOut = new FileOutputStream(buscarruta + "/" +sharedPref.getString(NUMBER,null)+"_" + namefile);
							
							// Quality 100 is the highest JPEG quality the encoder accepts.
							thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
							
							
							
							fOut.close();
						}catch (FileNotFoundException e) {
							e.printStackTrace();
							thumbnail = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						Log.i("drawpath", String.valueOf(buscarruta));
						// thumbnail is non-null only when the bitmap existed and the file could be
						// opened; this alone decides between recording the image and showing the
						// error toast.
						if (thumbnail != null) {
							
							// Timestamps use the pattern yyyy-MM-dd HH:mm:ss in the device's
							// default time zone.
							DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							//get current date time with Date()
							Date date = new Date();
							
							String name = "";
							String cargo_persona = "";
							// Name and role are only taken when the selected label equals the
							// literal Cliente, so this depends on the text R.string.cliente has in
							// the active locale; otherwise both stay empty.
							if(spinner.getSelectedItem().toString().equals("Cliente")) {
								name = nombre.getText().toString();
								cargo_persona = cargo.getText().toString();
							}
							
							//Si ID está vacio...
							if(person_id.equals("")) {
								// getLocation refreshes the position before latitude and longitude
								// are read into the record.
								gps.getLocation();
								manager.insertarImages(sharedPref.getString(EMPRESA_ID, null),
										sharedPref.getString(TASK_ID, null),
										sharedPref.getString(NUMBER, null),
										sharedPref.getString(NUMBER, null)+"_"+namefile,
										name,
										String.valueOf(dateFormat.format(date)),
										String.valueOf(gps.getLatitude()),
										String.valueOf(gps.getLongitude()),
										"draw",
										cargo_persona,
										"",
										"",
										"",
										"",
										"false","false","0");
								
								
								//guardamos el limite de firmas.
								
								int limitefirmas = Integer.valueOf(sharedPref.getString(TASK_SIGNATURE_LIMIT, null));
								// TASK_SIGNATURE_LIMIT must hold a decimal integer; for "2" the
								// new count is 3, written to the database here and to preferences
								// after the job step.
								limitefirmas = limitefirmas + 1;
								String countfirms = String.valueOf(limitefirmas);
								Log.i("cantidadfotos", countfirms);
								manager.updateSignaturelimit(sharedPref.getString(EMPRESA_ID, null),
										sharedPref.getString(TASK_ID, null),
										sharedPref.getString(NUMBER, null),
										String.valueOf(limitefirmas));
								
								// Upload jobs are only queued on API levels above 23 (M) and when
								// a network is active or connecting; otherwise this code queues no
								// job.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
									
									if(isOnline()){
										//añadimos foto al servicio UPLOAD.
										scheduleJob("send",sharedPref.getString(NUMBER, null)+"_"+namefile,"draw");
									}
								}
								
								// commit writes synchronously, so the new count is stored before
								// the activity navigates away.
								editor.putString(TASK_SIGNATURE_LIMIT,countfirms);
								editor.commit();
								
							}else {
								//si no, ID no sea vacio...
								
								//Verificamos que cliente_id ya caso a tenido foto
								//Aqui el cliente ya ha sido firmado.
								//comprobamos exite
								Cursor cursor = manager.existeFirmaPersona(sharedPref.getString(EMPRESA_ID, null),
										sharedPref.getString(TASK_ID, null),
										sharedPref.getString(NUMBER, null),person_id,team_id);
								
								// Rows mean the person already has a signature: each file named in
								// column 4 is deleted if present, and anterior keeps the name from
								// the last row for the delete job.
								if (cursor.moveToFirst()) {
									String anterior = "";
									do {
										//obtenemos el nombre de la imagen.
										anterior = cursor.getString(4);
										//verificamos si ya esta borrada.
										String buscar = buscarruta+"/" +cursor.getString(4);
										File file = new File(buscar);
										boolean exists = file.exists();
										
										if (exists) {
											//Borramos.
											Log.i("eliminaimagen", "23942893423489");
											file.delete();
										}
									} while (cursor.moveToNext());
									
									//Actualizamos la Foto;
									
									
									gps.getLocation();
									//Actualizamos el cliente ID con coordenadas y nuevo nombre de imagen.
									manager.updateFirmaPersona(sharedPref.getString(EMPRESA_ID, null),
											sharedPref.getString(TASK_ID, null),
											sharedPref.getString(NUMBER, null),
											person_id, sharedPref.getString(NUMBER, null) + "_" + namefile,
											String.valueOf(dateFormat.format(date)),
											String.valueOf(gps.getLatitude()),
											String.valueOf(gps.getLongitude()), team_id);
									
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
										
										if(isOnline()){
											// The delete job (replaced image) is queued before the
											// send job (new image).
											scheduleJobDelete("delete", anterior);
											//añadimos foto al servicio.
											scheduleJob("send", sharedPref.getString(NUMBER, null)+"_"+namefile,"draw");
										}
										
									}
								}else{
									
									//LO INSERTAMOS.
									
									gps.getLocation();
									// No earlier signature: a new record stores person_id and
									// team_id, with empty name and role.
									manager.insertarImages(sharedPref.getString(EMPRESA_ID, null),
											sharedPref.getString(TASK_ID, null),
											sharedPref.getString(NUMBER, null),
											sharedPref.getString(NUMBER, null)+"_"+namefile,
											"",
											String.valueOf(dateFormat.format(date)),
											String.valueOf(gps.getLatitude()),
											String.valueOf(gps.getLongitude()),
											"draw",
											"",
											person_id,
											team_id,
											"",
											"","false","false","0");
									
									// Same upload condition as the other two paths: API level
									// above 23 and a network available.
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
										if(isOnline()){
											//añadimos foto al servicio UPLOAD.
											scheduleJob("send",sharedPref.getString(NUMBER, null)+"_"+namefile,"draw");
										}
									}
								}
								
								// Closed after both branches, once its rows have been read.
								cursor.close();
							}
							
						} else {
							Toast.makeText(getApplicationContext(), "¡Error! La imagen no ha podido ser salvada.", Toast.LENGTH_SHORT).show();
						}
						// Drops the drawing cache, which was only needed for this save; it runs on
						// failure as well.
						lienzo.destroyDrawingCache();
						customDialog.dismiss();
						// The own-signature path just returns to the previous screen. The person
						// path goes back to TeamPeopleActivity with CLEAR_TOP, passing the task
						// context from the shared preferences plus team_id and team_name.
						if(person_id.equals("")) {
							Draw.super.onBackPressed();
						}else{
							Intent i = new Intent(Draw.this, TeamPeopleActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("lineone",sharedPref.getString(LINEONE, null));
							i.putExtra("linetwo",sharedPref.getString(LINETWO, null));
							i.putExtra("linethree",sharedPref.getString(LINETREE, null));
							i.putExtra("linefive",sharedPref.getString(LINEFOUR, null));
							i.putExtra("task_id",sharedPref.getString(TASK_ID, null));
							i.putExtra("number",sharedPref.getString(NUMBER, null));
							i.putExtra("team_id", team_id);
							i.putExtra("team_name", getIntent().getStringExtra("team_name"));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}
				});
				((Button)customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
				((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						final int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
								v.invalidate();
								break;
							case MotionEvent.ACTION_UP:
								v.getBackground().clearColorFilter();
								v.invalidate();
								break;
						}
						return false;
					}
				});
				((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						final int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								v.invalidate();
								break;
							case MotionEvent.ACTION_UP:
								v.getBackground().clearColorFilter();
								v.invalidate();
								break;
						}
						return false;
					}
				});
				customDialog.show();
				
				break;
			
			default:
				break;
		}
		
	}
	
	/**
	 * Builds a string of 0 to 7 characters, since nextInt(8) may return 0; each character has a
	 * code point from 32 to 127, so the result can be empty.
	 */
	public static String random() {
		Random generator = new Random();
		StringBuilder randomStringBuilder = new StringBuilder();
		int randomLength = generator.nextInt(8);
		char tempChar;
		for (int i = 0; i < randomLength; i++) {
			tempChar = (char) (generator.nextInt(96) + 32);
			randomStringBuilder.append(tempChar);
		}
		return randomStringBuilder.toString();
	}
	
	/**
	 * Scales by the display density. For example, at 320 dpi, dp(50) gives 100 pixels.
	 */
	public int dp(int valor){
		// density is 1.0 at 160 dpi; at 1.5, dp(5) gives 7.5, which rounds to 8.
		return Math.round(valor*(getApplicationContext().getResources().getDisplayMetrics().density));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Errors while closing are only printed, so teardown always completes.
		try {
			
			manager.close();
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
			
		}
		
		
		
	}
	
	/**
	 * Queues an upload for SendPhotoJobService with the image name under url, the image kind and
	 * the current TASK_ID; the job waits until any network is available.
	 */
	public void scheduleJob(String type,String image, String details_task) {
		ComponentName serviceName = new ComponentName(this, SendPhotoJobService.class);
		PersistableBundle mbundle = new PersistableBundle();
		mbundle.putString("type", type);
		mbundle.putString("url", image);
		mbundle.putString("image_type", details_task);
		mbundle.putString("task_id", sharedPref.getString(TASK_ID, null));
		// Each send takes the first free ID from 12345, so it does not replace a pending one.
		// setPersisted(true) requires the RECEIVE_BOOT_COMPLETED permission, otherwise build or
		// schedule throws.
		JobInfo myJobInfo = new JobInfo.Builder(Util.nextJobId(this, 12345), serviceName)
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
				.setPersisted(true)
				.setExtras(mbundle)
				.build();
		
		// A failed schedule is only logged; the image keeps its file and database record but gets
		// no job from this call.
		JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
		int resultCode = jobScheduler.schedule(myJobInfo);
		if (resultCode == JobScheduler.RESULT_SUCCESS) {
			Log.d(TAG, "Job scheduled");
		} else {
			Log.d(TAG, "Job scheduling failed");
		}
	}
	
	/**
	 * Queues a DeletePhotoJobService job for a replaced image name with the current TASK_ID;
	 * unlike the send job, its bundle carries no image_type.
	 */
	public void scheduleJobDelete(String action, String image) {
		ComponentName serviceName = new ComponentName(this, DeletePhotoJobService.class);
		PersistableBundle mbundle = new PersistableBundle();
		mbundle.putString("type", action);
		mbundle.putString("url", image);
		mbundle.putString("task_id", sharedPref.getString(TASK_ID, null));
		// Delete jobs take the first free ID from 74627, so they replace neither a send job nor a
		// pending delete.
		JobInfo myJobInfo = new JobInfo.Builder(Util.nextJobId(this, 74627), serviceName)
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
				.setPersisted(true)
				.setExtras(mbundle)
				.build();
		
		JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
		int resultCode = jobScheduler.schedule(myJobInfo);
		if (resultCode == JobScheduler.RESULT_SUCCESS) {
			Log.d(TAG, "Job scheduled");
		} else {
			Log.d(TAG, "Job scheduling failed");
		}
	}
	
	/**
	 * A network that is still connecting counts as online; with no active network
	 * getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
}
