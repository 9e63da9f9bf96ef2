/*
 * Parameters of the stretch piece; adds nothing to StickerParams.
 */
package com.velvitra.sticker.model;

public class StretchParams extends StickerParams {
}
