package com.baidu.speechsynthesizer.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Synthesis parameters by name, such as "sample_rate" ("1" for 8 kHz, else 16 kHz).
 */
public class SynthConfig {

    private final Map<String, Object> mParams = new HashMap<String, Object>();

    public Map<String, Object> getParams() {
        return mParams;
    }
}
