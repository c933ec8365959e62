/*
 * Shows locally stored task records as cards in a RecyclerView and lets the user send or delete
 * each one. onBindViewHolder fills a card from its JSONObject row, including the nested "info"
 * JSON, and wires two confirmation dialogs. Delete removes the record through DataBaseManager and
 * from the list. Send uploads the record's ready task, report and subreport images, then posts
 * each ready JSON row to the jsonfull endpoint. Images go either as multipart POSTs to the API or,
 * when the storage type is not "local", to an S3-compatible bucket through TransferUtility; a task
 * id containing "TEMP" first gets a new id from getNewTaskId. A successful reply or a completed
 * transfer deletes the image's database row and its local file, so a later send uploads only what
 * is still pending.
 */
package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.request.StringRequest;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds one card per element of mDataSet. The constructor keeps the caller's list reference rather
 * than a copy, so the caller and this adapter see the same list, and delete removes elements from
 * it directly.
 */
public class cardviewAdapterFiles extends RecyclerView.Adapter<cardviewAdapterFiles.ViewHolder> {

	/**
	 * Rows for the cards. Each row is a JSONObject read by key in onBindViewHolder, and its size
	 * is what getItemCount reports.
	 */
	private List<JSONObject> mDataSet;		
	/**
	 * Set in onCreateViewHolder and used by both click handlers for a 50 ms buzz when the
	 * VIBRATE_APP preference is "1".
	 */
	private Vibrator vb;
	private Context mContext;
	/**
	 * One progress dialog shared by every card. It is shown when a send is confirmed and dismissed
	 * by the jsonfull request's callbacks.
	 */
	private ProgressDialog mProgressBar;
	private Random mRandom = new Random();
	/**
	 * Holds the dialog most recently opened by any card's delete or send button. The dialog's
	 * button listeners dismiss whatever this field holds at the moment of the click, not the
	 * dialog that was built with them.
	 */
	Dialog customDialog = null;
	/**
	 * Created in onCreateViewHolder, so it exists before any binding or click reads it. Every
	 * record, JSON row and image lookup or update in this class goes through it.
	 */
	private DataBaseManager manager;
	/**
	 * Rebuilt before each bucket upload from the current preference values. All uploads share this
	 * field, so each new upload replaces the previous credentials object.
	 */
	BasicAWSCredentials credentials;
  	/**
  	 * Replaced on every bucket upload. Each upload keeps its own TransferObserver, so replacing
  	 * this field does not detach earlier listeners.
  	 */
  	TransferUtility transferUtility;
    /**
     * Its endpoint is set per upload and includes the company id and task id, so the client is
     * recreated for every image.
     */
    AmazonS3Client s3;
	Snackbar snackBarstart;
    String eltask="";
    String elnumero="";
    String checked="";
		/**
		 * Directory under the app's internal files dir that holds the captured images. A file name
		 * read from a cursor is appended to it to build the full path.
		 */
		String path="";




