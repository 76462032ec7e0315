/*
 * Shows a live device temperature chart and two animated CPU and RAM usage wheels, with all screen
 * updates routed through a main-thread Handler. Sensor, broadcast and poll sources call onResult
 * with an Object array, which becomes a chartMessage. handleUpdate rebuilds the single
 * TemperatureSeries from the sample queue, then sends a temperatureMessage for the headline value
 * and an axisMessage with Y-axis label strings and chart bounds. onCreate must build the chart
 * view before initViews adds it to the layout, onStart registers the receivers and the sensor
 * monitor, onResume starts a 2-second poll and a 5-minute countdown, and onPause cancels both.
 * Static fields keep the latest temperature, update source and charging flag across instances.
 */
package com.alsavel.flashlight.module.cooler;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.i.BitmapUtils;
import com.alsavel.flashlight.common.mvp.BaseActivity;
import com.alsavel.flashlight.module.cooler.chart.PointStyle;
import com.alsavel.flashlight.module.cooler.model.ChartDataset;
import com.alsavel.flashlight.module.cooler.model.TemperatureSeries;
import com.alsavel.flashlight.module.cooler.renderer.ChartRenderer;
import com.alsavel.flashlight.module.cooler.renderer.SeriesRenderer;
import com.alsavel.flashlight.module.cooler.usage.CoolerPrefs;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Main-thread callback for three message codes: chart samples (chartMessage), latest temperature
 * (temperatureMessage) and Y-axis labels with chart bounds (axisMessage). It also receives sensor
 * updates through onResult().
 */
public class CoolerActivity extends BaseActivity implements Handler.Callback, CoolerCallback {
	/**
	 * Message codes read by handleMessage: 110 expects a String[] of axis labels and bounds, 120 a
	 * Double temperature, and 100 the Object[] passed to onResult.
	 */
	private final int axisMessage = 110;
	private final int temperatureMessage = 120;
	private final int chartMessage = 100;
	/**
	 * Static, so the last temperature outlives this instance. showTemperature and handleMessage
	 * both write it, and while it is below 10 an intent or broadcast temperature may replace it.
	 */
	public static double currentTemperature;
	/**
	 * Set from update[1] in handleUpdate. Only source 0 makes handleUpdate send a headline
	 * temperatureMessage.
	 */
	public static int updateSource;
	private static int cpuUsage, ramUsage;
	/**
	 * Static flag that limits markStartupDelay's work to one run per process, whatever the number
	 * of activity instances.
	 */
	public static boolean startupDelayDone = false;
	CountDownTimer timeoutTimer;
	SoundPool soundPool;
	ProgressWheel cpuWheel;
	ProgressWheel ramWheel;
	HashMap<Integer, Integer> cpuSoundIds;
	HashMap<Integer, Integer> ramSoundIds;
	TextView chartTimeText;
	DecimalFormat decimalFormat;

	/**
	 * Built while the activity is constructed on the main thread, so it binds to that thread's
	 * Looper and handleMessage runs there.
	 */
	final Handler handler = new Handler(this);
	@SuppressLint("SimpleDateFormat")
	final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	private final View.OnClickListener clickListener = v -> {

	};

