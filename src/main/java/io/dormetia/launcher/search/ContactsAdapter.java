/*
 * Supplies contact cells to a RecyclerView from a list of ContactInfo, sizing each cell to the
 * width and height set through setItemSize and loading its avatar. Both setters replace state and
 * rebind every item; the parent handler is kept for the view holders to reach.
 */
package io.dormetia.launcher.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;

import io.dormetia.launcher.R;
import io.dormetia.launcher.util.CircleTransform;
import io.dormetia.launcher.util.LogBuffer;
import io.dormetia.launcher.util.Logger;

import java.util.Collections;
import java.util.List;

class ContactsAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    final ResultHandler parent;
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation circleTransform;
    /**
     * These stay -1 until setItemSize is called; resize compares them to the view's current size
     * on each bind.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;
    private List contacts;

    ContactsAdapter(Context context, ResultHandler parent) {
        circleTransform = new CircleTransform(context);
        contacts = Collections.emptyList();
        this.parent = parent;
    }

    void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        notifyDataSetChanged();
    }

    /**
     * The list is stored by reference and replaces the whole data set; the time the update took is
     * recorded in LogBuffer.
     */
    void setContacts(List contacts) {
        Logger.debug("Setting new contacts");
        Long timestamp = LogBuffer.currentTimestamp();
        this.contacts = contacts;
        notifyDataSetChanged();
        LogBuffer.recordTimestamp(timestamp, "Setting new contacts");
    }

    @Override public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.search_result_item_contact, parent, false);
        return new ContactViewHolder(this, itemView);
    }

    @Override public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.resize(itemWidth, itemHeight);
        ContactInfo contact = (ContactInfo) contacts.get(position);
        holder.label.setText(contact.displayName);
        holder.contact = contact;
        loadAvatar(holder.avatar, contact);
    }

    @Override public int getItemCount() {
        return contacts.size();
    }

    @Override public boolean onFailedToRecycleView(ContactViewHolder holder) {
        // Returning true lets RecyclerView recycle a holder that still has transient state, such
        // as a running animation, instead of discarding it.
        return true;
    }

    private void loadAvatar(ImageView view, ContactInfo contact) {
        Context context = view.getContext();
        // A contact with a non-empty photo URI gets a circle-cropped Glide load with a white
        // placeholder; any other contact gets a letter avatar that is built once and cached on
        // contact.icon.
        boolean hasPhoto = contact.photoUri != null && contact.photoUri.toString().length() > 0;
        if (hasPhoto) {
            Glide.with(context)
                .load(contact.photoUri)
                .placeholder(R.drawable.white_circle)
                .transform(circleTransform)
                .crossFade()
                .into(view);
        }
        else {
            if (contact.icon == null) {
                contact.icon = letterAvatar(contact.displayName);
            }
            view.setImageDrawable(contact.icon);
        }
    }

    private Drawable letterAvatar(String displayName) {
        String letter = displayName.substring(0, 1);
        // The color is derived from the full name, so the same name always gets the same color;
        // the letter is the name's first character.
        int color = ColorGenerator.MATERIAL.getColor(displayName);
        return TextDrawable.builder().buildRound(letter, color);
    }

    ContactInfo getContact(int position) {
      // Returns null for positions past the end of the list.
      return contacts.size() > position ? (ContactInfo) contacts.get(position) : null;
    }
}
