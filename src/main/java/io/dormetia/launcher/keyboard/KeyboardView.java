/*
 * Custom View that draws a KeyboardLayout and turns touches into output and modifier callbacks.
 * Every key face is painted once into a cached bitmap by prepareBitmap. onDraw copies that bitmap
 * and then draws each pressed key on top, with a preview bubble. The view is made taller than the
 * keyboard by a transparent band of verticalOffset pixels and pulled up by a negative top margin,
 * so previews can rise above the top row. Every drawing y-coordinate adds the band and every touch
 * y-coordinate subtracts it. setKeyboard must run before touches or the letter queries, because
 * they read the layout without checking it. Changes to caps mode or to the selection re-render the
 * bitmap.
 */
package io.dormetia.launcher.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.dormetia.launcher.R;
import io.dormetia.launcher.analytics.Analytics;
import io.dormetia.launcher.util.LauncherUtils;
import io.dormetia.launcher.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("WeakerAccess, SameParameterValue")
public class KeyboardView extends View {

    /**
     * While this is null, setCapsMode uses its argument as given. A non-null value would override
     * every call.
     */
    private final static Boolean FORCE_UPPERCASE = null;

    /** Whether key labels are drawn in upper case. */
    private boolean capsMode;
    /**
     * Null until setKeyboard is called. While it is null, onDraw draws nothing.
     */
    private KeyboardLayout keyboard;
    /**
     * When false, only the rows above bottomRowHeight are drawn and accept touches.
     */
    private boolean allRowsVisible;

    private Drawable keyBackground;
    private Paint labelPaint;
    private Paint hintPaint;
    private Paint previewPaint;
    private Paint highlightPaint;

    /**
     * Holds the key under each tracked pointer, indexed by pointer id. onTouchEvent drops ids
     * above 1, so two slots are enough. Non-null entries are drawn pressed, over the bitmap.
     */
    private Key[] activeKeys = new Key[2];

    /**
     * Height of the transparent band above the keys. setKeyboard sets it to popupOffset.
     */
    private int verticalOffset;
    /**
     * 100dp converted to pixels. It is both the band height and the height of the preview bubble.
     */
    private int popupOffset;
    /**
     * 48dp converted to pixels: the width of the preview bubble.
     */
    private int popupWidth;

    /**
     * Split of the keyboard height. For example, a height of 400 gives 300 for the main rows and
     * 100 for the bottom row.
     */
    private int mainRowHeight;
    private int bottomRowHeight;

    /**
     * Set when a bitmap allocation runs out of memory. After that, prepareBitmap does nothing and
     * keys are drawn straight to the canvas on every frame. Nothing in this class clears it.
     */
    private boolean bitmapUnavailable;
    /**
     * Holds every row of keys, without the band. Its height is the keyboard height.
     */
    private Bitmap keyboardBitmap;

    private ModifierListener modifierListener;
    OutputListener outputListener;

    /**
     * Set together with selectedKey by selectKeyByLabel. While a key is selected, taps on any
     * other key are ignored.
     */
    private KeyboardListener selectionListener;
    private Key selectedKey;

    /**
     * These rects are reused on every draw to avoid allocations. sourceRect is the part of the
     * bitmap above the bottom row. destRect is the same area moved down below the band. roundRect
     * is the preview bubble.
     */
    private Rect sourceRect = new Rect();
    private Rect destRect = new Rect();
    private RectF roundRect = new RectF();

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Text sizes are left unset here because they depend on row height, and setKeyboard assigns
     * them.
     */
    private void initPaints(Context context) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        popupOffset = LauncherUtils.dpToPx(displayMetrics, 100);
        popupWidth = LauncherUtils.dpToPx(displayMetrics, 48);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(resources.getColor(R.color.keyboard_cell_text));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setColor(resources.getColor(R.color.keyboard_cell_text));
        hintPaint.setTextAlign(Paint.Align.CENTER);

        // Copies labelPaint's colour and alignment as they are at this point. Later text-size
        // changes apply to each paint separately.
        previewPaint = new Paint(labelPaint);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(resources.getColor(R.color.keyboard_cell_background_selected));

