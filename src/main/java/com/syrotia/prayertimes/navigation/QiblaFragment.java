/*
 * Shows the qibla bearing for the saved location and turns a Kaaba compass image so it points that
 * way as the phone moves. onAttach reads the city from the host; unless it is "Lokalisieren",
 * onCreateView computes the bearing once into roundedDegrees. onResume registers the orientation
 * sensors and onPause releases them. Each sensor event updates the heading in correctAngle,
 * rotates the image by the gap between heading and bearing, and swaps colors when that gap crosses
 * 1.5 degrees. A calibration dialog with a video opens once when the host's ready flag is set, and
 * otherwise through the calibrate button.
 */
package com.syrotia.prayertimes.navigation;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.NavigationClickListener;
import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;

import java.util.Locale;
import java.util.Objects;
import java.util.stream.IntStream;

import app.listeners.ColorFilterUpdateListener;

import app.prayer.alarms.PrayerTimeCalculator;
import app.prayer.alarms.ConstantDialogListener;

import app.listeners.QiblaButtonClickListener;
import app.listeners.LoopingPlayerListener;

public class QiblaFragment extends Fragment implements SensorEventListener {

    public String city;
    public SensorManager mySensorManager;
    public Context context;
    public MainActivity mainActivity;
    public ImageView kaabaCompass, checkIcon;
    public AlertDialog calibrateDialog;
    public static int unusedConstant;
    /**
     * Device heading in degrees, from 0 up to 360, written by onSensorChanged.
     */
    public double correctAngle;
    /**
     * Qibla bearing in whole degrees, 0 to 359 once calculateQiblaAngle has run; it stays 0 when
     * no location is set.
     */
    public int roundedDegrees = 0;
    public final float[] rM = new float[9]; // rotation matrix
    public final float[] rM2 = new float[9]; // inclination matrix
    public final float[] orientation = new float[3];
    /**
     * The latest accelerometer and magnetometer readings; they start as zeros, and each event of
     * their type overwrites them in place.
     */
    public final float[] acc = new float[3];
    public final float[] mag = new float[3];
    public final float[] gravityValues = new float[3];
    public final float[] magneticValues = new float[3];

    /**
     * Records which colors are on screen, so the color and scale animations start only when
     * alignment changes, not on every sensor event.
     */
    public boolean showingUnalignedColor = true;


