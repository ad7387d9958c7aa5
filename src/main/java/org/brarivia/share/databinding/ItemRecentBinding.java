/*
 * Gives typed access to the item_recent layout: a LinearLayout root holding two TextViews. inflate
 * inflates the layout and passes it to bind, which returns a binding only when both children are
 * present. Otherwise bind throws a NullPointerException naming the missing one.
 */
package org.brarivia.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.brarivia.share.R;

public final class ItemRecentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView textDirect;
    @NonNull
    public final TextView textFilename;

    private ItemRecentBinding(@NonNull LinearLayout rootView, @NonNull TextView textDirect,
                               @NonNull TextView textFilename) {
        this.rootView = rootView;
        this.textDirect = textDirect;
        this.textFilename = textFilename;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // attach is kept false so that the returned root is the item layout itself. The parent,
        // when given, supplies its layout params; if attachToParent is true, the parent must be
        // non-null.
        View root = inflater.inflate(R.layout.item_recent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecentBinding bind(@NonNull View rootView) {
        // textDirect is looked up before textFilename. id follows the current lookup, so if
        // textDirect is absent the final throw names R.id.textDirect, and if only textFilename is
        // absent the inner throw names it.
        int id = R.id.textDirect;
        TextView textDirect = ViewBindings.findChildViewById(rootView, id);
        if (textDirect != null) {
            id = R.id.textFilename;
            TextView textFilename = ViewBindings.findChildViewById(rootView, id);
            // The second child is checked here because success returns directly from this branch.
            // The cast to LinearLayout happens only after both lookups succeed.
            if (textFilename == null) {
                throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
            }
            return new ItemRecentBinding((LinearLayout) rootView, textDirect, textFilename);
        }
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}
