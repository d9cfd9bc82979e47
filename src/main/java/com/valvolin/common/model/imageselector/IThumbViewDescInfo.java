package com.valvolin.common.model.imageselector;

/**
 * center image entity
 */
public interface IThumbViewDescInfo extends IThumbViewInfo {
    /**
     * get image description
     */
    String getDesc();
}