    /**
     * calibrateDialog is created before the early return, so onViewCreated and onPause can use it
     * even when no location is set.
     */
    @Override

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_qibla, container, false);
        mySensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
        kaabaCompass = rootView.findViewById(R.id.kaaba_compass);
        checkIcon = rootView.findViewById(R.id.check);

        calibrateDialog = new AlertDialog.Builder(context, 0).create();

        TextView cityStatus = rootView.findViewById(R.id.qibla);

        // city is set in onAttach. Without a location, no bearing is computed and
        // roundedDegrees stays 0.
        if (city.equals("Lokalisieren")) {
            return rootView; // no location set yet
        }

        PrayerTimeCalculator prayerCalculator = mainActivity.prayerCalculator;
        // Passes the calculator's latitude first, then longitude, matching calculateQiblaAngle's
        // parameters.
        roundedDegrees = calculateQiblaAngle(prayerCalculator.latitude, prayerCalculator.longitude);

        cityStatus.setText(String.format(Locale.getDefault(), "%d°", roundedDegrees));

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Releases the sensors that onResume registered, so no events arrive while the fragment is
        // not in front.
        if (mySensorManager != null) mySensorManager.unregisterListener(this);
        if (calibrateDialog.isShowing()) calibrateDialog.dismiss();
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (city.equals("Lokalisieren")) {
            return;
        }

        boolean hasAccelerometer = mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
        boolean hasGeomagneticField = mySensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
        boolean hasRotationVector = mySensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;

        // Either an accelerometer with a magnetometer, or a rotation vector sensor, is enough to
        // get a heading. Without them, a non-cancelable alert reports that there is no compass
        // support.
        if (hasAccelerometer && hasGeomagneticField || hasRotationVector) {

            Sensor[] mySensors = {mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    mySensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    mySensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)};

            // All three sensors are registered. The magnetometer uses SENSOR_DELAY_GAME, a faster
            // rate than the UI delay of the other two.
            mySensorManager.registerListener(this, mySensors[0], SensorManager.SENSOR_DELAY_UI);
            mySensorManager.registerListener(this, mySensors[1], SensorManager.SENSOR_DELAY_GAME);
            mySensorManager.registerListener(this, mySensors[2], SensorManager.SENSOR_DELAY_UI);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
            builder.setMessage(context.getText(R.string.no_compass_support_alert));
            builder.setPositiveButton(R.string.close,
                            new ConstantDialogListener(2));
            builder.setCancelable(false);
            builder.create().show();
        }
    }



    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        PackageManager packageManager = context.getPackageManager();
        boolean hasCompassSensor = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);

        // Without the compass feature, neither the calibration dialog nor the calibrate button
        // listener is set up.
        if (!hasCompassSensor) {
            Toast.makeText(context, "No Compass Sensor found", Toast.LENGTH_SHORT).show();
            return;
        }

        @SuppressLint("InflateParams") View dialogLayout = LayoutInflater.from(context).inflate(R.layout.modal_calibrate_alert_layout, null);
        Button finishButton = dialogLayout.findViewById(R.id.finish_button);

        // The ready flag is cleared after the dialog opens, so it appears on its own only once,
        // until the host sets the flag again.
        if (mainActivity.ready) {
            showCalibrationDialog(dialogLayout, finishButton);
            mainActivity.ready = false;
        }

        View calibrateAlertButton = view.findViewById(R.id.calibrate_alert);

        calibrateAlertButton.setOnClickListener(new QiblaButtonClickListener(this, dialogLayout, finishButton));
    }

    public final void showCalibrationDialog(View dialogLayout, Button finishButton) {
        calibrateDialog.setView(dialogLayout);
        calibrateDialog.show();
        // The size is set after show so that the dialog spans the full screen width.
        Objects.requireNonNull(calibrateDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        calibrateDialog.setCanceledOnTouchOutside(false);

        finishButton.setOnClickListener(new NavigationClickListener(6, this));

        VideoView videoView = dialogLayout.findViewById(R.id.compass_video);
        videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/2131951620"));
        // Places the video surface above the dialog window so the video is visible.
        videoView.setZOrderOnTop(true);
        videoView.start();

        MediaController mediaController = new MediaController(context);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);

        videoView.setOnPreparedListener(new LoopingPlayerListener());
    }

    /**
     * Computes the initial great-circle bearing from the given point to the Kaaba, clockwise from
     * north. For a point on the equator at the Kaaba's longitude, the longitude difference is 0,
     * so atan2(0, positive) gives 0, due north.
     */
    private int calculateQiblaAngle(double lat, double lng) {
        double LAT = 21.42333;  // Kaaba coordinates
        double LNG = 39.823333;

        // Angles in radians
        double longitudeDiff = Math.toRadians(LNG - lng);
        double latToRad = Math.toRadians(lat);
        double kaabaLatRad = Math.toRadians(LAT);

        double sinLongDiff = Math.sin(longitudeDiff);
        double cosLat = Math.cos(latToRad);
        double tanKaabaLat = Math.tan(kaabaLatRad);
        double sinLat = Math.sin(latToRad);
        double cosLongDiff = Math.cos(longitudeDiff);

        // Calculate qibla direction
        double qiblatDegrees = Math.toDegrees(Math.atan2(sinLongDiff, cosLat * tanKaabaLat - sinLat * cosLongDiff));
        // Rounded before wrapping, so a raw -45.3 becomes -45 and then 315.
        qiblatDegrees = Math.round(qiblatDegrees);

        // Ensure qibla is within the range (0-360 degrees)
        return (int) (qiblatDegrees < 0 ? 360 + qiblatDegrees : qiblatDegrees);
    }

    /**
     * Interpolates between the two packed colors over 250 ms through ArgbEvaluator. The animator
     * is returned unstarted, so callers must call start.
     */
    public static ValueAnimator animateColor(ImageView drawable, int fromColor, int toColor) {
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimator.setDuration(250); // Set the duration to 250 milliseconds
        colorAnimator.addUpdateListener(new ColorFilterUpdateListener(2, drawable));

        return colorAnimator;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        /*
            Not implemented
         */
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

        // A rotation vector event sets the heading directly; accelerometer and magnetometer events
        // only store their values for the step below.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                // Calculate the rotation matrix using the rotation vector
                SensorManager.getRotationMatrixFromVector(rM, event.values);
                // Get the orientation angles (azimuth, pitch, roll) from the rotation matrix
                SensorManager.getOrientation(rM, orientation);
                // Convert azimuth from radians to degrees
                correctAngle = Math.toDegrees(orientation[0]);
                // Ensure the azimuth is in the range [0, 360]
                correctAngle = (correctAngle + 360) % 360;
                break;
            case Sensor.TYPE_ACCELEROMETER:
                // Copy event.values to acc array
                IntStream.range(0, acc.length).forEach(i -> acc[i] = event.values[i]);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                // Copy event.values to mag array
                IntStream.range(0, mag.length).forEach(i -> mag[i] = event.values[i]);
                break;
        }

        // Runs on every event. When the accelerometer and magnetometer values yield a matrix, this
        // heading replaces the rotation vector one. getRotationMatrix returns false when the
        // gravity reading is too weak, as before any accelerometer event, and correctAngle then
        // keeps its previous value.
        if (SensorManager.getRotationMatrix(rM, rM2, acc, mag)) {
            SensorManager.getOrientation(rM, orientation);
            // Convert azimuth from radians to degrees and ensure in the range [0, 360]
            correctAngle = (Math.toDegrees(orientation[0]) + 360) % 360;
        }

        // Check if the current direction is within 1.5 degrees of the qibla direction, across 0/360
        boolean isQiblaAligned = Math.abs((correctAngle - roundedDegrees + 540) % 360 - 180) <= 1.5;

        int unalignedColor = context.getColor(R.color.white);
        int alignedColor = context.getColor(R.color.green);

        if (isQiblaAligned && showingUnalignedColor) {
            animateColor(checkIcon, unalignedColor, alignedColor).start();
            animateColor(kaabaCompass, unalignedColor, alignedColor).start();

            showingUnalignedColor = false;

            // Scale animation for both X and Y axes simultaneously
            ObjectAnimator.ofFloat(checkIcon, View.SCALE_X, 1.25f).setDuration(250).start();
            ObjectAnimator.ofFloat(checkIcon, View.SCALE_Y, 1.25f).setDuration(250).start();

        } else if (!isQiblaAligned && !showingUnalignedColor) {
            animateColor(checkIcon, alignedColor, unalignedColor).start();
            animateColor(kaabaCompass, alignedColor, unalignedColor).start();

            showingUnalignedColor = true;

            // Scale animation for both X and Y axes simultaneously
            ObjectAnimator.ofFloat(checkIcon, View.SCALE_X, 1f).setDuration(250).start();
            ObjectAnimator.ofFloat(checkIcon, View.SCALE_Y, 1f).setDuration(250).start();
        }

        // Turns the image by bearing minus heading: a heading of 100 with a bearing of 130 rotates
        // it 30 degrees clockwise, and at alignment the rotation is near 0.
        kaabaCompass.setRotation((float) (-correctAngle + roundedDegrees));
    }

    /**
     * cityKey is stored into prayerTimes before it is read back, so city always equals cityKey.
     * The host must be a MainActivity.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.mainActivity = (MainActivity) context;
        mainActivity.prayerTimes.put("city", mainActivity.cityKey);
        city = (String) mainActivity.prayerTimes.get("city");
    }
}
