/*
 * Gives typed access to the views of the activity_main layout. inflate builds the view tree and
 * hands it to bind; a tree that is already inflated can go to bind directly. bind finds each of
 * the eleven required children by its R.id value and creates the binding only after all of them
 * are found, so every public field is set once and is never null. If a child is missing, the
 * lookup stops with a NullPointerException that names that child's resource.
 */
package org.brarivia.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.brarivia.share.R;

public final class ActivityMainBinding implements ViewBinding {

    /**
     * This is the layout's top-level view, kept private and returned by getRoot. bind casts it to
     * ConstraintLayout, so a tree with any other root type fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Each public view field is final and is assigned only in the private constructor. By then
     * bind has confirmed that every one of them exists.
     */
    @NonNull
    public final MaterialButton buttonPick;
    @NonNull
    public final ImageButton buttonSettings;
    @NonNull
    public final ImageView logoMark;
    @NonNull
    public final RecyclerView recyclerRecent;
    @NonNull
    public final LinearLayout siteBar;
    @NonNull
    public final TextView textBlurb;
    @NonNull
    public final TextView textHost;
    @NonNull
    public final TextView textOrg;
    @NonNull
    public final TextView textRecentEmpty;
    @NonNull
    public final TextView textRecentHeading;
    @NonNull
    public final TextView titleBrand;

    /**
     * The constructor is private, so an instance can only come from bind, either directly or
     * through inflate, and bind passes no argument until it has been found.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton buttonPick,
                                @NonNull ImageButton buttonSettings, @NonNull ImageView logoMark,
                                @NonNull RecyclerView recyclerRecent, @NonNull LinearLayout siteBar,
                                @NonNull TextView textBlurb, @NonNull TextView textHost, @NonNull TextView textOrg,
                                @NonNull TextView textRecentEmpty, @NonNull TextView textRecentHeading,
                                @NonNull TextView titleBrand) {
        this.rootView = rootView;
        this.buttonPick = buttonPick;
        this.buttonSettings = buttonSettings;
        this.logoMark = logoMark;
        this.recyclerRecent = recyclerRecent;
        this.siteBar = siteBar;
        this.textBlurb = textBlurb;
        this.textHost = textHost;
        this.textOrg = textOrg;
        this.textRecentEmpty = textRecentEmpty;
        this.textRecentHeading = textRecentHeading;
        this.titleBrand = titleBrand;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * This overload uses a null parent and no attaching. The returned root is detached, and
     * because the inflater has no parent to build layout params from, the root's layout_
     * attributes do not take effect until the caller adds the view somewhere.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attach is always false here, even when attachToParent is true, so that root is the
        // inflated layout rather than the parent. The parent is still passed so the root gets
        // layout params that suit it.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // If attachToParent is true, parent must be non-null or addView throws. The view is added
        // before bind runs, so a failure in bind leaves it attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order, from buttonPick to titleBrand. id always holds the id being
     * looked up, so a failure names exactly that view. For example, if buttonPick and
     * buttonSettings are found but logoMark is not, control falls out of the nested ifs with id
     * equal to R.id.logoMark, and the final throw reports it.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id = R.id.buttonPick;
        MaterialButton buttonPick = ViewBindings.findChildViewById(rootView, id);
        if (buttonPick != null) {
            id = R.id.buttonSettings;
            ImageButton buttonSettings = ViewBindings.findChildViewById(rootView, id);
            if (buttonSettings != null) {
                id = R.id.logoMark;
                ImageView logoMark = ViewBindings.findChildViewById(rootView, id);
                if (logoMark != null) {
                    id = R.id.recyclerRecent;
                    RecyclerView recyclerRecent = ViewBindings.findChildViewById(rootView, id);
                    if (recyclerRecent != null) {
                        id = R.id.siteBar;
                        LinearLayout siteBar = ViewBindings.findChildViewById(rootView, id);
                        if (siteBar != null) {
                            id = R.id.textBlurb;
                            TextView textBlurb = ViewBindings.findChildViewById(rootView, id);
                            if (textBlurb != null) {
                                id = R.id.textHost;
                                TextView textHost = ViewBindings.findChildViewById(rootView, id);
                                if (textHost != null) {
                                    id = R.id.textOrg;
                                    TextView textOrg = ViewBindings.findChildViewById(rootView, id);
                                    if (textOrg != null) {
                                        id = R.id.textRecentEmpty;
                                        TextView textRecentEmpty = ViewBindings.findChildViewById(rootView, id);
                                        if (textRecentEmpty != null) {
                                            id = R.id.textRecentHeading;
                                            TextView textRecentHeading = ViewBindings.findChildViewById(rootView, id);
                                            if (textRecentHeading != null) {
                                                id = R.id.titleBrand;
                                                TextView titleBrand = ViewBindings.findChildViewById(rootView, id);
                                                // The last view gets its own check because the
                                                // constructor call follows at once. Without this
                                                // check a null titleBrand would reach the binding.
                                                if (titleBrand == null) {
                                                    throw new NullPointerException("Missing required view with ID: "
                                                        .concat(rootView.getResources().getResourceName(id)));
                                                }
                                                // The root is cast only after every child has been
                                                // found. A missing view is therefore reported before
                                                // a wrong root type would be.
                                                return new ActivityMainBinding((ConstraintLayout) rootView, buttonPick,
                                                    buttonSettings, logoMark, recyclerRecent, siteBar, textBlurb,
                                                    textHost, textOrg, textRecentEmpty, textRecentHeading, titleBrand);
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
        // This is reached when any lookup before titleBrand returns null. getResourceName turns
        // the numeric id into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}
