/*
 * Immutable menu node holding its type, id and display texts, created through a self-typed
 * Builder. Builder setters return the subclass builder type, so subclass builders such as
 * GroupBuilder can chain base and own setters before calling their own build. The constructor
 * copies values as given, with no checks, so any string field may be null.
 */
package com.cylavel.mfm.menu;

/**
 * Base class for a menu node.
 */
public class MenuNode {

    /**
     * The type of node.
     */
    public final MenuNodeType type;

    /**
     * The id of the node.
     */
    public final String id;

    /**
     * The title of the item.
     */
    public final String title;

    /**
     * The short title.
     */
    public final String shortTitle;

    /**
     * The description of the menu item.
     */
    public final String description;

    /**
     * The popup title.
     */
    public final String popupTitle;

    /**
     * The popup message.
     */
    public final String popupMessage;

    /**
     * The help text.
     */
    public final String helpText;

    /**
     * Subtitle for the menu item.
     */
    public final String subtitle;

    /**
     * Whether the item is hidden.
     */
    public final boolean hidden;


    /**
     * Creates a new menu node.
     *
     * @param type the type of node.
     */
    protected MenuNode(MenuNodeType type, String id, String title,
            String shortTitle, String description, String popupTitle, String popupMessage,
            String helpText, String subtitle, boolean hidden) {
        // Nothing is validated, so a node built without setType has a null type.
        this.type = type;
        this.id = id;
        this.title = title;
        this.shortTitle = shortTitle;
        this.description = description;
        this.popupTitle = popupTitle;
        this.popupMessage = popupMessage;
        this.helpText = helpText;
        this.subtitle = subtitle;
        this.hidden = hidden;
    }


    /**
     * A builder pattern for menu nodes.
     */
    public static class Builder<T extends Builder<T>> {
        /**
         * Package-private so subclass builders in this package can read the values when building
         * their own node.
         */
        MenuNodeType type;
        String id;
        String title;
        String shortTitle;
        String description;
        String popupTitle;
        String popupMessage;
        String helpText;
        String subtitle;
        /**
         * Defaults to false, as do all other fields to null, unless their setter is called.
         */
        boolean hidden;

        /**
         * Builds the menu node.
         */
        public MenuNode build() {
            // Produces a plain MenuNode; subclass builders override this to build their own node
            // type.
            return new MenuNode(
                    type, id, title, shortTitle, description,
                    popupTitle, popupMessage, helpText, subtitle, hidden);
        }

        /**
         * The cast returns this object unchanged and relies on T being the builder's own class, as
         * in GroupBuilder extends Builder<GroupBuilder>. Every setter below uses the same pattern.
         */
        @SuppressWarnings("unchecked")
        public T setType(MenuNodeType type) {
            this.type = type;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setId(String id) {
            this.id = id;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setTitle(String title) {
            this.title = title;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setShortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setDescription(String description) {
            this.description = description;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setPopupTitle(String popupTitle) {
            this.popupTitle = popupTitle;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setPopupMessage(String popupMessage) {
            this.popupMessage = popupMessage;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setHelpText(String helpText) {
            this.helpText = helpText;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setHidden(boolean hidden) {
            this.hidden = hidden;
            return (T) this;
        }

    }


}
