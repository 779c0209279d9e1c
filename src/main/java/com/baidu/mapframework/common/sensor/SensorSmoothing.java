/*
 * Exponential low-pass smoothing with factor 0.1. Each call moves the previous output a tenth of
 * the way toward the new input, either element by element over arrays or for a single value.
 */
package com.baidu.mapframework.common.sensor;

/**
 * 低通平滑滤波
 *
 */
public class SensorSmoothing {
    // 平滑因子
    public static final float SMOOTHING_FACTOR = 0.1f;
    public static final int THRESHOLD_FIVE = 5;
    public static final int THRESHOLD_SEVEN = 7;
    public static final int DELAY_SHORT_MS = 10000;
    public static final int THRESHOLD_THREE = 3;
    public static final int DELAY_LONG_MS = 20000;
    
    /**
     * 数组平滑算法
     * 
     * @param input 输入的数组
     * @param output 输出数组，会不断被平滑后的结果替换
     * @return 平滑后的结果
     */
    public static float[] lowPassArray( float[] input, float[] output ) {
    	if ( output == null || input == null) return input;
    	// Only the shorter length is smoothed, and extra elements stay untouched. A null argument
    	// returns input unchanged.
    	int min = (output.length > input.length) ? input.length : output.length;
    	for ( int i = 0; i < min; i++ ) {
    		output[i] = output[i] + SMOOTHING_FACTOR * (input[i] - output[i]);
    	}
    	return output;
    }
    
    /**
     * 单一平滑算法
     */
    public static float lowPassValue( float input, float output ) {
    	
    	// Example: output 10 and input 350 give 10 + 0.1 × 340 = 44.
    	output = output + SMOOTHING_FACTOR * (input - output);
    	return output;
    }
}
