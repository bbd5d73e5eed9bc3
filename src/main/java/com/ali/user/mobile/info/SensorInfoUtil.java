/*
 * Answers whether the device lists at least one sensor of a given type, with one method per type;
 * each returns false rather than throwing. All of them share a static SensorManager that checkNull
 * and init fill lazily from the application context held by DataProviderFactory. A call that finds
 * no manager retries init before querying.
 */
package com.ali.user.mobile.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.AliUserLog;

import java.util.List;

public class SensorInfoUtil {
    private static final String TAG = "login.SensorInfoUtil";
    /**
     * Set only by init, and stays null until an application context is available.
     */
    private static SensorManager mSensorManager;

    public static void init() {
        // As in NetWorkInfoUtil.init(), nothing is set without a context; the queries then report
        // false.
        if (DataProviderFactory.getApplicationContext() != null)
            mSensorManager = (SensorManager) DataProviderFactory.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Silences lint's warning about a sensor type constant that is newer than the minimum API
     * level.
     */
    @SuppressLint("InlinedApi")
    public static boolean hasGravitySensor() {
        boolean hasGravity = false;
        // Called before the try block; without a context init() leaves the manager null.
        checkNull();
        try {
            // With no manager this line throws a NullPointerException, which the catch logs before
            // false is returned. A null or empty list also gives false.
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_GRAVITY);
            hasGravity = sensors != null && sensors.size() > 0;
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasGravitySensor()", e);
        }
        return hasGravity;
    }

    public static boolean hasGyroscopeSensor() {
        boolean hasGyroscope = false;
        checkNull();
        try {
            // Any gyroscope entry, for example a list of size 1, gives true.
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
            hasGyroscope = sensors != null && sensors.size() > 0;
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasGyroscopeSensor()", e);
        }
        return hasGyroscope;
    }

    public static boolean hasLightSensor() {
        boolean hasLight = false;
        checkNull();
        try {
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_LIGHT);
            // Same test as the sibling methods, written as an if; one or more light sensors gives
            // true.
            if (sensors != null && sensors.size() > 0)
                hasLight = true;
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasLightSensor()", e);
        }
        return hasLight;
    }

    /**
     * Same lint suppression as hasGravitySensor, here for the linear acceleration constant.
     */
    @SuppressLint("InlinedApi")
    public static boolean hasLinearAccelerationSensor() {
        boolean hasLinearAcceleration = false;
        checkNull();
        try {
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
            hasLinearAcceleration = sensors != null && sensors.size() > 0;
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasLinearAccelerationSensor()", e);
        }
        return hasLinearAcceleration;
    }

    public static boolean hasMagneticFieldSensor() {
        boolean hasMagneticField = false;
        checkNull();
        try {
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
            hasMagneticField = sensors != null && sensors.size() > 0;
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasMagneticFieldSensor()", e);
        }
        return hasMagneticField;
    }

    public static boolean hasProximitySensor() {
        boolean hasProximity = false;
        checkNull();
        try {
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
            hasProximity = sensors != null && sensors.size() > 0;
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasProximitySensor()", e);
        }
        return hasProximity;
    }

    public static boolean hasTemperatureSensor() {
        boolean hasTemperature = false;
        checkNull();
        try {
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_TEMPERATURE);
            hasTemperature = sensors != null && sensors.size() > 0;
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasTemperatureSensor()", e);
        }
        return hasTemperature;
    }

    public static boolean hasPressureSensor() {
        boolean hasPressure = false;
        checkNull();
        try {
            // Each call asks the manager again; no answer is cached between calls.
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_PRESSURE);
            hasPressure = sensors != null && sensors.size() > 0;
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasPressureSensor()", e);
        }
        return hasPressure;
    }

    private static void checkNull() {
        // Retries init on every query while the manager is null, so a call made before a context
        // exists does not stop later calls from working.
        if (mSensorManager == null)
            init();
    }
}
