package com.baidu.components.core.model;

/**
 * Base of the component models.
 */
public class BaseModel {
}