	/**
	 * Consumes move, down and up events so nothing else handles them. Every other action returns
	 * false and passes through.
	 */
	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		@SuppressWarnings("deprecated")
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				return true;
			} else if (action == MotionEvent.ACTION_DOWN) {
				return true;
			} else if (action == MotionEvent.ACTION_UP) {

				return true;
			}
			return false;
		}
	};

	private TextView temperatureText;
	private TextView tempUnitText;
	private TextView chartUnitText;
	private View chartView;
	private UpdateTemperatureReceiver temperatureReceiver;
	/**
	 * Text of the newest chart Y value, or the 35.6 fallback. handleMessage rebuilds it for each
	 * temperatureMessage.
	 */
	private String lastTemperatureText = null;
	/**
	 * Y-axis text views, filled in order from entries 0 to 4 of an axisMessage. Entry 0 is the
	 * lowest value (centre minus 1) and entry 4 the highest.
	 */
	private final TextView[] axisLabels = new TextView[5];
	private ChartRenderer chartRenderer;
	private SensorMonitor sensorMonitor;
	private ObjectAnimator cpuAnimator;
	private ObjectAnimator ramAnimator;
	private ProgressUpdateListener cpuListener;
	private ProgressUpdateListener ramListener;
	boolean animationDone = false;
	private int ramPercent = 0;
	private int cpuPercent = 0;
	/**
	 * Random start percents for the first wheel animation: the CPU value falls in 20..80 and the
	 * RAM value (next line) in 30..70, after int truncation.
	 */
	private final int initialCpu = (int) (80 - (Math.random() * 60));
	private final int initialRam = (int) (70 - (Math.random() * 40));
	private final List<Long> timestamps = new ArrayList<>();
	private final List<Double> temperatures = new ArrayList<>();
	private Timer pollTimer;
	private TimerTask pollTask;
	public static boolean charging;
	private TemperatureSeries chartSeries;
	/**
	 * Layout of the array sent with axisMessage: [0..4] are label texts from low to high, [5] is
	 * the series' minimum X and [6] is the unrounded axis centre. The same instance is sent on
	 * every update.
	 */
	private final String[] axisValues = new String[7];
	@SuppressLint("SimpleDateFormat")
	private final BroadcastReceiver infoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closing system dialogs also leaves this screen through the normal back handling.
			if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
				onBackPressed();
			} else if ("com.easyx.coolermaster.action.temperature_info".equals(intent.getAction())) {
				String temp = intent.getStringExtra("temperature");
				Logger.debug("CoolerActivity", "infoReceicer onReceive: " + temp);
				// An extra temperature replaces the shown one only while the stored value is below
				// 10, so a real reading is not overwritten.
				if(!TextUtils.isEmpty(temp) && currentTemperature < 10) {
					showTemperature(Double.valueOf(temp));
				}
				updateTemperatureUnit();
				// After 800 ms both wheels animate up from zero. The random start values are used
				// until any percent has been stored.
				handler.postDelayed(() -> {
					if(cpuPercent == 0 && ramPercent == 0) {
						animateUsage(initialCpu, initialRam);
					} else {
						animateUsage(cpuPercent, ramPercent);
					}
				}, 800);

				markStartupDelay();
				startCountdown();
				fetchUsage(true, true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the window is created.
		setTheme(R.style.CameraFullScreenTheme);
		super.onCreate(savedInstanceState);
		// Must run before initViews, which adds chartView to the layout. It also creates
		// chartSeries from the timestamp and temperature lists, which are still empty at this
		// point.
		setupChart();
		setContentView(R.layout.activity_cooler_layout);
		initViews();
		// Also created here, but onResume recreates it when onPause has cleared it.
		pollTimer = new Timer();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Raw samples posted from onResult. The chart series is rebuilt on the main thread.
		if (msg.what == chartMessage) {
			Object[] samples = (Object[]) msg.obj;
			handleUpdate(chartSeries, samples);
		} else if (msg.what == temperatureMessage) {
			if (msg.obj instanceof Double) {
				double currentTemperature = (Double) msg.obj;
				// In Celsius the text is the newest chart Y value, or 35.6 when the series is
				// empty. Otherwise it is the message value rounded to one decimal, and infinite or
				// NaN values leave the text unchanged.
				if (chartSeries.getItemCount() != 0) {
					lastTemperatureText = BitmapUtils.format(chartSeries.getY(chartSeries.getItemCount() - 1));
				} else {
					lastTemperatureText = String.valueOf(35.6);
				}
				CoolerActivity.currentTemperature = currentTemperature;
				String temperatureText = lastTemperatureText;
				if (!CoolerPrefs.isCentigrade()) {
					if (Double.isInfinite(CoolerActivity.currentTemperature) || Double.isNaN(CoolerActivity.currentTemperature)) {
						return true;
					}
					temperatureText = BitmapUtils.round(CoolerActivity.currentTemperature, 1) + "";
				}
				this.temperatureText.setText(temperatureText);
			}
		} else if (msg.what == axisMessage && msg.obj instanceof String[] && ((String[]) msg.obj).length >= 6) {
			String[] labels = (String[]) msg.obj;
			axisLabels[0].setText(labels[0]);
			axisLabels[1].setText(labels[1]);
			axisLabels[2].setText(labels[2]);
			axisLabels[3].setText(labels[3]);
			axisLabels[4].setText(labels[4]);
			double chartLeft = Double.valueOf(labels[5]);
			double axisCenter = Double.valueOf(labels[6]);
			// Example: labels[5]=1000 and labels[6]=32 give X bounds 1000..1009 and Y bounds
			// 30.7..35.5.
			setChartBounds(chartLeft, chartLeft + 10 - 1, axisCenter - 1.3, axisCenter + 3.5);
			// Forces a redraw so the new bounds take effect without waiting for other
			// invalidation.
			chartView.invalidate();
		}
		return true;
	}

	private void setupChart() {
		ChartDataset dataset = createDataset("First", timestamps, temperatures);
		chartRenderer = createRenderer(new int[]{Color.WHITE},
				new PointStyle[]{PointStyle.CIRCLE}, true);
		styleChart(chartRenderer, "Line Chart Demo", "X", "Y", 0.0, 0.0, 0.0, 0.0,
				Color.WHITE, Color.parseColor("#ffffff"));

		chartView = ChartViewFactory.createView(this, dataset, chartRenderer);
	}

	@Override
	@SuppressLint("ShowToast")
	protected void onResume() {


		super.onResume();
		Logger.debug("CoolerActivity", "Main onResume");
		// Redraws from the static value kept from an earlier instance or reading. A stored 0
		// leaves the text untouched.
		showTemperature(currentTemperature);
		handler.postDelayed(() -> {
			if (cpuPercent == 0 && ramPercent == 0) {
				animateUsage(initialCpu, initialRam);
			} else {
				animateUsage(cpuPercent, ramPercent);
			}
		}, 800);

		// An incoming temperature extra is applied only while the stored reading is below 10,
		// matching the broadcast path.
		if (getIntent().getExtras() != null) {
			String temperature = getIntent().getExtras().getString("backtemperature");
			if (!TextUtils.isEmpty(temperature) && currentTemperature < 10) {
				showTemperature(Double.valueOf(temperature));
			}
		}
		updateTemperatureUnit();
		markStartupDelay();
		startCountdown();
		// onPause cancels and nulls the timer, and a cancelled java.util.Timer cannot schedule
		// again, so a new one is needed on each resume.
		if (pollTimer == null) {
			pollTimer = new Timer();
		}

		// A fresh task each time, because a cancelled TimerTask cannot be rescheduled. It runs at
		// once and then every 2000 ms.
		pollTask = new PollTask(this);
		pollTimer.schedule(pollTask, 0, 2000);
	}

	private void markStartupDelay() {
		// Skipped when the phone-state preference is below 9 or the once-per-process flag is
		// already set.
		if (CoolerPrefs.getPhoneState() < 9 || startupDelayDone)
			return;

		handler.postDelayed(() -> {
		}, 5000);
		startupDelayDone = true;
	}

	private void updateTemperatureUnit() {
		if (CoolerPrefs.isCentigrade()) {
			tempUnitText.setText("°C");
			chartUnitText.setText("°C");
		} else {
			tempUnitText.setText("°F");
			chartUnitText.setText("°F");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug("CoolerActivity", "State: onPause...");
		// Stops the 5-minute countdown and the 2-second poll while the screen is not in the
		// foreground.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		if (pollTask != null) {
			pollTask.cancel();
		}
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		pollTask = null;
		pollTimer = null;
	}


	@Override
	protected void onDestroy() {
		if (soundPool != null)
			soundPool.release();

		if (sensorMonitor != null)
			sensorMonitor.unregister();

		// Drops pending delayed wheel animations and queued chart, temperature and axis messages,
		// so none of them touch views after destroy.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug("CoolerActivity", "Main onStart");
		IntentFilter infoFilter = new IntentFilter();
		infoFilter.addAction("com.easyx.coolermaster.action.temperature_info");
		infoFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		// Receives the temperature-info action and the close-dialogs action. onStop unregisters
		// it.
		registerReceiver(infoReceiver, infoFilter);
		IntentFilter temperatureFilter = new IntentFilter();
		temperatureFilter.addAction("android.intent.action.BATTERY_CHANGED");
		temperatureFilter.addAction("com.easyx.coolermaster.action.short_repeating");
		// A new receiver instance on each start, covering battery-changed broadcasts and the
		// custom repeating action.
		temperatureReceiver = new UpdateTemperatureReceiver(this);
		registerReceiver(temperatureReceiver, temperatureFilter);
		temperatureReceiver.startUpdates();
		// sensorMonitor is created in initViews, so onCreate must have run first. Only onDestroy
		// unregisters it.
		sensorMonitor.register();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug("CoolerActivity", "Main onStop");
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. Such failures are swallowed here.
		try {
			unregisterReceiver(infoReceiver);
		}catch (Exception e){}

		try {
			temperatureReceiver.stopUpdates();
			unregisterReceiver(temperatureReceiver);
		}catch (Exception e){}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint({"CutPasteId", "ClickableViewAccessibility"})
	protected void initViews() {
		chartTimeText = (TextView) findViewById(R.id.main_chart_time);
		tempUnitText = (TextView) findViewById(R.id.main_imageView_temperature_corf);
		// The callback passed to the monitor ignores each reading.
		sensorMonitor = new SensorMonitor(this, temperature -> {
		});

		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(chartView);
		chartUnitText = (TextView) findViewById(R.id.main_imageView_chart_corf);
		temperatureText = (TextView) findViewById(R.id.main_textView_temperature);
		temperatureText.setVisibility(View.VISIBLE);
		cpuWheel = (ProgressWheel) findViewById(R.id.progressBar_CPU);// 处理器
		ramWheel = (ProgressWheel) findViewById(R.id.progressBar_RAM);// 运行内存
		cpuWheel.setOnTouchListener(new TouchListener(this));
		ramWheel.setOnTouchListener(new TouchListener(this));

		// The view ids run in reverse order, so labels[0], the lowest value, goes into textView3
		// and the two highest into the _v2 and _v1 views.
		axisLabels[0] = (TextView) findViewById(R.id.main_chartY_textView3);
		axisLabels[1] = (TextView) findViewById(R.id.main_chartY_textView2);
		axisLabels[2] = (TextView) findViewById(R.id.main_chartY_textView1);
		axisLabels[3] = (TextView) findViewById(R.id.main_chartY_textView_v2);
		axisLabels[4] = (TextView) findViewById(R.id.main_chartY_textView_v1);
	}

	private void addChartPoint(boolean celsius, TemperatureSample sample) {
		// Samples above 100 or below 2 are dropped. Kept samples are added unchanged in either
		// unit branch.
		if (sample.y > 100 || sample.y < 2) {
			return;
		}
		if (celsius) {
			chartSeries.add(sample.x, sample.y);
		} else {
			chartSeries.add(sample.x, sample.y);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	private ChartDataset createDataset(String title, List<Long> xValues, List<Double> yValues) {

		ChartDataset dataset = new ChartDataset();
		// Expects yValues to be at least as long as xValues. Also replaces the chartSeries field,
		// which handleMessage and handleUpdate later reuse.
		int length = xValues.size();
		chartSeries = new TemperatureSeries(title);
		for (int k = 0; k < length; k++) {
			long x = xValues.get(k);
			double y = yValues.get(k);
			chartSeries.add(x, y);
		}
		dataset.addSeries(chartSeries);
		return dataset;
	}

	/**
	 * Stores the percents clamped to 0..100. It clears animationDone until the CPU animation ends,
	 * which blocks updateUsage meanwhile.
	 */
	private void animateUsage(int cpuPercent, int ramPercent) {
		Logger.debug("CoolerActivity", "CpuPercent: " + cpuPercent + ",RamPercent:" + ramPercent);
		animationDone = false;
		this.ramPercent = ramPercent;
		this.cpuPercent = cpuPercent;
		if (this.ramPercent < 0) {
			this.ramPercent = 0;
		}
		if (this.ramPercent > 100) {
			this.ramPercent = 100;
		}
		if (this.cpuPercent < 0) {
			this.cpuPercent = 0;
		}
		if (this.cpuPercent > 100) {
			this.cpuPercent = 100;
		}

		// The target is 2.7 × percent × the wheel's scale, taken from the parameter as passed. For
		// 50 the wheel runs from 0 to 135 × scale over 1.2 s.
		ObjectAnimator cpuAnim = ObjectAnimator.ofFloat(cpuWheel, "progress", 0.0f,
				2.7f * cpuPercent * cpuWheel.scale);
		cpuAnim.setDuration(1200);
		cpuAnim.setInterpolator(
				new OvershootInterpolator(calcTension(cpuPercent)));
		cpuAnim.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float cpuProgress = Float.parseFloat(animation.getAnimatedValue()
						.toString());
				cpuWheel.setProgress(cpuProgress);
			}
		});
		cpuAnim.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animationDone = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		cpuAnim.start();

		ObjectAnimator ramAnim = ObjectAnimator.ofFloat(ramWheel, "progress", 0.0f,
				2.7f * ramPercent * ramWheel.scale);
		ramAnim.setDuration(1200);
		ramAnim.setInterpolator(
				new OvershootInterpolator(calcTension(ramPercent)));
		ramAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float ramProgress = Float.parseFloat(animation.getAnimatedValue().toString());
				ramWheel.setProgress(ramProgress);
			}
		});
		ramAnim.start();
	}

	private float calcTension(int percent) {
		// Overshoot tension peaks at 50 and falls to zero at both ends. For example 50 gives 8 − 4
		// = 4, 25 gives 4 − 1 = 3, and 0 or 100 give 0, which means no overshoot.
		return 0.16f * percent
				- 0.0016f * percent * percent;
	}

	private void animateCpu(int percent) {
		animationDone = false;
		// Clamps only the stored field. The animation target below uses the raw percent.
		cpuPercent = percent;
		if (cpuPercent < 0) {
			cpuPercent = 0;
		}
		if (cpuPercent > 100) {
			cpuPercent = 100;
		}

		ObjectAnimator anim = ObjectAnimator.ofFloat(cpuWheel, "progress", 0.0f,
				2.7f * percent * cpuWheel.scale);
		anim.setDuration(1200);
		anim.setInterpolator(
				new OvershootInterpolator(calcTension(percent)));
		anim.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float cpuProgress = Float.parseFloat(animation.getAnimatedValue()
						.toString());
				cpuWheel.setProgress(cpuProgress);
			}
		});
		anim.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Re-enables updateUsage once the CPU wheel settles.
				animationDone = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		anim.start();
	}

	private void animateRam(int percent) {
		animationDone = false;
		ramPercent = percent;
		if (ramPercent < 0) {
			ramPercent = 0;
		}
		if (ramPercent > 100) {
			ramPercent = 100;
		}

		ObjectAnimator anim = ObjectAnimator.ofFloat(ramWheel, "progress", 0.0f,
				2.7f * percent * ramWheel.scale);
		anim.setDuration(1200);
		anim.setInterpolator(new OvershootInterpolator(calcTension(percent)));
		anim.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float ramProgress = Float.parseFloat(animation.getAnimatedValue()
						.toString());
				ramWheel.setProgress(ramProgress);
			}
		});
		anim.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animationDone = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		anim.start();
	}

	void updateUsage(int cpuPercent, int ramPercent) {
		// Returns early when ClickThrottle reports a call within 1000 ms, and while an entrance
		// animation has not ended. Only a wheel whose percent changed is animated.
		if (ClickThrottle.isThrottled(1000)) {
			return;
		}
		if (animationDone) {
			if (this.cpuPercent != cpuPercent) {
				animateWheel(cpuAnimator, cpuListener, cpuWheel, cpuPercent);
			}
			if (this.ramPercent != ramPercent) {
				animateWheel(ramAnimator, ramListener, ramWheel, ramPercent);
			}
			// Stored after the comparisons above, so the next call compares against these values.
			this.cpuPercent = cpuPercent;
			this.ramPercent = ramPercent;
		}
	}

	private void animateWheel(ObjectAnimator animator, ProgressUpdateListener listener, ProgressWheel wheel, int percent) {
		// A new animator is built whenever the one passed is null. The field passed in keeps its
		// old value, so each call with null builds another one.
		if (animator == null) {
			animator = ObjectAnimator.ofFloat(wheel, "Progress", cpuPercent * 2.7f * wheel.scale, percent * 2.7f * wheel.scale);
		}
		animator.setDuration(1200);
		// Each call adds one more update listener to the animator.
		animator.addUpdateListener(listener == null ? new ProgressUpdateListener(wheel) : listener);
		animator.start();
	}

	private ChartRenderer createRenderer(int[] colors, PointStyle[] styles, boolean fill) {
		ChartRenderer renderer = new ChartRenderer();
		// Builds one SeriesRenderer per colour, so styles must be at least as long as colors. All
		// series share the line width from resources.
		int length = colors.length;
		float linewidth = getResources().getDimensionPixelOffset(R.dimen.main_chart_linewidth);
		/* 绘制线 */
		for (int i = 0; i < length; i++) {
			SeriesRenderer r = new SeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setFillPoints(fill);
			r.setLineWidth(linewidth);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	private void styleChart(ChartRenderer renderer, String chartTitle,
	                        String xTitle, String yTitle, double xMin, double xMax,
	                        double yMin, double yMax, int axesColor, int labelsColor) {
		// The title arguments are not used: the chart title and both axis titles are always
		// cleared.
		renderer.setChartTitle(null);
		renderer.setXTitle(null);
		renderer.setYTitle(null);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setXAxisColor(getResources().getColor(android.R.color.transparent));
		renderer.setYAxisColor(getResources().getColor(android.R.color.transparent));
		// Zero label counts hide the chart's own axis labels. The axis text views filled by
		// handleMessage show them instead.
		renderer.setXLabels(0);
		renderer.setYLabels(0);
		renderer.setShowTickMarks(false);
		renderer.setDisplayValues(true);
		renderer.setAxesColor(Color.BLACK);
		renderer.setShowLabels(true);
		renderer.setShowLegend(false);
		renderer.setAntialiasing(true);
		renderer.setDisplayValues(true);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setXLabelsColor(Color.WHITE);
		renderer.setYLabelsColor(0, Color.WHITE);
		renderer.setLabelsTextSize(11f);
		renderer.setLabelsColor(Color.argb(255, 0, 0, 0));
		renderer.setPointSize(getResources().getDimension(R.dimen.main_chart_pointwidth));
		renderer.setMargins(new int[]{0, 0, 0, 0});
		// Pan and zoom are off on both axes, so only setChartBounds changes the visible range.
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setMarginsColor(Color.argb(0, 0xFF, 0, 0));
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.TRANSPARENT);
	}

	private void setChartBounds(double xMin, double xMax, double yMin, double yMax) {
		chartRenderer.setXAxisMin(xMin);
		chartRenderer.setXAxisMax(xMax);
		chartRenderer.setYAxisMin(yMin);
		chartRenderer.setYAxisMax(yMax);
	}

	private void showTemperature(double temperature) {
		// Stored even when zero. A zero then returns before any text change, so the shown text
		// keeps its previous value.
		CoolerActivity.currentTemperature = temperature;
		if (CoolerActivity.currentTemperature == 0) {
			return;
		}
		// Fallback text, kept if the formatting below throws.
		String temperatureText = String.valueOf(35.6);
		try {
			boolean celsius = CoolerPrefs.isCentigrade();
			if (celsius) {
				temperatureText = BitmapUtils.format(temperature);
			} else {
				if (Double.isInfinite(temperature) || Double.isNaN(temperature)) {
					return;
				}
				temperatureText = BitmapUtils.format(BitmapUtils.round(temperature, 1));
			}
			Logger.debug("CoolerActivity", "setCurrentTemperature setText: " + temperatureText);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		this.temperatureText.setText(temperatureText);
	}

	@SuppressLint("NewApi")
	private void handleUpdate(TemperatureSeries series, Object[] update) {
		// Expected layout is [0] a sample queue, [1] an Integer update source and optionally [2] a
		// Boolean charging flag. Shorter arrays are ignored.
		if (update == null || update.length < 2) {
			return;
		}
		if (update[1] instanceof Integer) {
			updateSource = (Integer) update[1];
			if (update.length > 2 && update[2] instanceof Boolean) {
				charging = (Boolean) update[2];
			}
		}
		if (update[0] instanceof ArrayBlockingQueue<?>) {
			ArrayBlockingQueue<TemperatureSample> queue = (ArrayBlockingQueue<TemperatureSample>) update[0];
			if (queue.isEmpty()) {
				return;
			}
			boolean celsius = CoolerPrefs.isCentigrade();
			// Snapshot of the queue, so producers adding to it later do not change this pass.
			final TemperatureSample[] samples = queue.toArray(new TemperatureSample[queue.size()]);
			final int len = samples.length;
			// The series is rebuilt from the full queue each time rather than appended to, so it
			// always matches the queue contents apart from filtered samples.
			series.clear();
			for (TemperatureSample sample : samples) {
				addChartPoint(celsius, sample);
			}
			if (updateSource == 0) {
				// Uses the newest queued sample, even when addChartPoint has filtered it out of
				// the series.
				handler.sendMessage(handler.obtainMessage(temperatureMessage, samples[len - 1].y));
			}
		}

		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat("##0");
		}
		// Rounding down means 32.9 formats as "32" in the labels below.
		decimalFormat.setRoundingMode(RoundingMode.DOWN);
		double minTemperature = series.getMinY();
		double maxTemperature = series.getMaxY();
		// Example: series Y from 30 to 34 gives centre 32, lower label value 31 and upper label
		// value 33.
		double axisCenter = minTemperature + (maxTemperature - minTemperature) / 2;
		double axisY1 = axisCenter - 1;
		double axisY5 = axisCenter + 1;
		double centerLabel;
		if (!CoolerPrefs.isCentigrade()) {
			if (Double.isInfinite(axisY1) || Double.isNaN(axisY1)) {
				return;
			}
			if (Double.isInfinite(axisCenter) || Double.isNaN(axisCenter)) {
				return;
			}
			if (Double.isInfinite(axisY5) || Double.isNaN(axisY5)) {
				return;
			}
			axisY1 = BitmapUtils.round(axisY1, 1);
			centerLabel = BitmapUtils.round(axisCenter, 1);
			axisY5 = BitmapUtils.round(axisY5, 1);
		} else {
			centerLabel = axisCenter;
		}
		try {
			// Step between the upper and centre labels as whole numbers. With 33 and 32 the step
			// is 1, so entries 3 and 4 become "34" and "35". A parse failure blanks both of them.
			int step = Integer.parseInt(decimalFormat.format(axisY5))
					- Integer.parseInt(decimalFormat.format(centerLabel));
			axisValues[3] = (decimalFormat.format(axisY5 + step));
			axisValues[4] = (decimalFormat.format(axisY5 + (step * 2)));
		} catch (Exception e) {
			axisValues[3] = ("");
			axisValues[4] = ("");
			Logger.debug("CoolerActivity", "Integer.invalidInt");
		}
		axisValues[0] = (decimalFormat.format(axisY1));
		axisValues[1] = (decimalFormat.format(centerLabel));
		axisValues[2] = (decimalFormat.format(axisY5));
		// X minimum and the unrounded centre go as strings, and handleMessage parses them back
		// into chart bounds.
		axisValues[5] = String.valueOf(series.getMinX());
		axisValues[6] = String.valueOf(axisCenter);
		// The same axisValues array is queued each time, so a later call may refill it before an
		// earlier message is handled.
		handler.sendMessage(handler.obtainMessage(axisMessage, axisValues));
	}

	private void startCountdown() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		// Five-minute countdown with one-second ticks. Any earlier countdown is cancelled first,
		// so only one runs.
		timeoutTimer = new CooldownTimer(this, 300000, 1000);
		timeoutTimer.start();
	}

	private void fetchUsage(boolean fetchCpu, boolean fetchRam) {
		if (fetchCpu) {
			// The background read stores its result in the static field later. The value animated
			// is whatever that field holds right now, and a 0 falls back to the stored percent.
			new Thread(() -> cpuUsage = BitmapUtils.getCpuUsage()).start();
			if (cpuUsage == 0) {
				cpuUsage = cpuPercent;
				Logger.debug("CoolerActivity", "cpu: " + cpuUsage);
			}
			animateCpu(cpuUsage);
		}
		if (fetchRam) {
			new Thread(() -> ramUsage = BitmapUtils.getMemoryUsage()).start();
			if (ramUsage == 0) {
				ramUsage = ramPercent;
				Logger.debug("CoolerActivity", "ram: " + ramUsage);
			}
			animateRam(ramUsage);
		}
	}

	@Override
	public void onResult(Object... update) {
		// May be called from any thread. The array is handed to the main thread as a chartMessage.
		handler.sendMessage(handler.obtainMessage(chartMessage, update));
	}

	final void noOp() {
	}

	/**
	 * Opens the analyse screen for the wheel that was tapped, with the temperature text shown here.
	 */
	void startOptimising(boolean cpu, boolean ram) {
		// from_type is 1 when the CPU flag is set and 2 otherwise.
		Intent intent = new Intent(this, AnalyseActivity.class);
		intent.putExtra("from_type", cpu ? 1 : 2);
		intent.putExtra("temperature", temperatureText.getText().toString());
		startActivity(intent);
	}

	/**
	 * Copies each animated value into the wheel's progress, parsing it from the value's string
	 * form.
	 */
	private class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private final ProgressWheel wheel;

		private ProgressUpdateListener(ProgressWheel wheel) {
			this.wheel = wheel;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			final float progress = Float.parseFloat(animation.getAnimatedValue()
					.toString());
			wheel.setProgress(progress);
		}
	}

}
