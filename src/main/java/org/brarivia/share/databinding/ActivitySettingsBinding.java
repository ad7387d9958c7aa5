/*
 * Gives typed access to the views of the activity_settings layout: two MaterialButtons, an
 * EditText, a MaterialSwitch and a TextView. inflate inflates the layout and passes it to bind.
 * bind resolves the five children in turn and builds the binding only if none is missing, so each
 * public field is non-null afterwards. A missing child raises NullPointerException naming it, and
 * a root that is not a LinearLayout raises ClassCastException.
 */
package org.brarivia.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import org.brarivia.share.R;

public final class ActivitySettingsBinding implements ViewBinding {

    /**
     * Only the root is private. getRoot returns it typed as LinearLayout, the type that bind casts
     * to.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialButton buttonReset;
    @NonNull
    public final MaterialButton buttonSave;
    @NonNull
    public final EditText editBaseUrl;
    @NonNull
    public final MaterialSwitch switchPreferQr;
    @NonNull
    public final TextView textUploadPreview;

    private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonReset,
                                    @NonNull MaterialButton buttonSave, @NonNull EditText editBaseUrl,
                                    @NonNull MaterialSwitch switchPreferQr, @NonNull TextView textUploadPreview) {
        this.rootView = rootView;
        this.buttonReset = buttonReset;
        this.buttonSave = buttonSave;
        this.editBaseUrl = editBaseUrl;
        this.switchPreferQr = switchPreferQr;
        this.textUploadPreview = textUploadPreview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This gives a detached tree with no parent layout params; placing it is left to the caller.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing parent with attach false gives the root layout params that match parent, while
        // the call still returns the layout's own root.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so the closing throw reports the first absent view
        // in the order buttonReset, buttonSave, editBaseUrl, switchPreferQr. For example, a tree
        // without editBaseUrl fails with R.id.editBaseUrl in id.
        int id = R.id.buttonReset;
        MaterialButton buttonReset = ViewBindings.findChildViewById(rootView, id);
        if (buttonReset != null) {
            id = R.id.buttonSave;
            MaterialButton buttonSave = ViewBindings.findChildViewById(rootView, id);
            if (buttonSave != null) {
                id = R.id.editBaseUrl;
                EditText editBaseUrl = ViewBindings.findChildViewById(rootView, id);
                if (editBaseUrl != null) {
                    id = R.id.switchPreferQr;
                    MaterialSwitch switchPreferQr = ViewBindings.findChildViewById(rootView, id);
                    if (switchPreferQr != null) {
                        id = R.id.textUploadPreview;
                        TextView textUploadPreview = ViewBindings.findChildViewById(rootView, id);
                        // The final lookup is checked on its own, because success returns straight
                        // from this branch.
                        if (textUploadPreview == null) {
                            throw new NullPointerException("Missing required view with ID: "
                                .concat(rootView.getResources().getResourceName(id)));
                        }
                        return new ActivitySettingsBinding((LinearLayout) rootView, buttonReset, buttonSave, editBaseUrl,
                            switchPreferQr, textUploadPreview);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}
