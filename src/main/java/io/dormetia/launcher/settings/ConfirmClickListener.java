/*
 * Forwards clicks on the custom grid dialog's confirm button to
 * DynamicGridSizeFragment.onCustomConfirm, keeping the fragment it was created for through the
 * static factory.
 */
package io.dormetia.launcher.settings;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

    private final DynamicGridSizeFragment fragment;

    private ConfirmClickListener(final DynamicGridSizeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final DynamicGridSizeFragment fragment) {
        return new ConfirmClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onCustomConfirm(view);
    }
}