	/**
	 * Provide a suitable constructor (depends on the kind of dataset)
	 * @param mContext
	 */
	public cardviewAdapterFiles(Context mContext, List<JSONObject> DataSet) {
		mDataSet = DataSet;
		this.mContext=mContext;
			// getFilesDir() has no trailing separator, so "/servicios/" supplies both. A stored
			// name photo.jpg becomes <filesDir>/servicios/photo.jpg.
			path=this.mContext.getFilesDir() +"/servicios/";
	
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent,final int viewType) {
		// create a new view
		final View view = LayoutInflater.from(mContext).inflate(R.layout.item_files, parent, false);
		// The holder caches all card views once, so binding does no findViewById lookups.
		final ViewHolder vh = new ViewHolder(view);
	
		// These four objects are fields shared by all cards. Each onCreateViewHolder call replaces
		// them, and click handlers use whichever instance is current when they run.
		manager=new DataBaseManager(mContext);
		vb=(Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// The progress dialog needs a Context able to show windows. mContext is also cast to
		// Myfiles elsewhere in this class, so an Activity is expected here.
		mProgressBar = new ProgressDialog(mContext);
		mProgressBar.setMessage("Cargando ...");
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ViewHolder holder,final int position) {

    // Any missing key in the row throws JSONException, which is caught at the end. The remaining
    // steps, including attaching the click listeners, are then skipped for this card.
    try {
	
	// task_id and number together identify a record in every DataBaseManager call made from this
	// card.
	final String num = mDataSet.get(position).getString("task_id");
	final String numero = mDataSet.get(position).getString("number");
	// The value is read but not stored, yet a row without "id" still throws and ends binding here.
	mDataSet.get(position).getString("id");
	final String info = mDataSet.get(position).getString("info");
	final String received = mDataSet.get(position).getString("received");
	final String creado = mDataSet.get(position).getString("creado");
	String entregado = mDataSet.get(position).getString("entregado");
	String recibido = mDataSet.get(position).getString("recibido");
	final String titulo = mDataSet.get(position).getString("titulo");
	final String cantidad = mDataSet.get(position).getString("cantidad");
	// The visible code joins both ids. For example, task_id 15 and number 3 show as EC15-3.
	holder.ecode.setText("EC"+num+"-"+numero);	

	// An empty delivery or receipt time means the step has not happened yet, and the card shows
	// "Pendiente" for it.
	if (entregado.equals("")){
		entregado="Pendiente";
	}

	if (recibido.equals("")){
		recibido="Pendiente";
	}
	
	// Three lines: the creation time, the send time and the server receipt time. Each label comes
	// from string resources. The small 9 sp text size keeps all three lines inside the card.
	holder.fecha.setText(mContext.getString(R.string.creado)+" : "+creado+" \n"+mContext.getString(R.string.enviado)+" : "+entregado+" \n"+mContext.getString(R.string.recibido_en_servidor)+" : "+recibido);
	holder.fecha.setTextSize(9);
	

		// "info" holds a JSON object as a string. Its "info" and "activities" members are
		// themselves JSON array strings, each parsed in its own try block so a malformed one does
		// not stop the other from being shown.
		try {
		JSONObject json = new JSONObject(info);
		String nombre = json.optString("info");
		String nombres = json.optString("activities");
		try {
			// With several entries, each pass overwrites the client and location views, so the
			// last entry is what the card shows. An empty array leaves these views with whatever
			// text the recycled card already had.
			JSONArray jArray = new JSONArray(nombre);
			for(int i=0;i < jArray.length();i++)
			{
					JSONObject jsonData = jArray.getJSONObject(i);
					Log.i("NOTIDATA1",String.valueOf(jsonData));
					Log.i("NOTIDATA1",String.valueOf(jsonData.getString("sector")));
					
					holder.cliente.setText(jsonData.getString("client_name"));
					// Shown as sector,subsector. For example, sector North and subsector B give
					// "North,B".
					holder.ubicacion.setText(jsonData.getString("sector")+","+jsonData.getString("subsector"));
					

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Activity names are joined with " - " before each one. Activities A and B give " - A
			// - B". An empty array sets an empty string.
			JSONArray jArray = new JSONArray(nombres);
			String lista = "";
			for(int i=0;i < jArray.length();i++)
			{
					JSONObject jsonData = jArray.getJSONObject(i);
					Log.i("NOTIDATA2",String.valueOf(jsonData));
					lista=lista+" - "+jsonData.getString("name"); 
			}
			holder.actividades.setText(lista);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	} catch (JSONException e) {
		e.printStackTrace();
	}

	
	// A received value of "0" means the server has not acknowledged the record: the card gets a
	// red border and the status icon from the layout, saved in statusDefault. Any other value gets
	// a blue border and the cloud-check icon. Restoring statusDefault resets a recycled card that
	// earlier showed the check.
	if (mDataSet.get(position).getString("received").equals("0")){
		holder.lpadre.setBackgroundResource(R.drawable.layout_border_right_red);
		holder.status.setImageDrawable(holder.statusDefault);
	} else {
		holder.lpadre.setBackgroundResource(R.drawable.layout_border_right_blue);
		holder.status.setImageResource(R.drawable.ic_cloud_check_black_24dp);
	}

	// getString is called with a null default, so HISTORY_ITEM_INDEX and HISTORY_ITEM_NAME must
	// already be stored, or equals and the later calls throw. With an index other than "0" and a
	// non-empty titulo, the title is the item name plus titulo. In every other case the item name
	// is followed by cantidad.
	if ( !Setting.sharedPref.getString(Setting.HISTORY_ITEM_INDEX,null).equals("0")){
			if (!titulo.equals("")){
				holder.titulo.setText(String.valueOf(Setting.sharedPref.getString(Setting.HISTORY_ITEM_NAME,null)+" "+titulo));
			} else {
				holder.titulo.setText(String.valueOf(Setting.sharedPref.getString(Setting.HISTORY_ITEM_NAME,null)+" "+cantidad));
			}
	} else {
		holder.titulo.setText(String.valueOf(Setting.sharedPref.getString(Setting.HISTORY_ITEM_NAME,null)+" "+cantidad));
	}

		// Only a record with received "1" offers delete. Any other value offers send, so a card
		// shows exactly one of the two buttons.
		if (received.equals("1")){
			holder.eliminar.setVisibility(View.VISIBLE);
			holder.ingresar.setVisibility(View.GONE);
		} else {
			holder.eliminar.setVisibility(View.GONE);
			holder.ingresar.setVisibility(View.VISIBLE);
		}


	// Delete asks for confirmation first. The dialog's accept button removes the record from both
	// the database and the adapter list.
	holder.eliminar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
				// VIBRATE_APP is read with a null default, so the preference must exist before the
				// first tap.
				if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
					vb.vibrate(50);
				}

				
				// The dialog uses the shared customdialog layout and a translucent theme. Because
				// it is not cancelable, back presses and outside taps do nothing, and it closes
				// only through its two buttons.
				customDialog = new Dialog(mContext,R.style.Theme_Dialog_Translucent);
				customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				customDialog.setCancelable(false);
				customDialog.setContentView(R.layout.customdialog);

				final Button aceptar=(Button) customDialog.findViewById(R.id.aceptar);
				final Button cancelar=(Button) customDialog.findViewById(R.id.cancelar);
				final TextView contenido=(TextView) customDialog.findViewById(R.id.contenido);
				final LinearLayout layoutdialog=(LinearLayout) customDialog.findViewById(R.id.contenedortexto);
				// Sizes are given in dp and converted to pixels by dp(), so the dialog looks alike
				// across screen densities.
				layoutdialog.setMinimumHeight(dp(100));
				layoutdialog.setPadding(0,dp(50),0,dp(50));
				contenido.setPadding(0,dp(5),0,dp(5));
				contenido.setMinHeight(dp(80));

				aceptar.setText(mContext.getString(R.string.eliminar));
				contenido.setText(mContext.getString(R.string.seguro_eliminar));


				// Deletes the record by task and number, then removes it from the list that feeds
				// this adapter.
				customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
							
							Log.i("ELIMINAREADY",num+"//"+numero);
							manager.eliminaNoti(num,numero);
   						// The element at the bound position is removed. notifyItemRangeChanged
   						// then rebinds the cards after it, so their listeners pick up their new,
   						// shifted positions.
   						mDataSet.remove(position);
							notifyItemRemoved(position);
							notifyItemRangeChanged(position, mDataSet.size());
							customDialog.dismiss();

					}
				});

			

				// Cancel only closes the dialog. No database or list change happens.
				customDialog.findViewById(R.id.cancelar).setOnClickListener(new  View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
				});



