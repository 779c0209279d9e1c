package com.baidu.navisdk.ui.voice;

/**
 * The eight words a recorded voice pack consists of: their keys, how they are shown, and a sample
 * sentence for each.
 */
public class BNVoiceParams {

    public static final String[] VOICE_RECORD_ORGWORD = {
            "qianfang", "zuozhuan", "youzhuan", "diaotou", "zhixing", "daoda", "jiansu", "chaosu"};

    public static final String[] VOICE_RECORD_SHOWWORD = {
            "前方", "左转", "右转", "掉头", "直行", "到达目的地", "请减速", "您已超速"};

    public static final String[] VOICE_RECORD_ORGWORD_DETAIL_FORMAP = {
            "前方路口请注意", "前方路口左转", "前方路口右转", "请在前方掉头", "前方路口直行",
            "您已到达目的地附近", "前方拥堵请减速", "您已超速，请注意安全"};
}
