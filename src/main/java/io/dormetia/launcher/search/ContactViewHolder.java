/*
 * Shows one contact in the search results and turns a tap into a phone call. A tap dials directly
 * when there is one number or a primary; otherwise it opens a chooser whose checkbox can save the
 * picked number as default through the adapter's parent. The adapter sets contact on each bind, so
 * the click handlers act on the contact bound last.
 */
package io.dormetia.launcher.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import io.dormetia.launcher.R;
import io.dormetia.launcher.analytics.Analytics;
import io.dormetia.launcher.util.LauncherUtils;
import io.dormetia.launcher.util.Logger;

import java.util.Collections;
import java.util.List;

class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public final ImageView avatar;
    public final TextView label;
    final ContactsAdapter adapter;

    private final View itemView;

    ContactInfo contact;

    ContactViewHolder(ContactsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        this.itemView = itemView;
        label = this.itemView.findViewById(R.id.label);
        avatar = this.itemView.findViewById(R.id.image);
    }

    void resize(int maxItemWidth, int maxItemHeight) {
        if (itemView.getWidth() != maxItemWidth) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = maxItemWidth;
            itemView.setLayoutParams(params);
        }
        // The avatar is a square whose side is the smaller of the height and the width minus
        // horizontal padding: width 200 with 16 px padding on each side and height 150 gives
        // min(150, 168) = 150.
        int maxIcon = Math.min(maxItemHeight, maxItemWidth - itemView.getPaddingLeft() - itemView.getPaddingRight());
        if (avatar.getWidth() != maxIcon || avatar.getHeight() != maxIcon) {
            ViewGroup.LayoutParams params = avatar.getLayoutParams();
            params.width = params.height = maxIcon;
            avatar.setLayoutParams(params);
        }
    }

    @Override public void onClick(View v) {
        // A single number or a primary flag skips the chooser and dials the first entry of phones.
        boolean shouldShowDialog = contact.phones.size() > 1 && !contact.primary;
        if (shouldShowDialog) {
            showPhoneDialog(v.getContext(), contact);
        }
        else {

            dial(v.getContext(), contact.phones.get(0));

            Analytics.trackEvent("Contacts-in-Search", "Call started from search");
        }
    }

    @Override public boolean onLongClick(View v) {
        Analytics.trackEvent("Contacts-in-Search", "longTap on contact is detected");
        // Returning false leaves the long press unconsumed; the handler only records the event.
        return false;
    }

    private void showPhoneDialog(Context context, final ContactInfo contact) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_phone_dialog_title);

        final List<String> phones = contact.phones;
        int count = phones.size();
        CharSequence[] items = new CharSequence[count];
        for (int i = 0; i < count; i++) {
            CharSequence formatted = LauncherUtils.formatPhone(context, phones.get(i), com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            items[i] = formatted;
        }
        View view = View.inflate(context, R.layout.alert_dialog_checkbox, null);
        final CheckBox shouldSaveDefault = view.findViewById(R.id.checkbox);
        shouldSaveDefault.setText(R.string.select_phone_dialog_save_default);
        // The chosen index which selects the number to dial and, when the checkbox is ticked, is
        // the index passed to setPrimaryNumber.
        builder.setItems(items, (dialog, which) -> onPhoneSelected(context, phones, shouldSaveDefault, contact, dialog, which))
                .setView(view)
                .show();
    }

    void onPhoneSelected(Context context, List<String> phones, CheckBox saveDefault, ContactInfo contact, DialogInterface dialog, int which) {
        dial(context, phones.get(which));
        // The number is dialed before the checkbox is read, so the call goes out whether or not
        // the default is saved.
        boolean shouldSave = saveDefault.isChecked();
        Logger.debug("[shouldSaveDefault]: %s", shouldSave);
        Analytics.trackEventWithParams("Contacts-in-Search", "Call started from select phone dialog",
                Collections.singletonMap("mark as default", shouldSave));
        if (shouldSave) {
          adapter.parent.setPrimaryNumber(contact, which);
        }
    }

    private void dial(Context context, String number) {
        // ACTION_CALL starts the call without showing the dialer first, which Android allows only
        // with the CALL_PHONE permission.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(callIntent);
    }

}