				// While the button is pressed, its background is tinted with tabIndicatorSelected,
				// and the tint is cleared on release. Returning false leaves the event unconsumed,
				// so the click listener still runs.
				customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {

							case MotionEvent.ACTION_DOWN: {
								int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);

								// SRC_ATOP keeps the background's shape and transparency while
								// replacing its colours with the tint.
								v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
								v.invalidate();
								break;
							}
							case MotionEvent.ACTION_UP: {
								// Note: for the up state, we either reset
								// to the original image first, OR we
								// can set up a little delay before we
								// restore the original state.
								v.getBackground().clearColorFilter();
								v.invalidate();
								break;
							}
						}

						return false;
					}
				});

				// Gives the cancel button the same press tint.
				customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {

							case MotionEvent.ACTION_DOWN: {
								int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);

								v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
								v.invalidate();
								break;
							}
							case MotionEvent.ACTION_UP: {
								// Note: for the up state, we either reset
								// to the original image first, OR we
								// can set up a little delay before we
								// restore the original state.
								v.getBackground().clearColorFilter();
								v.invalidate();
								break;
							}
						}
						return false;
					}
				});

			
				 
				// The dialog is built afresh on each tap and shown only after every listener is
				// attached.
				customDialog.show();

			}


    });

	// Send asks for confirmation, then uploads this record's ready images and posts its ready JSON
	// rows.
	holder.ingresar.setOnClickListener(new View.OnClickListener() {
      		@Override
      		public void onClick(View view) {
	
					// Same vibration rule as the delete button.
					if (Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")) {
						vb.vibrate(50);
					}

				
					customDialog = new Dialog(mContext,R.style.Theme_Dialog_Translucent);
					customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					customDialog.setCancelable(false);
					customDialog.setContentView(R.layout.customdialog);

					final Button aceptar=(Button) customDialog.findViewById(R.id.aceptar);
					final Button cancelar=(Button) customDialog.findViewById(R.id.cancelar);
					final TextView contenido=(TextView) customDialog.findViewById(R.id.contenido);
					final LinearLayout layoutdialog=(LinearLayout) customDialog.findViewById(R.id.contenedortexto);
					layoutdialog.setMinimumHeight(dp(100));
					layoutdialog.setPadding(0,dp(50),0,dp(50));
					contenido.setPadding(0,dp(5),0,dp(5));
					contenido.setMinHeight(dp(80));

					// The same dialog layout is relabelled for sending.
					aceptar.setText(mContext.getString(R.string.enviar));
					contenido.setText(mContext.getString(R.string.quiere_enviar));


					// Work happens in this order: all three kinds of images are queued, then every
					// JSON row. Each upload and post runs asynchronously, and none waits for
					// another to finish.
					customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

								// The progress dialog is closed by any reply or request error, or
								// at once when there are no JSON rows to send.
								mProgressBar.show();

							
								// Closing the confirmation first leaves only the progress dialog
								// on screen while the cursors are read.
								customDialog.dismiss();
												
							
								// Four cursors of ready rows for this task and number: JSON
								// payloads, task images, report images and subreport images.
								Cursor cline = manager.buscaJsonReadyTaskIdNumber(num,numero);
								Cursor timageline = manager.TaskImagesReadyTaskIdNumber(num,numero);
								Cursor reportimageline = manager.ImageReportReadyTaskIdNumber(num,numero);
								Cursor subreportimageline = manager.ImageSubreportReadyTaskIdNumber(num,numero);

								// The counts are read before iterating. Only the JSON count is
								// used afterwards, to decide whether anything will close the
								// progress dialog.
								Integer cantiline = Integer.valueOf(cline.getCount());
								Integer cantitimgline = Integer.valueOf(timageline.getCount());
								Integer cantireportimgline = Integer.valueOf(reportimageline.getCount());
								Integer cantisubreportimgline = Integer.valueOf(subreportimageline.getCount());

							
								

								// Task image columns are read by index. Column 19 holds the image
								// file name, and column 0 the row id that is deleted after a
								// successful upload.
								if (timageline.moveToFirst()) {
									do {
											String ips_id = String.valueOf(timageline.getString(0));
											String ips_task_id = String.valueOf(timageline.getString(2));
											String ips_number = String.valueOf(timageline.getString(3));	
											String ips_url = String.valueOf(timageline.getString(4));										
											String ips_latitud = String.valueOf(timageline.getString(7));
											String ips_longitud = String.valueOf(timageline.getString(8));
											String ips_activity_id = String.valueOf(timageline.getString(11));
											String ips_value = String.valueOf(timageline.getString(12));
											String ips_datetime = String.valueOf(timageline.getString(6));
											String ips_owner = String.valueOf(timageline.getString(5));
											String ips_cargo = String.valueOf(timageline.getString(10));
											String ips_tipo = String.valueOf(timageline.getString(9));
											String ips_person_id = String.valueOf(timageline.getString(15));
											String ips_team_id = String.valueOf(timageline.getString(16));
											// For example, a stored name a.jpg becomes
											// <filesDir>/servicios/a.jpg.
											String ips_imagen=String.valueOf(path+timageline.getString(19));
												
												File file = new File(ips_imagen);
									
												// check if file exist
												if (file.exists()){


													// A row whose file is missing is skipped and stays
													// in the database, so it is offered again on every
													// later send.
													imageUploadMulti(ips_id,ips_task_id,ips_number,ips_url,ips_latitud,ips_longitud,ips_activity_id,ips_value,ips_datetime,ips_owner,ips_cargo,ips_tipo,ips_imagen,ips_person_id,ips_team_id);

												}
									
									} while (timageline.moveToNext());

								}
								timageline.close();



							
								// Report image columns: 0 is the row id, 4 the report id, 5 the
								// cycle, 7 the time and 11 the file name.
								if (reportimageline.moveToFirst()) {
									do {

										
										
										String ips_task_id = String.valueOf(reportimageline.getString(1));
										String ips_number = String.valueOf(reportimageline.getString(2));	
										String ips_url = String.valueOf(reportimageline.getString(3));										
										final String ips_activity_id = String.valueOf(reportimageline.getString(6));
										// value reads column 3, the same column used for url, so
										// both parameters carry the same text.
										final String ips_value = String.valueOf(reportimageline.getString(3));
										final String ips_datetime = String.valueOf(reportimageline.getString(7));
										final String ips_cicle = String.valueOf(reportimageline.getString(5));
										final String ips_reportid = String.valueOf(reportimageline.getString(4));
										final String ips_id = String.valueOf(reportimageline.getString(0));
										final String ips_imagen=String.valueOf(path+reportimageline.getString(11));

											
											File file = new File(ips_imagen);
								
											// check if file exist
											if (file.exists()){


												// Queued per row. The reply later deletes that row
												// by ips_id.
												imageUploadMultiImageReport(ips_task_id,ips_number,ips_url,ips_activity_id,ips_value,ips_datetime,ips_imagen,ips_cicle,ips_reportid,ips_id);

											}
									
									} while (reportimageline.moveToNext());

								}
								reportimageline.close();


							
								// Subreport image rows add column 10 as clone and keep the file
								// name in column 12.
								if (subreportimageline.moveToFirst()) {
									do {

										
										
										String ips_task_id = String.valueOf(subreportimageline.getString(1));
										String ips_number = String.valueOf(subreportimageline.getString(2));	
										String ips_url = String.valueOf(subreportimageline.getString(3));										
										final String ips_activity_id = String.valueOf(subreportimageline.getString(6));
										final String ips_value = String.valueOf(subreportimageline.getString(3));
										final String ips_datetime = String.valueOf(subreportimageline.getString(7));
										final String ips_cicle = String.valueOf(subreportimageline.getString(5));
										final String ips_subreportid = String.valueOf(subreportimageline.getString(4));
										final String ips_id = String.valueOf(subreportimageline.getString(0));
										final String ips_clone = String.valueOf(subreportimageline.getString(10));

										Log.i("SUBIMAGEN1",ips_id);

										final String ips_imagen=String.valueOf(path+subreportimageline.getString(12));

											
										
										File file = new File(ips_imagen);
										
											
										
												// check if file exist
										if (file.exists()){


											// Queued per row, with the clone value passed through
											// to the server.
											imageUploadMultiImageSubreport(ips_task_id,ips_number,ips_url,ips_activity_id,ips_value,ips_datetime,ips_imagen,ips_cicle,ips_subreportid,ips_id,ips_clone);

										}
									
									} while (subreportimageline.moveToNext());

								}
								subreportimageline.close();




								// Each ready JSON row is sent as its own jsonfull request. The
								// callbacks update the same card holder, and any successful reply
								// reloads the whole list.
								if (cline.moveToFirst()) {
									do {
											// Every ready JSON row for this task gets its own
											// request; all requests share the app's request queue.
											String id = String.valueOf(cline.getString(0));
											String task_id = String.valueOf(cline.getString(1));
											String number = String.valueOf(cline.getString(2));
											String info = String.valueOf(cline.getString(3));
											String temporal="0";
											// A task id containing "TEMP" is also sent as the
											// temporal parameter; otherwise temporal is "0". For
											// example, task TEMP7 sends temporal TEMP7, and task
											// 12 sends "0".
											if (task_id.contains("TEMP")){
												temporal=task_id;
											}

											final String finalTemporal = temporal;
											// The request posts form parameters to
											// UrlBase+"jsonfull". The reply is a JSON object whose
											// "Code" string decides what happens next.
											final StringRequest request = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"jsonfull", new Response.Listener<String>() {
												@Override
												public void onResponse(String response) {
													mProgressBar.dismiss();
													try {
														JSONObject respObj = new JSONObject(response);
														// A reply without "Code", or one that is not JSON,
														// throws here and is caught below, leaving the
														// record unchanged apart from its send time.
														String code_json= respObj.getString("Code");
														// Only "202" marks the rows received and updates this
														// row's views. "404" and any other code change
														// nothing more here.
														switch (code_json){
															case "202" :	
															
																// The receipt time is formatted as dd-MM-yyyy plus
																// HH:mm, joined by a space. This matches the send
																// time written before queueing.
																Date date = new Date();
																DateFormat hourdateFormat = new SimpleDateFormat("HH:mm");								
																DateFormat myDateFormat = new SimpleDateFormat("dd-MM-yyyy");
																String fecha= String.valueOf(myDateFormat.format(date));
																String hora= String.valueOf(hourdateFormat.format(date));
															
																// Runs in this order: the JSON row by its own id,
																// then the record by task and number with the
																// receipt time, then the delivered JSON rows of the
																// whole task and number.
																manager.updateJsonReceived(id);
																manager.updateNotiReceived(task_id,number,fecha+" "+hora);
																manager.eliminaJsonReadyEntregadoTaskIdNumber(num,numero);

															
																// The holder is updated directly; Myfiles.load() then
																// rebuilds the list and its header from the database,
																// so "clear sent" and the count include this row.
																holder.lpadre.setBackgroundResource(R.drawable.layout_border_right_blue);
																holder.status.setImageResource(R.drawable.ic_cloud_check_black_24dp);
																holder.eliminar.setVisibility(View.VISIBLE);
																holder.ingresar.setVisibility(View.GONE);
																// The sent and received lines both show this reply's
																// time.
																holder.fecha.setText(mContext.getString(R.string.creado)+" : "+creado+" \n"+mContext.getString(R.string.enviado)+" : "+fecha+" "+hora+" \n"+mContext.getString(R.string.recibido_en_servidor)+" : "+fecha+" "+hora);
																((Myfiles) mContext).load();

															break;
															case "404" :
															break;
														}
					
													} catch (JSONException e) {
						
														e.printStackTrace();
														
									
													}

												}
											}, new Response.ErrorListener() {
												@Override
												public void onErrorResponse(VolleyError error) {
													// A failed request closes the progress dialog but
													// leaves the record and its JSON row as they were,
													// so a later send posts them again.
													mProgressBar.dismiss();
                    			mProgressBar.cancel();
													return;	
												}
											}){
												@Override
												protected Map<String, String> getParams() {
						    			        // Posting parameters
						    			        Map<String, String> params = new HashMap<String, String>();
						    			        // Volley calls getParams when it builds the body, so
						    			        // the preference values are read at send time, not
						    			        // when the request is queued.
						    			        params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
						    			        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
												params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
												// data is the row's stored JSON payload from column
												// 3. task_id and number let the server match the
												// record.
												params.put("data", info);
						    			        params.put("temporal",finalTemporal);
												params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
												params.put("company_id", Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
												params.put("notipush", Setting.sharedPref.getString(Setting.NOTIPUSH,null));
												params.put("notipdf", Setting.sharedPref.getString(Setting.NOTIPDF,null));

												
												params.put("task_id", task_id);
												params.put("number", number);

						    			        return params;
						    			    }
											};

											// The send time is written before the request is
											// queued, so it is recorded even when the request
											// later fails.
											Date date = new Date();
											DateFormat hourdateFormat = new SimpleDateFormat("HH:mm");
										
											DateFormat myDateFormat = new SimpleDateFormat("dd-MM-yyyy");
											String fecha= String.valueOf(myDateFormat.format(date));
											String hora= String.valueOf(hourdateFormat.format(date));
											
											manager.updateNotiHourEnviado(task_id,number,fecha+" "+hora);



											// Goes into the application's shared Volley queue.
											// Replies arrive on the main thread, where the card
											// views and dialog can be touched.
											MyApp.getInstance().addToRequestQueue(request);
								
									} while (cline.moveToNext());

								}
								cline.close();
								if (cantiline == 0) {
									mProgressBar.dismiss();
								}
								timageline.close();
								reportimageline.close();
								subreportimageline.close();


								

						}
					});

											 

				// Cancel closes the confirmation without sending anything.
				customDialog.findViewById(R.id.cancelar).setOnClickListener(new  View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});

			


				// Gives the send dialog's accept button the same press tint as in the delete
				// dialog.
				customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {

							case MotionEvent.ACTION_DOWN: {
								int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);

								v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
								v.invalidate();
								break;
							}
							case MotionEvent.ACTION_UP: {
								// Note: for the up state, we either reset
								// to the original image first, OR we
								// can set up a little delay before we
								// restore the original state.
								v.getBackground().clearColorFilter();
								v.invalidate();
								break;
							}
						}

						return false;
					}
				});

				// Gives the send dialog's cancel button the same press tint.
				customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {

							case MotionEvent.ACTION_DOWN: {
								int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);

								v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
								v.invalidate();
								break;
							}
							case MotionEvent.ACTION_UP: {
								// Note: for the up state, we either reset
								// to the original image first, OR we
								// can set up a little delay before we
								// restore the original state.
								v.getBackground().clearColorFilter();
								v.invalidate();
								break;
							}
						}
						return false;
					}
				});

			
				 
				// Shown only after both buttons have their click and touch listeners.
				customDialog.show();
		}


		});

    } catch (JSONException e) {
    	e.printStackTrace();
    	

    }


	}






	@Override
	public int getItemCount() {
		// The count follows the shared list, which delete shrinks before notifying.
		return mDataSet.size();
	}


	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolder extends RecyclerView.ViewHolder{
		/**
		 * Holds the card's views. Fields that the constructor does not look up stay null.
		 */
		public TextView titulo;
		public TextView direccion;
		public TextView ubicacion;
		public TextView actividades;
		public TextView cliente;
		public TextView fecha;
		public LinearLayout enviar;
		public LinearLayout ingresar;
		public LinearLayout eliminar;
		public ImageView attach;
		public LinearLayout lpadre;
		public ImageView status;
		/**
		 * The status icon from the layout, captured once per holder so binding can restore it
		 * after the cloud-check icon was set on a recycled card.
		 */
		public Drawable statusDefault;
		public TextView reportes;
		public TextView ecode;
		public TextView ciclo;
		public TextView texto_cargar;
		public TextView texto_eliminar;
		public TextView hora;

		public ViewHolder(View v) {
			super(v);


			// The ids must exist in item_files. Otherwise the field is null and binding fails when
			// it sets text.
			titulo=(TextView) v.findViewById(R.id.titulo);
			ubicacion=(TextView) v.findViewById(R.id.ubicacion);
			actividades=(TextView) v.findViewById(R.id.actividades);
			cliente=(TextView) v.findViewById(R.id.cliente);
			fecha=(TextView) v.findViewById(R.id.fechas);
			ingresar=(LinearLayout) v.findViewById(R.id.ingresar);
			eliminar=(LinearLayout) v.findViewById(R.id.eliminar);
			attach=(ImageView) v.findViewById(R.id.attach);
			lpadre=(LinearLayout) v.findViewById(R.id.lpadre);
			status=(ImageView) v.findViewById(R.id.status);
			statusDefault=status.getDrawable();
			ecode=(TextView) v.findViewById(R.id.ecode);
			
			texto_eliminar=(TextView) v.findViewById(R.id.texto_eliminar);
		}
		 
	}

	/**
	 * Converts dp to pixels for the dialog's heights and padding.
	 */
	public int dp(int dps)
	{
		// Scales by the screen's display density. For example, at 320 dpi, dp(50) =
		// round(50 * 320 / 160) = 100 pixels.
		return Math.round(dps*(mContext.getResources().getDisplayMetrics().density));
	}



    /**
     * Uploads one task image and, on success, deletes its database row and local file. With
     * STORAGE_TYPE "local" it posts a multipart form to photoNew. Otherwise it uploads the file to
     * the SPACES_BUCKET bucket under the key url, with a public-read ACL. STORAGE_TYPE is read
     * with a null default, so it must already be stored.
     */
    private void imageUploadMulti(final String id, final String task_id, final String number, final String url, final String latitude, final String longitude, final String activity_id, final String value, final String date, final String owner, final String cargo, final String tipo, final String imagen, final String person_id, final String team_id) {

				if (Setting.sharedPref.getString(Setting.STORAGE_TYPE,null).equals("local")) {

					Response.Listener<String> responseListener = new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {

								JSONObject jsonObject = new JSONObject(response);
								// The server reports success in the "message" string. A reply
								// without it throws, is caught, and leaves the image pending.
								String mensaje=jsonObject.getString("message");
								Log.i("CUALrespuesta:",id+" - "+mensaje);
									// Any message other than "202" leaves the image pending.
									if (mensaje.equals("202")) {
										// The database row is removed before the file, so a failed
										// file delete leaves an orphan file but no pending row.
										manager.eliminaFotoRecibida(id);
										File file = new File(imagen);

									// check if file exist
										if (file.exists()){
											Log.i("eliminaimagen","8567576");
											file.delete();
										}
									} else {
										// The image stays pending, and the next send uploads it again.
									}

								} catch (JSONException e) {
												e.printStackTrace();
												
								
								}

						}
					};


					Response.ErrorListener errorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					};


					// Multipart POST to UrlBase+"photoNew". The file part is named photo, and the
					// rest are string parts.
					SimpleMultiPartRequest multipart = new SimpleMultiPartRequest(Request.Method.POST,
								UrlApi.UrlBase+"photoNew", responseListener, errorListener);

					multipart.addFile("photo", imagen);

					multipart.addStringParam("task_id",task_id);
            		multipart.addStringParam("number",number);
            		multipart.addStringParam("url",url);
            		multipart.addStringParam("latitud",latitude);
            		multipart.addStringParam("longitud",longitude);
            		multipart.addStringParam("activity_id",activity_id);
            		multipart.addStringParam("value",value);
            		multipart.addStringParam("datetime",date);
            		multipart.addStringParam("owner",owner);            	
            		multipart.addStringParam("cargo",cargo);
            		multipart.addStringParam("tipo",tipo);
            		multipart.addStringParam("person_id",person_id);
            		multipart.addStringParam("team_id",team_id);

					// The session values come from preferences when the request is built.
					// String.valueOf turns a missing value into the text "null".
					multipart.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
					multipart.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));

					multipart.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
					multipart.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
					multipart.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME,null));

					multipart.setFixedStreamingMode(true);
					// 30-second initial timeout. In Volley's retry policy a maximum of -1 means
					// the first timeout is not retried.
					multipart.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

					MyApp.getInstance().addToRequestQueue(multipart);
				} else {
					// A task id containing "TEMP" first gets a new id from getNewTaskId. The raw
					// response body is then used as the task id in the bucket endpoint.
					if (task_id.contains("TEMP")){
						

						Response.Listener<String> newresponseListener = new Response.Listener<String>() {
							@Override
							public void onResponse(final String new_task_id) {

								// Copied because the transfer listener's parameter, also named id,
								// hides the method's id inside onStateChanged.
								final String foto_id=id;

								credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY,null), Setting.sharedPref.getString(Setting.SPACES_SECRET,null));
								s3 = new AmazonS3Client(credentials);
								// Endpoint is SPACES_ENDPOINT + "/tasks/" + EMPRESA_ID + "/" + new
								// task id. For example, endpoint E, company 4 and new id 90 give
								// E/tasks/4/90.
								s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT,null)+"/tasks/"+Setting.sharedPref.getString(Setting.EMPRESA_ID,null)+"/"+new_task_id);

								CannedAccessControlList acl = CannedAccessControlList.PublicRead;

								transferUtility = new TransferUtility(s3, mContext);
								// upload returns at once with an observer, and the transfer runs
								// in the background.
								final TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET,null), url, new  File(imagen),acl);

								observer.setTransferListener(new TransferListener() {
									@Override
									public void onStateChanged(int id, TransferState state) {

									// The state is read from the observer. Only COMPLETED removes
									// the row and file; other states such as in progress or failed
									// change nothing.
									if (TransferState.COMPLETED.equals(observer.getState())) {
										Log.i("ERRORAWS","completado");
										manager.eliminaFotoRecibida(foto_id);

										File file = new File(imagen);
										// check if file exist
										if (file.exists()){
											Log.i("eliminaimagen","8567576");
											file.delete();
										}




														
									}
									
								}

								@Override
								public void onError(int id, Exception ex) {
										 // The image stays pending, and the next send uploads it again.
								}
									
								@Override
								public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
									// not used
								}
														
							}); 
							}
						};


						Response.ErrorListener newerrorListener = new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						};


						// Posts task_id, tname and the session values to getNewTaskId. The bucket
						// upload starts only in its success listener.
						final StringRequest commentrequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"getNewTaskId",newresponseListener , newerrorListener) {
							@Override
							protected Map<String, String> getParams() {
								// Posting parameters
								Map<String, String> params = new HashMap<String, String>();
												
								params.put("task_id", task_id);
								params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
								params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
								params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
												
								return params;
							}
						};


						MyApp.getInstance().addToRequestQueue(commentrequest);

					} else {
					

							// A task id without "TEMP" is used in the endpoint as it is, with no
							// id lookup first.
							credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY,null), Setting.sharedPref.getString(Setting.SPACES_SECRET,null));
							s3 = new AmazonS3Client(credentials);
							s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT,null)+"/tasks/"+Setting.sharedPref.getString(Setting.EMPRESA_ID,null)+"/"+task_id);
								
							CannedAccessControlList acl = CannedAccessControlList.PublicRead;

							transferUtility = new TransferUtility(s3, mContext);
							final TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET,null), url, new  File(imagen),acl);

							observer.setTransferListener(new TransferListener() {
								@Override
								public void onStateChanged(int transferId, TransferState state) {

									if (TransferState.COMPLETED.equals(observer.getState())) {
										Log.i("ERRORAWS","completado");
										
										manager.eliminaFotoRecibida(id);
										File file = new File(imagen);

										// check if file exist
										if (file.exists()){
										
											Log.i("eliminaimagen","8567576");
											file.delete();
										}



														
									}
									
								}

								@Override
								public void onError(int transferId, Exception ex) {
									 // The image stays pending, and the next send uploads it again.
								}
									
								@Override
								public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
									// not used
								}
														
							}); 
				
					}

				}

    }

	
    /**
     * Uploads one report image the same way as imageUploadMulti, with photoNewImgReport as the
     * multipart endpoint. It sends cicle and report_id instead of location and person data. On
     * success the local file is deleted before the report image row.
     */
    private void imageUploadMultiImageReport(final String task_id, final String number, final String url, final String activity_id, final String value, final String date, final String imagen, final String cicle, final String reportid, final String id) {

    	if (Setting.sharedPref.getString(Setting.STORAGE_TYPE,null).equals("local")) {
					 Response.Listener<String> responseListener = new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JSONObject jsonObject = new JSONObject(response);
							String mensaje=jsonObject.getString("message");

							// Only "202" counts as success.
							if (mensaje.equals("202")) {
							



								File file = new File(imagen);
								// check if file exist
								if (file.exists()){
									Log.i("eliminaimagen","43535435");
									file.delete();
								}
								// Runs after the file delete, so the row is removed even if the
								// file was already gone.
								manager.eliminaFotoReporteRecibida(id);

							} else {
								// The image stays pending, and the next send uploads it again.
							}
									
						} catch (JSONException e) {
									e.printStackTrace();
						
						}

					}
					};


					Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
					};


					// Multipart POST to UrlBase+"photoNewImgReport", with the same timeout and
					// retry settings as task images.
					SimpleMultiPartRequest multipart = new SimpleMultiPartRequest(Request.Method.POST,
				UrlApi.UrlBase+"photoNewImgReport", responseListener, errorListener);

					multipart.addFile("photo", imagen);

					multipart.addStringParam("task_id",task_id);
             		multipart.addStringParam("number",number);
             		multipart.addStringParam("cicle",cicle);
             		multipart.addStringParam("url",url);
             		multipart.addStringParam("activity_id",activity_id);
             		multipart.addStringParam("value",value);
             		multipart.addStringParam("datetime",date);
             		multipart.addStringParam("report_id",reportid);
            
            
        
             		multipart.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
					multipart.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
					
					multipart.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
					multipart.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
					multipart.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME,null));

					multipart.setFixedStreamingMode(true);
					multipart.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

					MyApp.getInstance().addToRequestQueue(multipart);

				} else {
				
						// Same "TEMP" rule: getNewTaskId supplies the id used in the bucket
						// endpoint.
						if (task_id.contains("TEMP")){
							

							Response.Listener<String> newresponseListener = new Response.Listener<String>() {
								@Override
								public void onResponse(final String new_task_id) {




									// Copied because the listener's parameter id hides the
									// method's report image row id.
									final String foto_id=id;

									credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY,null), Setting.sharedPref.getString(Setting.SPACES_SECRET,null));
									s3 = new AmazonS3Client(credentials);
									// Same endpoint layout as task images:
									// SPACES_ENDPOINT/tasks/<company>/<new task id>.
									s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT,null)+"/tasks/"+Setting.sharedPref.getString(Setting.EMPRESA_ID,null)+"/"+new_task_id);

									CannedAccessControlList acl = CannedAccessControlList.PublicRead;

									transferUtility = new TransferUtility(s3, mContext);
									final TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET,null), url, new  File(imagen),acl);

									observer.setTransferListener(new TransferListener() {
										@Override
										public void onStateChanged(int id, TransferState state) {

										// Only COMPLETED deletes the file and then the report
										// image row.
										if (TransferState.COMPLETED.equals(observer.getState())) {
										



											File file = new File(imagen);
											// check if file exist
											if (file.exists()){
												Log.i("eliminaimagen","43535435");
												file.delete();
											}
											
											manager.eliminaFotoReporteRecibida(foto_id);
									
												
										}
										
									}

									@Override
									public void onError(int id, Exception ex) {
											 // The image stays pending, and the next send uploads it again.
									}
										
									@Override
									public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
										// not used
									}
															
								}); 
								}
							};


							Response.ErrorListener newerrorListener = new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {

								}
							};


							// Same getNewTaskId request as for task images. Only the success
							// listener continues the upload.
							final StringRequest commentrequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"getNewTaskId",newresponseListener , newerrorListener) {
								@Override
								protected Map<String, String> getParams() {
									// Posting parameters
									Map<String, String> params = new HashMap<String, String>();
													
									params.put("task_id", task_id);
									params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
									params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
									params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
													
									return params;
								}
							};


							MyApp.getInstance().addToRequestQueue(commentrequest);

						} else {
						

								credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY,null), Setting.sharedPref.getString(Setting.SPACES_SECRET,null));
								s3 = new AmazonS3Client(credentials);
								// Endpoint built with the record's own task id.
								s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT,null)+"/tasks/"+Setting.sharedPref.getString(Setting.EMPRESA_ID,null)+"/"+task_id);

							

								CannedAccessControlList acl = CannedAccessControlList.PublicRead;

								transferUtility = new TransferUtility(s3, mContext);
								final TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET,null), url, new  File(imagen),acl);

								observer.setTransferListener(new TransferListener() {
									@Override
									public void onStateChanged(int transferId, TransferState state) {

										// On completion the file is deleted first, then the report
										// image row by id.
										if (TransferState.COMPLETED.equals(observer.getState())) {
										


											File file = new File(imagen);
											// check if file exist
											if (file.exists()){
													Log.i("eliminaimagen","43535435");
													file.delete();
											}
											
											manager.eliminaFotoReporteRecibida(id);
									
									

															
										}
										
									}

									@Override
									public void onError(int transferId, Exception ex) {
										 // The image stays pending, and the next send uploads it again.
									}
										
									@Override
									public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
										// not used
									}
															
								}); 
					
						}

					}

    }

	 /**
	  * Uploads one subreport image like the report variant, with photoNewImgSubreport as the
	  * multipart endpoint. It also sends subreport_id and clone. On success the local file is
	  * deleted, then the subreport image row.
	  */
	 private void imageUploadMultiImageSubreport(final String task_id, final String number, final String url, final String activity_id, final String value, final String date, final String imagen, final String cicle, final String subreportid, final String id, final String clone) {

   		if (Setting.sharedPref.getString(Setting.STORAGE_TYPE,null).equals("local")) {
					 Response.Listener<String> responseListener = new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JSONObject jsonObject = new JSONObject(response);
							String mensaje=jsonObject.getString("message");
							Log.i("SUBIMAGEN2",String.valueOf(response));
							// Only "202" deletes the file and the row. Any other message leaves
							// both for the next send.
							if (mensaje.equals("202")) {
								File file = new File(imagen);
								// check if file exist
								if (file.exists()){
									Log.i("eliminaimagen","9238273");
									file.delete();
								}
								manager.eliminaFotoSubreporteRecibida(id);

							} else {
								// The image stays pending, and the next send uploads it again.
							}
									
						} catch (JSONException e) {
									e.printStackTrace();
						
						}

					}
					};


					Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
							// Failed requests are only logged, so the row stays pending.
							Log.i("SUBIMAGEN3",String.valueOf(error));
					}
					};


					// Multipart POST to UrlBase+"photoNewImgSubreport" carrying the cycle,
					// subreport id and clone.
					SimpleMultiPartRequest multipart = new SimpleMultiPartRequest(Request.Method.POST,
				UrlApi.UrlBase+"photoNewImgSubreport", responseListener, errorListener);

					multipart.addFile("photo", imagen);

					multipart.addStringParam("task_id",task_id);
             		multipart.addStringParam("number",number);
             		multipart.addStringParam("cicle",cicle);
             	
             		multipart.addStringParam("url",url);
             		multipart.addStringParam("activity_id",activity_id);
             		multipart.addStringParam("value",value);
             		multipart.addStringParam("datetime",date);
             		multipart.addStringParam("subreport_id",subreportid);
             		multipart.addStringParam("clone",clone);
            
            
					multipart.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
					multipart.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
					
					multipart.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
					multipart.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
					multipart.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME,null));
					// Logs every form value joined with "/" in the order the parts were added.
					Log.i("SUBIMAGEN4",String.valueOf(url+"/"+Setting.sharedPref.getString(Setting.EMPRESA_ID,null)+"/"+Setting.sharedPref.getString(Setting.DATABASE,null)+"/"+Setting.sharedPref.getString(Setting.USER_ID,null))+"/"+task_id+"/"+number+"/"+cicle+"/"+activity_id+"/"+value+"/"+date+"/"+subreportid+"/"+clone);

					Log.i("SUBIMAGEN5",String.valueOf(Setting.sharedPref.getString(Setting.TNAME,null)));
					multipart.setFixedStreamingMode(true);
					multipart.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

					MyApp.getInstance().addToRequestQueue(multipart);

				} else {
					
	
					
						// Same "TEMP" rule as the other upload methods before the bucket upload.
						if (task_id.contains("TEMP")){
							

							Response.Listener<String> newresponseListener = new Response.Listener<String>() {
								@Override
								public void onResponse(final String new_task_id) {

						
									// Copied because the listener's parameter id hides the
									// subreport image row id.
									final String foto_id=id;

									credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY,null), Setting.sharedPref.getString(Setting.SPACES_SECRET,null));
									s3 = new AmazonS3Client(credentials);
									s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT,null)+"/tasks/"+Setting.sharedPref.getString(Setting.EMPRESA_ID,null)+"/"+new_task_id);

									final CannedAccessControlList acl = CannedAccessControlList.PublicRead;

									transferUtility = new TransferUtility(s3, mContext);
									// Bucket key is url, the same value sent as url and value in
									// the multipart form.
									final TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET,null), url, new  File(imagen),acl);

									observer.setTransferListener(new TransferListener() {
										@Override
										public void onStateChanged(int id, TransferState state) {

										// Only COMPLETED deletes the file and the subreport row.
										if (TransferState.COMPLETED.equals(observer.getState())) {
										
											File file = new File(imagen);

											// check if file exist
											if (file.exists()){
												file.delete();
											}
											manager.eliminaFotoSubreporteRecibida(foto_id);
												
										}
										
									}

									@Override
									public void onError(int id, Exception ex) {
											 // The image stays pending, and the next send uploads it again.
									}
										
									@Override
									public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
										// not used
									}
															
								}); 
								}
							};


							Response.ErrorListener newerrorListener = new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {

								}
							};


							// Same getNewTaskId request; its raw body becomes the task part of the
							// endpoint.
							final StringRequest commentrequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"getNewTaskId",newresponseListener , newerrorListener) {
								@Override
								protected Map<String, String> getParams() {
									// Posting parameters
									Map<String, String> params = new HashMap<String, String>();
													
									params.put("task_id", task_id);
									params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
									params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
									params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
													
									return params;
								}
							};


							MyApp.getInstance().addToRequestQueue(commentrequest);

						} else {
						

								credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY,null), Setting.sharedPref.getString(Setting.SPACES_SECRET,null));
								s3 = new AmazonS3Client(credentials);
								// Endpoint built with the record's own task id.
								s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT,null)+"/tasks/"+Setting.sharedPref.getString(Setting.EMPRESA_ID,null)+"/"+task_id);
								
								CannedAccessControlList acl = CannedAccessControlList.PublicRead;

								transferUtility = new TransferUtility(s3, mContext);
								final TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET,null), url, new  File(imagen),acl);

								observer.setTransferListener(new TransferListener() {
									@Override
									public void onStateChanged(int transferId, TransferState state) {

										// On completion the file is deleted first, then the
										// subreport image row by id.
										if (TransferState.COMPLETED.equals(observer.getState())) {
										

											File file = new File(imagen);
											// check if file exist
											if (file.exists()){
												file.delete();
											}
											manager.eliminaFotoSubreporteRecibida(id);
												

										}
										
									}

									@Override
									public void onError(int transferId, Exception ex) {
										 // The image stays pending, and the next send uploads it again.
									}
										
									@Override
									public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
										// not used
									}
															
								}); 
					
						}

					}

    }



	
}
