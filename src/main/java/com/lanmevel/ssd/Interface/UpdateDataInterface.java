/*
 * Abstract callback whose onDataUpdated takes one untyped value, which implementers must cast.
 */
package com.lanmevel.ssd.Interface;

public abstract class UpdateDataInterface {
    public abstract void onDataUpdated(Object value);
}
