/*
 * Builds the navigation drawer shown inside a task screen. The header shows the user's name,
 * company and a circular company logo, and each menu entry gets its title and visibility from
 * values in Setting.sharedPref. The pause entry moves through three states kept in the shared
 * PAUSED value: "1" means started, "2" means finished, and anything else means not yet started.
 * Each tap records a pause_start or pause_stop row with GPS coordinates through DataBaseManager,
 * updates the item, and schedules or cancels an alarm notification. The history entry opens
 * HistoryActivity with the current task's stored lines.
 */
package com.brisatec.eskuad;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.NotificationPublisher;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MenuListFragmentInside extends Fragment {
	private ImageView ivMenuUserProfilePhoto;
	private TextView userText;
	private TextView userCompany;
	private DataBaseManager manager;
	private ProgressDialog mProgressBar;
	GPSTracker gps;
	private Vibrator vb;
	Dialog customDialog = null;
	/**
	 * These four values are read when the fragment object is constructed, before onCreate, so
	 * Setting.sharedPref must already be set by then; later changes to the colours are not seen by
	 * this instance.
	 */
	String color1 = Setting.sharedPref.getString(
			Setting.COLOR_UNO, null);
	String color2 = Setting.sharedPref.getString(
			Setting.COLOR_DOS, null);
	String color3 = Setting.sharedPref.getString(
			Setting.COLOR_TRES, null);
	String color4 = Setting.sharedPref.getString(
			Setting.COLOR_CUATRO, null);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener in onCreateView uses the database manager, tracker, vibrator and progress
		// dialog, so they are created here, once per fragment, while an activity is attached.
		manager = new DataBaseManager(getActivity());
		gps = new GPSTracker(getActivity());
		vb = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		mProgressBar = new ProgressDialog(getContext());
		mProgressBar.setMessage(getString(R.string.cargando));
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_inside, container,
				false);

		NavigationView navigationView = (NavigationView) view.findViewById(R.id.vNavigation);

		// set up your custom views in the header layout
		View headerView = navigationView.getHeaderView(0);
		ivMenuUserProfilePhoto = (ImageView) headerView.findViewById(R.id.ivMenuUserProfilePhoto);
		userText = (TextView) headerView.findViewById(R.id.userText);
		userCompany = (TextView) headerView.findViewById(R.id.userCompany);
		// String.valueOf and the concatenation below turn a missing preference into the text
		// "null" instead of failing.
		userCompany.setText(String.valueOf(Setting.sharedPref.getString(
				Setting.EMPRESA_NAME, null)));
		userText.setText(Setting.sharedPref.getString(
				Setting.NOMBRE, null) + " " + Setting.sharedPref.getString(
				Setting.APELLIDO, null));

		Menu navC = navigationView.getMenu();

		// This title text doubles as state: the listener compares the item's title against this
		// exact comenzar + PAUSE_NAME string to decide whether a tap starts or stops the pause.
		navC.findItem(R.id.nav_inicio).setTitle(getString(R.string.comenzar) + " " + Setting.sharedPref.getString(
				Setting.PAUSE_NAME, null));

		// A stored PAUSE_TIME means pauses are configured for this task; without it the pause
		// entry is hidden.
		if(Setting.sharedPref.getString(
				Setting.PAUSE_TIME, null) !=null) {
			navC.findItem(R.id.nav_inicio).setVisible(true);
			// The persisted PAUSED value restores the label after the view is rebuilt. For
			// example, "1" gives the finalizar title with the alarm icon, "2" gives PAUSE_NAME +
			// terminada with the alarm-off icon, and any other value keeps the comenzar title.
			if (Setting.sharedPref.getString(Setting.PAUSED, null) != null) {
				if (Setting.sharedPref.getString(Setting.PAUSED, null).equals("1")) {
					navC.findItem(R.id.nav_inicio).setTitle(getString(R.string.finalizar) + " " + Setting.sharedPref.getString(
							Setting.PAUSE_NAME, null));
					navC.findItem(R.id.nav_inicio).setIcon(R.drawable.ic_alarm_black_48dp);
				}
				if (Setting.sharedPref.getString(Setting.PAUSED, null).equals("2")) {
					navC.findItem(R.id.nav_inicio).setTitle(Setting.sharedPref.getString(
							Setting.PAUSE_NAME, null) + " " + getString(R.string.terminada));
					navC.findItem(R.id.nav_inicio).setIcon(R.drawable.ic_alarm_off_black_48dp);
				}
			}
		}else{
			navC.findItem(R.id.nav_inicio).setVisible(false);
		}
		navC.findItem(R.id.history).setTitle(Setting.sharedPref.getString(
				Setting.HISTORY_MENU_NAME, null));
		// History is shown only when the flag is the string "true" and the host is
		// TaskDetailActivity, matched by simple class name.
		if (Setting.sharedPref.getString(
				Setting.HISTORYACTIVE, null).equals("true")){
			if (getActivity().getClass().getSimpleName().equals("TaskDetailActivity")) {
				navC.findItem(R.id.history).setVisible(true);
			}else{navC.findItem(R.id.history).setVisible(false);}
		}else{navC.findItem(R.id.history).setVisible(false);}


		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(final MenuItem menuItem) {
				// The three ids are checked in separate ifs. Returning false at the end keeps the
				// tapped item from being shown as selected.
				int id = menuItem.getItemId();

				if (id == R.id.history) {
					// A 50 ms buzz as touch feedback, given only when VIBRATE_APP is "1".
					if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
						vb.vibrate(50);
					}
					mProgressBar.show();
					Intent intent = new Intent(
							getActivity(),
							HistoryActivity.class
					);
					intent.putExtra("lineone", Setting.sharedPref.getString(
							Setting.LINEONE, null));
					intent.putExtra("linetwo", Setting.sharedPref.getString(
							Setting.LINETWO, null));
					intent.putExtra("linethree", Setting.sharedPref.getString(
							Setting.LINETREE, null));
					intent.putExtra("linefive", Setting.sharedPref.getString(
							Setting.LINEFOUR, null));
					intent.putExtra("task_id",Setting.sharedPref.getString(
							Setting.TASK_ID, null));
					intent.putExtra("number",Setting.sharedPref.getString(
							Setting.NUMBER, null));
					intent.putExtra("vista","detail");
					startActivity(intent);
					// The host's closemenu is called after the new screen is started. The slide
					// animation below must follow startActivity to apply to this transition.
					TaskDetailActivity.closemenu();
					getActivity().overridePendingTransition(
							R.anim.slide_in_right,
							R.anim.slide_out_left);
					mProgressBar.dismiss();
				}
				if (id == R.id.politics) {
					if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
						vb.vibrate(50);
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/?page_id=317"));
					startActivity(intent);
				}
				if (id == R.id.nav_inicio) {
					if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
						vb.vibrate(50);
					}
					// The title is captured before any branch runs. So when the start branch
					// rewrites the item to the finalizar text, the stop branch does not also fire
					// on the same tap.
					String title= String.valueOf(navC.findItem(R.id.nav_inicio).getTitle());
					// Pauses can only be recorded while ACTIVE is stored; otherwise the user gets
					// a dialog and nothing is written.
					if(Setting.sharedPref.getString(Setting.ACTIVE, null)!=null) {
						// One timestamp in the device's local time zone fills both date columns of
						// the inserted row.
						DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = new Date();

						if (title.equals(getString(R.string.comenzar)+" "+Setting.sharedPref.getString(
								Setting.PAUSE_NAME, null))) {
							// The location is refreshed right before its latitude and longitude
							// are read into the row.
							gps.getLocation();
							// The task is marked paused ("1") in the database, then the event row
							// is inserted.
							manager.updatePaused(Setting.sharedPref.getString(
									Setting.TASK_ID, null), "1");
							manager.insertarTaskInfo(
									Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
									Setting.sharedPref.getString(Setting.TASK_ID, null),
									Setting.sharedPref.getString(Setting.NUMBER, null),
									"pause_start",
									String.valueOf(dateFormat.format(date)),
									String.valueOf(gps.getLatitude()),
									String.valueOf(gps.getLongitude()),
									String.valueOf(dateFormat.format(date))

							);

							menuItem.setTitle(getString(R.string.finalizar)+" "+Setting.sharedPref.getString(
									Setting.PAUSE_NAME, null));
							menuItem.setIcon(R.drawable.ic_alarm_black_48dp);
							// The state is mirrored into PAUSED so a rebuilt drawer shows the
							// right label. commit writes it synchronously before the alarm is set.
							// The alarm delay is PAUSE_TIME minutes in milliseconds, so "30" gives
							// 30 × 60000 = 1,800,000 ms. The notification text is the new
							// finalizar title.
							Setting.editor.putString(
									Setting.PAUSED, "1");
							Setting.editor.commit();
							// Aviso al cumplirse PAUSE_TIME (minutos) para terminar la pausa
							scheduleNotification(getNotification(String.valueOf(menuItem.getTitle())),
									Integer.valueOf(Setting.sharedPref.getString(Setting.PAUSE_TIME, null)) * 60000);
						}
						if (title.equals(getString(R.string.finalizar)+" "+Setting.sharedPref.getString(
								Setting.PAUSE_NAME, null))) {
							gps.getLocation();
							manager.insertarTaskInfo(
									Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
									Setting.sharedPref.getString(Setting.TASK_ID, null),
									Setting.sharedPref.getString(Setting.NUMBER, null),
									"pause_stop",
									String.valueOf(dateFormat.format(date)
									),
									String.valueOf(gps.getLatitude()),
									String.valueOf(gps.getLongitude()),
									String.valueOf(dateFormat.format(date))

							);
							// Stopping writes the pause_stop row first, then sets status "2" in
							// the database and in PAUSED. After that the entry shows PAUSE_NAME +
							// terminada, and its title no longer matches either branch, so further
							// taps record nothing.
							manager.updatePaused(Setting.sharedPref.getString(
									Setting.TASK_ID, null), "2");
							menuItem.setTitle(Setting.sharedPref.getString(
									Setting.PAUSE_NAME, null)+" "+getString(R.string.terminada));
							menuItem.setIcon(R.drawable.ic_alarm_off_black_48dp);
							Setting.editor.putString(
									Setting.PAUSED, "2");
							Setting.editor.commit();
							// La pausa terminó: su aviso ya no corresponde
							NotificationPublisher.cancelar(getActivity());
						}
					}else{
						debeiniciarcolacion();
					}
				}
				return false;
			}
		});
		// Runs after the header views are bound, because it loads into ivMenuUserProfilePhoto.
		setupHeader();
		return view;
	}

	private void setupHeader() {

		// Android's getDir places the folder under app_ in private storage. For example,
		// EMPRESA_ID "7" reads app_empresa7/7_mobile.png.
		ContextWrapper cw = new ContextWrapper(getContext());
		// company logo stored in the private app directory
		File directory = cw.getDir("empresa"+Setting.sharedPref.getString(
				Setting.EMPRESA_ID, null), Context.MODE_PRIVATE);
		File mypath=new File(directory, Setting.sharedPref.getString(
				Setting.EMPRESA_ID, null) + "_mobile.png");

		int avatarSize = getResources().getDimensionPixelSize(R.dimen.global_menu_avatar_size);

		// Picasso decodes off the main thread. If the file is absent or unreadable it shows
		// logo_eskuad. Otherwise the image is cut to an avatarSize square and then passed through
		// CircleTransformation.
		Picasso.get()
				.load(mypath)
				.error(R.drawable.logo_eskuad)
				.resize(avatarSize, avatarSize)
				.centerCrop()
				.transform(new CircleTransformation())
				.into(ivMenuUserProfilePhoto);
	}



	/**
	 * Hands the notification to the NotificationPublisher receiver after delay milliseconds.
	 */
	private void scheduleNotification(Notification notification, int delay) {

		Intent notificationIntent = new Intent(getActivity(), NotificationPublisher.class);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new schedule
		// replaces the extras and AlarmManager.set replaces any alarm already pending for it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, so changes to the wall
		// clock do not move the alarm, and it wakes the device. On newer Android versions set may
		// deliver the alarm somewhat late.
		long futureInMillis = SystemClock.elapsedRealtime() + delay;
		AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
	}

	/**
	 * The title is PAUSE_NAME + " Activa", the body is the given content, and the default
	 * notification sound is used.
	 */
	private Notification getNotification(String content) {
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Notification.Builder builder = new Notification.Builder(getActivity());
		builder.setContentTitle(Setting.sharedPref.getString(
				Setting.PAUSE_NAME, null)+" Activa");
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.icono_notificacion);
		builder.setSound(alarmSound);
		return builder.build();
	}

	/**
	 * Shows a modal, non-cancellable, one-button dialog saying the pause cannot be recorded yet.
	 * The customDialog field holds the latest dialog so the button's click can dismiss it.
	 */
	public void debeiniciarcolacion(){

		customDialog = new Dialog(getActivity(),
				R.style.Theme_Dialog_Translucent);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//deshabilitar el botón BACK
		customDialog.setCancelable(false);
		//se establece su interfaz
		customDialog.setContentView(R.layout.customdialog_oneoption);


		final TextView contenido;
		contenido = (TextView) customDialog.findViewById(R.id.contenido);

		LinearLayout contenedortexto = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
		// Sizes are given in dp and converted with dp() so the box keeps the same physical size on
		// any screen density.
		contenedortexto.setMinimumHeight(dp(100));

		contenedortexto.setPadding(0,dp(50),0,dp(50));
		contenido.setPadding(0,dp(5),0,dp(5));
		contenido.setMinHeight(dp(80));

		// The string resource takes PAUSE_NAME as its format argument.
		contenido.setText(getString(R.string.debecomenzar,Setting.sharedPref.getString(
				Setting.PAUSE_NAME, null)));
		contenido.setTextSize(14);


		//obtenemos el botón de aceptar
		Button dialogButton = (Button) customDialog.findViewById(R.id.aceptar);
		//declaramos el evento onClick

		dialogButton.setText(getString(R.string.entendido));
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		// On press only a redraw is requested. On release any colour filter on the background is
		// cleared and the view redrawn. Returning false lets the click listener still receive the
		// tap.
		dialogButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						v.invalidate();
						break;
					}
					case MotionEvent.ACTION_UP: {
						v.getBackground().clearColorFilter();

						v.invalidate();
						break;
					}
				}
				return false;
			}
		});
		customDialog.show();


	}


	/**
	 * Same dialog layout and button handling as debeiniciarcolacion, but with the fixed
	 * noirhistorial message.
	 */
	public void debeterminarhistorial(){

		customDialog = new Dialog(getActivity(),
				R.style.Theme_Dialog_Translucent);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//deshabilitar el botón BACK
		customDialog.setCancelable(false);
		//se establece su interfaz
		customDialog.setContentView(R.layout.customdialog_oneoption);


		final TextView contenido;
		contenido = (TextView) customDialog.findViewById(R.id.contenido);

		LinearLayout contenedortexto = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
		contenedortexto.setMinimumHeight(dp(100));

		contenedortexto.setPadding(0,dp(50),0,dp(50));
		contenido.setPadding(0,dp(5),0,dp(5));
		contenido.setMinHeight(dp(80));

		contenido.setText(getString(R.string.noirhistorial));
		contenido.setTextSize(14);


		//obtenemos el botón de aceptar
		Button dialogButton = (Button) customDialog.findViewById(R.id.aceptar);
		//declaramos el evento onClick

		dialogButton.setText(getString(R.string.entendido));
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		dialogButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						v.invalidate();
						break;
					}
					case MotionEvent.ACTION_UP: {
						v.getBackground().clearColorFilter();

						v.invalidate();
						break;
					}
				}
				return false;
			}
		});
		customDialog.show();


	}

	// converts dp to pixels using the screen density
	public int dp(int value) {
		// For example, at 320 dpi, dp(50) gives 50 × 2 = 100 px.
		return Math.round(value * (getActivity().getApplicationContext().getResources().getDisplayMetrics().density));
	}
}
