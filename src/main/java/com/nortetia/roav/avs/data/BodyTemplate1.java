package com.nortetia.roav.avs.data;

/**
 * Render template showing text only.
 */
public final class BodyTemplate1 extends RenderTemplate {

    public String textField;

}
