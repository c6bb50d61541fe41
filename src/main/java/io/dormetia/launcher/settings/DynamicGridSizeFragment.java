/*
 * Lets the user pick a home screen grid size from a list and shows a live preview of the grid.
 * onCreateView reads the saved option from Preferences, seeds the custom row and column counts
 * from the current grid and draws the preview. Tapping a row reaches onGridOptionClick through
 * GridOptionClickListener, which either saves a preset at once or opens a dialog of two number
 * pickers. Picker changes only update customRows and customColumns; the dialog's confirm button,
 * through ConfirmClickListener, is what saves them with the Custom option. gridSize is shared with
 * GridSizeAdapter, which highlights the row whose position equals its value.
 */
package io.dormetia.launcher.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import io.dormetia.launcher.AppComponents;
import io.dormetia.launcher.GridSize;
import io.dormetia.launcher.GridSizeOption;
import io.dormetia.launcher.R;

/**
 * A fragment with options to choose the grid size for the home screens.
 */
public class DynamicGridSizeFragment extends TitledFragment implements
        Dialog.OnDismissListener, NumberPicker.OnValueChangeListener {


    ListView gridList;
    /**
     * One instance is shared by every row; GridSizeAdapter attaches it in getView and tags each
     * row with its position.
     */
    View.OnClickListener gridClickListener = GridOptionClickListener.create(this);
    GridSizeAdapter gridAdapter;

    /**
     * Option values are used as list positions: the adapter highlights the row whose position
     * equals getValue(), and clicks turn a row position back into an option.
     */
    GridSizeOption gridSize;

    GridSizeView gridSizeView;

    /**
     * The custom dialog for selecting a custom grid size.
     */
    Dialog customDialog;

    /**
     * The custom number of rows set in the dialog.
     */
    int customRows = 0;

    /**
     * The custom number of columns set in the dialog.
     */
    int customColumns = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dynamic_grid_size_screen, container, false);
        gridSizeView = view.findViewById(R.id.dynamic_grid_size_image);
        gridList = view.findViewById(R.id.dynamic_grid_list);

        gridSize = GridSizeOption.fromValue(Preferences.getDynamicGridSize(getActivity()));
        GridSize info = getGridInfo();
        // The custom counts start from the current grid's numRows and numColumns, cast to int, so
        // the pickers open on the layout in use.
        customRows = (int) info.numRows;
        customColumns = (int) info.numColumns;
        updateGridPreview();

        gridAdapter = new GridSizeAdapter(this, getActivity(), new int[] {
                R.string.grid_size_comfortable,
                R.string.grid_size_cozy,
                R.string.grid_size_condensed,
                R.string.grid_size_custom
        });
        gridList.setAdapter(gridAdapter);
        return view;
    }

    void onGridOptionClick(View view) {
        // The tag is the row position set in GridSizeAdapter.getView, which fromValue treats as
        // the option value.
        GridSizeOption newGridSize = GridSizeOption.fromValue((Integer) view.getTag());
        // Custom saves nothing here; the dialog only stores values when its confirm button is
        // pressed.
        if (newGridSize == GridSizeOption.Custom) {
            showCustomDialog();
        } else {
            setGridSize(newGridSize);
        }
    }

    private void setGridSize(GridSizeOption gridSize) {
        this.gridSize = gridSize;
        // Presets store just the option value; row and column counts are written only for Custom.
        saveGridSize(gridSize == GridSizeOption.Custom);
        // Rebinding the rows moves the highlight and refreshes the custom row's text, which the
        // adapter reads from the counts saved on the line before.
        gridAdapter.notifyDataSetChanged();
        updateGridPreview();
    }

    private void saveGridSize(boolean customRowsAndColumns) {
        Preferences.putIntPref(getContext(), "ui_dynamic_grid_size", gridSize.getValue());
        if (customRowsAndColumns) {
            Preferences.putIntPref(getActivity(), "ui_homescreen_rows", customRows);
            Preferences.putIntPref(getActivity(), "ui_homescreen_columns", customColumns);
        }
    }

    private void updateGridPreview() {
        if (gridSize == GridSizeOption.Custom) {
            gridSizeView.setGridSize(customRows, customColumns);
        } else {
            GridSize info = getGridInfo();
            // A preset adds its option value to the default counts, so on a 5-by-4 default an
            // option of value 1 previews 6 rows by 5 columns and value 0 previews the default.
            gridSizeView.setGridSize(info.defaultRows + gridSize.getValue(),
                    info.defaultColumns + gridSize.getValue());
        }
    }

    /**
     * Shows the dialog for selecting the custom grid size.
     */
    private void showCustomDialog() {
        customDialog = new Dialog(getActivity());
        customDialog.setTitle(getResources().getString(R.string.preferences_interface_homescreen_custom));
        customDialog.setContentView(R.layout.custom_grid_size_dialog);

        NumberPicker rowPicker = customDialog.findViewById(R.id.custom_rows);
        NumberPicker columnPicker = customDialog.findViewById(R.id.custom_columns);
        GridSize info = getGridInfo();
        int defaultRows = info.defaultRows;
        int defaultColumns = info.defaultColumns;

        // Rows range from two below to three above the default but never under 2; a default of 5
        // gives 3 to 8, a default of 3 gives 2 to 6.
        rowPicker.setMinValue(Math.max(2, defaultRows - 2));
        rowPicker.setMaxValue(defaultRows + 3);
        rowPicker.setValue(customRows);
        rowPicker.setWrapSelectorWheel(false);
        rowPicker.setOnValueChangedListener(this);
        // Blocking focus to the picker's inner text field means values are chosen by scrolling the
        // wheel rather than typing.
        rowPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Columns use the same span around the default with a floor of 3, so a default of 4 gives
        // 3 to 7.
        columnPicker.setMinValue(Math.max(3, defaultColumns - 2));
        columnPicker.setMaxValue(defaultColumns + 3);
        columnPicker.setValue(customColumns);
        columnPicker.setWrapSelectorWheel(false);
        columnPicker.setOnValueChangedListener(this);
        columnPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        Button okButton = customDialog.findViewById(R.id.dialog_confirm_button);
        okButton.setOnClickListener(ConfirmClickListener.create(this));

        // The dismiss listener runs for every close, whether by confirm, back, touch outside or
        // onPause.
        customDialog.setOnDismissListener(this);
        customDialog.show();
    }

    void onCustomConfirm(View view) {
        // Saves Custom with whatever the pickers last reported through onValueChange, then closes
        // the dialog, which in turn fires onDismiss.
        setGridSize(GridSizeOption.Custom);
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forces the list to rebuild its rows after the dialog closes.
        gridAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open custom dialog when the screen pauses; closing it does not save, only the
        // confirm button does.
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // One listener serves both pickers, told apart by their view ids.
        if (picker.getId() == R.id.custom_rows) {
            customRows = newVal;
        } else if (picker.getId() == R.id.custom_columns) {
            customColumns = newVal;
        }
    }

    final GridSize getGridInfo() {
        // Reads the grid from the app-wide component on every call, so each caller sees the grid
        // as it is at that moment.
        return AppComponents.getInstance().getDynamicGrid().getGridSize();
    }


    @Override
    int getTitleRes() {
        return R.string.grid_size_text;
    }

    /**
     * A view with a small preview of the home screen grid.
     */
    public static class GridSizeView extends View {

        private Paint gridPaint;
        private int backgroundColor;
        /**
         * Colors are read once in the constructor; rows and columns stay 0 until setGridSize, so a
         * draw before that shows only the background.
         */
        private int rows = 0;
        private int columns = 0;

        public GridSizeView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            final Resources resources = context.getResources();
            gridPaint = new Paint();
            gridPaint.setColor(resources.getColor(R.color.dynamic_grid_preview_foreground));
            backgroundColor = resources.getColor(R.color.dynamic_grid_preview_background);
        }

        public void setGridSize(int rows, int columns) {
            this.rows = rows;
            this.columns = columns;
            // Requests a redraw so the preview follows each new size.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            float left = getPaddingLeft();
            float top = getPaddingTop();
            canvas.drawColor(backgroundColor);
            // Draws rows minus one evenly spaced horizontal lines inside the padding; with rows 4
            // and a 200-pixel content height they fall at 50, 100 and 150, and 0 or 1 rows draw
            // none.
            for (int i = 1; i < rows; i++) {
                float y = top + (height / rows) * i;
                canvas.drawLine(left, y, left + width, y, gridPaint);
            }
            // Vertical dividers follow the same rule across the content width, spaced width
            // divided by columns apart.
            for (int i = 1; i < columns; i++) {
                float x = left + (width / columns) * i;
                canvas.drawLine(x, top, x, top + height, gridPaint);
            }
        }
    }
}
