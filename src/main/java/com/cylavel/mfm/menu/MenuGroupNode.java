package com.cylavel.mfm.menu;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A group of menu nodes.
 */
public class MenuGroupNode extends MenuNode {
    /**
     * How a group's children are presented. flatten() does not carry this value over, so a
     * flattened group has none.
     */
    public enum ExpandType {
        /**
         * No need to expand this menu.
         */
        NONE,
        /**
         * The menu is an accordion.
         */
        ACCORDION,
        /**
         * The menu is a drill down.
         */
        DRILLDOWN;
    }

    /**
     * The expand type.
     */
    public final ExpandType expandType;

    /**
     * The children.
     */
    public final List<MenuNode> children;


    /**
     * Private so groups are only made through GroupBuilder, which always yields type GROUP.
     */
    private MenuGroupNode(
            String id, String title,
            String shortTitle, String description,
            String popupTitle, String popupMessage,
            String helpText, String subtitle,
            boolean hidden, ExpandType expandType,
            Collection<MenuNode> children) {
        // The type is fixed to GROUP here. Any type set on the builder is ignored.
        super(MenuNodeType.GROUP, id, title, shortTitle, description, popupTitle, popupMessage, helpText, subtitle, hidden);
        this.expandType = expandType;
        // Copies before wrapping, so later addChild calls on the builder's public list never reach
        // a built group. A null collection throws here.
        this.children = Collections.unmodifiableList(new ArrayList<MenuNode>(children));
    }

    /**
     * Flattens this group so that subgroups are inlined.
     */
    public MenuGroupNode flatten() {
        // Only the children are carried over. Id, title, expandType, hidden and the other fields
        // of this group stay at builder defaults: null or false.
        GroupBuilder builder = new GroupBuilder();
        for (MenuNode node : children)
            if (node instanceof MenuGroupNode) {
                MenuGroupNode group = (MenuGroupNode) node;
                // Flattening is recursive, so groups nested at any depth end up inlined in their
                // original order.
                group = group.flatten();
                for (MenuNode child : group.children)
                    builder.addChild(child);
            } else
                builder.addChild(node);
        return builder.buildGroup();
    }

    /**
     * A builder pattern for groups.
     */
    public static class GroupBuilder extends Builder<GroupBuilder> {
        ExpandType expandType;
        public final List<MenuNode> children = new ArrayList<MenuNode>();

        @Override
        public MenuNode build() {
            // Overridden so that building through a base Builder reference still yields a
            // MenuGroupNode.
            return buildGroup();
        }

        public MenuGroupNode buildGroup() {
            return new MenuGroupNode(
                    id, title, shortTitle, description, popupTitle, popupMessage, helpText, subtitle,
                    hidden, expandType, children);
        }

        public GroupBuilder setExpandType(ExpandType expandType) {
            this.expandType = expandType;
            return this;
        }

        public GroupBuilder addChild(MenuNode child) {
            children.add(child);
            return this;
        }

        /**
         * Checks if the child or its children has the specified menu node type.
         *
         * @param children is the list of menu nodes.
         * @param type     is the type to search for.
         * @return whether or not the list contains a menu node of the specified type.
         */
        public static boolean containsType(Iterable<MenuNode> children, MenuNodeType type) {
            for (MenuNode child : children) {
                // Depth-first. Searching for GROUP matches any group node, since every group has
                // that type. An empty list gives false.
                if (child.type == type || (child instanceof MenuGroupNode && containsType(((MenuGroupNode) child).children, type)))
                    return true;
            }
            return false;
        }

        /**
         * Finds a node of the specified type and title in the children. Search is recursive.
         *
         * @param children the children to search.
         * @param type     the node type to search for.
         * @param title    the title to search for.
         * @return the node of the specified type and title or null if it is not found.
         */
        public static MenuNode findNode(Iterable<MenuNode> children, MenuNodeType type, CharSequence title) {
            for (MenuNode node : children) {
                // Title comparison ignores case and is null-safe, so a null title matches nodes
                // whose title is null.
                if ((node.type != type) || !StringUtils.equalsIgnoreCase(node.title, title)) {
                    if (!(node instanceof MenuGroupNode))
                        continue;
                    // A group is checked itself before its children. The first match in pre-order
                    // wins, and later siblings are not searched.
                    node = findNode(((MenuGroupNode) node).children, type, title);
                    if (node == null)
                        continue;
                }
                return node;
            }
            return null;
        }

    }

}
