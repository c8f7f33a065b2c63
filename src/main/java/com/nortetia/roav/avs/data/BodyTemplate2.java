package com.nortetia.roav.avs.data;

/**
 * Render template showing text with an image.
 */
public final class BodyTemplate2 extends RenderTemplate {

     public String textField;

     public Image image;
}
