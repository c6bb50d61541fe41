/*
 * Parses one key from layout XML, holds its pixel geometry once placed, and answers hit tests and
 * drawing queries. The constructor reads only attributes, so x, y, width, height and rowTop stay 0
 * until they are set afterwards. Until then contains is always false.
 */
package io.dormetia.launcher.keyboard;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

/**
 * One key of a KeyboardLayout. Its label is what it types; keys with a code instead (-5 delete,
 * -3 symbols, -10 language switch, 32 space) act on it and may show an icon. Sizes are in px.
 */
public class Key {

    private static final int[] SELECTED_STATE = {android.R.attr.state_selected};

    private final String label;
    private final int code;
    private final int iconRes;
    private final boolean hint;
    private final boolean noBackground;
    private final boolean iconAtBottom;
    private Drawable icon;

    /**
     * Width counted in key widths of the layout; KeyboardLayout turns it into px.
     */
    final float units;
    int x;
    int y;
    int width;
    int height;
    /**
     * Top of the key's row; touches in the gap above the key still hit it.
     */
    int rowTop;

    /**
     * Reads the attributes of a Key element: label, code, icon (a drawable), width (in key widths,
     * 1 when absent), and the flags hint, noBackground and iconAtBottom.
     */
    Key(XmlResourceParser parser) {
        // Attributes are read without a namespace; a missing label stays null and a missing code
        // is 0.
        label = parser.getAttributeValue(null, "label");
        code = parser.getAttributeIntValue(null, "code", 0);
        iconRes = parser.getAttributeResourceValue(null, "icon", 0);
        String widthValue = parser.getAttributeValue(null, "width");
        // e.g. width="1.5" makes the key one and a half key widths wide; a value that is not a
        // number throws NumberFormatException.
        units = widthValue != null ? Float.parseFloat(widthValue) : 1f;
        hint = parser.getAttributeBooleanValue(null, "hint", false);
        noBackground = parser.getAttributeBooleanValue(null, "noBackground", false);
        iconAtBottom = parser.getAttributeBooleanValue(null, "iconAtBottom", false);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public boolean isHint() {
        return hint;
    }

    public boolean hasNoBackground() {
        return noBackground;
    }

    public boolean isIconAtBottom() {
        return iconAtBottom;
    }

    public boolean contains(int x, int y) {
        // Left and top edges are inside, right and bottom edges outside; e.g. rowTop 100, y 110
        // and height 50 accept y from 100 to 159.
        return x >= this.x && x < this.x + width && y >= rowTop && y < this.y + height;
    }

    /**
     * Puts the shared background into the normal or selected state and returns it.
     */
    public Drawable getBackground(Drawable base, boolean selected) {
        // The same drawable comes back, so its state has to be set right before each key is drawn.
        base.setState(selected ? SELECTED_STATE : StateSet.NOTHING);
        return base;
    }

    /**
     * Null for keys without an icon. Loaded once, with the layout's theme.
     */
    public Drawable getIcon(Resources.Theme theme) {
        // Only the theme of the first call is used; later calls get the cached drawable.
        if (icon == null && iconRes != 0) {
            icon = theme.getResources().getDrawable(iconRes, theme);
        }
        return icon;
    }
}
