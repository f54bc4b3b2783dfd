/*
 * Immutable description of a UI area, built through the nested Builder and self-registered in a
 * static registry keyed by normalized name and type. Internal regions take their name and feature
 * from a screen description, and other types take them from the builder. Feature and deep link
 * handler are inherited from the parent when unset. Static lookups normalize the requested name,
 * so they find a region whatever case or form was used when it was built.
 */
package com.cylavel.mfm;

import android.content.Intent;

import com.google.common.base.Supplier;
import com.google.common.base.Preconditions;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.DoubleKeyMap;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.deep_linking.DeepLinkHandler;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.deep_linking.DeepLinkTarget;
import com.cylavel.mfm.ui.MfmActivity;

import java.util.Collections;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UiRegion {

    /**
     * All regions built so far, keyed by name and type. Registering the same name and type
     * twice fails.
     */
    static final DoubleKeyMap<String, Type, UiRegion> REGISTRY = new DoubleKeyMap<String, Type, UiRegion>();

    /**
     * Screen description for internal regions; null for all other types.
     */
    @Nullable
    private final AppScreen info;

    @Nonnull
    public final Type type;

    @Nonnull
    public final String name;

    /**
     * Feature of this region; falls back to the parent's when not set.
     */
    @Nullable
    public final InternalFeature feature;

    /**
     * Deep link handler of this region; falls back to the parent's when not set.
     */
    public final DeepLinkHandler deepLinkHandler;

    @Nullable
    public final UiRegion parent;

    public final boolean standalone;

    @Nonnull
    public final ActivityAction strategy;

    /**
     * An internal region needs a screen description, and every other type must not have one;
     * otherwise checkState throws. The registry put comes after the name is fixed, and a duplicate
     * name and type pair throws.
     */
    private UiRegion(Builder builder) {
        info = builder.info;
        type = Preconditions.checkNotNull(builder.type);
        if (info == null) {
            Preconditions.checkState(type != Type.INTERNAL);
            name = TextUtils2.normalize(Preconditions.checkNotNull(builder.name));
            // The builder's own feature wins. The parent's is used only when the builder's is null
            // and the parent has one.
            feature = builder.feature != null || builder.parent == null || builder.parent.feature == null
                    ? builder.feature : builder.parent.feature;
        } else {
            Preconditions.checkState(type == Type.INTERNAL);
            name = info.name;
            feature = info.feature;
        }
        Preconditions.checkState(REGISTRY.put(name, type, this) == null);
        deepLinkHandler = builder.deepLinkHandler != null || builder.parent == null || builder.parent.deepLinkHandler == null
                ? builder.deepLinkHandler : builder.parent.deepLinkHandler;
        parent = builder.parent;
        standalone = builder.standalone;
        // A missing strategy becomes NO_OP, so the field is never null.
        strategy = builder.strategy == null ? ActivityAction.NO_OP : builder.strategy;
    }

    /**
     * Returns null when no web app region with that normalized name exists.
     */
    public static UiRegion getWebApp(String name) {
        return REGISTRY.get(TextUtils2.normalize(name), Type.WEB_APP);
    }

    /**
     * @return the menu visibility from the screen description, or null if this region has none.
     */
    public Boolean getAvailability() {
        // The Boolean is null for regions without a screen description.
        return info == null ? null : info.showInMenu;
    }

    /**
     * @return the parameter keys from the screen description, or an empty set if this region has none.
     */
    public Set<String> getTags() {
        return info == null ? Collections.<String>emptySet() : info.paramKeys;
    }

    public static UiRegion getInternal(@Nullable String name) {
        return REGISTRY.get(TextUtils2.normalize(name), Type.INTERNAL);
    }

    /**
     * The type defaults to INTERNAL, so a non-internal region must call setType and setName; an
     * internal one must call setInfo.
     */
    public static class Builder {

        AppScreen info;
        String name;
        InternalFeature feature;
        UiRegion parent;
        boolean standalone;
        ActivityAction strategy;
        DeepLinkHandler deepLinkHandler;
        Type type = Type.INTERNAL;

        public Builder setInfo(AppScreen info) {
            this.info = info;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        Builder setDeepLinkHandler(DeepLinkHandler deepLinkHandler) {
            this.deepLinkHandler = deepLinkHandler;
            return this;
        }

        /**
         * Replaces any handler set earlier; the handler always reports the link as handled and
         * navigates to the class the supplier returns.
         */
        Builder setActivitySupplier(final Supplier<? extends Class<? extends MfmActivity>> supplier) {
            deepLinkHandler = new DeepLinkHandler() {
                @Override
                public boolean handle(DeepLinkTarget target, Intent intent) {
                    Android.injector.getInstance(DeepLinkManager.class).navigateWith(supplier, intent);
                    return true;
                }
            };
            return this;
        }

        /**
         * Wraps a fixed activity class in a supplier, rejecting null immediately rather than at
         * link time.
         */
        public Builder setActivity(final Class<? extends MfmActivity> activity) {
            Preconditions.checkNotNull(activity);
            return setActivitySupplier(new Supplier<Class<? extends MfmActivity>>() {
                @Override
                public Class<? extends MfmActivity> get() {
                    return activity;
                }
            });
        }

        public Builder setFeature(InternalFeature feature) {
            this.feature = feature;
            return this;
        }

        public Builder setParent(UiRegion parent) {
            this.parent = parent;
            return this;
        }

        public Builder setFullScreen() {
            standalone = true;
            return this;
        }

        Builder setStrategy(ActivityAction strategy) {
            this.strategy = strategy;
            return this;
        }

        public UiRegion build() {
            return new UiRegion(this);
        }
    }

    public enum Type {
        INTERNAL,

        WEB_APP,

        NATIVE_APP,

        DIALOG;
    }
}
