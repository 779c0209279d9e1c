/*
 * Holds two-valued enums for login state and on/off switch state.
 */
package com.baidu.baidumaps.track.prefs;

public class TrackEnums {

  public enum LoginState {
    NOT_LOGINED,
    LOGINED
  }

  public enum SwitchState {
    CLOSE,
    OPEN
  }

}