        keyBackground = resources.getDrawable(R.drawable.btn_keyboard_key_lxx_light);
    }

    public void setKeyboard(KeyboardLayout keyboard) {
        this.keyboard = keyboard;

        // Worked example: with rowHeight 120 and verticalGap 12, keyHeight is 108. Integer
        // division then gives label 72, hint 54 and preview 108.
        final int keyHeight = this.keyboard.rowHeight - this.keyboard.verticalGap;

        labelPaint.setTextSize(keyHeight * 2 / 3);
        hintPaint.setTextSize(keyHeight / 2);
        previewPaint.setTextSize(keyHeight);

        final int keyboardHeight = this.keyboard.height;
        mainRowHeight = keyboardHeight * 3 / 4;
        bottomRowHeight = keyboardHeight - mainRowHeight;
        verticalOffset = popupOffset;

        // Requires the parent to supply MarginLayoutParams, otherwise this cast throws.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) getLayoutParams();
        // The view grows by the band and moves up by the same amount, so the keys sit where a
        // keyboard-height view would put them. With a band of 300 and a keyboard of 400, height
        // becomes 700 and topMargin becomes -300.
        layoutParams.height = verticalOffset + keyboardHeight;
        layoutParams.topMargin = -verticalOffset;
        setLayoutParams(layoutParams);

        Logger.debug("setKeyboard: [w]: %d [h]: %d", getWidth(), layoutParams.height);

        // Before the first layout, the width is 0 and onSizeChanged builds the bitmap instead.
        if (getWidth() > 0) {
            prepareBitmap(getWidth(), keyboardHeight);
            invalidate();
        }

        // Drops any selection left over from the previous layout. It re-renders only if something
        // was selected.
        clearSelection();
    }

    public void setKeyboardOutputListener(OutputListener listener) {
        outputListener = listener;
    }

    public void setKeyboardModifierListener(ModifierListener listener) {
        modifierListener = listener;
    }

    public void setCapsMode(boolean caps) {
        if (FORCE_UPPERCASE != null) {
            caps = FORCE_UPPERCASE;
        }
        // Redraws only on a real change. Label case is baked into the bitmap, so the whole bitmap
        // must be re-rendered.
        if (capsMode != caps) {
            capsMode = caps;
            rebuildBitmap();
        }
    }

    public void setAllRowsVisible(boolean allRowsVisible) {
        if (this.allRowsVisible != allRowsVisible) {
            // No re-render is needed: the bitmap always holds every row, and drawKeyboardBitmap
            // chooses how much of it to show.
            this.allRowsVisible = allRowsVisible;
            invalidate();
        }
    }

    /**
     * The result excludes the band above the keys.
     */
    public int getKeyboardHeight(boolean bothRows) {
        return mainRowHeight + (bothRows ? bottomRowHeight : 0);
    }

    public int getBottomRowHeight() {
        return bottomRowHeight;
    }

    /**
     * Re-renders at the bitmap's current size. It does nothing when no bitmap exists yet or after
     * an allocation failure.
     */
    private void rebuildBitmap() {
        if (keyboardBitmap != null) {
            prepareBitmap(keyboardBitmap.getWidth(), keyboardBitmap.getHeight());
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Logger.debug("onSizeChanged [w]: %d [h]: %d", w, h);

        // Only the first size change builds the bitmap. The height is the full keyboard height,
        // not h, because the band is never part of the bitmap.
        if (keyboardBitmap == null) {
            prepareBitmap(w, getKeyboardHeight(true));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (keyboard != null) {
            // A missing bitmap is tolerated only after prepareBitmap has given up for lack of
            // memory. Any other case is treated as a call-order error.
            if (keyboardBitmap == null && !bitmapUnavailable) {
                throw new IllegalStateException("Default keyboard bitmap is not prepared");
            }

            drawKeyboardBitmap(canvas);

            // Pressed keys are drawn after the base image, with previews, shifted down by the
            // band.
            for (int i = 0; i < activeKeys.length; i++) {
                if (activeKeys[i] != null) {
                    drawKey(canvas, activeKeys[i], true, verticalOffset);
                }
            }
        }
    }

    /**
     * With all rows visible, the whole bitmap is drawn below the band. Otherwise only sourceRect
     * is copied into a destRect of the same size, so nothing is scaled. Without a bitmap, keys are
     * painted directly and the canvas shift is undone afterwards.
     */
    private void drawKeyboardBitmap(Canvas canvas) {
        if (keyboardBitmap != null) {
            if (allRowsVisible) {
                canvas.drawBitmap(keyboardBitmap, 0f, verticalOffset, null);
            } else {
                canvas.drawBitmap(keyboardBitmap, sourceRect, destRect, null);
            }
        } else {
            canvas.translate(0f, verticalOffset);
            drawKeys(canvas, allRowsVisible);
            canvas.translate(0f, -verticalOffset);
        }
    }

    /**
     * Keeps the existing bitmap when its size matches, and otherwise recycles it and allocates a
     * new one. It then clears the bitmap, redraws every key and records the crop rects. For
     * example, width 1080, height 400, bottomRowHeight 100 and band 300 give sourceRect
     * (0,0,1080,300) and destRect (0,300,1080,600).
     */
    private void prepareBitmap(final int width, final int height) {
        if (keyboard != null && !bitmapUnavailable) {
            if (width > 0 && height > 0) {
                try {
                    if (keyboardBitmap == null || keyboardBitmap.getWidth() != width || keyboardBitmap.getHeight() != height) {
                        Logger.debug("cached bitmap is recreated [w]: %d [h]: %d", width, height);
                        if (keyboardBitmap != null) {
                            keyboardBitmap.recycle();
                        }
                        keyboardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                    Canvas canvas = new Canvas(keyboardBitmap);
                    // Clears a reused bitmap to full transparency. CLEAR mode ignores the colour
                    // passed in.
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    drawKeys(canvas, true);
                    int yThreshold = height - bottomRowHeight;
                    sourceRect.set(0, 0, width, yThreshold);
                    destRect.set(0, verticalOffset, width, verticalOffset + yThreshold);
                } catch (OutOfMemoryError e) {
                    // Marks the bitmap as unavailable so no later call retries the allocation.
                    // onDraw then falls back to drawing keys directly.
                    bitmapUnavailable = true;
                    keyboardBitmap = null;
                    Map<String, String> params = new HashMap<>(2);
                    params.put("W x H", width + " x " + height);
                    params.put("error", e.getMessage());
                    Analytics.reportUnexpectedWithParams("OutOfMemory during Keyboard bitmap preparing", params);
                }
            } else {
                // A zero or negative size is only reported. The bitmap and the crop rects stay as
                // they were.
                Analytics.reportUnexpectedWithParams("Attempt to draw keyboard with invalid size",
                        Collections.singletonMap("W x H", width + " x" + height));
            }
        }
    }

    private void drawKeys(Canvas canvas, boolean bothRows) {
        // getTopKeys is used when the bottom row is hidden.
        final List<Key> keys = bothRows ? keyboard.getKeys() : keyboard.getTopKeys();
        final int keyCount = keys.size();

        for (int i = 0; i < keyCount; i++) {
            drawKey(canvas, keys.get(i), false, 0);
        }
    }

    /**
     * topOffset is verticalOffset for pressed keys and 0 for bitmap drawing, since the bitmap has no
     * band. The translation is undone so the caller's origin is kept.
     */
    private void drawKey(Canvas canvas, Key key, boolean drawPreview, int topOffset) {
        // Key coordinates are relative to the keyboard's top-left corner, so padding is added
        // first.
        final int dx = getPaddingLeft() + key.getX();
        final int dy = getPaddingTop() + key.getY();
        canvas.translate(dx, dy + topOffset);
        if (hasBackground(key) && keyBackground != null) {
            // Passes whether this key is the selected one, so getBackground can return a different
            // look for it.
            drawKeyBackground(canvas, key, key.getBackground(keyBackground, key == selectedKey));
        }
        drawKeyLabel(canvas, key, drawPreview);
        // Undoes the shift so the next key starts from the same origin.
        canvas.translate(-dx, -dy - topOffset);
    }

    // delete (-5) and language switch (-10) keys get no background
    private boolean hasBackground(Key key) {
        // Hint keys and keys flagged hasNoBackground also get only a label or icon.
        return !key.hasNoBackground() && !key.isHint() && key.getCode() != -5
                && key.getCode() != -10;
    }

    /**
     * A label wins over an icon. In the normal pass, labels are centred in the key. In the preview
     * pass, non-hint labels go in a bubble above the key. Icons are drawn only in the normal pass,
     * except the space key's icon.
     */
    private void drawKeyLabel(Canvas canvas, Key key, boolean drawPreview) {
        String label = key.getLabel();
        Drawable icon = key.getIcon(keyboard.iconTheme);
        final int keyWidth = key.getWidth();
        final int keyHeight = key.getHeight();

        if (label != null) {
            float x = keyWidth * 0.5f;
            final float y = keyHeight * 0.5f;
            // Caps affects drawing only. handleKeyClick sends the label exactly as stored.
            if (capsMode) {
                label = label.toUpperCase();
            }
            if (!drawPreview) {
                final Paint paint = key.isHint() ? hintPaint : labelPaint;
                // Centres glyphs vertically. ascent is negative and descent positive, so with
                // ascent -50, descent 14 and y 54, the baseline is 54 + 18 = 72.
                final int baseline = (int) (y - (paint.descent() + paint.ascent()) / 2f);
                canvas.drawText(label, x, baseline, paint);
            } else if (!key.isHint()) {
                final int rectBottom = key.getHeight();

                // The bubble's bottom edge is the key's bottom edge, and the bubble is popupOffset
                // tall. With key height 108 and popupOffset 300, its top is at -192, which is
                // inside the band.
                roundRect.set(x - popupWidth / 2, rectBottom - popupOffset, x + popupWidth / 2, rectBottom);
                canvas.drawRoundRect(roundRect, 10, 10, highlightPaint);

                // The baseline sits one key height below the bubble's top: -192 + 108 = -84 in the
                // example above.
                canvas.drawText(label, x, rectBottom - popupOffset + key.getHeight(), previewPaint);
            }
        } else if (icon != null) {
            // 32 is the space key
            if (!drawPreview || key.getCode() == 32) {
                // A nine-patch space icon is stretched to the full key width. Other icons keep
                // their intrinsic width, capped at the key width.
                final int iconWidth;
                if (key.getCode() == 32 && icon instanceof NinePatchDrawable) {
                    iconWidth = keyWidth;
                } else {
                    iconWidth = Math.min(icon.getIntrinsicWidth(), keyWidth);
                }
                final int iconHeight = icon.getIntrinsicHeight();

                // A bottom-anchored icon touches the key's lower edge. Otherwise the icon is
                // centred vertically.
                final int iconTop = key.isIconAtBottom() ? keyHeight - iconHeight : (keyHeight - iconHeight) / 2;
                drawDrawable(canvas, icon, (keyWidth - iconWidth) / 2, iconTop, iconWidth, iconHeight);
            }
        }
    }

    /**
     * Bounds stay at the origin while the canvas moves, and the shift is undone afterwards.
     */
    private static void drawDrawable(Canvas canvas, Drawable drawable, int dx, int dy, int width, int height) {
        canvas.translate(dx, dy);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.translate(-dx, -dy);
    }

    private void drawKeyBackground(Canvas canvas, Key key, Drawable background) {
        final int keyWidth = key.getWidth();
        final int keyHeight = key.getHeight();

        final Rect bounds = background.getBounds();
        // Bounds change only when the size differs. Left and top are always 0 here, so comparing
        // right and bottom is enough.
        if (keyWidth != bounds.right || keyHeight != bounds.bottom) {
            background.setBounds(0, 0, keyWidth, keyHeight);
        }

        background.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        int pointerIndex = MotionEventCompat.getActionIndex(event);
        int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

        // Only pointer ids 0 and 1 are tracked, matching activeKeys. Events from further fingers
        // are consumed and ignored.
        if (pointerId > 1) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int x = (int) MotionEventCompat.getX(event, pointerIndex);
                // Converts y into keyboard coordinates. Touches in the band, or in a hidden bottom
                // row, return false so the view does not consume them.
                int y = (int) MotionEventCompat.getY(event, pointerIndex) - verticalOffset;

                if (y <= 0 || !allRowsVisible && y > mainRowHeight) {
                    return false;
                }

                // Keys act on press, not on release.
                if (claimPointer(x, y, pointerId)) {
                    handleKeyClick(activeKeys[pointerId]);
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Clears the pressed state, and for the delete key stops its pending repeat.
                releasePointer(pointerId);
            break;
            case MotionEvent.ACTION_CANCEL:
                Analytics.reportUnexpected("CANCEL event detected on Keyboard");
                // A cancel is reported and then released the same way as an up.
                releasePointer(pointerId);
            break;
        }

        return true;
    }

    /**
     * The first key in getKeys order whose contains() matches wins. A slot still in use is
     * overwritten after a warning.
     */
    private boolean claimPointer(int x, int y, int pointerId) {
        List<Key> keys = keyboard.getKeys();
        for (Key key: keys) {
            if (key.contains(x, y)) {
                if (activeKeys[pointerId] != null) {
                    Logger.warn("WARNING! Keyboard touch pointer not released before reusing");
                }
                activeKeys[pointerId] = key;
                invalidate();
                return true;
            }
        }
        return false;
    }

    private void releasePointer(int pointerId) {
        if (activeKeys[pointerId] != null) {
            // Only the delete key has a repeat to cancel.
            if (activeKeys[pointerId].getCode() == -5) {
                removeCallbacks(deleteRepeater);
            }
            activeKeys[pointerId] = null;
            invalidate();
        }
    }

    /**
     * While a key is selected, only that key reacts. It notifies the listener, clears the
     * selection and then acts like a normal click. Taps on other keys are dropped.
     */
    private void handleKeyClick(Key key) {
        if (selectedKey != null) {
            if (selectedKey == key) {
                if (selectionListener != null) {
                    selectionListener.onSelectedKeyClicked();
                }
                clearSelection();
            } else {
                return;
            }
        }

        // The special codes are -5 delete, -3 symbols, -10 language switch and 32 space. Any other
        // code emits its label.
        switch (key.getCode()) {
            case -5:
                Logger.debug("clicked [delete]");
                // Schedules deleteRepeater 400 ms after the press. releasePointer removes it if
                // the key is lifted sooner.
                postDelayed(deleteRepeater, 400);
                if (outputListener != null) {
                    outputListener.onSymbolRemoved();
                }
            break;
            case -3:
                Logger.debug("clicked [symbol]");
                if (modifierListener != null) {
                    modifierListener.onSymbolsSwitch();
                }
            break;
            case -10:
                Logger.debug("clicked [language switch]");
                if (modifierListener != null) {
                    modifierListener.onLanguageSwitch();
                }
            break;
            case 32:
                Logger.debug("clicked [space]");
                if (outputListener != null) {
                    outputListener.onSymbolAdded(" ");
                }
            break;
            default:
                // Keys with a null or empty label emit nothing.
                if (!TextUtils.isEmpty(key.getLabel()) && outputListener != null) {
                    Logger.debug("clicked [%s]", key.getLabel());
                    outputListener.onSymbolAdded(key.getLabel());
                }
            break;
        }
    }

    /**
     * A single shared instance, so removeCallbacks can match what postDelayed queued.
     */
    final Runnable deleteRepeater = new DeleteRepeater(this);

    /**
     * Collects the first character of every one-character label, upper-cased in caps mode.
     * Duplicates collapse, and bottom-row keys count even while hidden.
     */
    public Set getVisibleLetterSymbols() {
        List<Key> keys = keyboard.getKeys();
        Set<Character> symbols = new HashSet<>(keys.size());
        for (Key key: keys) {
            String label = key.getLabel();
            if (label != null && label.length() == 1) {
                symbols.add(capsMode ? label.toUpperCase().charAt(0) : label.charAt(0));
            }
        }
        return symbols;
    }

    /**
     * Selects the first key whose label matches exactly and re-renders. No match returns false and
     * keeps the old selection. A null label clears the selection and returns true.
     */
    public boolean selectKeyByLabel(String label, KeyboardListener keyboardListener) {
        if (label != null) {
            for (Key key : keyboard.getKeys()) {
                String keyLabel = key.getLabel();
                if (keyLabel != null && keyLabel.equals(label)) {
                    selectedKey = key;
                    selectionListener = keyboardListener;
                    this.rebuildBitmap();
                    return true;
                }
            }
            return false;
        } else {
            this.clearSelection();
            return true;
        }
    }

    /**
     * Re-renders only when there was a selection or a listener to drop.
     */
    public void clearSelection() {
        if (selectedKey != null || selectionListener != null) {
            selectedKey = null;
            selectionListener = null;
            this.rebuildBitmap();
        }
    }
}
