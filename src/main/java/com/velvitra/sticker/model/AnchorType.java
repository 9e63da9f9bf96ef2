/*
 * An enum of anchor values: Undefine and the four sides.
 */
package com.velvitra.sticker.model;

public enum AnchorType {
    /**
     * Declaration order sets the ordinals: Undefine is 0, Left is 4.
     */
    Undefine, Top, Right, Bottom, Left
}
