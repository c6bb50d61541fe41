/*
 * Turns one keyboard XML resource into keys with pixel positions in a single pass. load sets up
 * the screen width and language, parse collects Key elements and places each row when its end tag
 * arrives, and placeRow turns key units into pixel rectangles. Every row begins at rowStart in the
 * shared key list, so after parsing rowStart marks the bottom row, and the top keys are everything
 * before it.
 */
package io.dormetia.launcher.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import io.dormetia.launcher.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The keys of one layout, loaded from an XML resource: a Keyboard element (keyCount = key widths
 * per row, 11 when absent) holding Row elements of Key elements. Keys fill the screen width, a
 * row narrower than keyCount is centred, and all rows are equally high. The last row is the
 * bottom row, which KeyboardView hides while the query is empty.
 */
public final class KeyboardLayout {

    /**
     * Pixel sizes read from dimension resources and fixed at construction; every row uses the same
     * pair.
     */
    public final int rowHeight;
    public final int verticalGap;
    /**
     * Total pixel height, rows times rowHeight, set once by parse: 4 rows of 120 px give 480.
     */
    public int height;
    /**
     * Theme the key icons are loaded with.
     */
    public final Resources.Theme iconTheme;

    /**
     * Every key in document order, row after row; placeRow works on subList views of this list,
     * and getKeys hands out the list itself.
     */
    private final List<Key> keys = new ArrayList<>();
    private List<Key> topKeys;

    private KeyboardLayout(Context context) {
        rowHeight = context.getResources().getDimensionPixelSize(R.dimen.keyboard_row_height);
        verticalGap = context.getResources().getDimensionPixelSize(R.dimen.keyboard_vertical_gap);
        iconTheme = context.getTheme();
    }

    /**
     * Throws KeyboardException, carrying the config, when the resource is missing or is not a
     * keyboard layout.
     */
    public static KeyboardLayout load(Context context, KeyboardConfig config) {
        KeyboardSettings settings = new KeyboardSettings();
        settings.name = config.language;
        settings.width = context.getResources().getDisplayMetrics().widthPixels;
        // The layout is built inside the try, so a failing dimension lookup is wrapped as well;
        // try-with-resources closes the parser on both success and failure.
        try (XmlResourceParser parser = context.getResources().getXml(config.layoutRes)) {
            KeyboardLayout layout = new KeyboardLayout(context);
            layout.parse(parser, settings);
            return layout;
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            throw new KeyboardException(e, config);
        }
    }

    private void parse(XmlResourceParser parser, KeyboardSettings settings)
            throws XmlPullParserException, IOException {
        KeyState state = new KeyState();
        int rowStart = 0;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "Keyboard":
                        // An absent attribute keeps the current settings value as its default.
                        settings.keyCount = parser.getAttributeIntValue(null, "keyCount", settings.keyCount);
                        break;
                    case "Row":
                        // Records where this row's keys begin in keys.
                        rowStart = keys.size();
                        break;
                    case "Key":
                        keys.add(new Key(parser));
                        break;
                    default:
                        throw new XmlPullParserException("Not a keyboard element: " + parser.getName());
                }
            } else if (event == XmlPullParser.END_TAG && "Row".equals(parser.getName())) {
                // At a row's end tag, the keys from rowStart on form this row, and they are placed
                // with state.row as the row index before it is increased.
                placeRow(keys.subList(rowStart, keys.size()), state.row, settings);
                state.row++;
            }
        }
        // A document with no Row elements fails here, and load wraps the error in
        // KeyboardException.
        if (state.row == 0) {
            throw new XmlPullParserException("A keyboard layout needs rows");
        }
        height = state.row * rowHeight;
        // A copy rather than a subList view, because a view of keys would throw once keys changed
        // structurally. Since rowStart still points at the last row, this takes every row but the
        // bottom one.
        topKeys = new ArrayList<>(keys.subList(0, rowStart));
    }

    private void placeRow(List<Key> row, int rowIndex, KeyboardSettings settings) {
        // One unit is the screen width divided by keyCount: 1080 px and keyCount 11 give about
        // 98.18 px per unit.
        float unit = (float) settings.width / settings.keyCount;
        float rowUnits = 0;
        for (Key key : row) {
            rowUnits += key.units;
        }
        // The left margin is half the unused units: a row of 9 units in 11 starts at (11 - 9) *
        // 98.18 / 2 = 98.18.
        float x = (settings.keyCount - rowUnits) * unit / 2;
        for (Key key : row) {
            // Each key's edges are rounded, not its width, so neighbours meet with no drift:
            // starting at 98.18, the first one-unit key spans 98 to 196 (width 98) and the next
            // spans 196 to 295 (width 99).
            key.x = Math.round(x);
            x += key.units * unit;
            key.width = Math.round(x) - key.x;
            key.rowTop = rowIndex * rowHeight;
            // The vertical gap is taken off the top of each key, while rowTop keeps the row's full
            // top edge.
            key.y = key.rowTop + verticalGap;
            key.height = rowHeight - verticalGap;
        }
    }

    /**
     * Returns the layout's own list, not a copy.
     */
    public List<Key> getKeys() {
        return keys;
    }

    /**
     * The keys of every row but the bottom one.
     */
    public List<Key> getTopKeys() {
        // Never null on a layout from load, because parse sets it before load returns.
        return topKeys;
    }
}
