/*
 * Empty abstract base type for the navigation state classes.
 */
package com.baidu.walknavi.state;

public abstract class NaviComponent {
}
