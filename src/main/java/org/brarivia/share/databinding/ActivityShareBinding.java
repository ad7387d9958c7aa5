/*
 * Gives typed access to the views of the activity_share layout: six MaterialButtons, an ImageView,
 * a ProgressBar and three TextViews inside a ScrollView root. inflate inflates the layout and
 * passes it to bind, which finds the eleven children in a fixed order. The binding is built only
 * when all of them are present, so no public field is ever null. A missing child ends bind with a
 * NullPointerException naming its resource, and a root that is not a ScrollView ends it with
 * ClassCastException.
 */
package org.brarivia.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.brarivia.share.R;

public final class ActivityShareBinding implements ViewBinding {

    /**
     * The ScrollView root is private and reached through getRoot. Its type is enforced by the cast
     * in bind.
     */
    @NonNull
    private final ScrollView rootView;
    /**
     * The public fields are final and filled once by the constructor. bind has already confirmed
     * that each is non-null, so callers can use them without null checks.
     */
    @NonNull
    public final MaterialButton buttonCopyDirect;
    @NonNull
    public final MaterialButton buttonCopyPayload;
    @NonNull
    public final MaterialButton buttonCopyView;
    @NonNull
    public final MaterialButton buttonDone;
    @NonNull
    public final MaterialButton buttonHostFile;
    @NonNull
    public final MaterialButton buttonOpen;
    @NonNull
    public final ImageView imageQr;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView textHost;
    @NonNull
    public final TextView textResult;
    @NonNull
    public final TextView textStatus;

    /**
     * The constructor is private, so instances come only from bind. That keeps the non-null
     * promise on every field.
     */
    private ActivityShareBinding(@NonNull ScrollView rootView, @NonNull MaterialButton buttonCopyDirect,
                                 @NonNull MaterialButton buttonCopyPayload, @NonNull MaterialButton buttonCopyView,
                                 @NonNull MaterialButton buttonDone, @NonNull MaterialButton buttonHostFile,
                                 @NonNull MaterialButton buttonOpen, @NonNull ImageView imageQr,
                                 @NonNull ProgressBar progress, @NonNull TextView textHost,
                                 @NonNull TextView textResult, @NonNull TextView textStatus) {
        this.rootView = rootView;
        this.buttonCopyDirect = buttonCopyDirect;
        this.buttonCopyPayload = buttonCopyPayload;
        this.buttonCopyView = buttonCopyView;
        this.buttonDone = buttonDone;
        this.buttonHostFile = buttonHostFile;
        this.buttonOpen = buttonOpen;
        this.imageQr = imageQr;
        this.progress = progress;
        this.textHost = textHost;
        this.textResult = textResult;
        this.textStatus = textStatus;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * The no-parent overload returns a detached tree. Its root keeps no parent-derived layout
     * params until it is added to a container.
     */
    @NonNull
    public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach stays false so that root is the inflated ScrollView and not the parent. The
        // parent is still given so that suitable layout params are generated for the root.
        View root = inflater.inflate(R.layout.activity_share, parent, false);
        // parent must not be null when attachToParent is true, because it receives addView. The
        // view is added before bind, so a bind failure leaves it attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * bind checks buttonCopyDirect first and textStatus last, updating id before each lookup so it
     * always names the view being sought. For example, if the first five buttons are found but
     * buttonOpen is not, control leaves the nesting with id equal to R.id.buttonOpen, and the
     * trailing throw reports that name.
     */
    @NonNull
    public static ActivityShareBinding bind(@NonNull View rootView) {
        int id = R.id.buttonCopyDirect;
        MaterialButton buttonCopyDirect = ViewBindings.findChildViewById(rootView, id);
        if (buttonCopyDirect != null) {
            id = R.id.buttonCopyPayload;
            MaterialButton buttonCopyPayload = ViewBindings.findChildViewById(rootView, id);
            if (buttonCopyPayload != null) {
                id = R.id.buttonCopyView;
                MaterialButton buttonCopyView = ViewBindings.findChildViewById(rootView, id);
                if (buttonCopyView != null) {
                    id = R.id.buttonDone;
                    MaterialButton buttonDone = ViewBindings.findChildViewById(rootView, id);
                    if (buttonDone != null) {
                        id = R.id.buttonHostFile;
                        MaterialButton buttonHostFile = ViewBindings.findChildViewById(rootView, id);
                        if (buttonHostFile != null) {
                            id = R.id.buttonOpen;
                            MaterialButton buttonOpen = ViewBindings.findChildViewById(rootView, id);
                            if (buttonOpen != null) {
                                id = R.id.imageQr;
                                ImageView imageQr = ViewBindings.findChildViewById(rootView, id);
                                if (imageQr != null) {
                                    id = R.id.progress;
                                    ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
                                    if (progress != null) {
                                        id = R.id.textHost;
                                        TextView textHost = ViewBindings.findChildViewById(rootView, id);
                                        if (textHost != null) {
                                            id = R.id.textResult;
                                            TextView textResult = ViewBindings.findChildViewById(rootView, id);
                                            if (textResult != null) {
                                                id = R.id.textStatus;
                                                TextView textStatus = ViewBindings.findChildViewById(rootView, id);
                                                // textStatus is tested separately because the
                                                // constructor call follows directly. Skipping this
                                                // check would let a null reach the textStatus field.
                                                if (textStatus == null) {
                                                    throw new NullPointerException("Missing required view with ID: "
                                                        .concat(rootView.getResources().getResourceName(id)));
                                                }
                                                // The cast to ScrollView comes only after all eleven
                                                // children are found, so a missing view is reported
                                                // ahead of a wrong root type.
                                                return new ActivityShareBinding((ScrollView) rootView,
                                                    buttonCopyDirect, buttonCopyPayload, buttonCopyView,
                                                    buttonDone, buttonHostFile, buttonOpen, imageQr,
                                                    progress, textHost, textResult, textStatus);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This runs when any lookup from buttonCopyDirect through textResult fails.
        // getResourceName gives the id's package:type/name text for the message.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}
