/*
 * Drives a compass calibration view from the gravity sensor. Sensors are looked up once in
 * onResume and registered at game rate, then unregistered in onPause. Each gravity event is
 * low-pass filtered in place into smoothedValues, turned into an angle in the device's x-y plane
 * and written to the CalibrationView, along with marks for the 5-degree sectors reached while
 * tilted enough; the view is then asked to redraw.
 */
package com.baidu.baidumaps.setting.page;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.setting.widget.CalibrationView;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CompassCalibrationPage extends BaseGPSOffPage implements SensorEventListener {

	private View view = null;

	private CalibrationView calibrationView;

	private SensorManager sensorManager = null;
	private Sensor gravitySensor = null;
	private Sensor magneticSensor = null;
	/**
	 * Filter state kept between events; starting at zeros, it eases toward the real gravity vector
	 * over the first events.
	 */
	private float[] smoothedValues = new float[3];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.compass_calibration_page, container, false);
		initViews();
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		// Lookup happens once; later resumes only register the listener again.
		if (sensorManager == null) {
			sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);// 获取传感器管理器
			gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);// 获取重力传感器
			magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//获取磁场计
		}

		sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
	}

	@Override
	public void onPause() {

		if(sensorManager != null) {
			sensorManager.unregisterListener(this, gravitySensor);
			sensorManager.unregisterListener(this, magneticSensor);
		}
		super.onPause();
	}

	private void initViews() {
		calibrationView = (CalibrationView) view.findViewById(R.id.vw_calibration);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only gravity events are handled here; events from other sensors fall through with no
		// effect.
		if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {

			smoothedValues = lowPassFilter(event.values.clone(), smoothedValues);
			// Angle of the filtered in-plane gravity with x negated; for x = -9.8, y = 0 it is 0.
			double radian = Math.atan2(smoothedValues[1], -smoothedValues[0]);
			//角度
			calibrationView.currentRadian = (float) radian;

			//考虑到手机的平躺状态可能会影响校正度数的变化
			//我们也应该考虑下如果在平躺状态的变动太大，我们需不需要更新校正度数？
			//首先我们可以计算下xy平面的坐标模的平方和大小，来界定该状态改变的剧烈程度
			float xyNorm2 = smoothedValues[0] * smoothedValues[0] + smoothedValues[1] * smoothedValues[1];
			//如果该参数大于等于4（经验值，可以视情况进行调整）


			if (xyNorm2 >= 4) {
				// Reached only when the in-plane gravity is at least 2 m/s², so the device is
				// tilted enough. The angle is shifted into 0..359 and truncated: -90 degrees gives
				// 270.
				int degree = (int) (Math.toDegrees(radian) + 360) % 360;
				// Only the first three degrees of each 5-degree sector count; 137 gives 137 % 5 =
				// 2 and marks index 27, while 138 marks nothing.
				if (radian != -1 && (degree % 5==0||degree % 5==1||degree % 5==2)) {
					//记录校正度数，下标从0开始，范围0~71
					calibrationView.finishedMarks.set(degree / 5, true);
				}

			}

			// Redraws on every gravity event, even when no mark changed, so the current angle is
			// always shown.
			calibrationView.postInvalidate();
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private float[] lowPassFilter(float[] input, float[] output) {
		// Each call moves the output 15% of the way toward the input: from 0 toward 9.8 it becomes
		// 1.47. The output array is updated in place and returned; a null output just returns the
		// input.
		float alpha = 0.15f;
		if (output != null) {
			for (int i = 0; i < input.length; i++) {
				output[i] = output[i] + alpha * (input[i] - output[i]);
			}
			return output;
		} else {
			return input;
		}
	}

}
